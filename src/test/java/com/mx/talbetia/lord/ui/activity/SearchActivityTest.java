/*
 * Checks the search screen: a keyword lists matching goods, tapping one starts the detail screen
 * with its id, and a keyword with no matches shows the empty view. Words searched before are kept
 * in the preferences that setUp clears. The history shows them newest first with no repeats, and
 * tapping an entry searches it again. open() sets both fields, and searchFor() types a word,
 * presses search and waits for results.
 */
package com.mx.talbetia.lord.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.mx.store32269.R;
import com.mx.talbetia.TestApp;
import com.mx.talbetia.lord.common.util.PreferenceHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {
	private SearchActivity search;
	/**
	 * Replaced on every open(), so after reopening it refers to the new screen's list.
	 */
	private ListView goods;

	@Before
	public void setUp() {
		TestApp.startServer();
		PreferenceHelper.getMyPreference().getEditor().clear();
	}

	private void open() {
		search = TestApp.launch(SearchActivity.class, new Intent());
		goods = (ListView) search.findViewById(R.id.home_list);
	}

	private void searchFor(String word) {
		((EditText) search.findViewById(R.id.home_search_edit)).setText(word);
		search.findViewById(R.id.home_search_btn).performClick();
		// Results arrive asynchronously and the list becomes visible only then; a search with no
		// matches shows home_empty instead, so that case waits on it.
		TestApp.waitFor(() -> goods.getVisibility() == View.VISIBLE);
	}

	@Test
	public void keywordShowsMatchingGoodsAndTapOpensDetail() {
		open();
		// The lower-case keyword still finds "Goods 2", so matching ignores case.
		searchFor("goods 2");
		// Goods 2 and Goods 20 to 24
		assertEquals(6, goods.getAdapter().getCount());
		assertTrue(TestApp.texts(goods.getAdapter().getView(1, null, goods)).contains("Goods 20"));
		goods.getAdapter().getView(0, null, goods).performClick();
		assertEquals("2", shadowOf(search).getNextStartedActivity().getStringExtra("id"));
		((EditText) search.findViewById(R.id.home_search_edit)).setText("nothing like it");
		search.findViewById(R.id.home_search_btn).performClick();
		TestApp.waitFor(() -> search.findViewById(R.id.home_empty).getVisibility() == View.VISIBLE);
		assertEquals(0, goods.getAdapter().getCount());
	}

	@Test
	public void wordsSearchedBeforeAreListedNewestFirstAndSearchAgain() {
		open();
		searchFor("Goods 1");
		searchFor("Goods 2");
		searchFor("Goods 1");
		// Reopening reads the saved history: three searches of two words leave two entries, with
		// the repeated word moved to the top.
		open();
		ListView history = (ListView) search.findViewById(R.id.home_history);
		assertEquals(2, history.getAdapter().getCount());
		assertEquals("Goods 1\n", TestApp.texts(history.getAdapter().getView(0, null, history)));
		// Position 1 holds the older word, "Goods 2", and tapping it runs that search with its six
		// matches.
		history.performItemClick(null, 1, 1);
		TestApp.waitFor(() -> goods.getVisibility() == View.VISIBLE);
		assertEquals(6, goods.getAdapter().getCount());
	}
}
