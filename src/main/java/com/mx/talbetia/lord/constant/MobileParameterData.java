/*
 * Builds a device description for a request: brand, model, Android release, SDK level and screen
 * size in pixels, serialised to a JSON string.
 */
package com.mx.talbetia.lord.constant;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

import com.mx.talbetia.lord.common.util.JsonHelper;

import java.util.LinkedHashMap;
import java.util.Map;

/** 手机信息: the device details sent with the login as "phoneInfo". */
public class MobileParameterData {
	public static Object getMobileDataInfo(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// Insertion order keeps the JSON keys in the order they are put.
		Map<String, String> info = new LinkedHashMap<String, String>();
		info.put("brand", Build.BRAND);
		info.put("model", Build.MODEL);
		info.put("release", Build.VERSION.RELEASE);
		info.put("sdk", String.valueOf(Build.VERSION.SDK_INT));
		// Width before height, e.g. "1080x1920".
		info.put("screen", dm.widthPixels + "x" + dm.heightPixels);
		return JsonHelper.toJson(info);
	}
}
