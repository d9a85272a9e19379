/*
 * Checks the category screen as the home page opens it: a left list of top categories and a right
 * list of the chosen one's children. Tapping a child starts the goods list with that child's cid
 * and from 0. The test also covers a category with no children, a shop with no categories, and a
 * gallery's more link, which lists goods by attr with from 2. setUp clears Database.TYPE_LIST so
 * categories are loaded from the server and any seed edits made in the test take effect. row() and
 * tap() build a fresh row view each time instead of using laid-out children.
 */
package com.mx.talbetia.lord.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.mx.store32269.R;
import com.mx.talbetia.TestApp;
import com.mx.talbetia.lord.constant.Database;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import shopserver.Store;

@RunWith(RobolectricTestRunner.class)
public class TypeActivityTest {
	@Before
	public void setUp() {
		TestApp.startServer();
		Database.TYPE_LIST = null;
	}

	private static String row(ListView list, int position) {
		return TestApp.texts(list.getAdapter().getView(position, null, list));
	}

	private static void tap(ListView list, int position) {
		// The freshly built row is passed as the clicked view, with position and id both equal to
		// the position.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	@Test
	public void categoryButtonOpensTheTreeAndAnEntryItsGoods() {
		HomeActivity home = TestApp.launch(HomeActivity.class, new Intent());
		View page = home.getSupportFragmentManager().findFragmentById(R.id.tab_content).getView();
		// Settling first lets the home fragment start loading before the wait for its list
		// adapter.
		TestApp.settle(300);
		ListView homeList = (ListView) page.findViewById(R.string.verification_code_isno2);
		TestApp.waitFor(() -> homeList.getAdapter() != null);
		View header = homeList.getAdapter().getView(0, null, homeList);
		// The category button sits in the home list's header, built at position 0.
		header.findViewById(R.string.orders_submitted_fail).performClick();
		TestApp.waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
		Intent intent = shadowOf(home).getNextStartedActivity();
		assertEquals(TypeActivity.class.getName(), intent.getComponent().getClassName());

		TypeActivity type = TestApp.launch(TypeActivity.class, intent);
		ListView left = (ListView) type.findViewById(R.id.left_listview);
		ListView right = (ListView) type.findViewById(R.id.right_listview);
		assertEquals(3, left.getAdapter().getCount());
		assertEquals("Phones\n", row(left, 0));
		// Before any tap, the right list shows the first category's children.
		assertEquals("Phones 1\n", row(right, 0));
		// a left entry shows its children on the right
		tap(left, 2);
		assertEquals(2, right.getAdapter().getCount());
		assertEquals("Food 2\n", row(right, 1));
		tap(right, 1);
		Intent goods = shadowOf(type).getNextStartedActivity();
		assertEquals(CommonGoodsListActivity.class.getName(), goods.getComponent().getClassName());
		assertEquals("41", goods.getStringExtra("cid"));
		// from 0 marks a category list; the gallery test below uses from 2.
		assertEquals(0, goods.getIntExtra("from", -1));

		CommonGoodsListActivity list = TestApp.launch(CommonGoodsListActivity.class, goods);
		ListView goodsList = (ListView) list.findViewById(R.id.home_list);
		TestApp.waitFor(() -> goodsList.getAdapter().getCount() > 0);
		// goods 3, 9, 15, 21 are in "Food 2": two rows of two
		assertEquals(2, goodsList.getAdapter().getCount());
		assertTrue(TestApp.texts(goodsList.getAdapter().getView(1, null, goodsList)).contains("Goods 15"));
		assertEquals("Food 2", ((android.widget.TextView) list.findViewById(R.id.home_title)).getText().toString());
	}

	/** The category screen as the home page's category button opens it. */
	private static TypeActivity openTypes() {
		HomeActivity home = TestApp.launch(HomeActivity.class, new Intent());
		// onHomeClick(0) starts the same category screen without building the home list header.
		home.onHomeClick(0);
		TestApp.waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
		return TestApp.launch(TypeActivity.class, shadowOf(home).getNextStartedActivity());
	}

	@SuppressWarnings("unchecked")
	@Test
	public void categoriesWithoutChildrenOpenAndTheirEntriesListGoods() {
		// "Home" has no children at all
		((List<Map<String, Object>>) Store.seed.get("categories")).get(1).remove("children");
		TypeActivity type = openTypes();
		tap((ListView) type.findViewById(R.id.left_listview), 1);
		Intent goods = shadowOf(type).getNextStartedActivity();
		assertEquals(CommonGoodsListActivity.class.getName(), goods.getComponent().getClassName());
		// A category without children opens its goods directly under its own cid.
		assertEquals("2", goods.getStringExtra("cid"));
		// a shop with no categories
		Database.TYPE_LIST = null;
		Store.seed.put("categories", new ArrayList<Object>());
		assertEquals(0, ((ListView) openTypes().findViewById(R.id.left_listview)).getAdapter().getCount());
	}

	@Test
	public void galleryMoreListsTheGoodsOfItsAttr() {
		// This intent carries name "Today", from 2 and attr "1", and no cid, so the goods are
		// chosen by attr.
		Intent more = new Intent().putExtra("name", "Today").putExtra("from", 2).putExtra("attr", "1");
		CommonGoodsListActivity today = TestApp.launch(CommonGoodsListActivity.class, more);
		ListView todayList = (ListView) today.findViewById(R.id.home_list);
		TestApp.waitFor(() -> todayList.getAdapter().getCount() > 0);
		// Four rows at two per row means the attr matches seven or eight goods.
		assertEquals(4, todayList.getAdapter().getCount());
		assertTrue(TestApp.texts(todayList.getAdapter().getView(0, null, todayList)).contains("Goods 1\n"));
	}
}
