/*
 * Tests the purchase-records list, whose all, the_hasin_lay and the_has_announced_lay tabs each
 * reload Database.IR_GOODS_LIST from the server. An announced win can be claimed to the default
 * address and then shared. Records page in tens, and a missing login or a failing server leave the
 * expected views. Setup starts the server, clears the cached address map and logs in. waitForList
 * treats a load as done when the adapter is set, the list is non-null and the view havenot_gold is
 * hidden. Tab switches clear IR_GOODS_LIST first, so that wait can only pass on the new tab's
 * reply.
 */
package com.mx.talbetia.lord.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.mx.store32269.R;
import com.mx.talbetia.TestApp;
import com.mx.talbetia.lord.constant.Database;
import com.mx.talbetia.sdk.photoselector.activity.SelectorActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import shopserver.Store;

@RunWith(RobolectricTestRunner.class)
public class IndianaRecordsListActivityTest {
	private IndianaRecordsListActivity records;
	private ListView list;

	@Before
	public void setUp() {
		TestApp.startServer();
		// Reset so no address map left by an earlier test carries into the claim screen here.
		Database.ADDRESS_MAP2 = null;
		TestApp.login();
	}

	private void waitForList() {
		TestApp.waitFor(() -> list.getAdapter() != null && Database.IR_GOODS_LIST != null
				&& !records.findViewById(R.string.havenot_gold).isShown());
	}

	private void tab(int id) {
		Database.IR_GOODS_LIST = null;
		records.findViewById(id).performClick();
		waitForList();
	}

	private View row(int position) {
		// Builds a fresh row with no recycled view, so it reflects the current data even before
		// the list is laid out.
		return list.getAdapter().getView(position, null, list);
	}

	@Test
	public void recordsByTabAndAWonDrawIsClaimedAndShared() {
		// Two paid joins, three numbers in draw 1 and two in draw 2; row 0 below is the draw 2
		// join with its two numbers.
		MyPBCheckOrderActivityTest.joinAndPay("1", 3);
		MyPBCheckOrderActivityTest.joinAndPay("2", 2);
		Map<String, Object> address = new HashMap<String, Object>();
		address.put("aid", "77");
		address.put("phone", TestApp.PHONE);
		address.put("receiver", "Li Lei");
		address.put("address", "2 Park Road");
		address.put("default", "1");
		// A default address for the logged-in phone, which the claim screen must preselect.
		Store.table("addresses").add(address);

		ActivityController<IndianaRecordsListActivity> controller = Robolectric.buildActivity(IndianaRecordsListActivity.class).setup();
		records = controller.get();
		list = (ListView) records.findViewById(com.mx.store59108.R.id.list_view);
		waitForList();
		assertEquals(2, Database.IR_GOODS_LIST.size());
		assertEquals("Goods 2", ((TextView) row(0).findViewById(R.id.pb_record_name)).getText().toString());
		assertEquals("10000005  10000006", ((TextView) row(0).findViewById(R.id.pb_record_numbers)).getText().toString());
		// Only draw 2 is still in progress, so this tab keeps one record with bid "2".
		tab(com.mx.store59108.R.id.the_hasin_lay);
		assertEquals(1, Database.IR_GOODS_LIST.size());
		assertEquals("2", Database.IR_GOODS_LIST.get(0).get("bid"));
		// Only draw 1 is announced, and its winner is the logged-in phone.
		tab(com.mx.store59108.R.id.the_has_announced_lay);
		assertEquals(1, Database.IR_GOODS_LIST.size());
		View won = row(0);
		assertEquals(TestApp.PHONE, ((TextView) won.findViewById(R.id.pb_record_winner)).getText().toString());

		// claim: the prize goes to my default address
		won.findViewById(R.id.pb_record_claim).performClick();
		// The claim button starts the check-order screen with the won draw's bid.
		Intent claim = shadowOf(records).getNextStartedActivity();
		assertEquals("1", claim.getStringExtra("bid"));
		MyPBCheckOrderActivity check = TestApp.launch(MyPBCheckOrderActivity.class, claim);
		TestApp.waitFor(() -> ((TextView) check.findViewById(R.id.name)).getText().toString().contains("Li Lei"));
		// The goods count equals the three shares joined in draw 1.
		assertEquals("3", ((TextView) check.findViewById(R.id.goods_num)).getText().toString());
		check.findViewById(R.id.submit_address).performClick();
		// As in the checkout tests, the confirm dialog's negative button is the one that submits.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		TestApp.waitFor(() -> check.isFinishing());
		// then the win is offered for sharing
		assertEquals(Intent.ACTION_CHOOSER, shadowOf(check).getNextStartedActivity().getAction());

		// back on the records: claimed, only the share is offered; it asks for photos or a video
		controller.pause().stop().restart().start().resume();
		// After the restart the records reload; the wait holds until draw 1 comes back marked
		// claimed.
		TestApp.waitFor(() -> Database.IR_GOODS_LIST != null && "1".equals(Database.IR_GOODS_LIST.get(0).get("claimed")));
		won = row(0);
		assertEquals(View.GONE, won.findViewById(R.id.pb_record_claim).getVisibility());
		won.findViewById(R.id.pb_record_share).performClick();
		TestApp.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// A one-element array lets the lambda hand the started intent out of the wait.
		Intent[] started = {null};
		TestApp.waitFor(() -> (started[0] = shadowOf(records).getNextStartedActivity()) != null);
		Intent share = started[0];
		assertEquals(SelectorActivity.class.getName(), share.getComponent().getClassName());
		assertEquals("1", share.getStringExtra("bid"));
		assertEquals(Database.USER_MAP.get("token"), share.getStringExtra("token"));
		assertTrue(share.getStringExtra("cid").length() > 0);
	}

