/*
 * Polls the welcome screen in 50 ms steps, idling the main looper each round, until it starts
 * another activity, then builds Home from that intent and walks its view tree depth-first to print
 * every shown text.
 */
package com.obvovex.aircar;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start, with Robolectric as the host: launches the app as a phone's launcher does, lets the
 * welcome screen go on to Home and prints what Home shows. Run by the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
	@Test
	public void start() throws Exception {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.obvovex.aircar");
		Activity welcome = Robolectric.buildActivity(WelcomeActivity.class, launch).setup().get();
		Intent next = null;
		// Up to 100 rounds of 50 ms, about 5 seconds; next stays null if the welcome screen never
		// moves on.
		for (int i = 0; i < 100 && next == null; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
			next = shadowOf(welcome).getNextStartedActivity();
		}
		// Home is built from the very intent the welcome screen sent, so any extras it set reach
		// Home.
		Activity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
		System.out.println("Home shows:");
		print(home.getWindow().getDecorView());
	}

	/**
	 * Prints each shown TextView, subclasses such as Button and EditText included, with its simple
	 * class name, then visits children in order; isShown is false when the view or any ancestor is
	 * not visible.
	 */
	private static void print(View view) {
		if (view instanceof TextView && view.isShown()) {
			System.out.println("  [" + view.getClass().getSimpleName() + "] " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
