package jp.elritec.DGunsSPF;

import android.media.SoundPool;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSoundPool;

import java.io.FileDescriptor;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * The host's part: what a device's SoundPool does and Robolectric's does not. A slice of a file
 * descriptor loads as a new sound, and each play is a new stream. Loads, and the calls on streams,
 * are kept for the tests; a test may hold the loader at its first load with s_Gate.
 */
@Implements(SoundPool.class)
public class ShadowSoundPoolSlices extends ShadowSoundPool {
	static final List<long[]> s_Slices = new ArrayList<>();
	static final List<String> s_Calls = new ArrayList<>();
	static CountDownLatch s_Gate;
	static CountDownLatch s_Entered;
	private static int s_Streams = 0;

	static void reset() {
		s_Slices.clear();
		s_Calls.clear();
		s_Gate = null;
		s_Entered = new CountDownLatch(1);
		s_Streams = 0;
	}

	@Implementation
	protected int load(FileDescriptor fd, long offset, long length, int priority) {
		if (s_Gate != null) {
			s_Entered.countDown();
			try { s_Gate.await(); } catch (InterruptedException e) { throw new RuntimeException(e); }
		}
		synchronized (s_Slices) {
			s_Slices.add(new long[] {offset, length});
			return s_Slices.size();
		}
	}

	@Implementation
	protected int _play(int soundID, float leftVolume, float rightVolume, int priority, int loop, float rate, int playerIId) {
		super._play(soundID, leftVolume, rightVolume, priority, loop, rate, playerIId);
		return ++s_Streams;
	}

	@Implementation
	protected void pause(int streamID) {
		s_Calls.add("pause " + streamID);
	}

	@Implementation
	protected void resume(int streamID) {
		s_Calls.add("resume " + streamID);
	}

	@Implementation
	protected void stop(int streamID) {
		s_Calls.add("stop " + streamID);
	}
}
