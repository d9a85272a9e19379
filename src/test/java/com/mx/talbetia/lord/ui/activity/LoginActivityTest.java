/*
 * Tests the login screen against the test server. A correct phone and password store the server's
 * user in Database.USER_MAP, save the phone and the password's MD5 in preferences, and close the
 * screen. A wrong password, malformed input, an unticked remember box and an account with SMS off
 * each give their own asserted result. Setup clears USER_MAP and the preference editor so every
 * test starts logged out. open waits until the view the_sun leaves INVISIBLE, and logIn fills both
 * fields, resets toasts, then clicks ten_yuan.
 */
package com.mx.talbetia.lord.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;

import com.mx.store32269.R;
import com.mx.talbetia.TestApp;
import com.mx.talbetia.lord.common.util.EncodeUtils;
import com.mx.talbetia.lord.common.util.PreferenceHelper;
import com.mx.talbetia.lord.constant.Code;
import com.mx.talbetia.lord.constant.Database;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import shopserver.Store;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
	private LoginActivity login;

	@Before
	public void setUp() {
		TestApp.startServer();
		Database.USER_MAP = null;
		PreferenceHelper.getMyPreference().getEditor().clear();
	}

	/** Opens the screen and waits for its SENDCODE answer. */
	private LoginActivity open() {
		login = TestApp.launch(LoginActivity.class, new Intent());
		TestApp.waitFor(() -> login.findViewById(R.string.the_sun).getVisibility() != View.INVISIBLE);
		return login;
	}

	private void logIn(String phone, String pwd) {
		((EditText) login.findViewById(R.string.settlement)).setText(phone);
		((EditText) login.findViewById(R.string.select_payment_method)).setText(pwd);
		// Reset first so the toast read afterwards belongs to this click and not an earlier one.
		ShadowToast.reset();
		login.findViewById(R.string.ten_yuan).performClick();
	}

	private String text(int id) {
		return login.getResources().getString(id);
	}

	@Test
	public void logInKeepsUserAndClosesScreen() {
		open();
		assertEquals(View.VISIBLE, login.findViewById(R.string.the_sun).getVisibility());
		ImageView captcha = (ImageView) login.findViewById(R.string.goto_recharge2);
		assertNotNull(captcha.getDrawable());
		String first = Code.getInstance().getCode();
		// Clicking the captcha image draws a new code, so the held code must change.
		captcha.performClick();
		assertNotEquals(first, Code.getInstance().getCode());

		logIn(TestApp.PHONE, "123456");
		TestApp.waitFor(() -> login.isFinishing());
		Map<String, Object> user = Store.userByPhone(TestApp.PHONE);
		assertEquals(user.get("token"), Database.USER_MAP.get("token"));
		// Also checked non-empty, so matching an empty server token could not pass the equality
		// above alone.
		assertFalse(Database.USER_MAP.get("token").isEmpty());
		assertEquals(user.get("logo"), Database.USER_MAP.get("logo"));
		SharedPreferences prefs = PreferenceHelper.getMyPreference().getSetting();
		assertEquals(TestApp.PHONE, prefs.getString("phone_account", null));
		// The saved password is the MD5 of what was typed, not the text itself.
		assertEquals(EncodeUtils.MD5("123456"), prefs.getString("pwd_account", null));

		// logged in: the screen closes at once
		assertTrue(TestApp.launch(LoginActivity.class, new Intent()).isFinishing());
	}

	@Test
	public void wrongPasswordStaysWithFailureToast() {
		open();
		logIn(TestApp.PHONE, "654321");
		TestApp.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(text(R.id.share_btn), ShadowToast.getTextOfLatestToast());
		assertFalse(login.isFinishing());
		assertNull(Database.USER_MAP);
	}

	@Test
	public void inputChecksComeBeforeTheRequest() {
		open();
		// Each case is phone, password and expected toast: an empty phone, ten digits, a phone
		// with a space, an empty password, 5 characters, 21 characters, and a password with a
		// space. The 5- and 21-character cases share one length message.
		String[][] cases = { { "", "123456", text(R.id.event_pic_title) },
				{ "1380000000", "123456", text(R.id.the_latest_goods_title) },
				{ "138 00000000", "123456", text(R.id.the_more_goods) },
				{ TestApp.PHONE, "", text(R.id.home_integral) },
				{ TestApp.PHONE, "12345", text(R.id.home_integral_title) },
				{ TestApp.PHONE, "123456789012345678901", text(R.id.home_integral_title) },
				{ TestApp.PHONE, "123 456", text(R.id.main_pull_refresh_view_integral) } };
		for (String[] c : cases) {
			logIn(c[0], c[1]);
			assertEquals(c[0] + "/" + c[1], c[2], ShadowToast.getTextOfLatestToast());
		}
		// The pause gives any request that slipped past the checks time to reach the server; the
		// user staying logged out and the server token staying empty show none did.
		TestApp.settle(300);
		assertNull(Database.USER_MAP);
		assertEquals("", Store.userByPhone(TestApp.PHONE).get("token"));
	}

	@Test
	public void notRememberedKeepsNoPasswordAndLinksOpenTheirScreens() {
		open();
		CheckBox remember = (CheckBox) login.findViewById(R.string.my_gold);
		// The box starts ticked, and unticking it writes check_box_login as false at once.
		assertTrue(remember.isChecked());
		remember.setChecked(false);
		assertFalse(PreferenceHelper.getMyPreference().getSetting().getBoolean("check_box_login", true));

		login.findViewById(R.string.five_yuan).performClick();
		assertEquals(RegisterActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		// the_sun opens ChangePassWordActivity with type "2".
		login.findViewById(R.string.the_sun).performClick();
		Intent forgot = shadowOf(login).getNextStartedActivity();
		assertEquals(ChangePassWordActivity.class.getName(), forgot.getComponent().getClassName());
		assertEquals("2", forgot.getStringExtra("type"));

		logIn(TestApp.PHONE, "123456");
		TestApp.waitFor(() -> login.isFinishing());
		assertEquals(TestApp.PHONE, PreferenceHelper.getMyPreference().getSetting().getString("phone_account", null));
		// With remember off the phone is still saved, but the password is not.
		assertNull(PreferenceHelper.getMyPreference().getSetting().getString("pwd_account", null));
	}

	@Test
	public void smsOffHidesForgottenPasswordLink() {
		// An sms value of "N" hides the_sun as GONE rather than INVISIBLE, so the wait in open
		// still passes.
		Store.map("account").put("sms", "N");
		open();
		assertEquals(View.GONE, login.findViewById(R.string.the_sun).getVisibility());
	}
}
