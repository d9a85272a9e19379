/*
 * Drives the draw home screen against the test server that TestApp starts, and checks five things:
 * the list of draws laid out two to a row, the banner pager with its dots, the ticking headline,
 * paging with pull-to-refresh, and the screen's navigation buttons. It also checks that the
 * banner's background thread ends with the screen. open() stores the launched activity in home,
 * which click() and every test then read, so open() must run before either. Tests read
 * Database.PB_GOODS_LIST directly, since it is the list the screen fills from the server. They
 * edit Store rows before opening to shape what the server answers.
 */
package com.mx.talbetia.lord.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.mx.store32269.R;
import com.mx.talbetia.TestApp;
import com.mx.talbetia.lord.constant.Database;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import shopserver.Store;

@RunWith(RobolectricTestRunner.class)
public class PanicBuyingActivtiyOneTest {
	/**
	 * Null until open() runs; click() dereferences it, so calling click() first throws.
	 */
	private PanicBuyingActivtiyOne home;

	@Before
	public void setUp() {
		TestApp.startServer();
		// Cleared after the server starts so every test begins with no logged-in user, which is
		// why tapping a row's join button leads to the login screen.
		Database.USER_MAP = null;
	}

	private PanicBuyingActivtiyOne open() {
		home = TestApp.launch(PanicBuyingActivtiyOne.class, new Intent());
		// The list is looked up through an R.string constant used as a view id, and its adapter
		// stays null until the first page of draws arrives.
		ListView list = (ListView) home.findViewById(R.string.address);
		// Waiting for both an adapter and the R.string.havenot_gold view to be hidden means
		// assertions run on loaded data, not on the screen's first state.
		TestApp.waitFor(() -> list.getAdapter() != null && !home.findViewById(R.string.havenot_gold).isShown());
		return home;
	}

	/**
	 * setSelection only records the wanted position; measuring at the list's current size with
	 * EXACTLY and laying it out again places that row now, so a following gesture starts from the
	 * top.
	 */
	static void scrollTo(ListView list, int position) {
		list.setSelection(position);
		list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
		list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
	}

