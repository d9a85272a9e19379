/*
 * Exercises MySmallChangeActivity, the balance screen, in three cases: logged in, a shop without
 * online payment, and logged out. setUp starts the store and clears Database.USER_MAP, so each
 * test begins logged out and calls TestApp.login only where it needs to. The logged-out test
 * drives the activity lifecycle through an ActivityController to model leaving for the login
 * screen and coming back.
 */
package com.mx.talbetia.lord.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.mx.talbetia.TestApp;
import com.mx.talbetia.lord.constant.Database;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import shopserver.Store;

@RunWith(RobolectricTestRunner.class)
public class MySmallChangeActivityTest {
	@Before
	public void setUp() {
		TestApp.startServer();
		Database.USER_MAP = null;
	}

	@Test
	public void showsTheBalanceAndOpensRechargeAndRecords() {
		TestApp.login();
		MySmallChangeActivity change = Robolectric.buildActivity(MySmallChangeActivity.class, new Intent()).setup().get();
		TextView balance = (TextView) change.findViewById(com.mx.store59108.R.id.my_gold_num);
		// The balance is loaded asynchronously, so the test waits for the seeded user's 100.00 to
		// appear.
		TestApp.waitFor(() -> balance.getText().toString().equals("imgView100.00"));
		View recharge = change.findViewById(com.mx.store59108.R.id.goto_recharge);
		assertEquals(View.VISIBLE, recharge.getVisibility());
		recharge.performClick();
		Intent next = shadowOf(change).getNextStartedActivity();
		assertEquals(GotoRechargeActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("24", next.getStringExtra("pay_type"));
		change.findViewById(com.mx.store59108.R.id.recharge_record).performClick();
		assertEquals(IRechargeRecordListActivity.class.getName(), shadowOf(change).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void shopWithoutOnlinePaymentHidesRecharge() {
		TestApp.login();
		// Setting the wallet paytype to "1" before launch makes the screen hide recharge, and
		// INVISIBLE is the state waited for.
		Store.map("wallet").put("paytype", "1");
		MySmallChangeActivity change = Robolectric.buildActivity(MySmallChangeActivity.class, new Intent()).setup().get();
		View recharge = change.findViewById(com.mx.store59108.R.id.goto_recharge);
		TestApp.waitFor(() -> recharge.getVisibility() == View.INVISIBLE);
	}

	@Test
	public void loggedOutOpensLoginOnceAndShowsTheBalanceAfterIt() {
		ActivityController<MySmallChangeActivity> controller = Robolectric.buildActivity(MySmallChangeActivity.class, new Intent()).setup();
		MySmallChangeActivity change = controller.get();
		// setup runs through onResume with no user, so the login screen is started at once.
		assertEquals(LoginActivity.class.getName(), shadowOf(change).getNextStartedActivity().getComponent().getClassName());
		// logged in on the login screen: back here, the balance loads
		TestApp.login();
		// pause, stop, restart and resume replay a return from another screen. With USER_MAP now
		// set, the balance loads instead of login opening again.
		controller.pause().stop().restart().resume();
		TextView balance = (TextView) change.findViewById(com.mx.store59108.R.id.my_gold_num);
		TestApp.waitFor(() -> balance.getText().toString().equals("imgView100.00"));
		// back from the login screen without logging in: this screen closes instead of looping
		Database.USER_MAP = null;
		controller.pause().stop().restart().resume();
		// On a second return with no user, no new login start is made and the activity finishes.
		assertNull(shadowOf(change).getNextStartedActivity());
		assertTrue(change.isFinishing());
	}
}
