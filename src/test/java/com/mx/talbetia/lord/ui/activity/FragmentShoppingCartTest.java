/*
 * Exercises the shopping cart under Robolectric, both as HomeActivity's cart tab and as
 * ShoppingCartActivity, against the TestApp shop server. Rows are written straight into the
 * server's carts table with cartRow, then the screen is launched. The list helper lays out the
 * ListView so that its row views exist for clicks on tick boxes and on the plus, minus, count and
 * delete buttons. The totals are checked as text and follow the ticked rows: the price sum, the
 * points sum and the bought quantity in parentheses. After each server round trip, several tests
 * lay the list out again, because the rows must be rebuilt from the changed data before they are
 * clicked.
 */
package com.mx.talbetia.lord.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.mx.store32269.R;
import com.mx.talbetia.TestApp;
import com.mx.talbetia.lord.constant.Database;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import shopserver.Store;

@RunWith(RobolectricTestRunner.class)
public class FragmentShoppingCartTest {

	@Before
	public void setUp() {
		TestApp.startServer();
		Database.USER_MAP = null;
	}


	/** A cart row of the seeded user (the server's "carts" table, as adding to the cart leaves it). */
	static Map<String, Object> cartRow(String id, String gid, String pid, String count) {
		// The keys match what the cart screen reads. gid is the goods id, pid is a variant such as
		// 102 or empty for none, and count is the quantity as a string. The map is returned so a
		// test can watch its count change in place on the server.
		Map<String, Object> row = new HashMap<String, Object>();
		row.put("id", id);
		row.put("phone", TestApp.PHONE);
		row.put("gid", gid);
		row.put("pid", pid);
		row.put("count", count);
		Store.table("carts").add(row);
		return row;
	}

	/** The home screen on its cart tab, its list loaded. */
	static HomeActivity cartTab() {
		HomeActivity home = TestApp.launch(HomeActivity.class, new Intent());
		((RadioGroup) home.findViewById(R.id.tab_bar)).check(R.id.tab_cart);
		TestApp.settle(300);
		return home;
	}

	static ListView list(android.app.Activity a) {
		ListView list = (ListView) a.findViewById(R.id.shop_car_listview);
		// Waits for at least one row, then measures the list and lays it out at 480 by 2000. A
		// ListView that has not been laid out has no child views, so without this step getChildAt
		// would return null.
		TestApp.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		list.measure(0, 0);
		list.layout(0, 0, 480, 2000);
		return list;
	}

	@Test
	public void cartTabListsTheGoodsAllTickedWithTotals() {
		TestApp.login();
		cartRow("1", "1", "102", "2");
		cartRow("2", "6", "", "1");
		HomeActivity home = cartTab();
		ListView list = list(home);
		assertEquals(2, list.getAdapter().getCount());
		// Blue (102) costs 23.00: 2 x 23 + the points goods' 26.00 in cash, and its 600 points
		assertEquals("imgView72.00", TestApp.text(home, R.id.shopcar_sum_price));
		assertEquals("600", TestApp.text(home, R.id.shopcar_sum_integral));
		// The count adds up quantities, not rows: 2 of Blue plus 1 points goods gives 3.
		assertEquals("(3)", TestApp.text(home, R.id.shopcar_buy_num));
		assertTrue(((CheckBox) home.findViewById(R.id.shopcar_select_all)).isChecked());
		assertTrue(TestApp.texts(list).contains("Blue"));

		// untick the first row, then select all again
		list.getChildAt(0).findViewById(R.id.choose).performClick();
		TestApp.settle(100);
		// With the first row unticked, only the points goods remains: a count of 1 and a price of
		// 26.00.
		assertEquals("(1)", TestApp.text(home, R.id.shopcar_buy_num));
		assertEquals("imgView26.00", TestApp.text(home, R.id.shopcar_sum_price));
		assertFalse(((CheckBox) home.findViewById(R.id.shopcar_select_all)).isChecked());
		((CheckBox) home.findViewById(R.id.shopcar_select_all)).setChecked(true);
		TestApp.settle(100);
		assertEquals("(3)", TestApp.text(home, R.id.shopcar_buy_num));
		// untick all: checkout refuses with the code's toast
		((CheckBox) home.findViewById(R.id.shopcar_select_all)).setChecked(false);
		TestApp.settle(100);
		assertEquals("(0)", TestApp.text(home, R.id.shopcar_buy_num));
		home.findViewById(R.id.shopcar_buy).performClick();
		assertEquals(home.getString(R.string.text100), ShadowToast.getTextOfLatestToast());
		// Nothing may start when no row is ticked.
		assertEquals(null, shadowOf(home).getNextStartedActivity());
		// tick one: checkout opens with "2"
		list.getChildAt(1).findViewById(R.id.choose).performClick();
		home.findViewById(R.id.shopcar_buy).performClick();
		Intent checkout = shadowOf(home).getNextStartedActivity();
		assertEquals(MyCheckOrderActivity.class.getName(), checkout.getComponent().getClassName());
		assertEquals("2", checkout.getStringExtra("from"));
	}

