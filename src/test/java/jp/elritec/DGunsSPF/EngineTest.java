/*
 * Each test starts from Host.running(), where the first frame has already run. It feeds the
 * engine's commands by writing opf_cmd_f and opf_cmd_v1 into the renderer and drawing a frame. It
 * then checks what the activity did: links opened, banner visibility, offer wall fields, window
 * flags, the SE limit, dialogs and finishing. A few tests call Java callbacks directly: vn05,
 * vn09, AndroidUty's time difference and its network check.
 */
package jp.elritec.DGunsSPF;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.TimeZone;

/**
 * The engine's commands through the renderer's frames, its callbacks into Java, and the error
 * dialogs, behind the key check.
 */
@RunWith(RobolectricTestRunner.class)
public class EngineTest {
	/** The engine writes a command; the next frame posts it and the main thread runs it. */
	private static void run(DGunsSPF a, int cmd, int v1) {
		// A command takes effect only through a frame; Host.frame also idles the main looper, so
		// the posted work runs before the asserts.
		Host.command(a, cmd, v1);
		Host.frame(a);
	}

	private static String opened(DGunsSPF a, int cmd) {
		run(a, cmd, 0);
		Intent intent = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		// A second frame must start nothing, which shows the command was cleared after one use.
		Host.frame(a);
		assertNull(shadowOf(a).getNextStartedActivity());
		return intent.getDataString();
	}

	@Test
	public void linkCommandsOpenTheirAddressesOnce() {
		DGunsSPF a = Host.running();
		assertEquals("nv07:12", opened(a, 6));
		assertEquals("nv07:3", opened(a, 7));
		assertEquals("nv07:4", opened(a, 8));
		assertEquals("nv08:2", opened(a, 9));
		assertEquals("https://www.developer.example/privacy-policy/", opened(a, 102));
	}

	@Test
	public void bannerCommandsHideAndShowTheLoadedAd() {
		DGunsSPF a = Host.running();
		// Command 21 shows the banner and 20 hides it as GONE; 21 shows nothing once
		// m_admobInitialLoadOk is 0.
		run(a, 21, 0);
		assertEquals(View.VISIBLE, DGunsSPF.m_AdView.getVisibility());
		run(a, 20, 0);
		assertEquals(View.GONE, DGunsSPF.m_AdView.getVisibility());
		Host.set(a, "m_admobInitialLoadOk", 0);
		run(a, 21, 0);
		assertEquals(View.GONE, DGunsSPF.m_AdView.getVisibility());
	}

	@Test
	public void offerWallAndPointCommands() {
		DGunsSPF a = Host.running();
		// Command 30 sets nn01 to 2. Command 31 clears nn00 and sets nn01 to 1. Command 32 copies
		// v1 into nn02 and sets nn01 to -1.
		run(a, 30, 0);
		assertEquals(2, shdGLRenderer.nn01);
		shdGLRenderer.nn00 = 7;
		run(a, 31, 0);
		assertEquals(0, shdGLRenderer.nn00);
		assertEquals(1, shdGLRenderer.nn01);
		run(a, 32, 5);
		assertEquals(5, shdGLRenderer.nn02);
		assertEquals(-1, shdGLRenderer.nn01);
	}

	@Test
	public void screenOnAndSeVoiceCommands() {
		DGunsSPF a = Host.running();
		// Command 100 sets or clears FLAG_KEEP_SCREEN_ON according to v1. Command 101 with 1
		// limits SE_GEN_MAX to 4, and with 0 sets it to 16.
		run(a, 100, 1);
		assertTrue((a.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		run(a, 100, 0);
		assertEquals(0, a.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		run(a, 101, 1);
		assertEquals(4, gInfo.SE_GEN_MAX);
		run(a, 101, 0);
		assertEquals(16, gInfo.SE_GEN_MAX);
	}

	@Test
	public void quitDialogNoResumesYesFinishes() {
		DGunsSPF a = Host.running();
		run(a, 200, 0);
		assertEquals("Quit", shadowOf(Host.dialog()).getTitle().toString());
		assertEquals("Do you want to quit the game?", shadowOf(Host.dialog()).getMessage().toString());
		assertEquals("No", Host.dialog().getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
		// No closes the dialog without finishing; the second 200 shows the dialog again so that
		// Yes can be tested.
		Host.press(DialogInterface.BUTTON_NEGATIVE);
		assertFalse(Host.dialog().isShowing());
		assertFalse(a.isFinishing());
		run(a, 200, 0);
		assertEquals("Yes", Host.dialog().getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		Host.press(DialogInterface.BUTTON_POSITIVE);
		assertTrue(a.isFinishing());
	}

	@Test
	public void forceCloseFinishes() {
		DGunsSPF a = Host.running();
		run(a, 201, 0);
		assertTrue(a.isFinishing());
	}

	@Test
	public void sysErrorExitFinishesAndClearsTheArchiveTime() throws Exception {
		DGunsSPF a = Host.running();
		File tm = new File(DGunsSPF.sdsave_path + "bin_spf.tm");
		a.bin_tm_save();
		// vn05 shows the sys error dialog and overwrites the archive time file with four zero
		// bytes; saving the file first makes the overwrite visible.
		shdGLRenderer.vn05(0);
		Host.idle();
		assertEquals("sys error", shadowOf(Host.dialog()).getTitle().toString());
		assertEquals("nv08:0", shadowOf(Host.dialog()).getMessage().toString());
		assertArrayEquals(new byte[4], Files.readAllBytes(tm.toPath()));
		Host.press(DialogInterface.BUTTON_POSITIVE);
		assertTrue(a.isFinishing());
	}

	@Test
	public void javaErrorShowsItsStringAndCancelFinishes() {
		DGunsSPF a = Host.running();
		// SysErrorJava shows java_err_string as the message; cancelling the dialog, not only a
		// button, finishes the activity.
		DGunsSPF.java_err_string = "File unzip error! test";
		a.handler.sendEmptyMessage(HandleMsg.SysErrorJava);
		Host.idle();
		assertEquals("File unzip error! test", shadowOf(Host.dialog()).getMessage().toString());
		Host.dialog().cancel();
		Host.idle();
		assertTrue(a.isFinishing());
	}

	@Test
	public void serialAndTimeDifference() {
		Host.running();
		String sn = Build.BOARD + Build.HOST + Build.MANUFACTURER + Build.VERSION.RELEASE + Build.VERSION.INCREMENTAL;
		// vn09 is the hash of these build fields read as unsigned 32 bits, so a hashCode of -1
		// gives 4294967295.
		assertEquals(sn.hashCode() & 0xffffffffL, DGunsSPF.vn09());
		TimeZone local = TimeZone.getDefault();
		try {
			TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
			// The test expects the local offset in seconds minus 32400: UTC gives 0 - 32400, and
			// New York gives -18000 - 32400 = -50400.
			assertEquals(-32400, AndroidUty.GetTimeDiff());
			TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
			assertEquals(-18000 - 32400, AndroidUty.GetTimeDiff());
		} finally {
			// Restored so that later tests keep the machine's zone.
			TimeZone.setDefault(local);
		}
	}

	@Test
	public void networkConnection() {
		DGunsSPF a = Host.running();
		// The check is true with Robolectric's default active network, false with none, and false
		// once no activity is set.
		assertTrue(AndroidUty.IsNetworkConnection());
		ConnectivityManager cm = (ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		assertFalse(AndroidUty.IsNetworkConnection());
		AndroidUty.SetActivity(null);
		assertFalse(AndroidUty.IsNetworkConnection());
	}
}
