/*
 * Fetches one address with a GET-style task on HttpURL.HTTP_LOGIN. Once the base getData has run,
 * the value from result() becomes ADDRESS_MAP, which the caller reads in its callback.
 */
package com.mx.talbetia.lord.network.task.addressTask;

import android.content.Context;
import android.view.ViewGroup;

import com.google.gson.internal.LinkedHashTreeMap;
import com.mx.talbetia.lord.net.http.HttpURL;
import com.mx.talbetia.lord.network.task.PublicGetTask;


/** UAI: one address by id (receiver, phone, address, isdefault); ADDRESS_MAP stays null when there is none. */
public class GetAddresstMessageTask extends PublicGetTask {
	public LinkedHashTreeMap<String, String> ADDRESS_MAP;

	public GetAddresstMessageTask(String taskName, Context context, ViewGroup parentView, String json) {
		super(taskName, context, parentView, json, HttpURL.HTTP_LOGIN);
	}

	@Override
	public void getData() throws Exception {
		super.getData();
		ADDRESS_MAP = result();
	}
}
