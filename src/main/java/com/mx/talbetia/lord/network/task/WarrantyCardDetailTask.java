/*
 * Fetches the user's warranty cards with a GET-style task on HttpURL.HTTP_LOGIN. Once the base
 * getData has read the reply, whatever result() returns is stored as WARRANTY_CARD, which the
 * caller reads in its callback.
 */
package com.mx.talbetia.lord.network.task;

import android.content.Context;
import android.view.ViewGroup;

import com.google.gson.internal.LinkedHashTreeMap;
import com.mx.talbetia.lord.net.http.HttpURL;

import java.util.ArrayList;

/** UFIXS: the user's warranty cards, each with its maintenance log "m_log"; 1001 = none. */
public class WarrantyCardDetailTask extends PublicGetTask {
	public ArrayList<LinkedHashTreeMap<String, Object>> WARRANTY_CARD;

	public WarrantyCardDetailTask(String taskName, Context context, ViewGroup parentView, String json) {
		super(taskName, context, parentView, json, HttpURL.HTTP_LOGIN);
	}

	@Override
	public void getData() throws Exception {
		super.getData();
		WARRANTY_CARD = result();
	}
}
