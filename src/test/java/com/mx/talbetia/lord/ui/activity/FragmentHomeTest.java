/*
 * Tests the home fragment in HomeActivity, whose header galleries, goods list, banner and message
 * icon are each filled by separate server requests. setUp clears the static caches in Database and
 * the preferences so every launch loads from the server again. open waits for the goods adapter,
 * the shop data and the first gallery, and then settles. Several tests change the server's Store
 * in place to see how the page reacts to paging, new messages, new labels or failing requests.
 */
package com.mx.talbetia.lord.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.graphics.drawable.BitmapDrawable;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mx.store32269.R;
import com.mx.talbetia.TestApp;
import com.mx.talbetia.lord.common.util.PreferenceHelper;
import com.mx.talbetia.lord.constant.Database;
import com.mx.talbetia.lord.ui.view.NewPullToRefreshView;
import com.mx.talbetia.sdk.qrcode.activity.BarCodeTestActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.HashMap;
import java.util.Map;

import shopserver.Store;

@RunWith(RobolectricTestRunner.class)
public class FragmentHomeTest {
	private HomeActivity home;
	private View page;
	private View header;
	private ListView list;

	@Before
	public void setUp() {
		TestApp.startServer();
		// These static caches survive between tests, and the home page may reuse them instead of
		// loading again.
		Database.USER_MAP = null;
		Database.SERVICE_MAP = null;
		Database.TYPE_LIST = null;
		PreferenceHelper.getMyPreference().getEditor().clear();
	}

	/** Opens the app's home page and waits for its goods list and galleries. */
	private void open() {
		home = TestApp.launch(HomeActivity.class, new Intent());
		page = home.getSupportFragmentManager().findFragmentById(R.id.tab_content).getView();
		list = (ListView) page.findViewById(R.string.verification_code_isno2);
		TestApp.waitFor(() -> list.getAdapter() != null && Database.SERVICE_MAP != null);
		// Position 0 of the HeaderViewListAdapter is the header, and getView returns the header
		// view whose galleries the tests inspect.
		header = ((HeaderViewListAdapter) list.getAdapter()).getView(0, null, list);
		TestApp.waitFor(() -> ((LinearLayout) header.findViewById(R.string.to_submit_orders)).getChildCount() > 0);
		// The short settle lets the remaining header requests finish after the first gallery is
		// filled.
		TestApp.settle(200);
	}

	private Intent next() {
		return shadowOf(home).getNextStartedActivity();
	}

	@Test
	public void homeFillsHeaderGalleriesAndGoodsList() {
		open();
		// ATTR: today's gallery holds the attr "1" goods, with their prices
		LinearLayout today = (LinearLayout) header.findViewById(R.string.to_submit_orders);
		assertEquals(8, today.getChildCount());
		// Each gallery item shows its name, then the currency label and the price.
		assertTrue(TestApp.texts(today).contains("Goods 4\n" + home.getString(R.id.imgView) + "19.00"));
		assertTrue(TestApp.texts(header.findViewById(R.string.login)).contains("600\t" + home.getString(R.id.start_early_second)));
		// INDEX: the newest ten goods, two per row
		assertEquals(10, Database.GOODS_LIST.size());
		assertEquals("24", Database.GOODS_LIST.get(0).get("id"));
		// The adapter count includes two items that are not goods rows, and ten goods at two per
		// row make five rows.
		assertEquals(5, list.getAdapter().getCount() - 2);
		// SHOP: banner, share keys, service information
		assertEquals(View.VISIBLE, header.findViewById(R.string.account_cannot_empty).getVisibility());
		assertEquals("wxshare", PreferenceHelper.getMyPreference().getSetting().getString("wxappid", ""));
		assertEquals("1 Market Street", Database.SERVICE_MAP.get("address"));
		// MYLOG holds the shop logo's picture URL as the server builds it.
		assertEquals(Store.pic("logo.png"), Database.MYLOG);
	}

