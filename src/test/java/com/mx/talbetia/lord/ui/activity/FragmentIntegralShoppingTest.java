/*
 * Exercises the points-mall tab of HomeActivity and the IntegralCommodityActivity and
 * IntegralDetailsActivity screens under Robolectric, against the shop server that TestApp starts.
 * Each test first seeds or edits server state in Store, such as extra goods or a user's points. It
 * then launches a screen and waits on the static lists in Database (GOODS_INTEGRAL_LIST for the
 * tab, GOODS_INTEGRAL_GIVE_LIST for the goods screen) to reach a page size before it scrolls or
 * pulls to refresh. A first page holds 10 entries, and a second page raises the total by the
 * number of goods left. The helpers mall, addPointsGoods and pull are static and package-visible,
 * and mall delegates to FragmentPersonalCenterTest.tab.
 */
package com.mx.talbetia.lord.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mx.store32269.R;
import com.mx.talbetia.TestApp;
import com.mx.talbetia.lord.constant.Database;
import com.mx.talbetia.lord.ui.view.NewPullToRefreshView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashMap;
import java.util.Map;

import shopserver.Store;

/** The points mall tab and the screens its entries open: points goods and points history. */
@RunWith(RobolectricTestRunner.class)
public class FragmentIntegralShoppingTest {
	/**
	 * Runs before each test. The server is started before any screen is launched, and USER_MAP is
	 * cleared because it is static, so a login from an earlier test would otherwise carry over and
	 * every test would start logged in.
	 */
	@Before
	public void setUp() {
		TestApp.startServer();
		Database.USER_MAP = null;
	}

	/**
	 * Clicks the tab_integral tab and returns whichever child of the tab container is then
	 * visible.
	 */
	static View mall(HomeActivity home) {
		return FragmentPersonalCenterTest.tab(home, R.id.tab_integral);
	}

	/** More points goods on the server (jifen "1"), so that they fill more than one page. */
	static void addPointsGoods(int n) {
		for (int i = 0; i < n; i++) {
			// Each copy is a new HashMap built from the entry at index 5, so it shares every field
			// of that entry, the points flag included, and only id and name differ. The template
			// entry itself is left unchanged. The ids start at 100, so with n = 12 they run from
			// 100 to 111, well away from ids such as 6 that the tests look for.
			Map<String, Object> g = new HashMap<String, Object>(Store.goods.get(5));
			g.put("id", String.valueOf(100 + i));
			g.put("name", "Points goods " + i);
			Store.goods.add(g);
		}
	}

