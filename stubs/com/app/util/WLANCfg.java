package com.app.util;

import android.content.Context;
import android.net.wifi.WifiManager;

/**
 * Stand-in for the camera board's SDK WiFi helper: the connected WiFi's name.
 */
public class WLANCfg {
	private final WifiManager wifiManager;

	public WLANCfg(Context context) {
		wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
	}

	public String getSSID() {
		return wifiManager.getConnectionInfo().getSSID().replace("\"", "");
	}
}