	@Test
	public void scrollingPagesUntilTheEndAndReturnToTopCutsBackToTen() {
		open();
		// Paging ten at a time from newest: 24 to 15, then 14 to 5, then 4 to 1, so item 10 is
		// goods 14 and the total stops at 24.
		TestApp.scrollToEnd(list);
		TestApp.waitFor(() -> Database.GOODS_LIST.size() == 20);
		assertEquals("14", Database.GOODS_LIST.get(10).get("id"));
		TestApp.scrollToEnd(list);
		TestApp.waitFor(() -> Database.GOODS_LIST.size() == 24);
		View noGoods = list.findViewById(R.string.latest_announcement);
		assertEquals(View.GONE, noGoods.getVisibility());
		// the server has no more: paging stops
		TestApp.scrollToEnd(list);
		// A fourth scroll gets an empty page and shows the no-goods view, and any later scroll
		// adds nothing.
		TestApp.waitFor(() -> noGoods.getVisibility() == View.VISIBLE);
		TestApp.scrollToEnd(list);
		TestApp.settle(300);
		assertEquals(24, Database.GOODS_LIST.size());
		// back to the top: ten goods, and paging goes on after the tenth
		page.findViewById(R.string.re_acquisition2).performClick();
		assertEquals(10, Database.GOODS_LIST.size());
		TestApp.scrollToEnd(list);
		TestApp.waitFor(() -> Database.GOODS_LIST.size() == 20);
		// pull to refresh: the first page again
		NewPullToRefreshView refresh = (NewPullToRefreshView) page.findViewById(R.string.verification_code_failed);
		NewPullToRefreshView.OnHeaderRefreshListener listener = ReflectionHelpers.getField(refresh, "listener");
		// A copy of a seeded goods row is renumbered 25 and becomes the newest. A pull refresh,
		// fired through the view's private listener, must reload only page one with 25 first.
		Store.goods.add(new HashMap<String, Object>(Store.goods(1)));
		Store.goods.get(24).put("id", "25");
		listener.onHeaderRefresh(refresh);
		TestApp.waitFor(() -> Database.GOODS_LIST.size() == 10 && Database.GOODS_LIST.get(0).get("id").equals("25"));
	}

