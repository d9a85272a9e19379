/*
 * Covers the address list and the address editor against the server's addresses table. Each test
 * logs the seeded user in first, because the screens send the login token with their requests. The
 * list screen starts the editor with an intent: from 0 means add and from 1 with an id means edit.
 * The tests launch that same intent themselves. After saving or deleting, the tests read the
 * server table directly to confirm what was stored.
 */
package com.mx.talbetia.lord.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.mx.store32269.R;
import com.mx.talbetia.TestApp;
import com.mx.talbetia.lord.constant.Database;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import shopserver.Store;

@RunWith(RobolectricTestRunner.class)
public class AddressActivityTest {
	@Before
	public void setUp() {
		TestApp.startServer();
		// Clearing USER_MAP is repeated by TestApp.login, so the login check always sees a fresh
		// result.
		Database.USER_MAP = null;
		TestApp.login();
	}

	/** The address list once it shows n rows, laid out. */
	static ListView list(Activity a, int n) {
		ListView list = (ListView) a.findViewById(cn.sharesdk.R.string.yixin);
		// The helper waits until the adapter exists and holds exactly n rows, because the rows
		// arrive from a server task.
		TestApp.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == n);
		// measure(0, 0) is an unspecified size, and the 480 × 2000 layout creates the child views
		// so getChildAt returns the rows.
		list.measure(0, 0);
		list.layout(0, 0, 480, 2000);
		return list;
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	@Test
	public void emptyListThenAddAnAddressWithTheCodesFieldChecks() {
		AddressActivity list = TestApp.launch(AddressActivity.class, new Intent());
		// The empty-list view becoming visible shows the load finished with no addresses.
		TestApp.waitFor(() -> list.findViewById(cn.sharesdk.R.string.yixinmoments).getVisibility() == View.VISIBLE);
		list.findViewById(cn.sharesdk.R.string.mingdao).performClick();
		Intent add = shadowOf(list).getNextStartedActivity();
		assertEquals(0, add.getIntExtra("from", -1));
		AddressEditActivity edit = TestApp.launch(AddressEditActivity.class, add);
		// An add has nothing to delete, so the delete button is gone.
		assertEquals(View.GONE, edit.findViewById(R.id.right_delete_btn).getVisibility());

		View save = edit.findViewById(cn.sharesdk.R.string.vkontakte);
		// Each save below fills one more missing field and expects the next check's toast. The
		// order is empty form, then no phone, then a 7-digit phone, then no address, then a save
		// that succeeds.
		save.performClick();
		assertEquals(edit.getString(R.id.qrcode_btn), ShadowToast.getTextOfLatestToast());
		type(edit, cn.sharesdk.R.string.googleplus, "Li Lei");
		save.performClick();
		assertEquals(edit.getString(R.id.left_search_btn), ShadowToast.getTextOfLatestToast());
		type(edit, cn.sharesdk.R.string.foursquare, "1390000");
		save.performClick();
		assertEquals(edit.getString(R.id.the_latest_goods_title), ShadowToast.getTextOfLatestToast());
		type(edit, cn.sharesdk.R.string.foursquare, "13900000000");
		save.performClick();
		assertEquals(edit.getString(R.id.search_edit_text), ShadowToast.getTextOfLatestToast());
		type(edit, cn.sharesdk.R.string.tumblr, "1 Garden Road");
		save.performClick();
		// A successful save finishes the editor once the server replies.
		TestApp.waitFor(() -> edit.isFinishing());
		assertEquals(edit.getString(R.id.search_edit_btn), ShadowToast.getTextOfLatestToast());
		Map<String, Object> row = Store.table("addresses").get(0);
		assertEquals("Li Lei", row.get("receiver"));
		assertEquals("13900000000", row.get("phone2"));
		// the first address is the default one
		assertEquals("1", row.get("default"));

		AddressActivity again = TestApp.launch(AddressActivity.class, new Intent());
		assertTrue(TestApp.texts(list(again, 1)).contains("1 Garden Road"));
	}

	@Test
	public void aRowOpensItsAddressToEditMakeDefaultAndDelete() {
		// Seeds rows with ids 1 and 2. Only the first is marked default, as the badge checks below
		// show.
		MyCheckOrderActivityTest.address("1", "Li Lei", "1");
		MyCheckOrderActivityTest.address("2", "Han Mei", "0");
		AddressActivity a = TestApp.launch(AddressActivity.class, new Intent());
		ListView list = list(a, 2);
		assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.address_item_default).getVisibility());
		assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.address_item_default).getVisibility());
		// Tapping the second row opens the editor in edit mode for id 2.
		list.getChildAt(1).performClick();
		Intent open = shadowOf(a).getNextStartedActivity();
		assertEquals(1, open.getIntExtra("from", -1));
		assertEquals("2", open.getStringExtra("id"));

		AddressEditActivity edit = TestApp.launch(AddressEditActivity.class, open);
		EditText name = (EditText) edit.findViewById(cn.sharesdk.R.string.googleplus);
		// The editor loads the row from the server, so the test waits for the name to arrive.
		TestApp.waitFor(() -> name.getText().toString().equals("Han Mei"));
		type(edit, cn.sharesdk.R.string.googleplus, "Han Meimei");
		((CheckBox) edit.findViewById(cn.sharesdk.R.string.dropbox)).setChecked(true);
		edit.findViewById(cn.sharesdk.R.string.vkontakte).performClick();
		TestApp.waitFor(() -> edit.isFinishing());
		List<Map<String, Object>> rows = Store.table("addresses");
		assertEquals("Han Meimei", rows.get(1).get("receiver"));
		// Checking default on row 2 makes the server clear row 1's default, so exactly one row
		// stays default.
		assertEquals("1", rows.get(1).get("default"));
		assertEquals("0", rows.get(0).get("default"));

		// Relaunching with the same intent edits the same row. The delete button asks for
		// confirmation, and the positive button confirms.
		AddressEditActivity delete = TestApp.launch(AddressEditActivity.class, open);
		delete.findViewById(R.id.right_delete_btn).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestApp.waitFor(() -> delete.isFinishing());
		assertEquals(delete.getString(R.id.item_lay), ShadowToast.getTextOfLatestToast());
		// rows was fetched before the delete and still reflects it, so Store.table returns the
		// server's live list.
		assertEquals(1, rows.size());
		assertEquals("1", rows.get(0).get("aid"));
	}

	@Test
	public void unsavedEditsSurviveLeavingTheScreenAndComingBack() {
		MyCheckOrderActivityTest.address("1", "Li Lei", "1");
		ActivityController<AddressEditActivity> controller = Robolectric.buildActivity(AddressEditActivity.class,
				new Intent().putExtra("from", 1).putExtra("id", "1")).setup();
		AddressEditActivity edit = controller.get();
		EditText name = (EditText) edit.findViewById(cn.sharesdk.R.string.googleplus);
		CheckBox isDefault = (CheckBox) edit.findViewById(cn.sharesdk.R.string.dropbox);
		TestApp.waitFor(() -> isDefault.isChecked());
		type(edit, cn.sharesdk.R.string.googleplus, "Li Lei Jr");
		isDefault.setChecked(false);

		// A full leave-and-return cycle runs onRestart and onResume. The settle gives any reload
		// time to run, and the edits must still be on screen afterwards.
		controller.pause().stop().restart().start().resume();
		TestApp.settle(500);
		assertEquals("Li Lei Jr", name.getText().toString());
		assertEquals(false, isDefault.isChecked());
	}
}
