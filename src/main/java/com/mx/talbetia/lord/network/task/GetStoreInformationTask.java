/*
 * Fetches the shop information and spreads it: the result map itself becomes Database.SERVICE_MAP,
 * and selected values are saved to preferences for later use.
 */
package com.mx.talbetia.lord.network.task;

import android.content.Context;
import android.view.ViewGroup;

import com.google.gson.internal.LinkedHashTreeMap;
import com.mx.talbetia.lord.common.util.JsonHelper;
import com.mx.talbetia.lord.common.util.PreferenceHelper;
import com.mx.talbetia.lord.constant.Database;
import com.mx.talbetia.lord.net.http.HttpURL;

import java.util.Map;

/**
 * SHOP: the shop's information (header picture or video, banner, share keys, address, phone).
 * It is also the shop's service information: Database.SERVICE_MAP and the "phone", "appmodule" and
 * "IconAliasData" settings.
 */
public class GetStoreInformationTask extends PublicGetTask {
	public LinkedHashTreeMap<String, String> store_information_list;

	public GetStoreInformationTask(String taskName, Context context, ViewGroup parentView, String json, boolean isrefresh) {
		super(taskName, context, parentView, json, HttpURL.HTTP_LOGIN);
	}

	@Override
	public void getData() throws Exception {
		super.getData();
		store_information_list = result();
		if (store_information_list != null) {
			Database.SERVICE_MAP = store_information_list;
			// Saved only when present, so a reply without the key keeps the earlier setting.
			if (store_information_list.get("phone") != null) {
				PreferenceHelper.getMyPreference().getEditor().putString("phone", store_information_list.get("phone"));
			}
			if (store_information_list.get("appmodule") != null) {
				PreferenceHelper.getMyPreference().getEditor().putString("appmodule", store_information_list.get("appmodule"));
			}
			// The home page reads the button labels (column) from the whole reply.
			if (((Map<?, ?>) store_information_list).get("column") != null) {
				// Saves the whole reply, code included, not only the result map.
				PreferenceHelper.getMyPreference().getEditor().putString("IconAliasData", JsonHelper.toJson(resultMap));
			}
		}
	}
}
