/*
 * Checks the warranty cards of the logged-in user, with the screen opened with from set to
 * "myactivity". A card shows its goods, serial, dates and description. Its record button fills a
 * log with one view per maintenance entry, and a hide button collapses that log. A card without
 * entries shows a placeholder instead, and a user without cards sees no_warranty_card with the
 * list hidden. View ids come from cn.sharesdk.R.
 */
package com.mx.talbetia.lord.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.sharesdk.R;

import com.mx.talbetia.TestApp;
import com.mx.talbetia.lord.constant.Database;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import shopserver.Store;

@RunWith(RobolectricTestRunner.class)
public class WarrantyCardActivityTest {
	@Before
	public void setUp() {
		TestApp.startServer();
		Database.USER_MAP = null;
		TestApp.login();
	}

	static WarrantyCardActivity open() {
		// Built with buildActivity and setup() with from set to "myactivity", bypassing
		// TestApp.launch.
		return Robolectric.buildActivity(WarrantyCardActivity.class, new Intent().putExtra("from", "myactivity")).setup().get();
	}

	@Test
	public void cardsShowTheirGoodsDatesAndMaintenanceLog() {
		WarrantyCardActivity cards = open();
		ListView list = (ListView) cards.findViewById(R.id.result_bxk_listview);
		TestApp.waitFor(() -> list.getAdapter() != null);
		assertEquals(2, list.getAdapter().getCount());
		// Position 1 is the card with two log entries, and position 0 is the one with none.
		View card = list.getAdapter().getView(1, null, list);
		assertEquals("Goods 1\nSN-0001\n2026-01-05\n12\twarranty_date\nDescription of goods 1\nitem_popupwindows_camera\n",
				TestApp.texts(card));
		// Tapping the record button fills have_record with one child per entry, newest entry first
		// judging by the check below.
		card.findViewById(R.id.warranty_record).performClick();
		LinearLayout log = (LinearLayout) card.findViewById(R.id.have_record);
		assertEquals(2, log.getChildCount());
		assertEquals("2026-03-01\nScreen replaced\n", TestApp.texts(log.getChildAt(0)));
		// The hide button collapses the whole record section to GONE.
		card.findViewById(R.id.but_hidden).performClick();
		assertEquals(View.GONE, card.findViewById(R.id.warranty_record_lay).getVisibility());

		View noLog = list.getAdapter().getView(0, null, list);
		noLog.findViewById(R.id.warranty_record).performClick();
		// With no entries, have_record holds only the placeholder text.
		assertEquals("item_grida_image\n", TestApp.texts(noLog.findViewById(R.id.have_record)));
	}

	@Test
	public void userWithoutCardsSeesThePlaceholder() {
		// Emptying the warranties table before opening gives the server nothing to return for this
		// user.
		Store.table("warranties").clear();
		WarrantyCardActivity cards = open();
		View none = cards.findViewById(R.id.no_warranty_card);
		TestApp.waitFor(() -> none.getVisibility() == View.VISIBLE);
		assertTrue(cards.findViewById(R.id.result_bxk_listview).getVisibility() == View.GONE);
	}
}
