/*
 * Sets up a bare layout and an unattached surface; pause and resume do nothing.
 */
package com.fh.lib;

import android.app.Activity;
import android.os.Bundle;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

/**
 * Stand-in for the camera board's SDK video activity (its renderer is not rebuilt): a plain
 * layout as the content view and a surface for the live picture, not yet in any layout.
 */
public class SDLActivity extends Activity {
	public static ViewGroup mLayout;
	public static SurfaceView mSurface;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mSurface = new SurfaceView(this);
		mLayout = new RelativeLayout(this);
		setContentView(mLayout);
	}

	public static void handlePause() {
	}

	public static void handleResume() {
	}
}
