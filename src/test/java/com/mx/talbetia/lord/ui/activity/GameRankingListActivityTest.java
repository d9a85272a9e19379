/*
 * Exercises the game ranking screen for rid "1" while logged out: how a row of the first ten is
 * drawn, paging to the end, pull-to-refresh and a failed next page. setUp launches the screen and
 * waits until Database.GameRanking_LIST is set. The tests then read rows straight from that static
 * list, which the screen fills and keeps using.
 */
package com.mx.talbetia.lord.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.mx.store32269.R;
import com.mx.talbetia.TestApp;
import com.mx.talbetia.lord.constant.Database;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import shopserver.Store;

@RunWith(RobolectricTestRunner.class)
public class GameRankingListActivityTest {
	/**
	 * Set fresh by setUp before each test.
	 */
	private GameRankingListActivity ranking;
	private ListView list;

	/** The game centre's intent: one game's ranking, best first, ten a page, opened logged out. */
	@Before
	public void setUp() {
		TestApp.startServer();
		Database.USER_MAP = null;
		ranking = TestApp.launch(GameRankingListActivity.class, new Intent().putExtra("rid", "1"));
		list = (ListView) ranking.findViewById(com.mx.store59108.R.id.list_view);
		// The wait is on the static list rather than the adapter because the assertions read
		// GameRanking_LIST directly.
		TestApp.waitFor(() -> Database.GameRanking_LIST != null);
	}

	@Test
	public void rankingShowsAvatarPhoneScoreAndPoints() {
		assertEquals(10, Database.GameRanking_LIST.size());
		// getView with a null convertView builds a fresh row, so row 0's text can be read without
		// any layout pass.
		View first = list.getAdapter().getView(0, null, list);
		assertEquals("13900000001", ((TextView) first.findViewById(cn.sharesdk.R.string.googleplus)).getText());
		// 1000.5 is shown truncated
		assertEquals("1000", ((TextView) first.findViewById(R.string.more_and_more)).getText());
		assertEquals("30", ((TextView) first.findViewById(R.string.indiana_records)).getText());
		assertEquals(View.VISIBLE, first.findViewById(R.string.successful_click_install).getVisibility());
		// the seeded user's 880 is fourth; the tenth has no points and no badge
		assertEquals(TestApp.PHONE, Database.GameRanking_LIST.get(3).get("phone"));
		// Row index 9 is the tenth and last row of the first page.
		View tenth = list.getAdapter().getView(9, null, list);
		assertEquals(View.GONE, tenth.findViewById(R.string.contact_customer_service).getVisibility());
		assertEquals(View.GONE, tenth.findViewById(R.string.successful_click_install).getVisibility());
	}

	/** Scrolling to the end loads the next page into the same list; past the end, the footer says so; a pull refreshes. */
	@Test
	public void pagingAppendsThenStopsAndPullRefreshesInPlace() {
		// Holding this reference lets the later assertSame show that paging and refreshing change
		// this one list in place rather than replacing it.
		final java.util.List<?> rows = Database.GameRanking_LIST;
		ListAdapter adapter = list.getAdapter();

		TestApp.scrollToEnd(list);
		// The second page adds three rows, 10 + 3 = 13; settle gives any extra load time to show
		// up before the size is checked again.
		TestApp.waitFor(() -> rows.size() == 13);
		TestApp.settle(100);
		assertEquals(13, Database.GameRanking_LIST.size());
		TestApp.scrollToEnd(list);
		// noGoods is private to the screen, so it is read by reflection. It turns visible on the
		// second scroll, while the list stays shown and still holds 13 rows.
		View noGoods = ReflectionHelpers.getField(ranking, "noGoods");
		TestApp.waitFor(() -> noGoods.getVisibility() == View.VISIBLE);
		assertEquals(View.VISIBLE, list.getVisibility());
		assertEquals(13, rows.size());

		// The list is put back at its first row and given a real size so the pull gesture starts
		// at the top.
		list.setSelection(0);
		list.layout(0, 0, 480, 800);
		PanicBuyingActivtiyOneTest.pullDown(ranking.findViewById(com.mx.store59108.R.id.refresh_view));
		// The refresh reloads page one, so the count falls from 13 to 10 in the same list object
		// and adapter, and the end footer is hidden again.
		TestApp.waitFor(() -> rows.size() == 10);
		assertSame(rows, Database.GameRanking_LIST);
		assertSame(adapter, list.getAdapter());
		assertEquals(View.GONE, noGoods.getVisibility());
	}

	/** A next page that fails keeps the rows shown, and the pull that refreshes them. */
	@Test
	public void failedNextPageKeepsTheRows() {
		Store.users = null; // the server fails every request from now on
		TestApp.scrollToEnd(list);
		// The toast is the only sign the failed request has finished; afterwards the refresh view
		// is still visible and the empty view still hidden.
		TestApp.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(View.VISIBLE, ranking.findViewById(com.mx.store59108.R.id.refresh_view).getVisibility());
		assertEquals(View.GONE, ranking.findViewById(R.string.address_is_empty).getVisibility());
	}
}