	@Test
	public void goodsTapsOpenTheirDetail() {
		open();
		((LinearLayout) header.findViewById(R.string.to_submit_orders)).getChildAt(1).performClick();
		Intent intent = next();
		assertEquals(GoodsDetailActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("4", intent.getStringExtra("id"));
		assertEquals("", intent.getStringExtra("pid"));
		// List position 1 is the first goods row, and its button opens goods 23.
		View row = list.getAdapter().getView(1, null, list);
		row.findViewById(R.string.cash_on_delivery).performClick();
		assertEquals("23", next().getStringExtra("id"));
	}

	@Test
	public void headerButtonsOpenTheirScreens() {
		open();
		page.findViewById(R.string.add_anew_address).performClick();
		assertEquals(BarCodeTestActivity.class.getName(), next().getComponent().getClassName());
		page.findViewById(R.string.sure_delete_address).performClick();
		assertEquals(SearchActivity.class.getName(), next().getComponent().getClassName());
		header.findViewById(R.string.price_zero_submitted_invalid).performClick();
		assertEquals(BrandActivity.class.getName(), next().getComponent().getClassName());
		header.findViewById(R.string.account_cannot_empty).performClick();
		Intent event = next();
		assertEquals(EventActivity.class.getName(), event.getComponent().getClassName());
		assertEquals("1", event.getStringExtra("id"));
		header.findViewById(R.string.the_account).performClick();
		Intent week = next();
		assertEquals(CommonGoodsListActivity.class.getName(), week.getComponent().getClassName());
		assertEquals(2, week.getIntExtra("from", 0));
		assertEquals("2", week.getStringExtra("attr"));
		header.findViewById(R.string.toast_reminder_colourful13).performClick();
		assertEquals(MoreGoodsActivity.class.getName(), next().getComponent().getClassName());
		// orders and cart need a login
		header.findViewById(R.string.waiting_for_payment).performClick();
		assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());
		// Any non-null USER_MAP with a token counts as logged in for the cart button.
		Database.USER_MAP = new HashMap<String, String>();
		Database.USER_MAP.put("token", "t");
		header.findViewById(R.string.order_dialog_btn).performClick();
		assertEquals(ShoppingCartActivity.class.getName(), next().getComponent().getClassName());
		// customer service: the shop's phone and address
		header.findViewById(R.string.courier_company).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(dialog).getMessage().toString().contains("4000000000\n1 Market Street"));
	}

	@Test
	public void shopsModulesAndLabelsTakeEffectOnTheNextStart() {
		Map<String, Object> column = new HashMap<String, Object>();
		column.put("fl", "Sorts");
		Store.map("shop").put("column", column);
		Store.map("shop").put("appmodule", "1,2");
		// The first launch stores the shop's new column labels and modules, and only the second
		// launch applies them.
		open();
		open();
		assertEquals("Sorts", ((TextView) header.findViewById(R.string.send_the_goods)).getText().toString());
		// With modules 1 and 2 on, the banner opens the event list instead of a single event.
		header.findViewById(R.string.account_cannot_empty).performClick();
		assertEquals(EventListActivity.class.getName(), next().getComponent().getClassName());
	}

	@Test
	public void messageIconLightsForNewMessagesUntilTheBoxIsOpened() {
		open();
		ImageView icon = (ImageView) header.findViewById(R.string.to_pay_for);
		// The selected drawable means unseen messages. Opening the box switches to the normal one,
		// a refresh with nothing new keeps it, and a new message 9 lights it again.
		TestApp.waitFor(() -> shadowOf(icon.getDrawable()).getCreatedFromResId() == R.drawable.home_xx_sel);
		header.findViewById(R.string.cancel_the_order).performClick();
		assertEquals(MessageBoxActivity.class.getName(), next().getComponent().getClassName());
		assertEquals(R.drawable.home_xx_nor, shadowOf(icon.getDrawable()).getCreatedFromResId());
		FragmentHome fragment = (FragmentHome) home.getSupportFragmentManager().findFragmentById(R.id.tab_content);
		fragment.getMessageList();
		TestApp.settle(500);
		assertEquals(R.drawable.home_xx_nor, shadowOf(icon.getDrawable()).getCreatedFromResId());
		Map<String, Object> message = new HashMap<String, Object>();
		message.put("id", "9");
		message.put("title", "New");
		Store.table("messages").add(message);
		fragment.getMessageList();
		TestApp.waitFor(() -> shadowOf(icon.getDrawable()).getCreatedFromResId() == R.drawable.home_xx_sel);
	}

	/** The width of the skin picture the icon shows. */
	private static int skinWidth(ImageView icon) {
		return ((BitmapDrawable) icon.getDrawable()).getBitmap().getWidth();
	}

	@Test
	public void messageIconShowsTheNormalSkinWhenNothingIsNew() throws Exception {
		// the device's skin pictures: the new-message icon 1 pixel wide, the normal one 2
		File skin = RuntimeEnvironment.getApplication().getExternalFilesDir("skin");
		javax.imageio.ImageIO.write(new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB), "png", new File(skin, "home_xx_sel.png"));
		javax.imageio.ImageIO.write(new BufferedImage(2, 2, BufferedImage.TYPE_INT_RGB), "png", new File(skin, "home_xx_nor.png"));
		open();
		ImageView icon = (ImageView) header.findViewById(R.string.to_pay_for);
		TestApp.waitFor(() -> skinWidth(icon) == 1);
		header.findViewById(R.string.cancel_the_order).performClick();
		FragmentHome fragment = (FragmentHome) home.getSupportFragmentManager().findFragmentById(R.id.tab_content);
		// every message seen, then none, then the request fails
		fragment.getMessageList();
		TestApp.settle(500);
		assertEquals(2, skinWidth(icon));
		Store.table("messages").clear();
		fragment.getMessageList();
		TestApp.settle(500);
		assertEquals(2, skinWidth(icon));
		Store.table("messages").add(null);
		fragment.getMessageList();
		TestApp.settle(500);
		assertEquals(2, skinWidth(icon));
	}

	@Test
	public void failedLoadShowsTheToastAndNoGoods() {
		// the server fails every goods request (its stack traces are printed)
		Store.goods = null;
		home = TestApp.launch(HomeActivity.class, new Intent());
		page = home.getSupportFragmentManager().findFragmentById(R.id.tab_content).getView();
		View noGoods = page.findViewById(R.string.latest_announcement);
		TestApp.waitFor(() -> noGoods.getVisibility() == View.VISIBLE);
		assertEquals(home.getString(R.id.bottom), ShadowToast.getTextOfLatestToast());
		// A failed load leaves GOODS_LIST null instead of empty.
		assertEquals(null, Database.GOODS_LIST);
		// the server is back: a pull loads the goods
		Store.goods = Store.list("goods");
		NewPullToRefreshView refresh = (NewPullToRefreshView) page.findViewById(R.string.verification_code_failed);
		NewPullToRefreshView.OnHeaderRefreshListener listener = ReflectionHelpers.getField(refresh, "listener");
		listener.onHeaderRefresh(refresh);
		TestApp.waitFor(() -> Database.GOODS_LIST != null && Database.GOODS_LIST.size() == 10);
		assertEquals(View.GONE, noGoods.getVisibility());
	}
}
