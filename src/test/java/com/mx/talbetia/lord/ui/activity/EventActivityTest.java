/*
 * Checks the event list and event detail screens, and the brand screen, whose texts all come from
 * the server. The list test picks a row and then launches the started intent itself, so the detail
 * is loaded by id just as it would be from the list.
 */
package com.mx.talbetia.lord.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.mx.store32269.R;
import com.mx.talbetia.TestApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EventActivityTest {
	@Before
	public void setUp() {
		TestApp.startServer();
	}

	@Test
	public void eventListOpensAnEvent() {
		EventListActivity events = TestApp.launch(EventListActivity.class, new Intent());
		ListView list = (ListView) events.findViewById(R.id.home_list);
		// The adapter is set only when the server's list arrives, so the test waits for it.
		TestApp.waitFor(() -> list.getAdapter() != null);
		assertEquals(2, list.getAdapter().getCount());
		// The item at position 1 is the second event and opens it with id 2.
		list.performItemClick(null, 1, 1);
		Intent intent = shadowOf(events).getNextStartedActivity();
		assertEquals("2", intent.getStringExtra("id"));

		EventActivity event = TestApp.launch(EventActivity.class, intent);
		TextView title = (TextView) event.findViewById(R.id.home_title);
		// The detail's title fills from its own server request.
		TestApp.waitFor(() -> title.getText().length() > 0);
		assertEquals("New phones", title.getText().toString());
		assertTrue(((TextView) event.findViewById(R.id.home_text)).getText().toString().contains("The new phones are in the shop."));
	}

	@Test
	public void brandStoryIsTheShops() {
		BrandActivity brand = TestApp.launch(BrandActivity.class, new Intent());
		TextView text = (TextView) brand.findViewById(R.id.home_text);
		TestApp.waitFor(() -> text.getText().length() > 0);
		assertEquals("Our shop sells good things.", text.getText().toString());
	}
}
