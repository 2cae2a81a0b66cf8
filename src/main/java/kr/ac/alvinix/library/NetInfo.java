/*
 * Reads the SSID of the current Wi-Fi connection through the application context's WifiManager.
 */
package kr.ac.alvinix.library;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiManager;

/**
 * 접속중인 Wi-Fi 정보
 */
public class NetInfo {
	private final Activity activity;

	public NetInfo(Activity activity) {
		this.activity = activity;
	}

	/** 접속중인 Wi-Fi의 SSID (따옴표 포함) */
	public String getWiFiSSID() {
		// Asking the application context keeps the WifiManager from being tied to the activity's
		// lifetime.
		WifiManager wifi = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		return wifi.getConnectionInfo().getSSID();
	}
}
