/*
 * Fetches the draw headlines from HTTP_LOGIN17 into PBData_LIST, which stays null unless the code
 * is 1000 and is read after the callback.
 */
package com.mx.talbetia.lord.network.task;

import android.content.Context;
import android.view.ViewGroup;

import com.mx.talbetia.lord.net.http.HttpURL;

import java.util.ArrayList;

/** TOPNEW: the draw headlines (the latest winners), one text each. */
public class PanicBuyDataTask extends PublicGetTask {
	public ArrayList<Object> PBData_LIST;

	public PanicBuyDataTask(String taskName, Context context, ViewGroup parentView, String json) {
		super(taskName, context, parentView, json, HttpURL.HTTP_LOGIN17);
	}

	@Override
	public void getData() throws Exception {
		super.getData();
		PBData_LIST = result();
	}
}
