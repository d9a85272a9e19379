/*
 * Drives the checkout screen end to end against the test server with a logged-in user, starting
 * from the cart or from buy-now. It checks the shown order, the pay ways offered, the order row
 * the server stores, the user's balance and the toasts. Static helpers seed addresses, launch and
 * wait for the screen, submit through the confirm dialog and read the newest order, and other test
 * classes reuse them.
 */
package com.mx.talbetia.lord.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;

import com.alipay.sdk.app.PayTask;
import com.mx.store32269.R;
import com.mx.talbetia.TestApp;
import com.mx.talbetia.lord.constant.Database;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import shopserver.Store;

@RunWith(RobolectricTestRunner.class)
public class MyCheckOrderActivityTest {
	@Before
	public void setUp() {
		TestApp.startServer();
		Database.USER_MAP = null;
		TestApp.login();
	}

	@After
	public void tearDown() {
		// PayTask.paid is static, so without this reset a paying test would make later Alipay
		// orders come back paid.
		PayTask.paid = false;
	}

	/**
	 * Adds an address row for the test phone straight into the server store; isDefault "1" marks
	 * the one checkout preselects, as the tests below show.
	 */
	static Map<String, Object> address(String aid, String receiver, String isDefault) {
		Map<String, Object> a = new HashMap<String, Object>();
		a.put("aid", aid);
		a.put("phone", TestApp.PHONE);
		a.put("receiver", receiver);
		a.put("phone2", "13900000000");
		a.put("address", receiver + " Road 1");
		a.put("default", isDefault);
		Store.table("addresses").add(a);
		return a;
	}

	/** Checkout started as buy-now starts it ("1" and the goods id). */
	static MyCheckOrderActivity buyNow(String gid) {
		Intent intent = new Intent();
		intent.putExtra("from", "1");
		intent.putExtra("id", gid);
		return shown(TestApp.launch(MyCheckOrderActivity.class, intent));
	}

	static MyCheckOrderActivity shown(MyCheckOrderActivity a) {
		TestApp.waitFor(() -> ((ListView) a.findViewById(R.id.order_ceck_listview)).getAdapter() != null);
		// After the goods adapter appears, 200 ms more lets the replies that follow it be handled.
		TestApp.settle(200);
		return a;
	}

	/** Submit, and place the order in the confirm dialog. */
	static void submit(MyCheckOrderActivity a) {
		// The confirm dialog's negative button is the one that places the order.
		a.findViewById(R.id.submit_order).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		TestApp.settle(50);
	}

	static Map<String, Object> lastOrder() {
		List<Map<String, Object>> orders = Store.table("orders");
		// Waits until at least one order exists; the newest is the last row.
		TestApp.waitFor(() -> !orders.isEmpty());
		return orders.get(orders.size() - 1);
	}

	@Test
	public void cartCheckoutShowsTheOrderRechecksCountsAndPaysFromTheBalance() {
		address("1", "Li Lei", "1");
		// Cart rows: goods 1 twice and goods 6 once.
		FragmentShoppingCartTest.cartRow("1", "1", "", "2");
		FragmentShoppingCartTest.cartRow("2", "6", "", "1");
		HomeActivity home = FragmentShoppingCartTest.cartTab();
		ListView cart = FragmentShoppingCartTest.list(home);
		// Clicking choose on the second visible row unticks goods 6, so only goods 1 is ordered.
		cart.getChildAt(1).findViewById(R.id.choose).performClick();
		home.findViewById(R.id.shopcar_buy).performClick();
		MyCheckOrderActivity a = shown(TestApp.launch(MyCheckOrderActivity.class, shadowOf(home).getNextStartedActivity()));

		assertEquals("\tLi Lei", TestApp.text(a, R.id.name));
		assertEquals("\t13900000000", TestApp.text(a, R.id.phone));
		assertEquals(1, ((ListView) a.findViewById(R.id.order_ceck_listview)).getAdapter().getCount());
		// Two of goods 1 come to 42.00, plus 10.00 freight, for a total of 52.00.
		assertEquals("imgView42.00", TestApp.text(a, R.id.order_price_check));
		assertEquals("imgView10.00", TestApp.text(a, R.id.freight_check));
		assertEquals("imgView52.00", TestApp.text(a, R.id.total_sum_check));
		assertEquals(View.VISIBLE, a.findViewById(R.id.free_shipping_title).getVisibility());
		// the balance (100.00) covers it: every way shown, the balance chosen
		assertTrue(((RadioButton) a.findViewById(R.id.radioGroupButton3)).isChecked());
		assertEquals(View.VISIBLE, a.findViewById(R.id.radioGroupButton0).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.to_recharge).getVisibility());

