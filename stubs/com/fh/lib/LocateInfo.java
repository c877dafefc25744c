/*
 * Static connection fields only; no behaviour.
 */
package com.fh.lib;

/**
 * Stand-in for the camera board's SDK: the connection the live view was opened with.
 */
public class LocateInfo {
	public static String wifiName;
	public static String userName;
	public static String userPwd;
	public static String ip;
	public static int port;
}
