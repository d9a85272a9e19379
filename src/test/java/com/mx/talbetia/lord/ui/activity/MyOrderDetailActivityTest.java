/*
 * Exercises MyOrderDetailActivity over orders seeded with MyOrderActivityTest.order. It checks
 * what the detail shows for each status and pay way, and what cancel, confirm receipt, pay and
 * tracking do to the stored order and user. open launches with an oid extra and waits until the
 * order number is filled in, which marks the load as finished. answerDialog then presses a button
 * on the latest confirmation dialog. Assertions read the store's live maps after each action, so
 * the server's changes to status, paid, points or money are seen directly.
 */
package com.mx.talbetia.lord.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mx.store32269.R;
import com.mx.talbetia.TestApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import shopserver.Store;

@RunWith(RobolectricTestRunner.class)
public class MyOrderDetailActivityTest {
	@Before
	public void setUp() {
		TestApp.startServer();
		TestApp.login();
	}

	/** Opens the detail the way My orders does, with the order's oid, once UOI has answered. */
	private static MyOrderDetailActivity open(String oid) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyOrderDetailActivity.class).putExtra("oid", oid);
		MyOrderDetailActivity activity = TestApp.launch(MyOrderDetailActivity.class, intent);
		// An empty order number means the detail has not answered yet, and every test reads fields
		// only after this wait.
		TestApp.waitFor(() -> ((TextView) activity.findViewById(R.id.order_num)).getText().length() > 0);
		return activity;
	}

	/**
	 * Casts the latest dialog to AlertDialog, so it must follow a click that shows one. In these
	 * confirmations the negative button is the one that acts.
	 */
	private static void answerDialog(int button) {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
	}

	@Test
	public void detailShowsTheOrderAndCancelMovesItToCancelled() {
		Map<String, Object> row = MyOrderActivityTest.order("1", "1", "1", "0");
		// usejf is the points the order spent; it is shown as given and must be refunded on
		// cancel.
		row.put("usejf", "20");
		MyOrderDetailActivity activity = open("1");
		assertEquals("OC1", TestApp.text(activity, R.id.order_num));
		assertEquals("20", TestApp.text(activity, R.id.cost_integral));
		assertEquals("\tLi Lei", TestApp.text(activity, R.id.address_name));
		// The order price 25.00 is the one goods' price, freight 5.00 is kd, and the total 30.00
		// is the order's sum, all as set by the helper.
		assertEquals("imgView25.00", TestApp.text(activity, R.id.order_price));
		assertEquals("imgView5.00", TestApp.text(activity, R.id.freight));
		assertEquals("imgView30.00", TestApp.text(activity, R.id.total_sum));
		assertEquals(activity.getString(R.id.goods_item_layout_2), TestApp.text(activity, R.id.order_pay_way));
		assertEquals(activity.getString(R.id.category_btn), TestApp.text(activity, R.id.order_status));
		assertTrue(TestApp.texts(activity.findViewById(R.id.order_detial_listview)).contains("Goods 1"));
		// With status "1" and pay way "1", only cancel is offered: neither pay nor confirm
		// receipt.
		assertEquals(View.VISIBLE, activity.findViewById(R.id.cancel_order).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.submit_order1).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.confirm_receipt).getVisibility());

		// the positive button only closes the dialog
		activity.findViewById(R.id.cancel_order).performClick();
		answerDialog(DialogInterface.BUTTON_POSITIVE);
		TestApp.settle(100);
		assertFalse(activity.isFinishing());
		assertEquals("1", row.get("status"));

		// Points are read before the cancel so the refund can be checked as a difference.
		Map<String, Object> user = Store.userByPhone(TestApp.PHONE);
		double points = Store.number(user.get("points"));
		activity.findViewById(R.id.cancel_order).performClick();
		answerDialog(DialogInterface.BUTTON_NEGATIVE);
		// Cancel finishes the screen once the server has moved the status to "3".
		TestApp.waitFor(activity::isFinishing);
		assertEquals("3", row.get("status"));
		assertEquals(activity.getString(R.id.todays_more), ShadowToast.getTextOfLatestToast());
		// the points the order used are given back
		assertEquals(points + 20, Store.number(user.get("points")), 0.001);
	}

	@Test
	public void eachGoodsRowShowsOnlyItsOwnPictureAndPrices() {
		Map<String, Object> row = MyOrderActivityTest.order("1", "1", "1", "0");
		@SuppressWarnings("unchecked")
		List<Map<String, Object>> goods = (List<Map<String, Object>>) row.get("goods");
		// The first goods gets an attribute, a discount price and a balance. The copy clears these
		// and its picture, so each row must show only its own values.
		goods.get(0).put("value", "Red");
		goods.get(0).put("dprice", "20.00");
		goods.get(0).put("balance", "100");
		Map<String, Object> plain = new HashMap<String, Object>(goods.get(0));
		plain.put("value", "");
		plain.put("dprice", "0");
		plain.put("balance", "0");
		plain.put("picture", "");
		goods.add(plain);
		MyOrderDetailActivity activity = open("1");
		ListView list = (ListView) activity.findViewById(R.id.order_detial_listview);
		TestApp.waitFor(() -> list.getChildCount() == 2 && ((ImageView) list.getChildAt(0).findViewById(R.string.the_order_details)).getDrawable() != null);
		TestApp.settle(300);
		assertEquals(null, ((ImageView) list.getChildAt(1).findViewById(R.string.the_order_details)).getDrawable());

		// the list hands the first row back for the plain goods
		View recycled = list.getAdapter().getView(1, list.getChildAt(0), list);
		assertEquals(View.INVISIBLE, recycled.findViewById(R.id.attribute).getVisibility());
		assertEquals(View.INVISIBLE, recycled.findViewById(R.id.goods_price_old).getVisibility());
		assertEquals(View.INVISIBLE, recycled.findViewById(R.id.integral_price_title).getVisibility());
	}

	@Test
	public void cancelRefusedOnceShippedStaysOnTheScreen() {
		Map<String, Object> row = MyOrderActivityTest.order("1", "1", "1", "0");
		MyOrderDetailActivity activity = open("1");
		// The status moves to shipped after the screen has loaded, so the screen still offers
		// cancel and the server refuses it.
		row.put("status", "2");
		activity.findViewById(R.id.cancel_order).performClick();
		answerDialog(DialogInterface.BUTTON_NEGATIVE);
		TestApp.waitFor(() -> activity.getString(R.id.todays_recommendation_lay2).equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(activity.isFinishing());
		assertEquals("2", row.get("status"));
	}

	@Test
	public void confirmReceiptOfAShippedOrder() {
		Map<String, Object> row = MyOrderActivityTest.order("1", "2", "2", "1");
		MyOrderDetailActivity activity = open("1");
		// A shipped order, status "2", hides cancel and offers confirm receipt, which sets the
		// status to "0".
		assertEquals(activity.getString(R.id.home_discount), TestApp.text(activity, R.id.order_status));
		assertEquals(View.GONE, activity.findViewById(R.id.cancel_order).getVisibility());
		activity.findViewById(R.id.confirm_receipt).performClick();
		answerDialog(DialogInterface.BUTTON_NEGATIVE);
		TestApp.waitFor(activity::isFinishing);
		assertEquals("0", row.get("status"));
		assertEquals(activity.getString(R.id.line_title), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void payAnUnpaidOrderFromTheBalance() {
		// Pay way "5" pays from the balance at once, taking the order's sum of 30 from money and
		// setting paid to "1".
		Map<String, Object> row = MyOrderActivityTest.order("1", "1", "5", "0");
		MyOrderDetailActivity activity = open("1");
		Map<String, Object> user = Store.userByPhone(TestApp.PHONE);
		double money = Store.number(user.get("money"));
		assertEquals(activity.getString(R.id.order_tracking_lay), TestApp.text(activity, R.id.order_status));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.submit_order1).getVisibility());
		activity.findViewById(R.id.submit_order1).performClick();
		TestApp.waitFor(activity::isFinishing);
		assertEquals(activity.getString(R.id.video_playBtn), ShadowToast.getTextOfLatestToast());
		assertEquals(money - 30, Store.number(user.get("money")), 0.001);
		assertEquals("1", row.get("paid"));
	}

	@Test
	public void alipayOrWeChatLeftUnpaidKeepTheOrderUnpaid() {
		// For pay ways "2" and "4", the screen finishes after handing the payment off, but no
		// payment completes, so paid stays "0".
		Map<String, Object> row = MyOrderActivityTest.order("1", "1", "2", "0");
		Map<String, Object> wx = MyOrderActivityTest.order("2", "1", "4", "0");
		MyOrderDetailActivity activity = open("1");
		assertEquals(activity.getString(R.id.old_price), TestApp.text(activity, R.id.order_pay_way));
		activity.findViewById(R.id.submit_order1).performClick();
		TestApp.waitFor(activity::isFinishing);
		assertEquals(activity.getString(R.id.category_btn_img), ShadowToast.getTextOfLatestToast());

		MyOrderDetailActivity wechat = open("2");
		assertEquals(wechat.getString(R.id.name), TestApp.text(wechat, R.id.order_pay_way));
		wechat.findViewById(R.id.submit_order1).performClick();
		TestApp.waitFor(wechat::isFinishing);
		// Gives any pending work time to run before paid is checked.
		TestApp.settle(300);
		assertEquals("0", row.get("paid"));
		assertEquals("0", wx.get("paid"));
	}

	@Test
	public void trackingListsTheShipmentStepsOrItsEmptyState() {
		Map<String, Object> row = MyOrderActivityTest.order("1", "2", "2", "1");
		// A carrier name and tracking number are stored alongside two logistics steps, which must
		// appear in stored order.
		row.put("comname", "Express Co");
		row.put("typenu", "EX123");
		List<Map<String, Object>> steps = new ArrayList<Map<String, Object>>();
		for (String step : new String[] {"Out for delivery", "Left the warehouse"}) {
			Map<String, Object> s = new HashMap<String, Object>();
			s.put("context", step);
			s.put("time", "2026-12-02 09:00");
			steps.add(s);
		}
		row.put("logistics", steps);
		// Order 2 is unshipped and has no logistics at all.
		MyOrderActivityTest.order("2", "1", "1", "0");

		MyOrderDetailActivity activity = open("1");
		activity.findViewById(R.id.right_order_tracking).performClick();
		PopupWindow popup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		LinearLayout lay = (LinearLayout) popup.getContentView().findViewById(R.id.logistics_lay);
		TestApp.waitFor(() -> lay.getChildCount() == 2);
		String shown = TestApp.texts(popup.getContentView());
		assertTrue(shown, shown.contains("Express Co") && shown.contains("EX123") && shown.indexOf("Out for delivery") < shown.indexOf("Left the warehouse"));
		// The first step hides its line_1 and the last hides its line_2, so the ends of the chain
		// have no connecting line.
		assertEquals(View.INVISIBLE, lay.getChildAt(0).findViewById(R.id.line_1).getVisibility());
		assertEquals(View.INVISIBLE, lay.getChildAt(1).findViewById(R.id.line_2).getVisibility());
		popup.getContentView().findViewById(R.id.return_btn).performClick();
		assertFalse(popup.isShowing());

		// an order not shipped yet: no steps, the panel keeps its empty state
		MyOrderDetailActivity other = open("2");
		other.findViewById(R.id.right_order_tracking).performClick();
		PopupWindow empty = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// No child is ever added here, so there is no count to wait on, only a fixed settle.
		TestApp.settle(300);
		String none = TestApp.texts(empty.getContentView());
		assertTrue(none, none.contains("No tracking information yet"));
	}
}
