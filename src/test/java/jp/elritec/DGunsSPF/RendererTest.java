/*
 * Calls the renderer's surface and frame methods directly, as the GL thread would, and sends keys
 * and touches to the activity and its view. It reads the renderer's private fields back through
 * Host.get. The tests cover the start order: surface before or after the size, a cold versus a
 * warm start, and an engine start error. They also cover the frames before the engine runs on
 * every frame, the key bits, the two tap slots, and how pause, resume, stop, restart and destroy
 * reach the sound and renderer state.
 */
package jp.elritec.DGunsSPF;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The renderer as the GL thread calls it, input, and the Activity's lifecycle, behind the key check.
 */
@RunWith(RobolectricTestRunner.class)
public class RendererTest {
	/**
	 * Reads an int field of the renderer by reflection; the cast fails for a field that is not an
	 * int.
	 */
	private static int field(DGunsSPF a, String name) {
		return (Integer) Host.get(a.m_Renderer, name);
	}

	@Test
	public void noFrameRunsWhileUnzipping() {
		DGunsSPF a = Host.create().get();
		Host.surface(a);
		// The surface is recorded, but hot_start stays 0 because no engine start happened on this
		// frame.
		assertEquals(1, field(a, "m_SurfaceCreated"));
		assertEquals(0, DGunsSPF.hot_start);
	}

	@Test
	public void firstFrameSetsUpSoundStartsTheEngineAndTheStartTurnsWarm() {
		ActivityController<DGunsSPF> c = Host.started();
		Host.surface(c.get());
		// The first frame after the unzip sets hot_start to 1 and builds the SE manager.
		assertEquals(1, DGunsSPF.hot_start);
		assertTrue(c.get().m_Snd.m_SeMng != null);
		c.pause().stop().destroy();

		// With hot_start still 1, the second activity starts warm and does not finish even though
		// dir_path points nowhere. The cold start in anEngineStartError... below finishes in the
		// same case.
		DGunsSPF.dir_path = "/missing/";
		DGunsSPF warm = Robolectric.buildActivity(DGunsSPF.class).setup().get();
		Host.surface(warm);
		assertFalse(warm.isFinishing());
		assertTrue(warm.m_Snd.m_SeMng != null);
	}

