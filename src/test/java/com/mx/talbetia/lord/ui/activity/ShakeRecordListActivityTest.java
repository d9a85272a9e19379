/*
 * Walks the claim of a shake prize from the record list to the order screen and back. The test
 * adds a default address for the logged-in phone, then opens the record list: one prize is
 * unclaimed and one already claimed. Tapping the unclaimed record starts the order screen with the
 * record's sid. Confirming the order there makes the server store the address's aid on that
 * record. Restarting the same activity reloads the list, and the record now shows as claimed.
 */
package com.mx.talbetia.lord.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.mx.store32269.R;
import com.mx.talbetia.TestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;

import shopserver.Store;

@RunWith(RobolectricTestRunner.class)
public class ShakeRecordListActivityTest {

	/** An unclaimed prize is claimed to the default address and shows as claimed on return; a claimed one opens nothing. */
	@Test
	public void unclaimedPrizeIsClaimedWithAnAddress() {
		TestApp.startServer();
		TestApp.login();
		Map<String, Object> home = new HashMap<String, Object>();
		home.put("aid", "7");
		home.put("phone", TestApp.PHONE);
		home.put("receiver", "Ann");
		home.put("phone2", "13811112222");
		home.put("address", "2 Shake Road");
		// "default" set to "1" makes this the address the order screen loads, and aid "7" is what
		// the claim must store.
		home.put("default", "1");
		Store.table("addresses").add(home);
		// A controller rather than TestApp.launch keeps the activity so it can be taken through a
		// restart later.
		ActivityController<ShakeRecordListActivity> controller = Robolectric
				.buildActivity(ShakeRecordListActivity.class, new Intent()).setup();
		ShakeRecordListActivity records = controller.get();
		ListView list = (ListView) records.findViewById(com.mx.store59108.R.id.list_view);
		TestApp.waitFor(() -> list.getAdapter().getCount() == 2);
		assertEquals("Goods 3\n2026-12-09 20:00:00\nClaim\nGoods 5\n2026-12-08 20:00:00\nClaimed\n", TestApp.texts(list));

		// Position 1 is the claimed prize, and tapping it starts no activity.
		list.performItemClick(null, 1, 1);
		assertNull(shadowOf(records).getNextStartedActivity());
		list.performItemClick(null, 0, 0);
		Intent claim = shadowOf(records).getNextStartedActivity();
		assertEquals(MyPBCheckOrderActivity.class.getName(), claim.getComponent().getClassName());
		assertEquals("ShakeCOrderAddress", claim.getStringExtra("from"));
		// sid "1" is the unclaimed record's id, passed along so the order screen knows what it
		// claims.
		assertEquals("1", claim.getStringExtra("sid"));

		MyPBCheckOrderActivity order = TestApp.launch(MyPBCheckOrderActivity.class, claim);
		TextView address = (TextView) order.findViewById(R.id.address);
		TestApp.waitFor(() -> "2 Shake Road".equals(address.getText().toString()));
		// Submitting asks in a dialog, and here its negative button is the one that goes on; the
		// order screen then finishes.
		order.findViewById(R.id.submit_address).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		TestApp.waitFor(order::isFinishing);
		// The first row of the shakes table is the claimed record, now holding the address's aid.
		assertEquals("7", Store.table("shakes").get(0).get("aid"));

		// The activity is not recreated; the list refreshes during this pause-to-resume round
		// trip.
		controller.pause().stop().restart().start().resume();
		TestApp.waitFor(() -> TestApp.texts(list).indexOf("Claim\n") < 0);
		assertTrue(TestApp.texts(list).startsWith("Goods 3\n2026-12-09 20:00:00\nClaimed\n"));
	}
}
