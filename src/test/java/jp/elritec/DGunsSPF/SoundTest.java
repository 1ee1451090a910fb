/*
 * Tests drive the sound managers the way the engine does, by feeding int command tables through
 * SndCmd.Analyze and advancing time with UpDate, then checking the SE slots, the first BGM
 * MediaPlayer and the SoundPool loads and stream calls that ShadowSoundPoolSlices records. Most
 * tests call start() first, so that loading has ended before any command runs. Tests that hold the
 * loader with s_Gate take the sound manager from Host.surface instead and release the gate
 * themselves.
 */
package jp.elritec.DGunsSPF;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Sound as shdSndMng and JavaSndMng join it: set up by the renderer's first frame on the unzipped
 * archives, then the command table that the engine would hand to SndCmd.Analyze, and UpDate ticks.
 */
@RunWith(RobolectricTestRunner.class)
public class SoundTest {
	/**
	 * Set by start() or by Host.surface, before any helper below reads it.
	 */
	private shdSndMng m_Snd;

	private void start() {
		m_Snd = Host.running().m_Snd;
		Host.seLoaded();
	}

	/** The engine's table: its size word, then the commands. */
	private static void table(int... words) {
		// The size word counts itself: table(203, 7) builds {3, 203, 7}, and Analyze must return
		// 3. This proves every command consumed exactly its own words.
		int[] buf = new int[words.length + 1];
		buf[0] = buf.length;
		System.arraycopy(words, 0, buf, 1, words.length);
		assertEquals(buf.length, SndCmd.Analyze(buf));
	}

	private SePlayInf slot(int idx) {
		return m_Snd.m_SeMng.m_SePlayCtl.m_SePlayInf[idx];
	}

	private MediaPlayer bgm() {
		return m_Snd.m_BgmMng.m_BgmPlayer[0].m_Bgm;
	}

	private static String slices() {
		StringBuilder b = new StringBuilder();
		// Each recorded load prints as "offset+length " with a trailing space, which is why the
		// expected strings end in a space.
		for (long[] s : ShadowSoundPoolSlices.s_Slices) b.append(s[0]).append('+').append(s[1]).append(' ');
		return b.toString();
	}

	@Test
	public void seLoadingReadsEachEntrysSlice() {
		start();
		assertEquals("48+444 496+844 ", slices());
		assertEquals(2, LoadSeCtl.m_Entry_num);
		assertEquals(1, SeMng_SeArc.s_loadEndf);
	}

	@Test
	public void anUnreadableSeArchiveLoadsNothing() {
		DGunsSPF a = Host.started().get();
		assertTrue(new File(a.getFilesDir(), "se.bin").delete());
		a.m_Renderer.onSurfaceCreated(null, null);
		Host.frame(a);
		Host.seLoaded();
		assertEquals("", slices());
		assertEquals(0, LoadSeCtl.m_Entry_num);
	}

	@Test
	public void seCommandsPlayPauseResumeAndFadeOutASlot() {
		start();
		// The shadow numbers streams from 1, so the pause, resume and stop calls recorded for this
		// first play all name stream 1.
		table(201, 7, 1, 1000, 500, 0);
		SePlayInf s = slot(0);
		assertEquals(SePlayInf.STS_PLAY, s.m_Sts);
		assertEquals(7, s.m_soundID_App);
		assertEquals(1, s.m_SeNo);
		table(203, 7);
		assertEquals(SePlayInf.STS_PAUSE, s.m_Sts);
		table(204, 7);
		assertEquals(SePlayInf.STS_PLAY, s.m_Sts);
		table(202, 7);
		// After command 202 the slot passes through STS_FADEOUT at 125 and reaches STS_BLANK by
		// 250, when its stream is stopped.
		m_Snd.UpDate(125);
		assertEquals(SePlayInf.STS_FADEOUT, s.m_Sts);
		m_Snd.UpDate(125);
		assertEquals(SePlayInf.STS_BLANK, s.m_Sts);
		assertEquals("[pause 1, resume 1, stop 1]", ShadowSoundPoolSlices.s_Calls.toString());
	}

