/*
 * Holds playback, stream and channel settings as public static fields with no methods, so all code
 * shares one global copy; numbers start at 0 and strings at null until assigned.
 */
package com.fh.lib;

public class PlayInfo {
	public static int pbRecType;
	public static String pbRecFilePath;
	public static long pbStartTime;
	public static long pbStopTime;
	
	
	// UserID
	public static int userID;
	public static int transMode;
	public static int playType;
	public static int streamType;
	public static String udpIpAddr;
	public static int udpPort;
	public static int udpDevType;
	// Channel
	public static int pbChan;
	// locate rec type
	public static int locateRecType;
	public static int decodeType;
	// video framecache number
	public static int frameCacheNum;
}
