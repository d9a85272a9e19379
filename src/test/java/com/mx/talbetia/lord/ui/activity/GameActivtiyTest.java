/*
 * Drives the game centre screen while logged out against the local test server. It checks that the
 * three list rows appear in a fixed order and which screen each tapped row starts.
 */
package com.mx.talbetia.lord.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.mx.talbetia.TestApp;
import com.mx.talbetia.lord.common.util.JsonHelper;
import com.mx.talbetia.lord.constant.Database;
import com.mx.talbetia.lord.interfaces.TaskCallback;
import com.mx.talbetia.lord.network.task.LoginTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class GameActivtiyTest {


	/** Logged out, the centre lists the draw home then each game, and opens them. */
	@Test
	public void gameCentreOpensTheDrawHomeAndEachRanking() {
		TestApp.startServer();
		// USER_MAP is a static field, so clearing it here is what makes this run logged out
		// whatever an earlier test left behind.
		Database.USER_MAP = null;
		GameActivtiy centre = TestApp.launch(GameActivtiy.class, new Intent());
		ListView list = (ListView) centre.findViewById(com.mx.store59108.R.id.list_view);
		// The adapter fills once the server replies, so the test polls until all three rows exist
		// before reading their text.
		TestApp.waitFor(() -> list.getAdapter().getCount() == 3);
		String shown = TestApp.texts(list);
		// The whole list text is passed as the failure message, so a wrong order prints exactly
		// what was shown.
		assertTrue(shown, shown.indexOf("Treasure draw") < shown.indexOf("Shake a prize"));
		assertTrue(shown, shown.indexOf("Shake a prize") < shown.indexOf("Catch the gold"));

		list.performItemClick(list.getChildAt(0), 0, 0);
		assertEquals(PanicBuyingActivtiyOne.class.getName(),
				shadowOf(centre).getNextStartedActivity().getComponent().getClassName());
		// The third row starts the ranking screen instead of the draw, and its rid extra "2" is
		// the value that screen is opened with.
		list.performItemClick(list.getChildAt(2), 2, 2);
		Intent ranking = shadowOf(centre).getNextStartedActivity();
		assertEquals(GameRankingListActivity.class.getName(), ranking.getComponent().getClassName());
		assertEquals("2", ranking.getStringExtra("rid"));
	}
}