		// "+" re-checks the order with 3 pieces
		ListView goods = (ListView) a.findViewById(R.id.order_ceck_listview);
		// Measuring and laying out the list gives it child views, so getChildAt returns a row.
		goods.measure(0, 0);
		goods.layout(0, 0, 480, 1000);
		goods.getChildAt(0).findViewById(R.id.goods_add).performClick();
		// Three pieces give 3 x 21.00 + 10.00 freight = 73.00 after the re-check.
		TestApp.waitFor(() -> TestApp.text(a, R.id.total_sum_check).equals("imgView73.00"));

		submit(a);
		TestApp.waitFor(() -> a.isFinishing());
		Map<String, Object> order = lastOrder();
		assertEquals("1", order.get("paid"));
		assertEquals("73.00", order.get("sum"));
		// The balance pays the order: 100.00 - 73.00 = 27.00.
		assertEquals("27.00", TestApp.user().get("money"));
		assertEquals(a.getString(R.id.video_playBtn), ShadowToast.getTextOfLatestToast());
		// the ordered goods left the cart, the unticked one stays
		assertEquals(1, Store.table("carts").size());
		assertEquals("6", Store.table("carts").get(0).get("gid"));
	}

	@Test
	public void eachGoodsRowShowsOnlyItsOwnPictureAndPrices() {
		// goods 12 has a discount and points, goods 2 neither, nor a picture
		Store.goods("2").put("picture", "");
		FragmentShoppingCartTest.cartRow("1", "12", "", "1");
		FragmentShoppingCartTest.cartRow("2", "2", "", "1");
		HomeActivity home = FragmentShoppingCartTest.cartTab();
		FragmentShoppingCartTest.list(home);
		home.findViewById(R.id.shopcar_buy).performClick();
		MyCheckOrderActivity a = shown(TestApp.launch(MyCheckOrderActivity.class, shadowOf(home).getNextStartedActivity()));
		ListView goods = (ListView) a.findViewById(R.id.order_ceck_listview);
		goods.measure(0, 0);
		goods.layout(0, 0, 480, 1000);
		ListAdapter adapter = goods.getAdapter();
		// Finds which position holds goods 2, since the order of the two rows isn't fixed.
		int plain = "2".equals(((Map<?, ?>) adapter.getItem(0)).get("gid")) ? 0 : 1;
		View rich = goods.getChildAt(1 - plain);
		ImageView richIcon = (ImageView) rich.findViewById(R.string.the_order_details);
		// Only the goods 12 row gets a picture; the extra settle gives any stray load for the
		// plain row time to happen, so the null below means something.
		TestApp.waitFor(() -> richIcon.getDrawable() != null);
		TestApp.settle(300);
		assertEquals(null, ((ImageView) goods.getChildAt(plain).findViewById(R.string.the_order_details)).getDrawable());

		// the list hands the discounted row back for the plain goods
		View row = adapter.getView(plain, rich, goods);
		assertEquals(View.INVISIBLE, row.findViewById(R.id.goods_price_old).getVisibility());
		assertEquals(View.INVISIBLE, row.findViewById(R.id.integral_price_title).getVisibility());
	}

	@Test
	public void noPayWaysFromTheShopLeaveCashOnDelivery() {
		address("1", "Li Lei", "1");
		// With no paytype in the checkout settings, only cash on delivery is left.
		Store.map("checkout").remove("paytype");
		MyCheckOrderActivity a = buyNow("1");
		assertTrue(((RadioButton) a.findViewById(R.id.radioGroupButton2)).isChecked());
		assertEquals(View.GONE, a.findViewById(R.id.radioGroupButton0).getVisibility());
		submit(a);
		TestApp.waitFor(() -> a.isFinishing());
		// Cash on delivery is stored as payway "1".
		assertEquals("1", lastOrder().get("payway"));
	}

	@Test
	public void balanceTooLowFailsAndLeavesTheOrderUnpaidAndRechargeOpens() {
		address("1", "Li Lei", "1");
		MyCheckOrderActivity a = buyNow("3");
		// Buy-now of goods 3 totals 33.00, within the starting balance, so balance is preselected.
		assertEquals("imgView33.00", TestApp.text(a, R.id.total_sum_check));
		assertTrue(((RadioButton) a.findViewById(R.id.radioGroupButton3)).isChecked());
		// The balance drops to 1.00 on the server after the screen chose it, so the server refuses
		// the payment.
		TestApp.user().put("money", "1.00");
		submit(a);
		TestApp.waitFor(() -> a.isFinishing());
		assertEquals(a.getString(R.id.loading_lay), ShadowToast.getTextOfLatestToast());
		assertEquals("0", lastOrder().get("paid"));
		// The refused payment leaves the order unpaid and the 1.00 untouched.
		assertEquals("1.00", TestApp.user().get("money"));

		// now the balance can't pay: WeChat is chosen, balance can't be, the recharge link shows
		MyCheckOrderActivity b = buyNow("3");
		// With 1.00 held against 33.00, WeChat is preselected and ticking balance is undone.
		assertTrue(((RadioButton) b.findViewById(R.id.radioGroupButton1)).isChecked());
		((RadioButton) b.findViewById(R.id.radioGroupButton3)).setChecked(true);
		assertTrue(((RadioButton) b.findViewById(R.id.radioGroupButton1)).isChecked());
		assertEquals(View.VISIBLE, b.findViewById(R.id.to_recharge).getVisibility());
		b.findViewById(R.id.to_recharge).performClick();
		Intent recharge = shadowOf(b).getNextStartedActivity();
		assertEquals(GotoRechargeActivity.class.getName(), recharge.getComponent().getClassName());
		assertEquals("1245", recharge.getStringExtra("pay_type"));
	}

	@Test
	public void cashOnDeliveryEndsAtOnceToThePickedAddress() {
		address("1", "Li Lei", "1");
		address("2", "Han Mei", "0");
		ActivityController<MyCheckOrderActivity> controller = Robolectric.buildActivity(MyCheckOrderActivity.class,
				new Intent().putExtra("from", "1").putExtra("id", "1")).setup();
		// Built through a controller so the screen can be taken through a restart after the
		// address pick.
		MyCheckOrderActivity a = shown(controller.get());
		assertEquals("\tLi Lei", TestApp.text(a, R.id.name));

		a.findViewById(R.id.edit_btn).performClick();
		Intent pick = shadowOf(a).getNextStartedActivity();
		// The address list is opened with from "0" and the current goods id.
		assertEquals("0", pick.getStringExtra("from"));
		assertEquals("1", pick.getStringExtra("id"));
		AddressActivity addresses = TestApp.launch(AddressActivity.class, pick);
		ListView list = AddressActivityTest.list(addresses, 2);
		// Tapping the second address, Han Mei, closes the picker at once.
		list.getChildAt(1).performClick();
		assertTrue(addresses.isFinishing());

		// The restart makes the screen read the picked address, so Han Mei replaces the default.
		controller.pause().stop().restart().start().resume();
		TestApp.settle(500);
		assertEquals("\tHan Mei", TestApp.text(a, R.id.name));
		((RadioButton) a.findViewById(R.id.radioGroupButton2)).setChecked(true);
		submit(a);
		TestApp.waitFor(() -> a.isFinishing());
		Map<String, Object> order = lastOrder();
		assertEquals("2", order.get("aid"));
		assertEquals("1", order.get("payway"));
		// Cash on delivery stays unpaid at order time but still ends with the success toast.
		assertEquals("0", order.get("paid"));
		assertEquals(a.getString(R.id.video_playBtn), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void alipayAndWechatAnswerUnpaidUnlessTheProviderPays() {
		address("1", "Li Lei", "1");
		MyCheckOrderActivity a = buyNow("1");
		((RadioButton) a.findViewById(R.id.radioGroupButton0)).setChecked(true);
		submit(a);
		TestApp.waitFor(() -> a.isFinishing());
		// Without PayTask.paid the Alipay step ends with this toast, and the order keeps paid "0".
		assertEquals(a.getString(R.id.category_btn_img), ShadowToast.getTextOfLatestToast());
		TestApp.settle(300);
		assertEquals("0", lastOrder().get("paid"));

		PayTask.paid = true;
		MyCheckOrderActivity b = buyNow("2");
		((RadioButton) b.findViewById(R.id.radioGroupButton0)).setChecked(true);
		submit(b);
		TestApp.waitFor(() -> b.isFinishing());
		assertEquals(b.getString(R.id.video_playBtn), ShadowToast.getTextOfLatestToast());
		Map<String, Object> paid = lastOrder();
		// The paid flag is set on the server after the screen closes, so it is awaited rather than
		// read at once.
		TestApp.waitFor(() -> "1".equals(paid.get("paid")));

		MyCheckOrderActivity c = buyNow("3");
		((RadioButton) c.findViewById(R.id.radioGroupButton1)).setChecked(true);
		submit(c);
		TestApp.waitFor(() -> c.isFinishing());
		Map<String, Object> order = lastOrder();
		// For WeChat the sent request's prepayId is "wx" plus the order code, and the order stays
		// unpaid.
		assertEquals("wx" + order.get("ocode"), ((PayReq) WXAPIFactory.lastReq).prepayId);
		assertEquals("0", order.get("paid"));
	}

	@Test
	public void submitRefusalsShowTheCodesToasts() {
		// no address
		MyCheckOrderActivity a = buyNow("1");
		a.findViewById(R.id.submit_order).performClick();
		// With no address the refusal comes before any dialog, so the toast is read straight away.
		assertEquals(a.getString(R.id.Immediately_change), ShadowToast.getTextOfLatestToast());

		address("1", "Li Lei", "1");
		// 600 points wanted, 500 held
		MyCheckOrderActivity b = buyNow("6");
		submit(b);
		TestApp.waitFor(() -> b.getString(R.id.category_btn_lay).equals(ShadowToast.getTextOfLatestToast()));
		// sold out
		Store.goods("2").put("stock", "0");
		MyCheckOrderActivity c = buyNow("2");
		submit(c);
		// The sold-out toast starts with the goods name.
		TestApp.waitFor(() -> ("Goods 2" + c.getString(R.id.kefu_lay)).equals(ShadowToast.getTextOfLatestToast()));
		// the same order twice
		MyCheckOrderActivity d = buyNow("1");
		((RadioButton) d.findViewById(R.id.radioGroupButton2)).setChecked(true);
		submit(d);
		TestApp.waitFor(() -> d.isFinishing());
		// A second identical buy-now order is refused, and the store still holds only the first.
		MyCheckOrderActivity e = buyNow("1");
		((RadioButton) e.findViewById(R.id.radioGroupButton2)).setChecked(true);
		submit(e);
		TestApp.waitFor(() -> e.getString(R.id.home_headlan_quick_lay).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, Store.table("orders").size());
	}
}
