/*
 * Exercises the purchase tab of HomeActivity under Robolectric: its goods list, its paging on
 * scroll, and the toggle between one and two goods per row. setUp launches the home screen, opens
 * the tab and takes the view of the fragment in tab_content. It then waits until the list has an
 * adapter, so every test starts with the first page in Database.GOODS_VIP_LIST.
 */
package com.mx.talbetia.lord.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.mx.store32269.R;
import com.mx.talbetia.TestApp;
import com.mx.talbetia.lord.constant.Database;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FragmentPurchaseTest {
	private HomeActivity home;
	private View page;
	private ListView list;

	@Before
	public void setUp() {
		TestApp.startServer();
		home = TestApp.launch(HomeActivity.class, new Intent());
		home.findViewById(R.id.tab_purchase).performClick();
		TestApp.settle(100);
		// The page is taken from the fragment manager, not found by scanning for the visible child
		// as the other tab tests do.
		page = home.getSupportFragmentManager().findFragmentById(R.id.tab_content).getView();
		list = (ListView) page.findViewById(R.string.contact_phone_number);
		TestApp.waitFor(() -> list.getAdapter() != null);
	}

	@Test
	public void vipTabListsPeopleBuyGoodsAndPages() {
		assertEquals(home.getString(R.id.preview_view), TestApp.texts(page.findViewById(com.mx.store59108.R.id.title_name)).trim());
		// The first page holds 10 goods, the first with id 2. One scroll appends the last 2 goods,
		// and a second scroll only shows the end-of-list view.
		assertEquals(10, Database.GOODS_VIP_LIST.size());
		assertEquals("2", Database.GOODS_VIP_LIST.get(0).get("id"));
		assertTrue(TestApp.texts(list.getAdapter().getView(0, null, list)).contains("Goods 2"));
		// a goods whose points flag came empty is listed without a price
		Database.GOODS_VIP_LIST.get(0).put("jifen", "");
		// The adapter rebuilds the row from the edited map, so the empty flag reaches the row's
		// rendering and the goods name must still appear.
		assertTrue(TestApp.texts(list.getAdapter().getView(0, null, list)).contains("Goods 2"));
		TestApp.scrollToEnd(list);
		TestApp.waitFor(() -> Database.GOODS_VIP_LIST.size() == 12);
		View noGoods = list.findViewById(R.string.latest_announcement);
		TestApp.scrollToEnd(list);
		TestApp.waitFor(() -> noGoods.getVisibility() == View.VISIBLE);
		assertEquals(12, Database.GOODS_VIP_LIST.size());
	}

	@Test
	public void toggleSwitchesToTwoPerRowAndBack() {
		View grid = page.findViewById(R.string.mobile_phone);
		AbsListView gridView = (AbsListView) page.findViewById(R.string.choose_contact_address);
		page.findViewById(com.mx.store59108.R.id.right_single_double_row).performClick();
		assertEquals(View.VISIBLE, grid.getVisibility());
		assertEquals(View.GONE, page.findViewById(R.string.receiving_contacts).getVisibility());
		// In two-per-row mode, 10 goods make 5 grid rows, and the 12 goods after paging make 6.
		assertEquals(5, gridView.getAdapter().getCount());
		assertEquals(R.drawable.qmg_qh_1, shadowOf(((android.widget.ImageView) page.findViewById(com.mx.store59108.R.id.single_double_row))
				.getDrawable()).getCreatedFromResId());
		// the grid pages too
		TestApp.scrollToEnd(gridView);
		TestApp.waitFor(() -> Database.GOODS_VIP_LIST.size() == 12);
		assertEquals(6, gridView.getAdapter().getCount());
		page.findViewById(com.mx.store59108.R.id.right_single_double_row).performClick();
		assertEquals(View.GONE, grid.getVisibility());
		// Back in single mode, the list holds all 12 paged goods plus one extra row.
		assertEquals(12, list.getAdapter().getCount() - 1);
	}
}