	@Test
	public void seAllCommandsSkipTheirUnusedWord() {
		start();
		// Commands 206, 205 and 207 act on every slot but still carry one unused word, which
		// Analyze must step over.
		table(201, 1, 1, 1000, 1000, 0, 201, 2, 2, 1000, 1000, 0);
		table(206, 0, 204, 1);
		assertEquals(SePlayInf.STS_PLAY, slot(0).m_Sts);
		assertEquals(SePlayInf.STS_PAUSE, slot(1).m_Sts);
		table(207, 0);
		assertEquals(SePlayInf.STS_PLAY, slot(1).m_Sts);
		table(205, 0);
		assertEquals(SePlayInf.STS_FADEOUT, slot(0).m_Sts);
		assertEquals(SePlayInf.STS_FADEOUT, slot(1).m_Sts);
	}

	@Test
	public void seCommandsBeforeLoadingEndsAreSkippedInPlace() {
		DGunsSPF a = Host.started().get();
		ShadowSoundPoolSlices.s_Gate = new CountDownLatch(1);
		m_Snd = Host.surface(a).m_Snd;
		// With the loader held, the 201 is skipped but its words are still passed over. The 101
		// behind it then runs and starts the BGM.
		table(201, 1, 1, 1000, 1000, 0, 101, 0, 1, 1);
		assertEquals(SePlayInf.STS_BLANK, slot(0).m_Sts);
		assertTrue(bgm().isPlaying());
		ShadowSoundPoolSlices.s_Gate.countDown();
		Host.seLoaded();
		table(201, 1, 1, 1000, 1000, 0);
		assertEquals(SePlayInf.STS_PLAY, slot(0).m_Sts);
	}

	@Test
	public void busySlotsGiveWayToTheOneWithLeastTimeLeft() {
		start();
		// With four slots, four plays spaced 100 apart leave slot 0 with the least time left. The
		// fifth play takes slot 0 and stops its stream 1, and slot 4 stays blank.
		gInfo.SE_GEN_MAX = 4;
		for (int Ct = 1; Ct <= 4; Ct++) {
			table(201, Ct, 1, 1000, 1000, 0);
			m_Snd.UpDate(100);
		}
		table(201, 9, 2, 1000, 1000, 0);
		assertEquals(9, slot(0).m_soundID_App);
		assertEquals(gInfo.SE_PLAY_TIME, slot(0).m_PlayTime);
		assertEquals(2, slot(1).m_soundID_App);
		assertEquals(SePlayInf.STS_BLANK, slot(4).m_Sts);
		assertEquals("[stop 1]", ShadowSoundPoolSlices.s_Calls.toString());
	}

	@Test
	public void aSlotFreesItselfWhenItsPlayTimeRunsOut() {
		start();
		table(201, 1, 1, 1000, 1000, 0);
		// One tick short of SE_PLAY_TIME the slot still plays, and the last tick frees it.
		m_Snd.UpDate(gInfo.SE_PLAY_TIME - 1);
		assertEquals(SePlayInf.STS_PLAY, slot(0).m_Sts);
		m_Snd.UpDate(1);
		assertEquals(SePlayInf.STS_BLANK, slot(0).m_Sts);
	}

	@Test
	public void bgmPlaysAndStopsTheSliceItsLabelNames() {
		start();
		// The transform turns a descriptor into "bgm.bin@offset", so each data source shows which
		// slice of the archive was opened.
		DataSource.setFileDescriptorTransform((fd, offset) -> "bgm.bin@" + offset);
		table(101, 0, 2, 1);
		assertEquals(DataSource.toDataSource("bgm.bin@1696"), shadowOf(bgm()).getDataSource());
		assertTrue(bgm().isPlaying());
		assertTrue(bgm().isLooping());
		table(101, 0, 1, 0);
		assertEquals(DataSource.toDataSource("bgm.bin@48"), shadowOf(bgm()).getDataSource());
		assertFalse(bgm().isLooping());
		table(102, 0);
		assertFalse(bgm().isPlaying());
	}

