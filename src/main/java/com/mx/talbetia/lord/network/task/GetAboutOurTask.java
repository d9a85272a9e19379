/*
 * Reads the about lines from the reply's result on the worker thread.
 */
package com.mx.talbetia.lord.network.task;

import android.content.Context;
import android.view.ViewGroup;

import com.mx.talbetia.lord.net.http.HttpURL;

import java.util.List;

/** ABOUT: the shop's about text, as lines: the title first, then the content. */
public class GetAboutOurTask extends PublicGetTask {
	public List<String> baout_our_list;

	public GetAboutOurTask(String taskName, Context context, ViewGroup parentView, String json) {
		super(taskName, context, parentView, json, HttpURL.HTTP_LOGIN);
	}

	@Override
	public void getData() throws Exception {
		super.getData();
		// Null unless the code is 1000; a "result" that is not a list throws ClassCastException
		// here, which execute turns into onStateError.
		baout_our_list = result();
	}
}
