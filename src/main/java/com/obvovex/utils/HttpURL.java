/*
 * Holds server endpoint addresses as constants: user login, token, registration, password update
 * and recovery, app version check, third-party login and registration, and device bind, unbind,
 * update and list calls. User and app calls sit under a v1 path, while device calls sit under v3.
 */
package com.obvovex.utils;

public class HttpURL {
	public static final String URL_LOGIN = "https://api.vendor.example/bluetooth_aircraft/v1/user/login/";
	public static final String URL_TOKEN = "https://api.vendor.example/bluetooth_aircraft/v1/user/user_msg/2/";
	public static final String URL_REGISTER = "https://api.vendor.example/bluetooth_aircraft/v1/user/register/1/";
	public static final String URL_UPDATEPASSWORD = "https://api.vendor.example/bluetooth_aircraft/v1/user/update/1/";
	public static final String URL_FORGETPASSWORD = "https://api.vendor.example/bluetooth_aircraft/v1/user/forget_paw/1/";
	public static final String URL_CHECK_VERSION = "http://api.vendor.example/bluetooth_aircraft/v1/app/getversion/";
	public static final String URL_THRID_LOGIN = "https://api.vendor.example/bluetooth_aircraft/v1/user/third/1/";
	public static final String URL_THRID_REGISTER = "https://api.vendor.example/bluetooth_aircraft/v1/user/third/2/";

	/**
	 * Device endpoints share the v3 path and end in a slash, as all the other constants do.
	 */
	public static final String URL_BIND_DEVICE = "https://api.vendor.example/bluetooth_aircraft/v3/devices/add/2/";
	public static final String URL_UNBIND_DEVICE = "https://api.vendor.example/bluetooth_aircraft//v3/devices/delete/2/";
	public static final String URL_UPDATE_DEVICE = "https://api.vendor.example/bluetooth_aircraft/v3/devices/mod/2/";
	public static final String URL_GET_BIND_DEVICES = "https://api.vendor.example/bluetooth_aircraft/v3/devices/getlist/2/";
}
