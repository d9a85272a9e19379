/*
 * Exercises the personal-centre tab of HomeActivity and the avatar screen ShearPicturesActivity
 * under Robolectric, against the shop server started by TestApp. The static helpers tab, centre,
 * text and tap are package-visible, so other test classes can reuse them.
 * FragmentIntegralShoppingTest, for one, reaches its tab through tab. The tests contrast two
 * states. With USER_MAP null, every row that needs an account must open LoginActivity. After
 * TestApp.login, the same rows must open their own screens. The popup, dialog and avatar tests
 * rely on Robolectric's records of the latest popup window, the latest alert dialog and the
 * activities started for result.
 */
package com.mx.talbetia.lord.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mx.store32269.R;
import com.mx.talbetia.TestApp;
import com.mx.talbetia.lord.constant.Database;
import com.mx.talbetia.lord.net.http.HttpURL;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;


import shopserver.Store;

@RunWith(RobolectricTestRunner.class)
public class FragmentPersonalCenterTest {

	/**
	 * Starts the server before anything is launched, and clears the static USER_MAP so that each
	 * test begins logged out.
	 */
	@Before
	public void setUp() {
		TestApp.startServer();
		Database.USER_MAP = null;
	}


	/** Picks the home screen's tab; returns that tab's page (the one shown). */
	static View tab(HomeActivity home, int tab) {
		// The click changes which page is visible, and settle lets that switch finish before the
		// visibility scan below.
		home.findViewById(tab).performClick();
		TestApp.settle(100);
		ViewGroup pages = (ViewGroup) home.findViewById(R.id.tab_content);
		// Returns the first visible child of tab_content. If no child is visible, the helper
		// throws an AssertionError and the calling test fails.
		for (int i = 0; i < pages.getChildCount(); i++) {
			if (pages.getChildAt(i).getVisibility() == View.VISIBLE) {
				return pages.getChildAt(i);
			}
		}
		throw new AssertionError("no page");
	}

	static View centre(HomeActivity home) {
		return tab(home, R.id.tab_personal);
	}

	static TextView text(View page, int id) {
		return (TextView) page.findViewById(id);
	}

	/** Taps a row and returns the screen it started. */
	static Intent tap(HomeActivity home, View page, int id) {
		// getNextStartedActivity removes the intent it returns. Each tap therefore yields only the
		// activity started by that click, or null if the click started nothing.
		page.findViewById(id).performClick();
		return shadowOf(home).getNextStartedActivity();
	}

	@Test
	public void loggedOutShowsThePromptAndLoginRowsOpenLogin() {
		HomeActivity home = TestApp.launch(HomeActivity.class, new Intent());
		View page = centre(home);
		// The logged-out texts checked here are the same ones the logout test expects after the
		// user leaves.
		assertEquals("affirm_new_password", text(page, R.string.edit_content_characters).getText().toString());
		assertEquals("0", text(page, R.string.the_remaining_time).getText().toString());
		assertEquals("imgView0", text(page, R.string.when_long).getText().toString());
		// Logged out, every id listed here is expected to route to LoginActivity. The loop taps
		// them one after another on the same page.
		int[] needLogin = { R.string.being_sent, R.string.shake_to_shake, R.string.the_error, R.string.the_recharge,
				R.string.get_into, R.string.not_start, R.string.order_dialog_btn, R.string.the_user,
				com.mx.store59108.R.id.my_warranty_card_lay, R.string.the_exit_edit, R.string.cannot_be_empty2 };
		for (int id : needLogin) {
			assertEquals(LoginActivity.class.getName(), tap(home, page, id).getComponent().getClassName());
		}
		// These rows open their screens whether or not anyone is logged in.
		assertEquals(MessageBoxActivity.class.getName(), tap(home, page, R.string.hold_down_pat).getComponent().getClassName());
		assertEquals(GameActivtiy.class.getName(), tap(home, page, R.string.the_day_time).getComponent().getClassName());
		assertEquals(AboutOurActivity.class.getName(), tap(home, page, com.mx.store59108.R.id.my_about_us_lay).getComponent().getClassName());
		assertEquals(AfterServiceActivity.class.getName(),
				tap(home, page, com.mx.store59108.R.id.my_after_service_lay).getComponent().getClassName());
		// This row opens an HTML screen. The URL arrives as the strUrl extra holding
		// HttpURL.HTTP_LOGIN21, and a title arrives as a separate extra.
		Intent services = tap(home, page, R.string.the_second_time);
		assertEquals(HtmlGraphicDetailsActivity.class.getName(), services.getComponent().getClassName());
		assertEquals(HttpURL.HTTP_LOGIN21, services.getStringExtra("strUrl"));
		assertEquals("no_integral", services.getStringExtra("title"));
	}