	/** Twelve paid joins of mine on the server, then the records screen showing its first page. */
	private void openTwelveRecords() {
		// Twelve single-number joins on draw 3, ids 100 to 111 and numbers 10000001 to 10000012;
		// paging in tens gives a first page of 10 and a second page of 2.
		for (int i = 0; i < 12; i++) {
			Map<String, Object> join = new HashMap<String, Object>();
			join.put("id", String.valueOf(100 + i));
			join.put("phone", TestApp.PHONE);
			join.put("bid", "3");
			join.put("count", "1");
			join.put("paid", "1");
			join.put("numbers", String.valueOf(10000001 + i));
			Store.table("drawjoins").add(join);
		}
		records = TestApp.launch(IndianaRecordsListActivity.class, new Intent());
		list = (ListView) records.findViewById(com.mx.store59108.R.id.list_view);
		waitForList();
	}

	@Test
	public void recordsPageToTheirEndAndNeedALogin() {
		openTwelveRecords();
		assertEquals(10, Database.IR_GOODS_LIST.size());
		TestApp.scrollToEnd(list);
		TestApp.waitFor(() -> Database.IR_GOODS_LIST.size() == 12);
		// A second scroll finds nothing more, and the view latest_announcement then shows as the
		// end-of-list sign.
		TestApp.scrollToEnd(list);
		TestApp.waitFor(() -> records.findViewById(R.string.latest_announcement).getVisibility() == View.VISIBLE);
		assertEquals(12, Database.IR_GOODS_LIST.size());

		// With USER_MAP cleared, a new records screen must end on the address_is_empty view, its
		// logged-out state.
		Database.USER_MAP = null;
		IndianaRecordsListActivity out = TestApp.launch(IndianaRecordsListActivity.class, new Intent());
		TestApp.waitFor(() -> out.findViewById(R.string.address_is_empty).getVisibility() == View.VISIBLE);
	}

	/** A next page that fails keeps the records shown, and the pull that reloads them. */
	@Test
	public void failedNextPageKeepsTheRecords() {
		openTwelveRecords();
		Store.users = null; // the server fails every request from now on
		TestApp.scrollToEnd(list);
		TestApp.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		// The refresh view stays visible and the empty view stays gone, so the loaded records are
		// not replaced by the failure.
		assertEquals(View.VISIBLE, records.findViewById(com.mx.store59108.R.id.refresh_view).getVisibility());
		assertEquals(View.GONE, records.findViewById(R.string.address_is_empty).getVisibility());
	}
}
