/*
 * Exercises MyOrderActivity, the paged order list, against the in-process store. Orders are seeded
 * through the static order helper, which MyOrderDetailActivityTest also reuses. open launches the
 * screen and waits until either the adapter exists or the empty view shows. The tests then read
 * the shared Database.ORDER_LIST, the row views, and private fields through ReflectionHelpers to
 * check ordering, paging, the empty state and the swipe menu. Paging state lives in the activity
 * fields orderStart, has_orders and noGoods, which the tests poll directly.
 */
package com.mx.talbetia.lord.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;

import com.mx.store32269.R;
import com.mx.talbetia.TestApp;
import com.mx.talbetia.lord.constant.Database;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import shopserver.Store;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyOrderActivityTest {

	@Before
	public void setUp() {
		TestApp.startServer();
		TestApp.login();
	}


	/** An order row of the seeded user as checkout places it, with one goods. */
	static Map<String, Object> order(String id, String status, String payway, String paid) {
		// Builds a full order with fixed amounts (sum 30.00, freight 5.00, one goods at 25.00) and
		// an address, then adds it to the "orders" table. It returns the live map, so later puts
		// by a caller change what the server answers. The day digit is id mod 9 plus one; for
		// example, id "12" gives 12 % 9 + 1 = 4, so the appended day is always a single digit.
		Map<String, Object> row = new HashMap<String, Object>();
		row.put("id", id);
		row.put("ocode", "OC" + id);
		row.put("phone", TestApp.PHONE);
		row.put("status", status);
		row.put("payway", payway);
		row.put("paid", paid);
		row.put("sum", "30.00");
		row.put("kd", "5.00");
		row.put("time", "2026-12-0" + (Integer.parseInt(id) % 9 + 1) + " 10:00");
		Map<String, Object> address = new HashMap<String, Object>();
		address.put("receiver", "Li Lei");
		address.put("phone", TestApp.PHONE);
		address.put("address", "1 Market Street");
		row.put("address", address);
		Map<String, Object> goods = new HashMap<String, Object>();
		goods.put("gid", "1");
		goods.put("name", "Goods 1");
		goods.put("picture", Store.pic("goods.png"));
		goods.put("price", "25.00");
		goods.put("dprice", "0");
		goods.put("jifen", "0");
		goods.put("balance", "0");
		goods.put("count", "1");
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		list.add(goods);
		row.put("goods", list);
		Store.table("orders").add(row);
		return row;
	}

	private MyOrderActivity open() {
		Application app = RuntimeEnvironment.getApplication();
		MyOrderActivity activity = TestApp.launch(MyOrderActivity.class, new Intent(app, MyOrderActivity.class));
		// Both outcomes are waited on together because an empty result never sets the adapter, so
		// waiting on the adapter alone would time out for a user with no orders.
		TestApp.waitFor(() -> ReflectionHelpers.getField(activity, "adapter") != null
				|| activity.findViewById(com.mx.store59108.R.id.no_order).getVisibility() == View.VISIBLE);
		return activity;
	}

	private static ListView list(MyOrderActivity activity) {
		return (ListView) activity.findViewById(com.mx.store59108.R.id.my_order_listview);
	}

	@Test
	public void listShowsOrdersNewestFirstAndARowOpensItsDetail() {
		order("1", "0", "2", "1");
		order("2", "1", "4", "0");
		MyOrderActivity activity = open();
		ListView list = list(activity);
		TestApp.settle(100);
		assertEquals(2, Database.ORDER_LIST.size());
		// Order 2 was added last yet sits at index 0, which shows the list runs newest first.
		assertEquals("2", Database.ORDER_LIST.get(0).get("oid"));
		String first = TestApp.texts(list.getChildAt(0));
		assertTrue(first, first.contains("OC2") && first.contains("imgView30.00") && first.contains("Goods 1"));
		// an unpaid WeChat order shows the pay mark and the to-pay status
		assertTrue(first, first.contains(activity.getString(R.id.order_tracking_lay)));
		assertEquals(View.GONE, activity.findViewById(com.mx.store59108.R.id.no_order).getVisibility());

		// Position 0 holds the newest order, so the detail opens with oid "2".
		list.performItemClick(list.getChildAt(0), 0, 0);
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(MyOrderDetailActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("2", started.getStringExtra("oid"));

		// the loading footer is no order: tapping it opens nothing (and must not crash)
		View footer = list.getChildAt(list.getChildCount() - 1);
		list.performItemClick(footer, 2, 0);
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void aGoodsWithoutAPictureShowsNone() {
		@SuppressWarnings("unchecked")
		List<Map<String, Object>> goods = (List<Map<String, Object>>) order("1", "1", "1", "0").get("goods");
		Map<String, Object> plain = new HashMap<String, Object>(goods.get(0));
		plain.put("picture", "");
		goods.add(plain);
		MyOrderActivity activity = open();
		View row = list(activity).getChildAt(0);
		// The row's two picture views are looked up by these ids. The first must load a drawable;
		// after settling, the one whose goods has no picture must still have none.
		ImageView first = (ImageView) row.findViewById(R.string.the_order_details);
		TestApp.waitFor(() -> first.getDrawable() != null);
		TestApp.settle(300);
		assertNull(((ImageView) row.findViewById(R.string.the_consignee)).getDrawable());
	}

	@Test
	public void scrollingToTheFooterAppendsTheNextPagesUntilNoneIsLeft() {
		for (int i = 1; i <= 12; i++) {
			// Twelve orders against a first page of ten leave exactly two for the second page.
			order(String.valueOf(i), "1", "1", "0");
		}
		MyOrderActivity activity = open();
		ListView list = list(activity);
		List<?> kept = Database.ORDER_LIST;
		assertEquals(10, kept.size());
		// Calling the list's own scroll listener with SCROLL_STATE_IDLE, after selecting the last
		// item, plays the end of a user scroll at the footer.
		AbsListView.OnScrollListener scroll = ReflectionHelpers.getField(list, "mOnScrollListener");

		list.setSelection(list.getCount() - 1);
		TestApp.settle(50);
		scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		// orderStart drops to false when the page request has finished, so sizes are read only
		// after that.
		TestApp.waitFor(() -> !(Boolean) ReflectionHelpers.getField(activity, "orderStart"));
		// the page of the two oldest orders is appended to the list the adapter keeps
		assertSame(kept, Database.ORDER_LIST);
		assertEquals(12, kept.size());
		// The appended page ends with oid "1" at index 11, which keeps newest-first order across
		// pages.
		assertEquals("1", Database.ORDER_LIST.get(11).get("oid"));

		// A second scroll to the footer finds nothing more, and the size stays at 12.
		list.setSelection(list.getCount() - 1);
		TestApp.settle(50);
		scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		TestApp.waitFor(() -> !(Boolean) ReflectionHelpers.getField(activity, "orderStart"));
		// 1001: no more orders, the footer says so and paging stops
		assertEquals(12, kept.size());
		assertEquals(View.VISIBLE, ((View) ReflectionHelpers.getField(activity, "noGoods")).getVisibility());
		assertEquals(false, ReflectionHelpers.getField(activity, "has_orders"));
	}

	@Test
	public void noOrdersShowsTheEmptyView() {
		// The only order belongs to another phone, so the logged-in user has none. ORDER_LIST
		// stays null rather than becoming an empty list.
		order("1", "1", "1", "0").put("phone", "13900000000");
		MyOrderActivity activity = open();
		assertEquals(View.VISIBLE, activity.findViewById(com.mx.store59108.R.id.no_order).getVisibility());
		assertNull(Database.ORDER_LIST);
	}

	@Test
	public void swipeMenuDeletesAFinishedOrderAndOpensAPendingOne() {
		// Order 2 sorts first, so row 0 is the status "0" order. After it is deleted, order 1 with
		// status "2" moves up to row 0.
		order("1", "2", "2", "1");
		order("2", "0", "2", "1");
		MyOrderActivity activity = open();
		ListView list = list(activity);
		TestApp.settle(100);
		// row 0 is the received order: its menu item deletes it (DELORD)
		menuItem(list, 0).performClick();
		TestApp.waitFor(() -> Database.ORDER_LIST.size() == 1);
		assertEquals(activity.getString(R.id.item_lay), ShadowToast.getTextOfLatestToast());
		assertEquals(1, Store.table("orders").size());
		TestApp.settle(50);
		// The adapter count includes the footer, so one remaining order gives two items.
		assertEquals(1, list.getAdapter().getCount() - 1);

		// the shipped order's item opens its detail
		menuItem(list, 0).performClick();
		assertEquals("1", shadowOf(activity).getNextStartedActivity().getStringExtra("oid"));
	}

	@Test
	public void refusedDeleteKeepsTheRow() {
		order("1", "0", "2", "1");
		MyOrderActivity activity = open();
		TestApp.settle(100);
		// the order is gone on the server meanwhile (deleted elsewhere)
		Store.table("orders").clear();
		menuItem(list(activity), 0).performClick();
		TestApp.waitFor(() -> activity.getString(R.id.the_pay_title).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, Database.ORDER_LIST.size());
	}

	/** The first item of the swipe menu of the list's row at that position. */
	private static View menuItem(ListView list, int position) {
		// getChildAt counts only visible children, so the position is shifted by the first visible
		// one. The row's first child is the menu, and its first child is the item returned.
		ViewGroup row = (ViewGroup) list.getChildAt(position - list.getFirstVisiblePosition());
		return ((ViewGroup) row.getChildAt(0)).getChildAt(0);
	}
}
