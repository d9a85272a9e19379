/*
 * Fetches the draw banner from HTTP_LOGIN17; RadioData_LIST is the reply's result map, or null
 * when the code is not 1000.
 */
package com.mx.talbetia.lord.network.task;

import android.content.Context;
import android.view.ViewGroup;

import com.mx.talbetia.lord.net.http.HttpURL;

import java.util.Map;

/** ADURL: the draw banner, a map with "url" (the rules page) and "ad" (the pictures). */
public class PanicBuyDataRadioTask extends PublicGetTask {
	public Map<String, Object> RadioData_LIST;

	public PanicBuyDataRadioTask(String taskName, Context context, ViewGroup parentView, String json) {
		super(taskName, context, parentView, json, HttpURL.HTTP_LOGIN17);
	}

	@Override
	public void getData() throws Exception {
		super.getData();
		// A result that is not a map throws here, which ends the task in onStateError.
		RadioData_LIST = result();
	}
}
