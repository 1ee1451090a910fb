/*
 * Drives DGunsSPF from a fresh start under Robolectric. The first test writes each visible step to
 * the console and to m_Shown, then compares the whole transcript with one expected text, so a
 * change of wording or order shows in one place. The other tests check three things: a denied or
 * interrupted permission request finishes the activity; create2's unzip writes the archive time
 * and sound files, and chk_zip_new answers as expected afterwards; and saves in the older folder
 * are moved at start.
 */
package jp.elritec.DGunsSPF;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

/**
 * The start as a person sees it (the README's start command runs this class), and create2's unzip.
 */
@RunWith(RobolectricTestRunner.class)
public class ColdStartTest {
	/**
	 * Holds one transcript per test, since JUnit creates a new instance for each test method.
	 */
	private final StringBuilder m_Shown = new StringBuilder();

	private void show(String line) {
		System.out.println(line);
		m_Shown.append(line).append('\n');
	}

	private void showDialog() {
		AlertDialog d = Host.dialog();
		show("dialog: " + shadowOf(d).getTitle() + " / " + shadowOf(d).getMessage());
	}

	private void showContent(DGunsSPF a) {
		// The content frame's first child is the layout the activity set as its content.
		ViewGroup layout = (ViewGroup) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
		StringBuilder views = new StringBuilder(layout.getClass().getSimpleName());
		for (int Ct = 0; Ct < layout.getChildCount(); Ct++) {
			View v = layout.getChildAt(Ct);
			views.append(Ct == 0 ? " [" : ", ").append(v.getClass().getSimpleName());
			// Marks any child that is not VISIBLE, so GONE and INVISIBLE both show as hidden.
			if (v.getVisibility() != View.VISIBLE) views.append(" (hidden)");
		}
		show("content view: " + views + "]");
	}

	/** OK on the storage dialog, "allow" at the system's prompt, then create2 on the main thread. */
	private static void allow(DGunsSPF a) {
		// Follows the real order: the dialog's OK asks for the permission, the grant is recorded,
		// then the result is delivered.
		Host.press(DialogInterface.BUTTON_POSITIVE);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Host.STORAGE);
		a.onRequestPermissionsResult(DGunsSPF.REQUEST_WRITE_PERMISSION, Host.STORAGE, new int[] {PackageManager.PERMISSION_GRANTED});
		// Runs exactly one queued task, so nothing queued after create2 runs here.
		shadowOf(Looper.getMainLooper()).runOneTask();
	}

	@Test
	public void startAsksForStorageUnzipsAndStopsAtTheKeyCheck() {
		DGunsSPF a = Host.create().get();
		showDialog();
		allow(a);
		show("system asked for: " + shadowOf(a).getLastRequestedPermission().requestedPermissions[0]);
		show("person answered: allow");
		show("progress: " + ((TextView) a.findViewById(R.id.textView)).getText());
		// Waits until gInfo.UnZipExec drops back to 0 before the content view is read.
		Host.unzipped();
		showContent(a);
		showDialog();
		show("person presses: EXIT");
		// EXIT on the key check dialog finishes the activity.
		Host.press(DialogInterface.BUTTON_POSITIVE);
		show("finishing: " + a.isFinishing());

		assertEquals("dialog: Storage access / The game keeps its save data on the device's storage. "
				+ "Please allow storage access on the next screen.\n"
				+ "system asked for: android.permission.WRITE_EXTERNAL_STORAGE\n"
				+ "person answered: allow\n"
				+ "progress: DGunsSPa Unzipping\n"
				+ "content view: RelativeLayout [shdGLSurfaceView, AdView (hidden)]\n"
				+ "dialog: sys error / nv07:10\n"
				+ "person presses: EXIT\n"
				+ "finishing: true\n", m_Shown.toString());
	}

	@Test
	public void storageDeniedFinishes() {
		DGunsSPF a = Host.create().get();
		Host.press(DialogInterface.BUTTON_POSITIVE);
		a.onRequestPermissionsResult(DGunsSPF.REQUEST_WRITE_PERMISSION, Host.STORAGE, new int[] {PackageManager.PERMISSION_DENIED});
		assertTrue(a.isFinishing());

		DGunsSPF interrupted = Host.create().get();
		// Empty arrays, which Android delivers for an interrupted request, also finish the
		// activity.
		interrupted.onRequestPermissionsResult(DGunsSPF.REQUEST_WRITE_PERMISSION, new String[0], new int[0]);
		assertTrue(interrupted.isFinishing());
	}

	@Test
	public void create2UnzipsOnceAndSavesTheArchiveTime() throws Exception {
		DGunsSPF a = Host.create().get();
		allow(a);
		File tm = new File(DGunsSPF.sdsave_path + "bin_spf.tm");
		// Polls up to 1000 times, 5 ms apart, until the time file has content.
		for (int Ct = 0; Ct < 1000 && tm.length() == 0; Ct++) Thread.sleep(5);
		byte[] assetTm = a.getAssets().open("zip/bin.tm").readAllBytes();
		assertArrayEquals(assetTm, Files.readAllBytes(tm.toPath()));
		File se = new File(a.getFilesDir(), "se.bin");
		assertEquals(1344, se.length());
		assertEquals(4144, new File(a.getFilesDir(), "bgm.bin").length());

		// chk_zip_new answers 1 right after the unzip. It answers 0 once bin_spf.tm no longer
		// matches the archive's time, and still 0 after bin_tm_save when se.bin has been deleted.
		assertEquals(1, a.chk_zip_new());
		Files.write(tm.toPath(), "older".getBytes());
		assertEquals(0, a.chk_zip_new());
		a.bin_tm_save();
		assertTrue(se.delete());
		assertEquals(0, a.chk_zip_new());
	}

	@Test
	public void oldSavesAreMovedToTheSaveFolder() throws Exception {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Host.STORAGE);
		File old = new File(Environment.getExternalStorageDirectory().getPath() + "nv07:7");
		assertTrue(old.mkdirs());
		Files.write(new File(old, "save1.dat").toPath(), "save".getBytes());
		Files.write(new File(old, "notes.txt").toPath(), "keep".getBytes());
		// Starting with storage granted moves save1.dat into the save folder and leaves notes.txt
		// behind.
		Host.started();
		assertEquals("save", new String(Files.readAllBytes(new File(DGunsSPF.sdsave_path + "save1.dat").toPath())));
		assertFalse(new File(old, "save1.dat").exists());
		assertTrue(new File(old, "notes.txt").exists());
	}
}