	@Test
	public void loggedInShowsTheUserAndRowsOpenTheirScreens() {
		TestApp.login();
		// The balance is set on the server before launch. The page is expected to show it with two
		// decimals, so 12.5 becomes 12.50.
		Store.userByPhone(TestApp.PHONE).put("money", "12.5");
		HomeActivity home = TestApp.launch(HomeActivity.class, new Intent());
		View page = centre(home);
		TestApp.waitFor(() -> text(page, R.string.when_long).getText().toString().equals("imgView12.50"));
		assertEquals(TestApp.PHONE, text(page, R.string.edit_content_characters).getText().toString());
		// The points value is loaded separately from the user's name, so it is waited for on its
		// own.
		TestApp.waitFor(() -> text(page, R.string.the_remaining_time).getText().toString().equals("500"));
		// Each pair maps a row id to the activity it must open once logged in. The loop casts the
		// pair back to an Integer and a Class.
		Object[][] rows = { { R.string.being_sent, MyOrderActivity.class }, { R.string.shake_to_shake, MySmallChangeActivity.class },
				{ R.string.the_error, ShoppingCartActivity.class }, { R.string.the_recharge, IndianaRecordsListActivity.class },
				{ R.string.get_into, ShakeRecordListActivity.class }, { R.string.not_start, AddressActivity.class },
				{ R.string.order_dialog_btn, MyCollectionActivity.class }, { R.string.the_user, IntegralDetailsActivity.class } };
		for (Object[] row : rows) {
			assertEquals(((Class<?>) row[1]).getName(), tap(home, page, (Integer) row[0]).getComponent().getClassName());
		}
		// The warranty-card row also passes from=myactivity, which the logged-out loop above could
		// not check because it only reaches LoginActivity.
		Intent warranty = tap(home, page, com.mx.store59108.R.id.my_warranty_card_lay);
		assertEquals(WarrantyCardActivity.class.getName(), warranty.getComponent().getClassName());
		assertEquals("myactivity", warranty.getStringExtra("from"));
	}

	@Test
	public void popupChangesPasswordAndLogsOut() {
		TestApp.login();
		HomeActivity home = TestApp.launch(HomeActivity.class, new Intent());
		View page = centre(home);
		page.findViewById(R.string.cannot_be_empty2).performClick();
		// The popup is fetched once. The later clicks on the same row reuse pop, so the test
		// expects each click to show that same PopupWindow object again.
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(pop.isShowing());
		pop.getContentView().findViewById(R.string.records_warranty).performClick();
		Intent change = shadowOf(home).getNextStartedActivity();
		assertEquals(ChangePassWordActivity.class.getName(), change.getComponent().getClassName());
		// Change-password is expected to be started with type "1".
		assertEquals("1", change.getStringExtra("type"));

		page.findViewById(R.string.cannot_be_empty2).performClick();
		pop.getContentView().findViewById(R.string.records_warranty2).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The negative button must cancel: USER_MAP is still set afterwards.
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		TestApp.settle(50);
		assertTrue(Database.USER_MAP != null);
		page.findViewById(R.string.cannot_be_empty2).performClick();
		pop.getContentView().findViewById(R.string.records_warranty2).performClick();
		// The positive button logs out. USER_MAP becomes null, and the page falls back to the
		// logged-out name and zero points.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TestApp.settle(100);
		assertNull(Database.USER_MAP);
		assertEquals("affirm_new_password", text(page, R.string.edit_content_characters).getText().toString());
		assertEquals("0", text(page, R.string.the_remaining_time).getText().toString());
	}

	@Test
	public void cameraAvatarIsCroppedSentAndShown() {
		TestApp.login();
		HomeActivity home = TestApp.launch(HomeActivity.class, new Intent());
		View page = centre(home);
		page.findViewById(R.string.the_exit_edit).performClick();
		// In this dialog the negative button chooses the camera, as the type extra of the started
		// intent shows.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		TestApp.settle(50);
		Intent start = shadowOf(home).getNextStartedActivity();
		assertEquals("Camera", start.getStringExtra("type"));

		// The activity is built from the intent HomeActivity started, so it gets the same type
		// extra, and on setup it asks for an image capture for result.
		ShearPicturesActivity shear = Robolectric.buildActivity(ShearPicturesActivity.class, start).setup().get();
		Intent capture = shadowOf(shear).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		// A 300 by 200 bitmap is returned in the data extra. The uploaded PNG must come out
		// square, so the 3:2 input has to be cropped to equal sides.
		Intent photo = new Intent().putExtra("data", Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888));
		shadowOf(shear).receiveResult(capture, android.app.Activity.RESULT_OK, photo);
		// Finishing the screen marks the end of the crop and the upload. The checks below read the
		// saved state only after that.
		TestApp.waitFor(shear::isFinishing);
		// The new logo URL must be stored both locally in USER_MAP and on the server user, and it
		// must begin with the server's picture path for this phone.
		String logo = Database.USER_MAP.get("logo");
		assertTrue(logo.startsWith(Store.pic("logo-" + TestApp.PHONE)));
		assertEquals(logo, Store.userByPhone(TestApp.PHONE).get("logo"));
		// The file name after the last slash is the key under which Store.files holds the uploaded
		// bytes.
		byte[] png = Store.files.get(logo.substring(logo.lastIndexOf('/') + 1));
		Bitmap sent = android.graphics.BitmapFactory.decodeByteArray(png, 0, png.length);
		assertEquals(sent.getWidth(), sent.getHeight());
	}

	@Test
	public void cancelledPhotoPickSendsNothing() {
		TestApp.login();
		// The logo is read before anything happens, so the server value can be compared with it
		// afterwards.
		String before = Database.USER_MAP.get("logo");
		ShearPicturesActivity shear = Robolectric.buildActivity(ShearPicturesActivity.class,
				new Intent().putExtra("type", "Photo")).setup().get();
		Intent pick = shadowOf(shear).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// A cancelled result with no data intent must finish the screen at once, with no wait, and
		// leave the server logo unchanged.
		shadowOf(shear).receiveResult(pick, android.app.Activity.RESULT_CANCELED, null);
		assertTrue(shear.isFinishing());
		assertEquals(before, Store.userByPhone(TestApp.PHONE).get("logo"));
	}
}
