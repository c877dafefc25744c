/*
 * Runs the welcome and version screens against a local UpdateServer on port 80 that advertises a
 * chosen version code and serves a dummy package file. serve starts it, tearDown stops it after
 * each test, and a test that never calls serve runs with no server at all. waitFor polls a
 * condition while idling the main looper, since the screens' results arrive after the calls that
 * start them return.
 */
package com.obvovex.aircar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.UpdateServer;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
	/**
	 * Set only by serve; stays null in tests that run without a server.
	 */
	private UpdateServer server;

	@After
	public void tearDown() {
		if (server != null) {
			server.stop();
		}
	}

	private void serve(int versionCode) throws Exception {
		// 5000 zero bytes are not a valid package, so the downloaded file is one the welcome
		// screen must refuse and remove.
		File apk = File.createTempFile("other", ".apk");
		Files.write(apk.toPath(), new byte[5000]);
		apk.deleteOnExit();
		server = new UpdateServer(versionCode, apk, 80);
	}

	/**
	 * Checks first, then sleeps 50 ms and idles the main looper, up to 120 rounds or about 6
	 * seconds; reached keeps the last result, so the assert fails only if the condition never
	 * held.
	 */
	static void waitFor(BooleanSupplier done) throws InterruptedException {
		boolean reached = false;
		for (int i = 0; i < 120 && !(reached = done.getAsBoolean()); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(reached);
	}

	private static Intent homeAfter(WelcomeActivity welcome) throws InterruptedException {
		// A one-element array lets the lambda keep the intent it found, since a lambda can only
		// use effectively final locals.
		Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = shadowOf(welcome).getNextStartedActivity()) != null);
		return next[0];
	}

	@Test
	public void welcomeDownloadsNewerVersionAndDropsForeignApk() throws Exception {
		// Version 2 is above the code that serve(1) treats as the same version, so an offer dialog
		// must appear.
		serve(2);
		WelcomeActivity welcome = Robolectric.setupActivity(WelcomeActivity.class);
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(welcome.getString(R.string.getnewversion), shadowOf(offer).getMessage().toString());
		// The offer's negative button must start the download: progress ends at 100, the zero-byte
		// file brings the downloadfail toast, the cached ise.apk is gone and Home still opens.
		offer.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertEquals(HomeActivity.class.getName(), homeAfter(welcome).getComponent().getClassName());
		assertEquals(100, ((ProgressDialog) ShadowDialog.getLatestDialog()).getProgress());
		assertEquals(welcome.getString(R.string.downloadfail), ShadowToast.getTextOfLatestToast());
		assertFalse(new File(WelcomeActivity.sdPath + "/cache/ise.apk").exists());
	}

	@Test
	public void welcomeGoesHomeWithSameVersionOrNoServer() throws Exception {
		// With no server the check fails and Home opens anyway; with the same version Home opens
		// and no offer dialog is shown.
		WelcomeActivity alone = Robolectric.setupActivity(WelcomeActivity.class);
		assertEquals(HomeActivity.class.getName(), homeAfter(alone).getComponent().getClassName());
		serve(1);
		WelcomeActivity welcome = Robolectric.setupActivity(WelcomeActivity.class);
		assertEquals(HomeActivity.class.getName(), homeAfter(welcome).getComponent().getClassName());
		assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void versionShowsUpdateAndOffersIt() throws Exception {
		serve(2);
		VersionActivity version = Robolectric.setupActivity(VersionActivity.class);
		assertEquals("软件版本：1.0", ((TextView) version.findViewById(R.id.idswversion)).getText().toString());
		// The update marker appears once the check sees version 2, and tapping ll1 then shows the
		// offer.
		waitFor(() -> version.findViewById(R.id.update).getVisibility() == View.VISIBLE);
		version.findViewById(R.id.ll1).performClick();
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}

	@Test
	public void versionSaysNewestFailureOrNoNetwork() throws Exception {
		VersionActivity failed = Robolectric.setupActivity(VersionActivity.class);
		// With no server the version screen shows checkfailure.
		waitFor(() -> failed.getString(R.string.checkfailure).equals(ShadowToast.getTextOfLatestToast()));

		serve(1);
		VersionActivity version = Robolectric.setupActivity(VersionActivity.class);
		// Two toasts in all, the checkfailure one from the first screen and this screen's own;
		// reset clears them so the next assertion sees only the tap's toast.
		waitFor(() -> ShadowToast.shownToastCount() == 2);
		ShadowToast.reset();
		version.findViewById(R.id.ll1).performClick();
		assertEquals(version.getString(R.string.currentisnewst), ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, version.findViewById(R.id.update).getVisibility());

		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network the tap must report nonetwork instead of the version result.
		shadowOf(cm).setActiveNetworkInfo(null);
		version.findViewById(R.id.ll1).performClick();
		assertEquals(version.getString(R.string.nonetwork), ShadowToast.getTextOfLatestToast());
	}
}
