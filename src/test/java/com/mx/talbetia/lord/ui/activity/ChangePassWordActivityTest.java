/*
 * Tests the password screen in its two modes, chosen by the type extra. Type 1 changes the
 * password with the old one; type 2 resets a forgotten password with an SMS code. Each setUp
 * clears USER_MAP and the app's preferences, so a test starts logged out with no saved password.
 * Results are checked through the screen's toasts and then by logging in through TestApp, and the
 * server's own tables are read where a toast alone cannot show the outcome.
 */
package com.mx.talbetia.lord.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.mx.store32269.R;
import com.mx.talbetia.TestApp;
import com.mx.talbetia.lord.common.util.EncodeUtils;
import com.mx.talbetia.lord.common.util.PreferenceHelper;
import com.mx.talbetia.lord.constant.Database;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import shopserver.Store;

@RunWith(RobolectricTestRunner.class)
public class ChangePassWordActivityTest {
	private ChangePassWordActivity screen;

	@Before
	public void setUp() {
		TestApp.startServer();
		Database.USER_MAP = null;
		// Clearing the preferences makes the pwd_account check below see only what this change
		// saves.
		PreferenceHelper.getMyPreference().getEditor().clear();
	}

	private void open(String type) {
		screen = TestApp.launch(ChangePassWordActivity.class, new Intent().putExtra("type", type));
	}

	private void set(int id, String value) {
		((EditText) screen.findViewById(id)).setText(value);
	}

	private void passwords(String old, String pwd, String again) {
		set(R.id.old_password_edit, old);
		set(R.id.new_password_edit, pwd);
		set(R.id.affirm_edit, again);
	}

	private String text(int id) {
		return screen.getResources().getString(id);
	}

	@Test
	public void changePasswordThenOnlyTheNewOneLogsIn() {
		// Logging in first gives the screen the token its change request needs.
		assertEquals(1000, TestApp.login(TestApp.PHONE, "123456"));
		open("1");
		assertEquals(text(R.string.modify_the_password), ((TextView) screen.findViewById(R.id.the_title)).getText().toString());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.old_password_lay).getVisibility());
		assertEquals(View.GONE, screen.findViewById(R.id.account_lay).getVisibility());
		passwords("123456", "654321", "654321");
		assertEquals(text(R.string.password_is_successfully_modified_please_login), TestApp.toastOf(screen, R.id.sure));
		assertEquals(true, screen.isFinishing());
		// The screen saves the new password's MD5 hash under pwd_account.
		assertEquals(EncodeUtils.MD5("654321"), PreferenceHelper.getMyPreference().getSetting().getString("pwd_account", ""));
		// After the change the server refuses the old password with 1001 and accepts the new one.
		assertEquals(1001, TestApp.login(TestApp.PHONE, "123456"));
		assertEquals(1000, TestApp.login(TestApp.PHONE, "654321"));
	}

	@Test
	public void wrongOldPasswordAndChecksAreRefused() {
		TestApp.login(TestApp.PHONE, "123456");
		open("1");
		// The checks run in this order: empty old password, new password shorter than 6 characters
		// ("6543" has 4), confirmation mismatch, and finally a wrong old password, which only the
		// server can reject.
		passwords("", "654321", "654321");
		assertEquals(text(R.string.the_original_password_can_not), TestApp.toastOf(screen, R.id.sure));
		passwords("123456", "6543", "6543");
		assertEquals(text(R.string.the_password_is_between_6_and_20), TestApp.toastOf(screen, R.id.sure));
		passwords("123456", "654321", "654320");
		assertEquals(text(R.string.the_two_input_is_not_consistent), TestApp.toastOf(screen, R.id.sure));
		passwords("111111", "654321", "654321");
		assertEquals(text(R.string.home_goods_lay), TestApp.toastOf(screen, R.id.sure));
		assertFalse(screen.isFinishing());
		// A refused change leaves the server's stored hash as it was.
		assertEquals(EncodeUtils.MD5("123456"), Store.userByPhone(TestApp.PHONE).get("pwd"));
	}

	@Test
	public void forgottenPasswordIsResetWithTheSmsCode() {
		open("2");
		assertEquals(text(R.string.modify_mobile_phone), ((TextView) screen.findViewById(R.id.the_title)).getText().toString());
		assertEquals(View.GONE, screen.findViewById(R.id.old_password_lay).getVisibility());
		set(R.id.account, "13911111111");
		// Asking for a code for an unknown number is refused before any SMS row is written.
		assertEquals(text(R.string.the_user_is_not_registered), TestApp.toastOf(screen, R.id.sms_verification_btn));

		set(R.id.account, TestApp.PHONE);
		Button getCode = (Button) screen.findViewById(R.id.sms_verification_btn);
		getCode.performClick();
		// The button text changing to the countdown text shows the server accepted the code
		// request.
		TestApp.waitFor(() -> getCode.getText().toString().equals(text(R.string.after_the_second)));
		String code;
		// The SMS row is written by the server's thread, so it is read while holding the Store
		// class lock.
		synchronized (Store.class) {
			code = (String) Store.table("sms").get(0).get("code");
		}
		passwords("", "888888", "888888");
		assertEquals(text(R.string.verification_code_can_not), TestApp.toastOf(screen, R.id.sure));
		set(R.id.sms_verification, "000000".equals(code) ? "111111" : "000000");
		assertEquals(text(R.string.home_goods_lay), TestApp.toastOf(screen, R.id.sure));
		set(R.id.sms_verification, code);
		assertEquals(text(R.string.password_is_successfully_modified_please_login), TestApp.toastOf(screen, R.id.sure));
		assertEquals(1000, TestApp.login(TestApp.PHONE, "888888"));
	}
}
