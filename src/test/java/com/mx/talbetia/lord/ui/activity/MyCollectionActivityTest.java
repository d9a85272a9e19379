/*
 * Exercises MyCollectionActivity under Robolectric against an in-process store that setUp starts
 * before each test, with the seeded user logged in. Tests seed the store's "collections" table
 * with collect, launch the screen with open and build row views with row. They then check the
 * rendered text, deleting a row, adding a row's goods to the cart, and opening a row's goods
 * detail. collect stamps each row with TestApp.PHONE, so it depends on the login done in setUp.
 */
package com.mx.talbetia.lord.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.mx.store32269.R;
import com.mx.talbetia.TestApp;
import com.mx.talbetia.lord.constant.Database;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import shopserver.Store;

@RunWith(RobolectricTestRunner.class)
public class MyCollectionActivityTest {
	@Before
	public void setUp() {
		TestApp.startServer();
		TestApp.login();
	}

	/**
	 * Appends a collection row for the logged-in phone. The id is the table size plus one, so two
	 * collects on an empty table give ids "1" and "2". An empty pid marks a goods collected
	 * without an attribute.
	 */
	static void collect(String gid, String pid) {
		Map<String, Object> row = new HashMap<String, Object>();
		row.put("id", String.valueOf(Store.table("collections").size() + 1));
		row.put("phone", TestApp.PHONE);
		row.put("gid", gid);
		row.put("pid", pid);
		Store.table("collections").add(row);
	}

	/** Opens my collection the way the personal centre does and waits for UFL. */
	static ListAdapter open() {
		MyCollectionActivity a = TestApp.launch(MyCollectionActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MyCollectionActivity.class));
		final ListView list = (ListView) a.findViewById(R.id.colleciton_listview);
		// The adapter is set only after the screen's load has answered, so waiting for it keeps
		// getCount from reading an empty list.
		TestApp.waitFor(() -> list.getAdapter() != null);
		return list.getAdapter();
	}

	static View row(ListAdapter adapter, int position) {
		// Builds a fresh row view with no convertView, parented to the list of whatever
		// Database.currentActivity holds, so it only works after open has launched the screen.
		return adapter.getView(position, null, (ListView) Database.currentActivity.findViewById(R.id.colleciton_listview));
	}

	@Test
	public void listsTheCollectionAndDeletesARow() {
		collect("4", "");
		collect("1", "101");
		ListAdapter adapter = open();
		// Rows come back in insertion order: gid 4 with no pid first, then gid 1 with pid 101,
		// whose attribute text appears in the second row.
		assertEquals(2, adapter.getCount());
		String first = TestApp.texts(row(adapter, 0));
		assertTrue(first.contains("Goods 4\n"));
		assertTrue(first.contains(RuntimeEnvironment.getApplication().getString(R.id.imgView) + "19.00\n"));
		String second = TestApp.texts(row(adapter, 1));
		assertTrue(second.contains("Goods 1\nRed\n"));
		assertTrue(second.contains(RuntimeEnvironment.getApplication().getString(R.id.imgView) + "21.00\n"));

		// The same row view is kept across both clicks, because pic_delete belongs to the view
		// that delete_btn acted on.
		View r = row(adapter, 0);
		r.findViewById(R.id.delete_btn).performClick();
		r.findViewById(R.id.pic_delete).performClick();
		// The delete is asynchronous, so the test waits for the adapter count to drop before it
		// reads the store.
		TestApp.waitFor(() -> adapter.getCount() == 1);
		List<Map<String, Object>> rows = Store.table("collections");
		assertEquals(1, rows.size());
		// Only the gid 1 row is left, which shows the deleted row 0 (gid 4) was removed from the
		// store and not only from the adapter.
		assertEquals("1", rows.get(0).get("gid"));
	}

	@Test
	public void anEmptyCollectionShowsItsHint() {
		MyCollectionActivity a = TestApp.launch(MyCollectionActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MyCollectionActivity.class));
		// No row is seeded, so the collection is empty and the hint must turn visible once loading
		// ends.
		final View hint = a.findViewById(R.id.no_book_goods);
		TestApp.waitFor(() -> hint.getVisibility() == View.VISIBLE);
	}

	@Test
	public void addToCartFromARowOffersTheCart() {
		collect("1", "103");
		collect("4", "");
		ListAdapter adapter = open();
		row(adapter, 0).findViewById(R.id.add_btn).performClick();
		// Row 0 is gid 1 with pid 103; its add shows only a toast. The carts table later holds
		// just the row 1 add, so this click added nothing.
		assertEquals(RuntimeEnvironment.getApplication().getString(R.id.detail_info), ShadowToast.getTextOfLatestToast());

		row(adapter, 1).findViewById(R.id.add_btn).performClick();
		TestApp.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals(1, Store.table("carts").size());
		assertEquals("4", Store.table("carts").get(0).get("gid"));
		assertEquals("", Store.table("carts").get(0).get("pid"));
		// Captured before the dialog click, because the negative button starts the cart screen and
		// finishes this activity.
		MyCollectionActivity a = (MyCollectionActivity) Database.currentActivity;
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		// Gives the navigation time to run before the next started intent is read.
		TestApp.settle(20);
		assertEquals(ShoppingCartActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertTrue(a.isFinishing());
	}

	@Test
	public void aGoodsWithAnEmptyPointsFlagIsListedAndAdded() {
		// A blank jifen value on goods 4 must neither hide it from the list nor block adding it to
		// the cart.
		Store.goods("4").put("jifen", "");
		collect("4", "");
		ListAdapter adapter = open();
		assertTrue(TestApp.texts(row(adapter, 0)).contains("Goods 4\n"));
		row(adapter, 0).findViewById(R.id.add_btn).performClick();
		TestApp.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("4", Store.table("carts").get(0).get("gid"));
	}

	@Test
	public void tappingARowOpensItsGoodsWithTheAttribute() {
		collect("1", "102");
		ListAdapter adapter = open();
		row(adapter, 0).findViewById(R.id.click_lay).performClick();
		// The row click starts the detail directly, so its intent can be read at once, carrying
		// the goods id and the collected pid.
		Intent detail = shadowOf(Database.currentActivity).getNextStartedActivity();
		assertEquals(GoodsDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("1", detail.getStringExtra("id"));
		assertEquals("102", detail.getStringExtra("pid"));
	}
}
