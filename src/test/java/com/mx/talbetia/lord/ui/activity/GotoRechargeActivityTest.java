/*
 * Tests recharging while logged in: two unpaid recharges made with different tiers and payment
 * ways, paid recharges listed newest first with paging, and a failed next page. recharge() drives
 * the whole flow and returns once the screen finishes. The payment side is answered through the
 * static PayTask.paid and WXAPIFactory.lastReq, which the tests set and read. Server rows are
 * checked straight from Store.table.
 */
package com.mx.talbetia.lord.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import shopserver.Store;

/** Recharge: tiers and gifts, the payment, and the recharge records. */
@RunWith(RobolectricTestRunner.class)
public class GotoRechargeActivityTest {
	@Before
	public void setUp() {
		TestApp.startServer();
		Database.USER_MAP = null;
		// Every test runs logged in, with the user's balance starting at 100.00.
		TestApp.login();
	}

	@After
	public void tearDown() {
		// PayTask.paid is static, so it is reset after each test; otherwise a test that set it
		// true would carry that into later tests.
		PayTask.paid = false;
	}

	/** Picks the tier, the payment way and submits; returns the screen once it has closed. */
	static GotoRechargeActivity recharge(int tier, int way) {
		GotoRechargeActivity recharge = Robolectric.buildActivity(GotoRechargeActivity.class,
				new Intent().putExtra("pay_type", "24")).setup().get();
		TextView fifty = (TextView) recharge.findViewById(R.string.the_confirm);
		// The wait ends when this field holds its loaded text, after which the tier and way views
		// can be clicked.
		TestApp.waitFor(() -> fifty.getText().toString().equals("my_indiana_records_lay"));
		recharge.findViewById(tier).performClick();
		recharge.findViewById(way).performClick();
		recharge.findViewById(R.string.future_generations).performClick();
		// Submitting opens a dialog whose negative button carries on to payment, after which the
		// screen finishes.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		TestApp.waitFor(recharge::isFinishing);
		return recharge;
	}

	@Test
	public void unpaidAlipayAndWeChatRechargesLeaveTheBalance() {
		recharge(R.string.the_order_amount, R.string.classification);
		// The request held before the second recharge is kept so the wait below can see a new
		// PayReq arrive.
		PayReq before = (PayReq) WXAPIFactory.lastReq;
		recharge(R.string.hasnot_been, R.string.edit_state);
		TestApp.waitFor(() -> WXAPIFactory.lastReq != before);
		// With neither payment finished, the balance stays 100.00. Both rows exist: the first has
		// status 0, the second a count of 100 with 12 free.
		TestApp.settle(300);
		assertEquals("100.00", TestApp.user().get("money"));
		assertEquals(2, Store.table("recharges").size());
		assertEquals("0", Store.table("recharges").get(0).get("status"));
		assertEquals("100", Store.table("recharges").get(1).get("count"));
		assertEquals("12", Store.table("recharges").get(1).get("free"));
	}

	/** n older paid recharges of mine on the server, ids 1 to n. */
	private static void paidRecharges(int n) {
		// Row i gets id i, order R+i, count 5 with 0 free, paytype 1 and status 1, stamped
		// Store.now(), so any recharge made afterwards is newer.
		for (int i = 1; i <= n; i++) {
			Map<String, Object> row = new HashMap<String, Object>();
			row.put("id", String.valueOf(i));
			row.put("oid", "R" + i);
			row.put("phone", TestApp.PHONE);
			row.put("count", "5");
			row.put("free", "0");
			row.put("paytype", "1");
			row.put("status", "1");
			row.put("addtime", Store.now());
			Store.table("recharges").add(row);
		}
	}

	@Test
	public void recordsListTheRechargesNewestFirstAndPage() {
		// ten older paid recharges on the server, then one paid here: the newest, "11"
		paidRecharges(10);
		// With paid set, this Alipay recharge completes and adds 5, moving the balance from 100.00
		// to 105.00; its row, id 11, is the newest.
		PayTask.paid = true;
		recharge(R.string.the_order_amount, R.string.classification);
		TestApp.waitFor(() -> "105.00".equals(TestApp.user().get("money")));
		IRechargeRecordListActivity records = Robolectric.buildActivity(IRechargeRecordListActivity.class, new Intent()).setup().get();
		// The first page holds ten of the eleven rows, newest first, so id 11 leads and its row
		// reads Alipay, Paid, +5.
		TestApp.waitFor(() -> Database.IR_GOODS_LIST != null && Database.IR_GOODS_LIST.size() == 10);
		assertEquals("11", Database.IR_GOODS_LIST.get(0).get("id"));
		ListView list = (ListView) records.findViewById(R.string.address);
		assertTrue(TestApp.texts(list.getAdapter().getView(0, null, list)).contains("Alipay  Paid\n+5"));
		// Scrolling to the end fetches the eleventh row, and the empty view stays hidden.
		TestApp.scrollToEnd(list);
		TestApp.waitFor(() -> Database.IR_GOODS_LIST.size() == 11);
		assertEquals(View.GONE, records.findViewById(R.string.address_is_empty).getVisibility());
	}

	/** A next page of records that fails keeps the records shown, and the pull that reloads them. */
	@Test
	public void failedNextPageKeepsTheRecords() {
		// Eleven rows make a second page exist, so the scroll really sends a request that can
		// fail.
		paidRecharges(11);
		IRechargeRecordListActivity records = Robolectric.buildActivity(IRechargeRecordListActivity.class, new Intent()).setup().get();
		TestApp.waitFor(() -> Database.IR_GOODS_LIST != null && Database.IR_GOODS_LIST.size() == 10);
		Store.users = null; // the server fails every request from now on
		TestApp.scrollToEnd((ListView) records.findViewById(R.string.address));
		// After the failure toast, add_new_address stays visible and the empty view hidden,
		// showing the first ten records were kept.
		TestApp.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(View.VISIBLE, records.findViewById(R.string.add_new_address).getVisibility());
		assertEquals(View.GONE, records.findViewById(R.string.address_is_empty).getVisibility());
	}
}
