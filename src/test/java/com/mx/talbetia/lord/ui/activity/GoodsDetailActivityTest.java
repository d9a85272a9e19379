/*
 * Tests the goods detail screen against the local server: the fields shown for plain and points
 * goods, a failed load, the attribute picker reloading a variant, collecting and adding to cart
 * with their login gates, buying now, the picture viewer and web page, and sharing. The static
 * helpers open, res, click, popup and choice are shared steps. open treats text in the name field
 * as the sign that the detail has loaded. Expected prefixes come from res(...), so they follow the
 * app's string resources instead of literals.
 */
package com.mx.talbetia.lord.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.PopupWindow;

import com.mx.store32269.R;
import com.mx.talbetia.TestApp;
import com.mx.talbetia.lord.common.util.PreferenceHelper;
import com.mx.talbetia.lord.constant.Database;
import com.mx.talbetia.lord.net.http.HttpURL;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import shopserver.Store;

@RunWith(RobolectricTestRunner.class)
public class GoodsDetailActivityTest {
	@Before
	public void setUp() {
		TestApp.startServer();
		// Both phone permissions are granted and USER_MAP cleared, so every test starts with the
		// permissions held and nobody logged in.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
				Manifest.permission.READ_PHONE_NUMBERS);
		Database.USER_MAP = null;
	}

	/** Opens the detail the way the home page does (extras id and pid "") and waits for INFO. */
	static GoodsDetailActivity open(String id, String pid) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GoodsDetailActivity.class);
		intent.putExtra("id", id);
		intent.putExtra("pid", pid);
		final GoodsDetailActivity a = TestApp.launch(GoodsDetailActivity.class, intent);
		// The name field only gets text after the detail reply arrives, so its non-empty text
		// marks the load as finished.
		TestApp.waitFor(() -> TestApp.text(a, R.string.not_provide).length() > 0);
		return a;
	}

	static String res(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	static void click(android.app.Activity a, int id) {
		a.findViewById(id).performClick();
		// settle(50) gives work posted by the click, such as a popup or a started screen, time to
		// run before the caller asserts.
		TestApp.settle(50);
	}

	@Test
	public void opensFromHomeWithPicturesPriceStockAndWebDetail() {
		GoodsDetailActivity a = open("4", "");
		assertEquals("Goods 4", TestApp.text(a, R.string.not_provide));
		// Goods 4 shows 19.00 and then 24.00 behind an extra resource prefix, both with two
		// decimals.
		assertEquals(res(R.id.imgView) + "19.00", TestApp.text(a, R.string.the_price));
		assertEquals(res(R.id.warranty_in) + res(R.id.imgView) + "24.00", TestApp.text(a, R.string.goods_details));
		assertEquals("12", TestApp.text(a, R.string.goods_details4));
		assertEquals("54", TestApp.text(a, R.string.finish));
		assertEquals("1 Market Street", TestApp.text(a, R.string.award_points));
		// A tab separates the number 12 from the unit string.
		assertEquals("12\t" + res(R.id.warranty_date), TestApp.text(a, R.string.months));
		assertEquals("Description of goods 4", TestApp.text(a, R.string.canot_add_to_cart));
		assertEquals(View.GONE, a.findViewById(R.string.the_library).getVisibility());
		assertEquals(View.VISIBLE, a.findViewById(R.string.stay_in_this).getVisibility());
		assertEquals(View.VISIBLE, a.findViewById(R.string.has_joined_collection).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.string.the_editor).getVisibility());
		// For goods 4 the pager and the group beneath it each hold one item, while goods 1 later
		// shows four pictures.
		assertEquals(1, ((ViewPager) a.findViewById(R.string.kakaostory_client_inavailable)).getAdapter().getCount());
		assertEquals(1, ((ViewGroup) a.findViewById(R.string.immediately_change)).getChildCount());
		// The web detail URL is HTTP_LOGIN8 followed by 32269/id/ and the goods id.
		assertEquals(HttpURL.HTTP_LOGIN8 + "32269/id/4",
				shadowOf((WebView) a.findViewById(R.string.goto_shopping_settlement)).getLastLoadedUrl());
	}

	@Test
	public void pointsGoodsShowTheirPointsPrice() {
		GoodsDetailActivity a = open("6", "");
		// Goods 6 shows a points price of 600 next to its money price of 26.00, and one block seen
		// for other goods is hidden.
		assertEquals(View.VISIBLE, a.findViewById(R.string.the_guest_service).getVisibility());
		assertEquals("600", TestApp.text(a, R.string.the_collection_btn));
		assertEquals(res(R.id.imgView) + "26.00", TestApp.text(a, R.string.the_price));
		assertEquals(View.GONE, a.findViewById(R.string.event_details).getVisibility());
	}

	@Test
	public void unknownGoodsTellsTheNetworkFailed() {
		// An id the server does not know makes the load fail, which is reported as network
		// unavailable.
		open404();
		assertEquals(res(R.string.network_unavailable), ShadowToast.getTextOfLatestToast());
	}

	/**
	 * open() is not used here, because its wait on the name field would never be met.
	 */
	private void open404() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GoodsDetailActivity.class);
		intent.putExtra("id", "999");
		TestApp.launch(GoodsDetailActivity.class, intent);
		TestApp.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
	}

	static PopupWindow popup() {
		// The picker is a PopupWindow, taken as the latest one Robolectric recorded for the
		// application.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	static CheckBox choice(int i) {
		// Choice i is the i-th CheckBox in flow_1 of the latest popup, so it always reads the
		// picker that is open now.
		return (CheckBox) ((ViewGroup) popup().getContentView().findViewById(R.id.flow_1)).getChildAt(i);
	}

	@Test
	public void pickingAnAttributeReloadsThatVariant() {
		final GoodsDetailActivity a = open("1", "");
		// Goods 1 opens on its first variant, whose label is in this field, and has four pictures.
		assertEquals(res(R.id.dialog_title), TestApp.text(a, R.string.the_warranty_date));
		assertEquals(4, Database.GOODS_PIC_LIST.size());
		click(a, R.string.the_warranty_date);
		assertTrue(popup().isShowing());
		assertTrue(choice(0).isChecked());
		assertEquals("Blue", choice(1).getText().toString());
		// Tapping Blue reloads that variant from the server. The wait ends once the field shows
		// the Blue label; then the first choice is unchecked, stock reads 0 and a view hidden for
		// goods 4 shows.
		choice(1).performClick();
		TestApp.waitFor(() -> TestApp.text(a, R.string.the_warranty_date).equals(res(R.id.message) + "Blue"));
		assertFalse(choice(0).isChecked());
		assertEquals("0", TestApp.text(a, R.string.finish));
		assertEquals(View.VISIBLE, a.findViewById(R.string.the_editor).getVisibility());
		popup().dismiss();

		// Confirm without a tap keeps the variant the picker opened with
		click(a, R.string.the_warranty_date);
		// Reopening shows the picker keeps Blue checked; the confirm button reloads Blue, priced
		// 23.00, and closes the popup.
		assertTrue(choice(1).isChecked());
		popup().getContentView().findViewById(R.id.btn_determine).performClick();
		TestApp.settle(50);
		TestApp.waitFor(() -> TestApp.text(a, R.string.the_warranty_date).equals(res(R.id.message) + "Blue"));
		assertEquals(res(R.id.imgView) + "23.00", TestApp.text(a, R.string.the_price));
		assertFalse(popup().isShowing());
	}


	@Test
	public void collectNeedsLoginThenAddsTheGoods() {
		GoodsDetailActivity a = open("4", "");
		// Logged out, the collect tap starts LoginActivity.
		click(a, R.string.stay_in_this);
		assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

		// After login the same tap calls the server, which stores one collections row holding
		// goods id 4 and the user's phone, and a toast confirms it.
		TestApp.login();
		click(a, R.string.stay_in_this);
		TestApp.waitFor(() -> res(R.id.addto_cart).equals(ShadowToast.getTextOfLatestToast()));
		List<Map<String, Object>> rows = Store.table("collections");
		assertEquals(1, rows.size());
		assertEquals("4", rows.get(0).get("gid"));
		assertEquals(TestApp.PHONE, rows.get(0).get("phone"));
	}

	@Test
	public void addToCartNeedsLoginThenAddsCountsAndOffersTheCart() {
		GoodsDetailActivity a = open("1", "101");
		click(a, R.string.has_joined_collection);// 第一次只打开属性选择
		assertTrue(popup().isShowing());
		popup().dismiss();
		// With the picker already seen, the second tap is gated by login, and the login intent
		// carries from=goodsDetail.
		click(a, R.string.has_joined_collection);
		Intent login = shadowOf(a).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertEquals("goodsDetail", login.getStringExtra("from"));

		TestApp.login();
		// The int stored under the phone key is read first so the test can show the add raises it
		// by exactly one, e.g. 0 before and 1 after.
		int before = PreferenceHelper.getMyPreference().getSetting().getInt(TestApp.PHONE, 0);
		click(a, R.string.has_joined_collection);
		// The dialog appears only once the add has been answered, so by then the carts row and the
		// counter are written.
		TestApp.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals(before + 1, PreferenceHelper.getMyPreference().getSetting().getInt(TestApp.PHONE, 0));
		Map<String, Object> cart = Store.table("carts").get(0);
		assertEquals("1", cart.get("gid"));
		assertEquals("101", cart.get("pid"));
		assertEquals("1", cart.get("count"));
		// Here the negative button starts ShoppingCartActivity and finishes the detail screen.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		TestApp.settle(20);
		assertEquals(ShoppingCartActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertTrue(a.isFinishing());
	}

	@Test
	public void soldOutAndZeroPriceGoodsAreNotAdded() {
		TestApp.login();
		// Variant 102 shows the marker view, and both the add and buy taps give the same refusal
		// toast.
		GoodsDetailActivity a = open("1", "102");
		assertEquals(View.VISIBLE, a.findViewById(R.string.the_editor).getVisibility());
		// Opening and closing the picker first means the next add tap acts instead of opening the
		// picker.
		click(a, R.string.the_warranty_date);
		popup().dismiss();
		click(a, R.string.has_joined_collection);
		assertEquals(res(R.id.kefu_lay), ShadowToast.getTextOfLatestToast());
		click(a, R.string.join_collection_failure);
		assertEquals(res(R.id.kefu_lay), ShadowToast.getTextOfLatestToast());

		// Variant 103 is priced 0.00: add and buy each refuse with their own toast, the carts
		// table stays empty and nothing is started.
		GoodsDetailActivity zero = open("1", "103");// 零价商品
		assertEquals(res(R.id.imgView) + "0.00", TestApp.text(zero, R.string.the_price));
		click(zero, R.string.the_warranty_date);
		popup().dismiss();
		click(zero, R.string.has_joined_collection);
		assertEquals(res(R.id.detail_info), ShadowToast.getTextOfLatestToast());
		click(zero, R.string.join_collection_failure);
		assertEquals(res(R.id.detail_goods_name), ShadowToast.getTextOfLatestToast());
		assertTrue(Store.table("carts").isEmpty());
		assertNull(shadowOf(zero).getNextStartedActivity());
	}

	@Test
	public void buyNowOpensTheCheckout() {
		TestApp.login();
		GoodsDetailActivity a = open("4", "");
		click(a, R.string.join_collection_failure);
		// Buy now passes from=1 and the goods id to MyCheckOrderActivity and finishes the detail
		// screen.
		Intent checkout = shadowOf(a).getNextStartedActivity();
		assertEquals(MyCheckOrderActivity.class.getName(), checkout.getComponent().getClassName());
		assertEquals("1", checkout.getStringExtra("from"));
		assertEquals("4", checkout.getStringExtra("id"));
		assertTrue(a.isFinishing());
	}

	@Test
	public void picturesOpenTheViewerAndDetailsTheGoodsPage() throws Exception {
		GoodsDetailActivity a = open("1", "");
		ViewPager pager = (ViewPager) a.findViewById(R.string.kakaostory_client_inavailable);
		// Tapping a picture hands the whole picture list to ImagePagerActivity, whose indicator
		// starts at 1/4 for goods 1.
		pager.getChildAt(0).performClick();
		Intent viewer = shadowOf(a).getNextStartedActivity();
		assertEquals(ImagePagerActivity.class.getName(), viewer.getComponent().getClassName());
		assertEquals(Database.GOODS_PIC_LIST, viewer.getSerializableExtra("pictureList"));
		ImagePagerActivity pictures = TestApp.launch(ImagePagerActivity.class, viewer);
		assertEquals("1/4", TestApp.text(pictures, R.id.image_pager_indicator));

		// Dragging past the last picture opens the goods page once
		pager.setCurrentItem(3, false);
		// The drag starts on the last page and moves left 80 pixels in two steps, past the end;
		// the null that follows shows one drag started the page only once.
		pager.beginFakeDrag();
		pager.fakeDragBy(-40);
		pager.fakeDragBy(-40);
		pager.endFakeDrag();
		assertEquals(HtmlGraphicDetailsActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertNull(shadowOf(a).getNextStartedActivity());

		// The details tab starts the same page with a title. Launching it loads HTTP_LOGIN8 +
		// 32269/id/1, and fetching that URL from the server must return goods 1's page.
		click(a, R.string.hasbeen_add_cart);
		Intent page = shadowOf(a).getNextStartedActivity();
		assertEquals(HtmlGraphicDetailsActivity.class.getName(), page.getComponent().getClassName());
		assertEquals(res(R.id.detail_saled), page.getStringExtra("title"));
		HtmlGraphicDetailsActivity web = TestApp.launch(HtmlGraphicDetailsActivity.class, page);
		String url = shadowOf((WebView) web.findViewById(R.string.integral_details)).getLastLoadedUrl();
		assertEquals(HttpURL.HTTP_LOGIN8 + "32269/id/1", url);
		assertEquals(res(R.id.detail_saled), TestApp.text(web, R.id.the_title));
		String html = new String(new java.net.URL(url).openStream().readAllBytes(), "UTF-8");
		assertTrue(html.contains("Goods 1"));
	}

	@Test
	public void shareHandsTextPictureAndLinkToTheChooser() {
		GoodsDetailActivity a = open("4", "");
		// Share wraps an ACTION_SEND intent in a chooser. Its text starts with a resource prefix
		// and the name, contains the picture URL from Store.pic and ends with the share path for
		// goods 4.
		click(a, R.id.right_share_btn);
		Intent chooser = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		String text = send.getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(text.startsWith(res(R.id.text200) + "：Goods 4--"));
		assertTrue(text.contains(Store.pic("goods.png")));
		assertTrue(text.endsWith("/share/uid/32269/id/4"));
	}
}
