/*
 * Exercises the announced-draws pager against the in-process shop server. Each announced draw
 * becomes one ViewPager page, and tapping the winner opens a dialog with that winner's numbers.
 * Returning to the screen must not duplicate pages. The open helper builds the activity through a
 * controller so tests can drive lifecycle steps, and it waits until the adapter is set, which
 * marks the first server reply. Paging tests seed extra draws before calling open, because the
 * first request reads the store at launch.
 */
package com.mx.talbetia.lord.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.mx.store32269.R;
import com.mx.talbetia.TestApp;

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
public class IRecordsAnnouncedListActivityTest {
	/**
	 * Kept so a test can pause, stop and resume the same activity instance.
	 */
	private ActivityController<IRecordsAnnouncedListActivity> controller;
	private ViewPager pager;

	@Before
	public void setUp() {
		TestApp.startServer();
	}

	private void open() {
		controller = Robolectric.buildActivity(IRecordsAnnouncedListActivity.class).setup();
		pager = (ViewPager) controller.get().findViewById(com.mx.store59108.R.id.flip_view);
		// The adapter is only attached once the first list reply is handled, so page counts are
		// read only after this wait.
		TestApp.waitFor(() -> pager.getAdapter() != null);
	}

	private int pages() {
		return pager.getAdapter().getCount();
	}

	@Test
	public void announcedDrawsOneAPageWithTheWinnersNumbers() {
		open();
		// The two announced draws in the seeded store give two pages.
		assertEquals(2, pages());
		View page = (View) pager.getAdapter().instantiateItem(pager, 0);
		IRecordsAnnouncedListActivity screen = controller.get();
		TextView winner = (TextView) page.findViewById(R.string.the_open_time);
		assertEquals("13900...", winner.getText().toString());
		assertEquals("10000003", ((TextView) page.findViewById(R.string.check_my_number)).getText().toString());
		assertEquals(String.format(screen.getString(R.id.the_winner_lay), 3), ((TextView) page.findViewById(R.string.the_start_time)).getText().toString());

		// the winner's numbers, the lucky one among them
		winner.performClick();
		TestApp.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		View numbers = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.pb_num_list);
		assertEquals("10000003  10000004  10000005", ((TextView) numbers).getText().toString());

		// back on the screen it shows each draw once
		controller.pause().stop().restart().start().resume();
		TestApp.settle(500);
		assertEquals(2, pages());
	}

	/** 23 more announced draws on the server: 25 in all, a first page of 20. */
	private static void announceMany() {
		// Each copy starts from the first seeded draw, gets a bid from 100 upward, the status "2"
		// the list counts as announced, and an end time one day earlier per step, so the copies
		// sort in a fixed order.
		for (int i = 0; i < 23; i++) {
			Map<String, Object> draw = new HashMap<String, Object>(Store.table("draws").get(0));
			draw.put("bid", String.valueOf(100 + i));
			draw.put("status", "2");
			draw.put("winner", "13900000000");
			draw.put("number", "10000001");
			draw.put("endtime", String.format("2026-10-%02d 10:00:00", 28 - i));
			Store.table("draws").add(draw);
		}
	}

	@Test
	public void pagesOnWhenManyDrawsAreAnnounced() {
		announceMany();
		open();
		assertEquals(20, pages());
		// Moving to page 10 of 20 is what triggers the next-page request here; the wait then sees
		// 20 + 5 = 25 pages.
		pager.setCurrentItem(10);
		TestApp.waitFor(() -> pages() == 25);
		assertTrue(controller.get().findViewById(R.string.address_is_empty).getVisibility() != View.VISIBLE);
	}

	/** A next page that fails keeps the draws shown. */
	@Test
	public void failedNextPageKeepsTheDraws() {
		announceMany();
		open();
		Store.table("drawjoins").add(null); // a broken row: the server fails every list of draws from now on
		pager.setCurrentItem(10);
		TestApp.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		// The failed request leaves the 20 loaded pages and the pager visible instead of switching
		// to the empty view.
		assertEquals(20, pages());
		assertEquals(View.VISIBLE, pager.getVisibility());
		assertTrue(controller.get().findViewById(R.string.address_is_empty).getVisibility() != View.VISIBLE);
	}
}
