package com.app.view;

import android.app.Activity;
import android.view.ViewGroup;

/**
 * Stand-in for the camera board's SDK player view (a renderer, not rebuilt): it holds the
 * layout it plays in and the callback that takes data coming back on the serial link.
 */
public class VideoPlayView {
	public Object serialFun = new Object();
	private ViewGroup layout;

	public VideoPlayView(Activity activity) {
	}

	public void layoutInit(ViewGroup layout) {
		this.layout = layout;
	}
}