	/** Pulls the list down as a finger would. */
	static void pull(NewPullToRefreshView view) {
		// Both events are sent to the view directly: a down at y 0 through the intercept hook,
		// then an up at y 300. The view therefore sees a 300-pixel downward drag with no move
		// events in between.
		view.onInterceptTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 300, 0));
	}

	@Test
	public void loggedOutTabShowsZeroPointsAndTheGoods() {
		HomeActivity home = TestApp.launch(HomeActivity.class, new Intent());
		View page = mall(home);
		ListView list = (ListView) page.findViewById(com.mx.store59108.R.id.list_view);
		// Logged out, the list is expected to hold 6 adapter rows once loaded, and the points
		// field is expected to read 0.
		TestApp.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 6);
		assertEquals("0", ((TextView) page.findViewById(R.string.income)).getText().toString());
		String shown = TestApp.texts(list);
		assertTrue(shown, shown.contains("Goods 6") && shown.contains("600\tstart_early_second + imgView26.00"));
		assertTrue(shown, !shown.contains("Goods 5"));
		list.getAdapter().getView(1, null, list).performClick();
		// getNextStartedActivity removes the intent it returns, so each later check sees only the
		// activity started by the click just before it.
		Intent detail = shadowOf(home).getNextStartedActivity();
		assertEquals(GoodsDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("6", detail.getStringExtra("id"));

		// Logged out, the goods entry opens its screen directly, but the next two entries are
		// routed to LoginActivity.
		page.findViewById(R.string.warranty_card_has).performClick();
		assertEquals(IntegralCommodityActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		page.findViewById(R.string.spending).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		page.findViewById(R.string.product_name).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void loggedInTabShowsPointsAndPagesOnScroll() {
		TestApp.login();
		// Twelve extra points goods make the tab's list run past one page. The seeded user's
		// points are expected to read 500.
		addPointsGoods(12);
		HomeActivity home = TestApp.launch(HomeActivity.class, new Intent());
		View page = mall(home);
		ListView list = (ListView) page.findViewById(com.mx.store59108.R.id.list_view);
		TextView points = (TextView) page.findViewById(R.string.income);
		TestApp.waitFor(() -> points.getText().toString().equals("500"));
		// The first page leaves 10 entries in the static list. One scroll to the end appends the
		// rest, 16 in all, and a second scroll finds nothing more and shows the end-of-list view.
		TestApp.waitFor(() -> Database.GOODS_INTEGRAL_LIST != null && Database.GOODS_INTEGRAL_LIST.size() == 10);
		TestApp.scrollToEnd(list);
		TestApp.waitFor(() -> Database.GOODS_INTEGRAL_LIST.size() == 16);
		TestApp.scrollToEnd(list);
		TextView noMore = (TextView) page.findViewById(R.string.latest_announcement);
		TestApp.waitFor(() -> noMore.getVisibility() == View.VISIBLE);
		assertEquals(16, Database.GOODS_INTEGRAL_LIST.size());

		// 下拉刷新: page 1 again, in place, and the points anew
		Store.userByPhone(TestApp.PHONE).put("points", "800");
		// The points were changed on the server before the pull, so reading 800 afterwards shows
		// that the refresh fetched the user again and did not reuse the earlier value.
		pull((NewPullToRefreshView) page.findViewById(com.mx.store59108.R.id.refresh_view));
		TestApp.waitFor(() -> points.getText().toString().equals("800"));
		TestApp.waitFor(() -> noMore.getVisibility() == View.GONE);
		// After the refresh the static list is back to the first page's 10 entries, while the
		// ListView count is 2 higher than the number of goods.
		assertEquals(10, Database.GOODS_INTEGRAL_LIST.size());
		assertEquals(12, list.getCount());

		// Once logged in, the two entries that led to LoginActivity open their own screens
		// instead.
		page.findViewById(R.string.spending).performClick();
		assertEquals(GameIntegralListActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		page.findViewById(R.string.product_name).performClick();
		assertEquals(IntegralDetailsActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aRecreatedTabViewShowsTheFirstPageAgain() {
		// No login here, so paging and recreation are checked while logged out.
		addPointsGoods(12);
		HomeActivity home = TestApp.launch(HomeActivity.class, new Intent());
		ListView list = (ListView) mall(home).findViewById(com.mx.store59108.R.id.list_view);
		TestApp.waitFor(() -> Database.GOODS_INTEGRAL_LIST != null && Database.GOODS_INTEGRAL_LIST.size() == 10);
		TestApp.scrollToEnd(list);
		TestApp.waitFor(() -> Database.GOODS_INTEGRAL_LIST.size() == 16);
		// the tab's view is destroyed and made anew, as in a pager
		android.support.v4.app.Fragment tab = ReflectionHelpers.<android.support.v4.app.Fragment[]>getField(home, "pages")[3];
		home.getSupportFragmentManager().beginTransaction().detach(tab).commit();
		home.getSupportFragmentManager().executePendingTransactions();
		home.getSupportFragmentManager().beginTransaction().attach(tab).commit();
		home.getSupportFragmentManager().executePendingTransactions();
		// The list must be looked up again on the fragment's new view, because the earlier list
		// reference belongs to the destroyed view.
		ListView again = (ListView) tab.getView().findViewById(com.mx.store59108.R.id.list_view);
		// The rebuilt view is expected to show only the first page, 10 goods plus the 2 extra
		// rows. The shared list must also restart from id 6, not keep the 16 entries loaded
		// before.
		TestApp.waitFor(() -> again.getAdapter() != null && again.getCount() == 10 + 2);
		assertEquals("6", Database.GOODS_INTEGRAL_LIST.get(0).get("id"));
	}

	@Test
	public void pointsGoodsReloadOnReturnAndKeepTheirRowsWhenAPageFails() {
		addPointsGoods(8);
		// The controller is kept so the test can drive the lifecycle later. setup takes the
		// activity through create, start and resume.
		ActivityController<IntegralCommodityActivity> controller = Robolectric.buildActivity(IntegralCommodityActivity.class, new Intent()).setup();
		ListView list = (ListView) controller.get().findViewById(com.mx.store59108.R.id.list_view);
		// This screen fills GOODS_INTEGRAL_GIVE_LIST, not the tab's list. Eight extra goods give
		// 10 entries on the first page and 12 after the second.
		TestApp.waitFor(() -> Database.GOODS_INTEGRAL_GIVE_LIST != null && Database.GOODS_INTEGRAL_GIVE_LIST.size() == 10);
		TestApp.scrollToEnd(list);
		TestApp.waitFor(() -> Database.GOODS_INTEGRAL_GIVE_LIST.size() == 12);
		// back from another screen: page 1 again
		controller.pause().stop().restart().resume();
		TestApp.waitFor(() -> Database.GOODS_INTEGRAL_GIVE_LIST.size() == 10);
		// the next page fails: the first page stays on screen
		Store.goods = null;
		TestApp.scrollToEnd(list);
		// Any toast satisfies the wait, because its text is not checked. What matters is that the
		// list still holds the first page afterwards.
		TestApp.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(View.VISIBLE, controller.get().findViewById(com.mx.store59108.R.id.refresh_view).getVisibility());
		assertEquals(10, Database.GOODS_INTEGRAL_GIVE_LIST.size());
	}

	@Test
	public void pointsGoodsRefreshReloadsTheFirstPage() {
		addPointsGoods(8);
		IntegralCommodityActivity goods = Robolectric.buildActivity(IntegralCommodityActivity.class, new Intent()).setup().get();
		TestApp.waitFor(() -> Database.GOODS_INTEGRAL_GIVE_LIST != null && Database.GOODS_INTEGRAL_GIVE_LIST.size() == 10);
		ListView list = (ListView) goods.findViewById(com.mx.store59108.R.id.list_view);
		TestApp.scrollToEnd(list);
		TestApp.waitFor(() -> Database.GOODS_INTEGRAL_GIVE_LIST.size() == 12);
		// 两列
		assertEquals(6 + 1, list.getCount());
		TextView noMore = (TextView) goods.findViewById(R.string.latest_announcement);
		pull((NewPullToRefreshView) goods.findViewById(com.mx.store59108.R.id.refresh_view));
		TestApp.waitFor(() -> Database.GOODS_INTEGRAL_GIVE_LIST.size() == 10);
		// Lets pending UI work run after the list is back to 10, before the end-of-list view is
		// checked as hidden and the refresh view as still shown.
		TestApp.settle(100);
		assertEquals(View.GONE, noMore.getVisibility());
		assertEquals(View.VISIBLE, goods.findViewById(com.mx.store59108.R.id.refresh_view).getVisibility());
	}

	@Test
	public void pointsHistoryListsEarnedAndSpentNewestFirst() {
		TestApp.login();
		// 650 now: the 150 earned elsewhere show as the newest entry
		Store.userByPhone(TestApp.PHONE).put("points", "650");
		IntegralDetailsActivity details = Robolectric.buildActivity(IntegralDetailsActivity.class, new Intent()).setup().get();
		// The history rows are plain children of a LinearLayout, not adapter rows, so their number
		// is read with getChildCount.
		LinearLayout rows = (LinearLayout) details.findViewById(R.string.homepage);
		TestApp.waitFor(() -> rows.getChildCount() == 3);
		// The newest row's first text line is stripped before the comparison, so only its amounts
		// are checked. The balances chain from oldest to newest: 600 earned gives 600, 100 spent
		// gives 500, and 150 earned gives 650.
		assertEquals("150\n—\n650\n", TestApp.texts(rows.getChildAt(0)).replaceFirst("^[^\n]*\n", ""));
		assertEquals("2026-02-10 18:30\n—\n100\n500\n", TestApp.texts(rows.getChildAt(1)));
		assertEquals("2026-01-05 10:00\n600\n—\n600\n", TestApp.texts(rows.getChildAt(2)));
		// With rows present, the view checked last must be hidden.
		assertEquals(View.GONE, details.findViewById(R.string.convenience_services).getVisibility());
	}
}
