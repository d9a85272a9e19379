/*
 * Searches goods by keyword. The search button and the keyboard's Search action both call search,
 * which records the word in the history, sends a SEARCH request, and replaces the history list
 * with the result list. The history is a JSON list of strings under the setting "search_history";
 * it is read once in onCreate and written again after each search. showHistory switches which of
 * the two lists is visible.
 */
package com.mx.talbetia.lord.ui.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.internal.LinkedHashTreeMap;
import com.google.gson.reflect.TypeToken;
import com.mx.talbetia.lord.adapter.SearchAdapter;
import com.mx.talbetia.lord.adapter.SingleDoubleGoodsAdapter;
import com.mx.talbetia.lord.common.util.JsonHelper;
import com.mx.talbetia.lord.common.util.PreferenceHelper;
import com.mx.talbetia.lord.constant.Constant;
import com.mx.talbetia.lord.interfaces.TaskCallback;
import com.mx.talbetia.lord.net.http.HttpURL;
import com.mx.talbetia.lord.network.task.PublicGetTask;
import com.mx.store32269.R;

import java.util.ArrayList;
import java.util.HashMap;

/** Goods search (SEARCH by keyword); the words searched before (setting "search_history") are listed. */
public class SearchActivity extends BaseActivity {
	/**
	 * Caps the history; remember drops the oldest words beyond this count.
	 */
	private static final int HISTORY_SIZE = 10;
	private EditText keywordEdit;
	private ListView historyList;
	private ListView goodsList;
	private TextView historyTitle;
	private TextView empty;
	private ArrayList<String> history;
	private SearchAdapter historyAdapter;
	/**
	 * Shared with goodsAdapter and refilled in place on each result, so the adapter always sees
	 * the same list object.
	 */
	private ArrayList<LinkedHashTreeMap<String, String>> goods = new ArrayList<LinkedHashTreeMap<String, String>>();
	private SingleDoubleGoodsAdapter goodsAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_search_layout);
		keywordEdit = (EditText) findViewById(R.id.home_search_edit);
		historyList = (ListView) findViewById(R.id.home_history);
		historyTitle = (TextView) findViewById(R.id.home_history_title);
		goodsList = (ListView) findViewById(R.id.home_list);
		empty = (TextView) findViewById(R.id.home_empty);
		findViewById(R.id.home_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.home_search_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				search(keywordEdit.getText().toString().trim());
			}
		});
		keywordEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					search(keywordEdit.getText().toString().trim());
					return true;
				}
				return false;
			}
		});

		String saved = PreferenceHelper.getMyPreference().getSetting().getString("search_history", "");
		// When the setting is absent, the "" default gives an empty list instead of parsing.
		history = saved.length() == 0 ? new ArrayList<String>() : JsonHelper.fromJson(saved, new TypeToken<ArrayList<String>>() {
		});
		historyAdapter = new SearchAdapter(history, 1);
		historyList.setAdapter(historyAdapter);
		historyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Tapping a past word puts it back in the box and searches it again, which also
				// moves it to the front.
				keywordEdit.setText(history.get(position));
				search(history.get(position));
			}
		});
		showHistory(true);

		goodsAdapter = new SingleDoubleGoodsAdapter(this, goods);
		goodsList.setAdapter(goodsAdapter);
	}

	private void showHistory(boolean show) {
		// The title is hidden while the history is empty, even though the list view itself is
		// shown.
		historyTitle.setVisibility(show && history.size() != 0 ? View.VISIBLE : View.GONE);
		historyList.setVisibility(show ? View.VISIBLE : View.GONE);
		goodsList.setVisibility(show ? View.GONE : View.VISIBLE);
		// The empty-result text is only cleared here; when results are shown, the caller sets it.
		if (show) {
			empty.setVisibility(View.GONE);
		}
	}

	/** The newest word first, each word once. */
	private void remember(String keyword) {
		// Removing any earlier copy first keeps each word once. For example, "a" applied to [b, a,
		// c] gives [a, b, c]; with 10 words already stored, a new word pushes the oldest one out.
		history.remove(keyword);
		history.add(0, keyword);
		while (history.size() > HISTORY_SIZE) {
			history.remove(history.size() - 1);
		}
		// The whole list is written as JSON after every change.
		PreferenceHelper.getMyPreference().getEditor().putString("search_history", JsonHelper.toJson(history));
		historyAdapter.notifyDataSetChanged();
	}

	private void search(String keyword) {
		// A blank keyword sends no request and goes back to the history view. Callers trim the
		// text first, so spaces alone count as blank.
		if (keyword.length() == 0) {
			showHistory(true);
			return;
		}
		remember(keyword);
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("uid", Constant.UID);
		param.put("keyword", keyword);
		param.put("versioncode", Constant.VERSIONCODE);
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("request", "SEARCH");
		map.put("param", param);
		// The request body has the same request/param JSON shape as the other calls and is sent to
		// HttpURL.HTTP_LOGIN.
		final PublicGetTask task = new PublicGetTask("", this, null, JsonHelper.toJson(map), HttpURL.HTTP_LOGIN);
		task.execute(new TaskCallback() {
			@SuppressWarnings("unchecked")
			@Override
			public void onSucceed() {
				// Clears the shared list. Any code other than 1000 leaves it empty, which shows
				// the empty text below.
				goods.removeAll(goods);
				if (task.code == 1000) {
					// When the code is 1000, "result" is taken to be a list of string maps, one
					// per goods row.
					goods.addAll((ArrayList<LinkedHashTreeMap<String, String>>) task.resultMap.get("result"));
				}
				goodsAdapter.notifyDataSetChanged();
				showHistory(false);
				empty.setVisibility(goods.size() == 0 ? View.VISIBLE : View.GONE);
			}

			@Override
			public void onFailed() {
				Toast.makeText(SearchActivity.this, getResources().getString(R.id.bottom), Toast.LENGTH_SHORT).show();
			}
		});
	}
}
