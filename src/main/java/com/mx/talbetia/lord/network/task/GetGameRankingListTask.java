/*
 * Pages a game's ranking rows, with values of any JSON type, into the shared ranking list; replace
 * or append follows the isrefresh flag given to the constructor.
 */
package com.mx.talbetia.lord.network.task;

import android.content.Context;
import android.view.ViewGroup;

import com.google.gson.internal.LinkedHashTreeMap;
import com.mx.talbetia.lord.constant.Database;

import java.util.ArrayList;

/** GAMESCORE: one page of a game's ranking into Database.GameRanking_LIST (kept in place for the adapter). */
public class GetGameRankingListTask extends PageTask<Object> {
	public GetGameRankingListTask(String taskName, Context context, ViewGroup parentView, String json,
			boolean isrefresh) {
		super(taskName, context, parentView, json, isrefresh);
	}

	@Override
	protected ArrayList<LinkedHashTreeMap<String, Object>> list() {
		return Database.GameRanking_LIST;
	}

	/**
	 * Used only for the first page, whose list object becomes the shared one.
	 */
	@Override
	protected void setList(ArrayList<LinkedHashTreeMap<String, Object>> list) {
		Database.GameRanking_LIST = list;
	}
}
