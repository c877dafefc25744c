package com.fh.lib;

/**
 * Stand-in for the camera board's SDK: the structures the app fills in or reads.
 */
public class Define {
	public class DevSearch {
		public String devName;
		public String devIP;
		public int isAlive;
	}

	public class BCSS {
		public int brightness;
		public int contrast;
		public int saturation;
		public int sharpness;
	}

	public class VideoEncode {
		public int res;
	}
}
