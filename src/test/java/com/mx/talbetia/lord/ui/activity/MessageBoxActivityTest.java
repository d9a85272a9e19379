/*
 * Checks that the message box lists the shop's messages when logged out, and adds the user's own
 * once a token is known, reading the count and the first row's text from the list adapter.
 */
package com.mx.talbetia.lord.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.mx.store32269.R;
import com.mx.talbetia.TestApp;
import com.mx.talbetia.lord.constant.Database;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

import shopserver.Store;

@RunWith(RobolectricTestRunner.class)
public class MessageBoxActivityTest {
	@Before
	public void setUp() {
		TestApp.startServer();
		Database.USER_MAP = null;
	}

	private ListView open() {
		MessageBoxActivity box = TestApp.launch(MessageBoxActivity.class, new Intent());
		ListView list = (ListView) box.findViewById(R.id.home_list);
		TestApp.waitFor(() -> list.getAdapter() != null);
		return list;
	}

	@Test
	public void listsTheShopsMessagesAndTheUsersOwnWhenLoggedIn() {
		ListView list = open();
		assertEquals(2, list.getAdapter().getCount());
		assertTrue(TestApp.texts(list.getAdapter().getView(0, null, list)).contains("Spring sale"));
		// The token is set both on the server's first user and in USER_MAP so the request can be
		// matched to that user; the list then grows from 2 to 3 rows, with the user's message
		// first.
		Store.users.get(0).put("token", "tok");
		Database.USER_MAP = new HashMap<String, String>();
		Database.USER_MAP.put("token", "tok");
		list = open();
		assertEquals(3, list.getAdapter().getCount());
		assertTrue(TestApp.texts(list.getAdapter().getView(0, null, list)).contains("Your points"));
	}
}