	/** Pulls the list down from its top. */
	static void pullDown(View pull) {
		// All three events share down time t, so the view treats them as one gesture: a press at y
		// 10, a move to y 300 after 50 ms and a release there at 100 ms, a 290 pixel drag at x
		// 100.
		long t = SystemClock.uptimeMillis();
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 300, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 300, 0));
	}

	private Intent click(int id) {
		// The shadow hands back the intent the click started and removes it from its queue, so a
		// later call sees only a newer one; it returns null when the click started nothing.
		home.findViewById(id).performClick();
		return shadowOf(home).getNextStartedActivity();
	}

	@Test
	public void drawHomeShowsBannerHeadlinesAndDrawsTwoARow() {
		open();
		ListView list = (ListView) home.findViewById(R.string.address);
		// 6 running draws a page, two a row: the header, 3 rows, the footer
		assertEquals(6, Database.PB_GOODS_LIST.size());
		assertEquals(5, list.getAdapter().getCount());
		// Position 0 is the header, so position 1 is the first row of draws.
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("Goods 1", ((android.widget.TextView) row.findViewById(R.string.method_of_payment)).getText().toString());
		assertEquals("3", ((android.widget.TextView) row.findViewById(R.string.in_registered)).getText().toString());
		assertEquals(4, ((android.widget.ProgressBar) row.findViewById(R.string.fill_old_password)).getProgress());

		// The banner, its dot group, the headlines and the rules button come from
		// com.mx.store59108.R, a different R class from the one imported.
		ViewPager banner = (ViewPager) home.findViewById(com.mx.store59108.R.id.viewpager_imag);
		TestApp.waitFor(() -> banner.getAdapter() != null);
		assertEquals(3, banner.getAdapter().getCount());
		assertEquals(3, ((android.view.ViewGroup) home.findViewById(com.mx.store59108.R.id.viewGroup_imag)).getChildCount());

		// the headlines tick every 3 s through the announced draws' winners
		View headlines = home.findViewById(com.mx.store59108.R.id.the_headlines);
		// Wait for the first headline, then idle the main looper exactly 3 seconds so one tick has
		// run and the second text is the next winner in turn.
		TestApp.waitFor(() -> TestApp.texts(headlines).contains("恭喜"));
		String first = TestApp.texts(headlines);
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		String second = TestApp.texts(headlines);
		assertTrue(first, first.startsWith("恭喜13700000000获得Goods 5"));
		assertTrue(second, second.startsWith("恭喜13900000000获得Goods 2"));

		// the rules page is the banner's link
		Intent rules = click(com.mx.store59108.R.id.play_introduction);
		assertEquals(HtmlGraphicDetailsActivity.class.getName(), rules.getComponent().getClassName());
		assertTrue(rules.getStringExtra("strUrl").endsWith("/rules"));
	}

	/** A recycled row bound to a draw without a name or issue shows neither of the row before. */
	@Test
	public void recycledRowShowsNoStaleNameOrIssue() {
		// Blanking the third stored draw before opening puts it first in list row 2, which is the
		// row rebound below.
		Store.table("draws").get(2).put("name", "");
		Store.table("draws").get(2).put("issue", "");
		open();
		ListView list = (ListView) home.findViewById(R.string.address);
		// Row 2 is bound into the view already made for row 1, so empty texts prove the binding
		// clears the old name and issue rather than leaving them in place.
		View row = list.getAdapter().getView(2, list.getAdapter().getView(1, null, list), list);
		assertEquals("", ((android.widget.TextView) row.findViewById(R.string.method_of_payment)).getText().toString());
		assertEquals("", ((android.widget.TextView) row.findViewById(R.string.register_now)).getText().toString());
	}

	/** The banner threads alive: their stacks run in this screen's code. */
	private static long bannerThreads() {
		// Counts live threads whose stack has any frame from a nested or anonymous class of the
		// activity, which is what the trailing $ in the prefix matches.
		return Thread.getAllStackTraces().values().stream().filter(stack -> Arrays.stream(stack)
				.anyMatch(f -> f.getClassName().startsWith(PanicBuyingActivtiyOne.class.getName() + "$"))).count();
	}

	@Test
	public void closingTheScreenEndsItsBannerThread() {
		// Counting before launch makes the later checks relative, so threads left by other tests
		// do not matter.
		long before = bannerThreads();
		// Built with an ActivityController instead of TestApp.launch, so the test can drive pause,
		// stop and destroy itself.
		ActivityController<PanicBuyingActivtiyOne> controller = Robolectric.buildActivity(PanicBuyingActivtiyOne.class, new Intent()).setup();
		ViewPager banner = (ViewPager) controller.get().findViewById(com.mx.store59108.R.id.viewpager_imag);
		TestApp.waitFor(() -> banner.getAdapter() != null);
		// Exactly one more such thread appears once the banner has its adapter.
		assertEquals(before + 1, bannerThreads());
		controller.pause().stop().destroy();
		// waitFor polls until the count is back to the start, so destroying the screen must end
		// that thread.
		TestApp.waitFor(() -> bannerThreads() == before);
	}

	@Test
	public void listPagesToItsEndAndRefreshes() {
		open();
		ListView list = (ListView) home.findViewById(R.string.address);
		// Reaching the end loads the next page and appends it; 11 draws means a page of 5 after
		// the first 6, and 11 draws make ceil(11/2) = 6 rows plus header and footer.
		TestApp.scrollToEnd(list);
		TestApp.waitFor(() -> Database.PB_GOODS_LIST.size() == 11);
		assertEquals(1 + 6 + 1, list.getAdapter().getCount());
		TestApp.scrollToEnd(list);
		// The second scroll finds no more pages: the R.string.latest_announcement view turns
		// visible and the count stays at 11.
		TestApp.waitFor(() -> home.findViewById(R.string.latest_announcement).getVisibility() == View.VISIBLE);
		assertEquals(11, Database.PB_GOODS_LIST.size());

		// pulling the list down reloads the first page into the same list
		Store.table("draws").get(0).put("paytotal", "1");
		scrollTo(list, 0);
		pullDown(home.findViewById(R.string.add_new_address));
		// Going from 11 back to 6 shows the refresh replaces the list instead of appending to it.
		TestApp.waitFor(() -> Database.PB_GOODS_LIST.size() == 6);
		assertEquals("1", Database.PB_GOODS_LIST.get(0).get("paytotal"));
	}

	@Test
	public void buttonsOpenTheZonesTheAnnouncedDrawsAndTheSun() {
		open();
		// The started intent carries type "5" and is reused below to launch the zone screen
		// itself.
		Intent five = click(com.mx.store59108.R.id.five_yuan);
		assertEquals("5", five.getStringExtra("type"));
		assertEquals(IRecordsAnnouncedListActivity.class.getName(), click(com.mx.store59108.R.id.latest_announcement).getComponent().getClassName());
		assertEquals(TheSunActivity.class.getName(), click(R.string.gold2).getComponent().getClassName());
		// joining needs a login
		ListView list = (ListView) home.findViewById(R.string.address);
		list.getAdapter().getView(1, null, list).findViewById(R.string.future_generations).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

		// the 5 yuan zone lists only its draws
		PanicBuyingActivity zone = TestApp.launch(PanicBuyingActivity.class, five);
		// Launching the zone refills the shared Database.PB_GOODS_LIST with its own query, so the
		// checks below see only the zone's draws.
		TestApp.waitFor(() -> ((ListView) zone.findViewById(R.string.address)).getAdapter() != null);
		assertEquals(zone.getString(R.id.register), ((android.widget.TextView) zone.findViewById(com.mx.store59108.R.id.the_title)).getText().toString());
		assertEquals(2, Database.PB_GOODS_LIST.size());
		for (Object draw : Database.PB_GOODS_LIST) {
			assertEquals("5", ((java.util.Map<?, ?>) draw).get("type"));
		}
	}
}
