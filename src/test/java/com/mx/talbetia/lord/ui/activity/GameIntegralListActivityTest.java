/*
 * Checks that the logged-in user's game points list shows both of the user's entries, each with
 * game name, time, score and points gained, newest first.
 */
package com.mx.talbetia.lord.ui.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;

import com.mx.talbetia.TestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GameIntegralListActivityTest {

	/** Logged in, the points mall's entry lists the user's own game points, newest first. */
	@Test
	public void listsTheUsersGamePointsNewestFirst() {
		TestApp.startServer();
		TestApp.login();
		GameIntegralListActivity points = TestApp.launch(GameIntegralListActivity.class, new Intent());
		ListView list = (ListView) points.findViewById(com.mx.store59108.R.id.list_view);
		// Waiting for exactly two rows keeps the text from being read before the reply lands; the
		// 12-11 entry (+5) must come above the 12-10 one (+20).
		TestApp.waitFor(() -> list.getAdapter().getCount() == 2);
		assertEquals("Catch the gold\n2026-12-11 10:00:00 · score 300\n+5\n"
				+ "Shake a prize\n2026-12-10 10:00:00 · score 880\n+20\n", TestApp.texts(list));
	}
}
