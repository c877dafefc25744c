package com.app.Interface;

import android.view.Surface;

import java.io.IOException;

/**
 * Stand-in for the camera board's SDK hardware decoder (a device, not rebuilt): it only keeps
 * the surface it decodes to.
 */
public class MyMediaCodec {
	private static final MyMediaCodec instance = new MyMediaCodec();
	private Surface surface;

	public static MyMediaCodec getInstance() {
		return instance;
	}

	public void init(Surface surface) throws IOException {
		this.surface = surface;
	}

	public void unInit() {
		surface = null;
	}
}
