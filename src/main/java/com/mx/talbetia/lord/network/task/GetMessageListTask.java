/*
 * Fetches the shop's messages in one request into message_list, which is null unless the code is
 * 1000 and must be read after the callback.
 */
package com.mx.talbetia.lord.network.task;

import android.content.Context;
import android.view.ViewGroup;

import com.google.gson.internal.LinkedHashTreeMap;
import com.mx.talbetia.lord.net.http.HttpURL;

import java.util.ArrayList;

/** MLIST: the shop's messages (id, title, content, time), newest first. */
public class GetMessageListTask extends PublicGetTask {
	public ArrayList<LinkedHashTreeMap<String, String>> message_list;

	public GetMessageListTask(String taskName, Context context, ViewGroup parentView, String json) {
		super(taskName, context, parentView, json, HttpURL.HTTP_LOGIN);
	}

	@Override
	public void getData() throws Exception {
		super.getData();
		message_list = result();
	}
}
