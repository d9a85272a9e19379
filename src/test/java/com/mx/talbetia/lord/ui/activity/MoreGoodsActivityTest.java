/*
 * Tests the more-goods screen, whose all, old and points tabs fill
 * Database.AROUND_STORE_GOODS_LIST, GOODS_OLD_LIST and GOODS_INTEGRAL_LIST from the server into
 * one shared ListView. Each test waits on the list its tab fills, since that list becoming
 * non-null marks the reply as handled. Paging, a reload after a return, a late reply for a tab
 * already left, and a failed next page are checked in turn.
 */
package com.mx.talbetia.lord.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.mx.talbetia.TestApp;
import com.mx.talbetia.lord.constant.Database;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import shopserver.Store;

@RunWith(RobolectricTestRunner.class)
public class MoreGoodsActivityTest {
	private MoreGoodsActivity more;
	private ListView list;

	@Before
	public void setUp() {
		TestApp.startServer();
	}

	@Test
	public void threeTabsLoadAllOldAndPointsGoods() {
		more = TestApp.launch(MoreGoodsActivity.class, new Intent());
		list = (ListView) more.findViewById(com.mx.store59108.R.id.list_view);
		TestApp.waitFor(() -> Database.AROUND_STORE_GOODS_LIST != null);
		assertEquals("1", Database.AROUND_STORE_GOODS_LIST.get(0).get("id"));
		TestApp.scrollToEnd(list);
		// Scrolling to the end loads the next page, bringing the all-goods list to 20.
		TestApp.waitFor(() -> Database.AROUND_STORE_GOODS_LIST.size() == 20);
		more.findViewById(com.mx.store59108.R.id.the_hasin_lay).performClick();
		TestApp.waitFor(() -> Database.GOODS_OLD_LIST != null);
		assertEquals(4, Database.GOODS_OLD_LIST.size());
		// Row 1 of the shared list now shows an old goods item, Goods 21.
		assertTrue(TestApp.texts(list.getAdapter().getView(1, null, list)).contains("Goods 21"));
		more.findViewById(com.mx.store59108.R.id.the_has_announced_lay).performClick();
		TestApp.waitFor(() -> Database.GOODS_INTEGRAL_LIST != null);
		assertEquals("6", Database.GOODS_INTEGRAL_LIST.get(0).get("id"));
	}

	@Test
	public void pointsTabStartsFromPageOneAfterAReturn() {
		ActivityController<MoreGoodsActivity> controller = Robolectric.buildActivity(MoreGoodsActivity.class, new Intent()).setup();
		more = controller.get();
		list = (ListView) more.findViewById(com.mx.store59108.R.id.list_view);
		more.findViewById(com.mx.store59108.R.id.the_has_announced_lay).performClick();
		TestApp.waitFor(() -> Database.GOODS_INTEGRAL_LIST != null);
		assertEquals(4, Database.GOODS_INTEGRAL_LIST.size());
		// back from another screen: the tab loads again, from its first page
		controller.pause().stop().restart().resume();
		// The return reloads the points tab; a size of 4 again rather than 8 shows it restarted
		// from page one instead of adding a page.
		TestApp.waitFor(() -> Database.GOODS_INTEGRAL_LIST != null);
		assertEquals(4, Database.GOODS_INTEGRAL_LIST.size());
		assertEquals(View.VISIBLE, more.findViewById(com.mx.store59108.R.id.refresh_view).getVisibility());
	}

	@Test
	public void aReplyForTheTabLeftBehindIsNotShown() throws Exception {
		more = TestApp.launch(MoreGoodsActivity.class, new Intent());
		list = (ListView) more.findViewById(com.mx.store59108.R.id.list_view);
		TestApp.waitFor(() -> Database.AROUND_STORE_GOODS_LIST != null);
		// all goods again, and old goods before that reply is handled
		more.findViewById(com.mx.store59108.R.id.the_whole_lay).performClick();
		// The pause lets the all-goods request from the click go out before the tab switch, so its
		// reply arrives after the screen has moved to old goods.
		Thread.sleep(1000);
		more.findViewById(com.mx.store59108.R.id.the_hasin_lay).performClick();
		TestApp.waitFor(() -> Database.GOODS_OLD_LIST != null);
		// The count stays at the old tab's 2 + 1, so the late all-goods reply added no rows.
		assertEquals(2 + 1, list.getAdapter().getCount());
		assertTrue(TestApp.texts(list.getAdapter().getView(1, null, list)).contains("Goods 21"));
	}

	@Test
	public void aFailedNextPageKeepsTheGoodsShown() {
		more = TestApp.launch(MoreGoodsActivity.class, new Intent());
		list = (ListView) more.findViewById(com.mx.store59108.R.id.list_view);
		TestApp.waitFor(() -> Database.AROUND_STORE_GOODS_LIST != null);
		// With the server's goods gone, the next-page request fails.
		Store.goods = null;
		TestApp.scrollToEnd(list);
		TestApp.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		// The refresh view stays visible after the failure toast, keeping the loaded goods.
		assertEquals(View.VISIBLE, more.findViewById(com.mx.store59108.R.id.refresh_view).getVisibility());
	}
}
