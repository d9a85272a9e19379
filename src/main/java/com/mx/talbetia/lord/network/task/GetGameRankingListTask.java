package com.mx.talbetia.lord.network.task;

import android.content.Context;
import android.view.ViewGroup;

import com.google.gson.internal.LinkedHashTreeMap;
import com.mx.talbetia.lord.constant.Database;
import com.mx.talbetia.lord.interfaces.TaskCallback;
import com.mx.talbetia.lord.net.http.HttpURL;

import java.util.ArrayList;
import java.util.HashMap;

/** GAMESCORE: one page of a game's ranking into Database.GameRanking_LIST (kept in place for the adapter). */
public class GetGameRankingListTask extends UtilityTask {
	public String URL = HttpURL.HTTP_LOGIN;
	public String json;
	public int code = 0;
	private boolean isrefresh;
	private ArrayList<LinkedHashTreeMap<String, Object>> page;

	public GetGameRankingListTask(String taskName, Context context, ViewGroup parentView, String json,
			boolean isrefresh) {
		super(taskName, context, parentView);
		this.json = json;
		this.isrefresh = isrefresh;
	}

	@Override
	public void onPreStart() {
	}

	@SuppressWarnings("unchecked")
	@Override
	public void getData() throws Exception {
		HashMap<String, Object> resultMap = post(URL, json);
		code = codeOf(resultMap);
		if (code == 1000) {
			page = (ArrayList<LinkedHashTreeMap<String, Object>>) resultMap.get("result");
			if (page == null) {
				page = new ArrayList<LinkedHashTreeMap<String, Object>>();
			}
		}
	}

	/** The list is changed on the main thread, where the adapter reads it. */
	@Override
	public void onStateFinish(TaskCallback callback) {
		if (code == 1000) {
			// 刷新时清空再填入，翻页时追加
			if (Database.GameRanking_LIST == null) {
				Database.GameRanking_LIST = page;
			} else {
				if (isrefresh) {
					Database.GameRanking_LIST.removeAll(Database.GameRanking_LIST);
				}
				Database.GameRanking_LIST.addAll(page);
			}
		}
		callback.onSucceed();
	}

	@Override
	public void onStateError(TaskCallback callback) {
		callback.onFailed();
	}
}
