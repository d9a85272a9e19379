/*
 * Keeps the address list in one static field shared by every instance, so any code can read
 * GetAddressListTask.ADDRESS_LIST after a load finishes.
 */
package com.mx.talbetia.lord.network.task.addressTask;

import android.content.Context;
import android.view.ViewGroup;

import com.google.gson.internal.LinkedHashTreeMap;
import com.mx.talbetia.lord.network.task.PageTask;

import java.util.ArrayList;

/** UAL: the user's addresses. ADDRESS_LIST is one list, refilled in place, because the address adapter keeps it. */
public class GetAddressListTask extends PageTask<String> {
	/**
	 * Static, so it outlives each task object; it starts null until the first setList call stores
	 * a list.
	 */
	public static ArrayList<LinkedHashTreeMap<String, String>> ADDRESS_LIST;

	public GetAddressListTask(String taskName, Context context, ViewGroup parentView, String json) {
		super(taskName, context, parentView, json, true);
	}

	@Override
	protected ArrayList<LinkedHashTreeMap<String, String>> list() {
		return ADDRESS_LIST;
	}

	@Override
	protected void setList(ArrayList<LinkedHashTreeMap<String, String>> list) {
		ADDRESS_LIST = list;
	}
}
