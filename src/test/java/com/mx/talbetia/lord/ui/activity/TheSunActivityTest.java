/*
 * Checks the shared-wins screen, which is opened logged out. The test adds a video share for
 * TestApp.PHONE that is newer than the seeded picture share. The list must show it first, with its
 * picture box gone, while the picture share's box shows its one picture. Tapping the picture share
 * starts nothing; tapping the video share starts the video player with the share's URL.
 */
package com.mx.talbetia.lord.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.mx.store32269.R;
import com.mx.talbetia.TestApp;
import com.mx.talbetia.lord.constant.Database;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import shopserver.Store;

@RunWith(RobolectricTestRunner.class)
public class TheSunActivityTest {

	/** The draw home's "sun": shared wins newest first, with their pictures; a video share plays in the app's player. */
	@Test
	public void sharedWinsNewestFirstWithPicturesAndVideo() {
		TestApp.startServer();
		Database.USER_MAP = null;
		Map<String, Object> video = new HashMap<String, Object>();
		video.put("id", "2");
		video.put("phone", TestApp.PHONE);
		video.put("content", "My video");
		// An empty pics list is what hides the picture box for this row.
		video.put("pics", new ArrayList<String>());
		video.put("video", Store.pic("sun2.mp4"));
		// Its time is later than the seeded share's, so newest-first order puts it at position 0.
		video.put("time", "2026-12-12 09:00:00");
		Store.table("suns").add(video);
		TheSunActivity sun = TestApp.launch(TheSunActivity.class, new Intent());
		ListView list = (ListView) sun.findViewById(com.mx.store59108.R.id.list_view);
		TestApp.waitFor(() -> list.getAdapter().getCount() == 2);
		String shown = TestApp.texts(list);
		assertTrue(shown, shown.startsWith("13800000000  2026-12-12 09:00:00\nMy video\nVideo\n13900000001"));
		// getChildAt reads laid-out child views, and they match list positions only because the
		// list is scrolled to the top.
		ViewGroup pictures = (ViewGroup) list.getChildAt(1).findViewById(R.id.games_item_pics);
		assertEquals(View.VISIBLE, pictures.getVisibility());
		assertEquals(1, pictures.getChildCount());
		assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.games_item_pics).getVisibility());

		list.performItemClick(null, 1, 1);
		assertEquals(null, shadowOf(sun).getNextStartedActivity());
		list.performItemClick(null, 0, 0);
		Intent play = shadowOf(sun).getNextStartedActivity();
		assertEquals(VideoPlayerActivity.class.getName(), play.getComponent().getClassName());
		// The player receives the same URL the Store served for the share.
		assertEquals(Store.pic("sun2.mp4"), play.getStringExtra("video_url"));
	}
}
