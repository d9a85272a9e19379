/*
 * Fetches the collection list on HttpURL.HTTP_LOGIN. After the base getData has read the reply,
 * what result() returns is stored as COLLECTION_LIST.
 */
package com.mx.talbetia.lord.network.task.collectionTask;

import android.content.Context;
import android.view.ViewGroup;

import com.google.gson.internal.LinkedHashTreeMap;
import com.mx.talbetia.lord.net.http.HttpURL;
import com.mx.talbetia.lord.network.task.PublicGetTask;

import java.util.ArrayList;

/** 收藏列表 (UFL): code 1000 with COLLECTION_LIST, 1001 when the collection is empty. */
public class GetCollectionListTask extends PublicGetTask {
	/**
	 * Assigned again on every getData run, so a reused task object holds only the latest reply.
	 */
	public ArrayList<LinkedHashTreeMap<String, String>> COLLECTION_LIST;

	public GetCollectionListTask(String taskName, Context context, ViewGroup parentView, String json) {
		super(taskName, context, parentView, json, HttpURL.HTTP_LOGIN);
	}

	@Override
	public void getData() throws Exception {
		super.getData();
		COLLECTION_LIST = result();
	}
}