	@Test
	public void bgmFadeOutFollowsItsCurveAndStopsAtTheEnd() {
		start();
		table(101, 0, 1, 1, 103, 0, 1000);
		m_Snd.UpDate(16);
		assertTrue(bgm().isPlaying());
		// Volume falls as 1 - (t/1000)^2: at 16 that is 1 - 0.016^2, and at 500 it is 0.75.
		// Playback ends only once the full 1000 has passed (16 + 484 + 499 + 1).
		assertEquals(1 - 0.016f * 0.016f, shadowOf(bgm()).getLeftVolume(), 1e-5);
		m_Snd.UpDate(484);
		assertEquals(0.75f, shadowOf(bgm()).getLeftVolume(), 1e-5);
		assertEquals(0.75f, shadowOf(bgm()).getRightVolume(), 1e-5);
		m_Snd.UpDate(499);
		assertTrue(bgm().isPlaying());
		m_Snd.UpDate(1);
		assertFalse(bgm().isPlaying());
	}

	@Test
	public void bgmPauseResumeAndTheAllCommands() {
		start();
		table(101, 0, 1, 1, 104, 0);
		assertFalse(bgm().isPlaying());
		table(105, 0);
		assertTrue(bgm().isPlaying());
		table(107);
		assertFalse(bgm().isPlaying());
		table(108);
		assertTrue(bgm().isPlaying());
		table(106);
		assertFalse(bgm().isPlaying());
	}

	@Test
	public void anUnknownCommandEndsTheTableWithZero() {
		start();
		// Command 999 is unknown, so Analyze returns 0 and the 101 after it never runs.
		assertEquals(0, SndCmd.Analyze(new int[] {5, 999, 101, 0, 1}));
		assertFalse(bgm().isPlaying());
	}

	@Test
	public void focusLossPausesWhatPlaysAndFocusBackResumesJustThat() {
		start();
		// The final 203 pauses slot 1 before focus loss. Focus loss then pauses only the stream
		// still playing, and focus return resumes only that one.
		table(101, 0, 1, 1, 201, 1, 1, 1000, 1000, 0, 201, 2, 2, 1000, 1000, 0, 203, 2);
		ShadowSoundPoolSlices.s_Calls.clear();
		m_Snd.onWindowFocusChanged(false);
		assertFalse(bgm().isPlaying());
		m_Snd.onWindowFocusChanged(true);
		assertTrue(bgm().isPlaying());
		assertEquals("[pause 1, resume 1]", ShadowSoundPoolSlices.s_Calls.toString());
		assertEquals(SePlayInf.STS_PAUSE, slot(1).m_Sts);

		// A BGM paused by command stays paused across a focus loss and return.
		table(104, 0);
		m_Snd.onWindowFocusChanged(false);
		m_Snd.onWindowFocusChanged(true);
		assertFalse(bgm().isPlaying());
	}

	@Test
	public void destroyStopsALoadStillRunningAndReleasesThePlayers() throws Exception {
		DGunsSPF a = Host.started().get();
		ShadowSoundPoolSlices.s_Gate = new CountDownLatch(1);
		m_Snd = Host.surface(a).m_Snd;
		assertTrue(ShadowSoundPoolSlices.s_Entered.await(5, TimeUnit.SECONDS));
		MediaPlayer player = bgm();
		SeMng_SeArc se = m_Snd.m_SeMng;
		// This thread frees the held load only after onDestroy sets m_stopAsyncTask, so onDestroy
		// does not block on it. Only the first slice is then recorded.
		new Thread(() -> {
			while (!se.m_stopAsyncTask) Thread.yield();
			ShadowSoundPoolSlices.s_Gate.countDown();
		}).start();
		m_Snd.onDestroy();
		assertEquals("48+444 ", slices());
		assertNull(SeBase.m_SoundPool);
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
	}
}
