package jp.elritec.DGunsSPF;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;

/**
 * The host's part around DGunsSPF under Robolectric: a fresh process, Android's start, a person's
 * taps, and the GL thread and the engine writing into the renderer.
 */
class Host {
	static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

	/** What a new process gives: the statics at their start values, and a decoder for every source. */
	static void reset() {
		DGunsSPF.hot_start = 0;
		DGunsSPF.java_err_string = null;
		gInfo.UnZipExec = 0;
		gInfo.ProgressDispf = 0;
		gInfo.DrawDisable = 0;
		gInfo.BillingInit = 0;
		gInfo.SE_GEN_MAX = gInfo.SE_WORK_MAX;
		gItemId.Buy_Wait = 0;
		gItemId.Buy_Result = 0;
		shdGLRenderer.nn00 = 0;
		shdGLRenderer.nn01 = 0;
		SeBase.m_SoundPool = null;
		SeMng_SeArc.s_loadEndf = 0;
		LoadSeCtl.init();
		ShadowSoundPoolSlices.reset();
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
	}

	static ActivityController<DGunsSPF> create() {
		reset();
		return Robolectric.buildActivity(DGunsSPF.class).setup().windowFocusChanged(true);
	}

	/** Storage allowed before the start, the archives unzipped: where the key check's dialog stands. */
	static ActivityController<DGunsSPF> started() {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
		ActivityController<DGunsSPF> c = create();
		unzipped();
		return c;
	}

	/** started(), then the first frame: sound set up and the engine started. */
	static DGunsSPF running() {
		return surface(started().get());
	}

	/** The GL thread's surface and first frame. */
	static DGunsSPF surface(DGunsSPF a) {
		a.m_Renderer.onSurfaceCreated(null, null);
		a.m_Renderer.onSurfaceChanged(null, 640, 360);
		frame(a);
		return a;
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void waitFor(java.util.function.BooleanSupplier done) {
		for (int Ct = 0; Ct < 1000 && !done.getAsBoolean(); Ct++) {
			idle();
			try { Thread.sleep(5); } catch (InterruptedException e) { throw new RuntimeException(e); }
		}
		idle();
	}

	static void unzipped() {
		waitFor(() -> gInfo.UnZipExec == 0);
	}

	static void seLoaded() {
		waitFor(() -> SeMng_SeArc.s_loadEndf != 0);
	}

	static void frame(DGunsSPF a) {
		a.m_Renderer.onDrawFrame(null);
		idle();
	}

	/** The engine's command, written into the renderer as native code does. */
	static void command(DGunsSPF a, int cmd, int v1) {
		set(a.m_Renderer, "opf_cmd_f", cmd);
		set(a.m_Renderer, "opf_cmd_v1", v1);
	}

	static AlertDialog dialog() {
		return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
	}

	static void press(int button) {
		dialog().getButton(button).performClick();
		idle();
	}

	private static Field field(Object o, String name) throws NoSuchFieldException {
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f;
	}

	static Object get(Object o, String name) {
		try {
			return field(o, name).get(o);
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}

	static void set(Object o, String name, Object value) {
		try {
			field(o, name).set(o, value);
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}
}