	@Test
	public void minusPlusAndTheCountDialogChangeTheCountOnTheServer() {
		TestApp.login();
		Map<String, Object> row = cartRow("1", "1", "", "1");
		HomeActivity home = cartTab();
		ListView list = list(home);
		View item = list.getChildAt(0);
		// "-" at 1 sends nothing
		item.findViewById(R.id.decrease).performClick();
		TestApp.settle(300);
		// Minus at a count of 1 leaves the server row unchanged.
		assertEquals("1", row.get("count"));
		item.findViewById(R.id.add).performClick();
		TestApp.waitFor(() -> "2".equals(row.get("count")));
		TestApp.settle(100);
		// From this total, goods 1 costs 21.00 each, so 2 x 21.00 gives 42.00.
		assertEquals("imgView42.00", TestApp.text(home, R.id.shopcar_sum_price));
		// The list is laid out again so its rows are rebuilt from the updated count before the
		// next click.
		list.layout(0, 0, 480, 2000);
		list.getChildAt(0).findViewById(R.id.decrease).performClick();
		TestApp.waitFor(() -> "1".equals(row.get("count")));

		// the dialog: a typed count, and 0 refused
		list.layout(0, 0, 480, 2000);
		list.getChildAt(0).findViewById(R.string.pull_to_refresh_release_label).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		EditText number = (EditText) dialog.findViewById(R.id.numb_update);
		number.setText("0");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestApp.settle(50);
		// A count of 0 is refused with a toast.
		assertEquals(home.getString(R.id.radioGroup), ShadowToast.getTextOfLatestToast());
		list.getChildAt(0).findViewById(R.string.pull_to_refresh_release_label).performClick();
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		number = (EditText) dialog.findViewById(R.id.numb_update);
		number.setText(""); // an emptied field counts as 0: plus gives 1
		dialog.findViewById(R.id.uadd).performClick();
		assertEquals("1", number.getText().toString());
		number.setText("5");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestApp.waitFor(() -> "5".equals(row.get("count")));
		TestApp.settle(100);
		// Five units of goods 1 give a count of 5 and a price of 5 x 21.00 = 105.00.
		assertEquals("(5)", TestApp.text(home, R.id.shopcar_buy_num));
		assertEquals("imgView105.00", TestApp.text(home, R.id.shopcar_sum_price));
	}

	@Test
	public void aGoodsWithAnEmptyPointsFlagIsListedAndCounted() {
		TestApp.login();
		// Goods 1 gets an empty points flag. Its row must still render, with the name followed by
		// a line break, and its 2 units still count towards the total: 1 + 2 = 3.
		Store.goods("1").put("jifen", "");
		cartRow("1", "2", "", "1");
		cartRow("2", "1", "", "2");
		HomeActivity home = cartTab();
		assertTrue(TestApp.texts(list(home)).contains("Goods 1\n"));
		assertEquals("(3)", TestApp.text(home, R.id.shopcar_buy_num));
		assertEquals("imgView22.00", TestApp.text(home, R.id.shopcar_sum_price));
	}

	@Test
	public void editAndSelectAllWaitForTheCartToLoad() {
		TestApp.login();
		cartRow("1", "1", "", "1");
		HomeActivity home;
		CheckBox all;
		synchronized (Store.class) { // the server answers nothing meanwhile: the cart is loading
			home = TestApp.launch(HomeActivity.class, new Intent());
			((RadioGroup) home.findViewById(R.id.tab_bar)).check(R.id.tab_cart);
			// Only the main looper is idled, so the UI acts while the server is held by the Store
			// lock. Edit is toggled on and off, and select-all is unticked, all before the cart
			// data arrives.
			ShadowLooper.shadowMainLooper().idle();
			home.findViewById(R.id.editor_btn).performClick();
			home.findViewById(R.id.editor_btn).performClick();
			all = (CheckBox) home.findViewById(R.id.shopcar_select_all);
			all.setChecked(false);
		}
		list(home);
		TestApp.settle(100);
		// Once the lock is released and the cart loads, select-all must be ticked again with a
		// count of 1, so the untick made during loading has no lasting effect.
		assertTrue(all.isChecked());
		assertEquals("(1)", TestApp.text(home, R.id.shopcar_buy_num));
	}

