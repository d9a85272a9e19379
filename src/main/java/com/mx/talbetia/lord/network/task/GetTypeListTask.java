/*
 * Fetches the category tree; a reply whose code is not 1000 leaves the previous Database.TYPE_LIST
 * in place.
 */
package com.mx.talbetia.lord.network.task;

import android.content.Context;
import android.view.ViewGroup;

import com.mx.talbetia.lord.constant.Database;
import com.mx.talbetia.lord.net.http.HttpURL;


/** TYPE: the shop's category tree (id, name, children) into Database.TYPE_LIST. */
public class GetTypeListTask extends PublicGetTask {
	public GetTypeListTask(String taskName, Context context, ViewGroup parentView, String json) {
		super(taskName, context, parentView, json, HttpURL.HTTP_LOGIN);
	}

	@Override
	public void getData() throws Exception {
		super.getData();
		if (result() != null) {
			// result() reads the same map entry again, so both calls agree.
			Database.TYPE_LIST = result();
		}
	}
}
