package com.mx.talbetia.lord.common.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.mx.talbetia.lord.common.exception.MyApplication;

public class ActivityUtils {
	/** True when the device is on Wi-Fi. */
	public static boolean isOpenWifi() {
		ConnectivityManager cm = (ConnectivityManager) MyApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	/** True when the text holds a space. */
	public static boolean hasKongge(String str) {
		return str != null && str.contains(" ");
	}
}