	@Test
	public void editModeDeletesARowAndTheLastShowsTheEmptyCart() {
		TestApp.login();
		cartRow("1", "1", "", "1");
		cartRow("2", "2", "", "1");
		HomeActivity home = cartTab();
		ListView list = list(home);
		home.findViewById(R.id.editor_btn).performClick();
		// Edit mode hides the bottom bar that holds the totals and the buy button.
		assertEquals(View.GONE, home.findViewById(R.id.shopcar_bottom_lay).getVisibility());
		list.layout(0, 0, 480, 2000);
		list.getChildAt(0).findViewById(R.id.delete_btn).performClick();
		List<Map<String, Object>> carts = Store.table("carts");
		TestApp.waitFor(() -> carts.size() == 1);
		// The first row, gid 1, was deleted on the server, which leaves only the row for gid 2.
		assertEquals("2", carts.get(0).get("gid"));
		TestApp.settle(100);
		assertEquals(1, list.getAdapter().getCount());
		list.layout(0, 0, 480, 2000);
		list.getChildAt(0).findViewById(R.id.delete_btn).performClick();
		TestApp.waitFor(() -> carts.isEmpty());
		TestApp.settle(100);
		// Deleting the last row switches the screen to the empty-cart view.
		assertEquals(View.VISIBLE, home.findViewById(R.id.shopcar_noshoping).getVisibility());
	}

	@Test
	public void deletingARowKeepsTheLaterRowsSelection() {
		TestApp.login();
		cartRow("1", "1", "", "1");
		cartRow("2", "2", "", "1");
		HomeActivity home = cartTab();
		ListView list = list(home);
		list.getChildAt(1).findViewById(R.id.choose).performClick(); // untick the second row
		home.findViewById(R.id.editor_btn).performClick();
		list.layout(0, 0, 480, 2000);
		list.getChildAt(0).findViewById(R.id.delete_btn).performClick();
		TestApp.waitFor(() -> Store.table("carts").size() == 1);
		TestApp.settle(100);
		home.findViewById(R.id.editor_btn).performClick(); // leaving edit mode ticks every row
		TestApp.settle(100);
		assertTrue(((CheckBox) home.findViewById(R.id.shopcar_select_all)).isChecked());
		// Only the second row remains, so a count of 1 shows that it is ticked.
		assertEquals("(1)", TestApp.text(home, R.id.shopcar_buy_num));
	}

	@Test
	public void emptyCartAndLoggedOutShowTheEmptyCartWhoseButtonGoesHome() {
		HomeActivity home = cartTab();
		// Logged out, the empty-cart view shows and the list is hidden.
		assertEquals(View.VISIBLE, home.findViewById(R.id.shopcar_noshoping).getVisibility());
		assertEquals(View.GONE, home.findViewById(R.id.shop_car_listview).getVisibility());
		home.findViewById(R.id.go_shopping).performClick();
		// On the tab, the go-shopping button switches the tab bar to home.
		assertEquals(R.id.tab_home, ((RadioGroup) home.findViewById(R.id.tab_bar)).getCheckedRadioButtonId());

		// logged in with nothing in the cart: UCL answers 1001
		TestApp.login();
		home = cartTab();
		// The longer settle gives the logged-in request time to be answered.
		TestApp.settle(500);
		assertEquals(View.VISIBLE, home.findViewById(R.id.shopcar_noshoping).getVisibility());
		// The edit button is hidden when the cart is empty.
		assertEquals(View.GONE, home.findViewById(R.id.editor_btn).getVisibility());
	}

	@Test
	public void shoppingCartActivityShowsTheCartAndGoShoppingCloses() {
		TestApp.login();
		cartRow("1", "3", "", "2");
		ShoppingCartActivity cart = TestApp.launch(ShoppingCartActivity.class, new Intent());
		list(cart);
		// Two units of goods 3 give 46.00, or 23.00 each.
		assertEquals("imgView46.00", TestApp.text(cart, R.id.shopcar_sum_price));
		// The carts are cleared on the server, and a fresh launch shows the empty cart. In this
		// activity, go-shopping finishes the screen rather than switching tabs.
		Store.table("carts").clear();
		cart = TestApp.launch(ShoppingCartActivity.class, new Intent());
		TestApp.settle(500);
		cart.findViewById(R.id.go_shopping).performClick();
		assertTrue(cart.isFinishing());
	}
}