	@Test
	public void aSizeChangeBeforeTheStartWaitsForIt() {
		DGunsSPF a = Host.started().get();
		// A size change arrives before onSurfaceCreated, so the frame only records it and keeps
		// drawing disabled.
		a.m_Renderer.onSurfaceChanged(null, 800, 480);
		Host.frame(a);
		assertEquals(1, field(a, "m_SurfaceChanged"));
		assertEquals(1, gInfo.DrawDisable);
		a.setContentView(R.layout.progressbar);
		a.m_Renderer.onSurfaceCreated(null, null);
		Host.frame(a);
		// Once the surface exists, the next frame applies the stored 800 x 480 and enables
		// drawing. It also clears the progress display and puts mainLayout back in place of the
		// progress bar layout.
		assertEquals(800, gInfo.screen_width);
		assertEquals(480, gInfo.screen_height);
		assertEquals(0, gInfo.DrawDisable);
		assertEquals(0, gInfo.ProgressDispf);
		assertEquals(a.mainLayout, ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0));
	}

	@Test
	public void afterTheWarmUpFramesEveryFrameRunsTheEngine() {
		DGunsSPF a = Host.running();
		a.m_Renderer.onSurfaceCreated(null, null);
		// After a repeated onSurfaceCreated, the command stays unhandled for three frames and runs
		// on the fourth, which clears opf_cmd_f and finishes the activity.
		Host.command(a, 201, 0);
		for (int Ct = 0; Ct < 3; Ct++) Host.frame(a);
		assertEquals(201, field(a, "opf_cmd_f"));
		Host.frame(a);
		assertEquals(0, field(a, "opf_cmd_f"));
		assertTrue(a.isFinishing());
	}

	@Test
	public void anEngineStartErrorFinishesThenLaterFramesShowTheSysError() {
		DGunsSPF a = Host.started().get();
		DGunsSPF.dir_path = "/missing/";
		// A cold start whose engine start fails finishes at the first frame; the next two frames
		// bring up the sys error dialog.
		Host.surface(a);
		assertTrue(a.isFinishing());
		Host.frame(a);
		Host.frame(a);
		assertEquals("nv08:0", shadowOf(Host.dialog()).getMessage().toString());
	}

	@Test
	public void backCameraAndMenuSetAndClearTheirKeyBits() {
		DGunsSPF a = Host.started().get();
		// Back is consumed. Down on back, camera and menu sets keyD to 7. Back's up clears its
		// bit, 4, leaving 3, and other keys change nothing.
		assertTrue(a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_CAMERA));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		assertEquals(7, field(a, "keyD"));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertEquals(3, field(a, "keyD"));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));
		assertEquals(3, field(a, "keyD"));
	}

	private static MotionEvent touch(int action, float... xy) {
		return touch(action, new int[] {0, 1, 2}, xy);
	}

	private static MotionEvent touch(int action, int[] ids, float... xy) {
		// xy holds one x,y pair per pointer; ids gives each pointer's id, and an action's pointer
		// index sits from bit 8 up.
		int n = xy.length / 2;
		MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
		for (int Ct = 0; Ct < n; Ct++) {
			props[Ct] = new MotionEvent.PointerProperties();
			props[Ct].id = ids[Ct];
			coords[Ct] = new MotionEvent.PointerCoords();
			coords[Ct].x = xy[Ct * 2];
			coords[Ct].y = xy[Ct * 2 + 1];
		}
		return MotionEvent.obtain(0, 0, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	private static String taps(DGunsSPF a) {
		// Each slot prints as type@x,y; the touch tests expect type 1 while a finger is down and 0
		// after it lifts.
		return field(a, "tap_typ0") + "@" + field(a, "tappos_x0") + "," + field(a, "tappos_y0") + " "
				+ field(a, "tap_typ1") + "@" + field(a, "tappos_x1") + "," + field(a, "tappos_y1");
	}

	@Test
	public void touchesReachTheTwoTapSlots() {
		DGunsSPF a = Host.started().get();
		a.m_View.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 10, 20));
		assertEquals("1@10,20 0@0,0", taps(a));
		a.m_View.onTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | (1 << 8), 10, 20, 50, 60));
		assertEquals("1@10,20 1@50,60", taps(a));
		a.m_View.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 11, 21, 51, 61));
		assertEquals("1@11,21 1@51,61", taps(a));
		// Lifting a finger clears its slot's type but keeps its last position, as 52,62 stays
		// after the second finger leaves.
		a.m_View.onTouchEvent(touch(MotionEvent.ACTION_POINTER_UP | (1 << 8), 11, 21, 52, 62));
		assertEquals("1@11,21 0@52,62", taps(a));
		a.m_View.onTouchEvent(touch(MotionEvent.ACTION_UP, 12, 22));
		assertEquals("0@12,22 0@52,62", taps(a));
		a.m_View.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 30, 40));
		// Cancel clears the first slot like an up and takes the cancel's position.
		a.m_View.onTouchEvent(touch(MotionEvent.ACTION_CANCEL, 31, 41));
		assertEquals("0@31,41 0@52,62", taps(a));
	}

	@Test
	public void fingersKeepTheirSlotsByPointerIdAfterTheFirstLifts() {
		DGunsSPF a = Host.started().get();
		a.m_View.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 10, 20));
		a.m_View.onTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | (1 << 8), 10, 20, 50, 60));
		a.m_View.onTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | (2 << 8), 10, 20, 50, 60, 90, 90));
		// Lifting pointer 0 of three frees slot 0; the third finger, id 2, has no slot because
		// only two slots exist.
		a.m_View.onTouchEvent(touch(MotionEvent.ACTION_POINTER_UP, 10, 20, 50, 60, 90, 90));
		assertEquals("0@10,20 1@50,60", taps(a));
		int[] ids = {1, 2};
		// Slot 1 follows pointer id 1, not index 1, so the move lands at 51,61 and id 2's motion
		// is ignored; lifting id 2 changes nothing.
		a.m_View.onTouchEvent(touch(MotionEvent.ACTION_MOVE, ids, 51, 61, 91, 91));
		assertEquals("0@10,20 1@51,61", taps(a));
		a.m_View.onTouchEvent(touch(MotionEvent.ACTION_POINTER_UP | (1 << 8), ids, 51, 61, 92, 92));
		assertEquals("0@10,20 1@51,61", taps(a));
	}

	@Test
	public void pauseAndResumeCarryFocusToTheSound() {
		ActivityController<DGunsSPF> c = Host.started();
		shdSndMng snd = Host.surface(c.get()).m_Snd;
		Host.seLoaded();
		// The test expects BGM player 0 to be playing after these commands. Pause must stop it,
		// clear focus_f and pause the sound pool once, and resume must undo all three.
		SndCmd.Analyze(new int[] {10, 101, 0, 1, 1, 201, 1, 1, 1000, 1000, 0});
		c.pause();
		assertFalse(snd.m_BgmMng.m_BgmPlayer[0].m_Bgm.isPlaying());
		assertEquals(0, c.get().m_Renderer.focus_f);
		c.resume();
		assertTrue(snd.m_BgmMng.m_BgmPlayer[0].m_Bgm.isPlaying());
		assertEquals("[pause 1, resume 1]", ShadowSoundPoolSlices.s_Calls.toString());
		assertEquals(1, c.get().m_Renderer.focus_f);
	}

	@Test
	public void stopRestartAndDestroy() {
		ActivityController<DGunsSPF> c = Host.started();
		DGunsSPF a = Host.surface(c.get());
		c.pause().stop();
		// Stop sets stop_f and restart clears it. Destroy then releases the sound objects, drops
		// m_Snd, and puts init_f and m_Surface_width back to 0 and 100.
		assertEquals(1, a.m_Renderer.stop_f);
		c.restart();
		assertEquals(0, a.m_Renderer.stop_f);
		c.pause().stop().destroy();
		assertEquals(0, gInfo.sndMngExist);
		assertNull(SeBase.m_SoundPool);
		assertNull(Host.get(a.m_Renderer, "m_Snd"));
		assertEquals(0, field(a, "init_f"));
		assertEquals(100, field(a, "m_Surface_width"));
	}
}
