/*
 * Posts a registration to the caller's URL and keeps the award settings map in JFNUM, which is
 * null when the code is not 1000.
 */
package com.mx.talbetia.lord.network.task;

import android.content.Context;
import android.view.ViewGroup;

import com.google.gson.internal.LinkedHashTreeMap;


/** 注册 (NEWREG / UREG): on 1000 JFNUM holds the award points settings "jf" and "jfnum". */
public class RegisterTask extends PublicGetTask {
	public LinkedHashTreeMap<String, String> JFNUM;

	public RegisterTask(String taskName, Context context, ViewGroup parentView, String json, String url) {
		super(taskName, context, parentView, json, url);
	}

	@Override
	public void getData() throws Exception {
		super.getData();
		JFNUM = result();
	}
}
