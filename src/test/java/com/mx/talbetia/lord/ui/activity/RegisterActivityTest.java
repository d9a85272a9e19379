/*
 * Exercises the registration screen against the test server, covering the SMS code request with
 * its countdown and a registration that logs in and earns award points. It also covers each local
 * check's toast and registration with SMS codes turned off. setUp clears the logged-in user and
 * the shared preferences so the award flag and saved password start empty. fill() types all four
 * fields and smsCode() reads the code the server stored, so a test can enter the code the user
 * would receive. open() must run first, since both helpers and every test read the reg field it
 * sets.
 */
package com.mx.talbetia.lord.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.mx.store32269.R;
import com.mx.talbetia.TestApp;
import com.mx.talbetia.lord.common.util.EncodeUtils;
import com.mx.talbetia.lord.common.util.PreferenceHelper;
import com.mx.talbetia.lord.constant.Database;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import shopserver.Store;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {
	private RegisterActivity reg;

	@Before
	public void setUp() {
		TestApp.startServer();
		Database.USER_MAP = null;
		// Clears the preference editor so the regjfnum award flag and pwd_account left by an
		// earlier test are not present at the start of this one.
		PreferenceHelper.getMyPreference().getEditor().clear();
	}

	/** Opens the screen and waits for its SENDCODE answer. */
	private void open() {
		reg = TestApp.launch(RegisterActivity.class, new Intent());
		TestApp.waitFor(() -> reg.findViewById(R.string.set_up).getVisibility() != View.INVISIBLE);
	}

	/**
	 * The four fields are phone, password, password again and code; passing blanks lets each test
	 * reach one specific check.
	 */
	private void fill(String phone, String pwd, String again, String code) {
		((EditText) reg.findViewById(R.string.settlement)).setText(phone);
		((EditText) reg.findViewById(R.string.select_payment_method)).setText(pwd);
		((EditText) reg.findViewById(R.id.affirm_password)).setText(again);
		((EditText) reg.findViewById(R.string.look_full_text)).setText(code);
	}

	private String smsCode(String phone) {
		// Reads the server's sms table while holding the Store.class monitor, returning the first
		// type "1" code stored for the phone, or null when none has been stored yet.
		synchronized (Store.class) {
			for (Map<String, Object> row : Store.table("sms")) {
				if (row.get("phone").equals(phone) && row.get("type").equals("1")) {
					return (String) row.get("code");
				}
			}
		}
		return null;
	}

	private String text(int id) {
		// String resources are looked up through R.id constants as given.
		return reg.getResources().getString(id);
	}

	@Test
	public void registerWithSmsCodeLogsInAndGetsAwardPoints() {
		open();
		assertEquals(View.VISIBLE, reg.findViewById(R.string.set_up).getVisibility());
		Button getCode = (Button) reg.findViewById(R.string.event_goods);
		((EditText) reg.findViewById(R.string.settlement)).setText("13900000001");
		getCode.performClick();
		// Waiting on both the stored code and the button's new label shows the request reached the
		// server and the countdown began.
		TestApp.waitFor(() -> smsCode("13900000001") != null && getCode.getText().toString().equals(text(R.id.return_to_top)));
		String code = smsCode("13900000001");
		getCode.performClick(); // ignored while counting down
		// Settling gives any request from the ignored click time to finish before the stored code
		// is read again.
		TestApp.settle(300);
		assertEquals(code, smsCode("13900000001"));
		// Idling the main looper 61 seconds runs the countdown out, after which the button shows
		// its resting label.
		ShadowLooper.shadowMainLooper().idleFor(61, TimeUnit.SECONDS);
		assertEquals(text(R.id.single_lay), getCode.getText().toString());

		fill("13900000001", "abc123", "abc123", code);
		reg.findViewById(R.string.five_yuan).performClick();
		// A successful registration finishes the screen.
		TestApp.waitFor(() -> reg.isFinishing());
		Map<String, Object> user = Store.userByPhone("13900000001");
		// The server stores the MD5 of the password, and the same hash is what the app saves under
		// pwd_account.
		assertEquals(EncodeUtils.MD5("abc123"), user.get("pwd"));
		assertEquals(user.get("token"), Database.USER_MAP.get("token"));
		// The award arrives after login on its own request; regjfnum becoming "Y" marks it done,
		// and only then are 100 points checked.
		TestApp.waitFor(() -> "Y".equals(PreferenceHelper.getMyPreference().getSetting().getString("regjfnum", "")));
		assertEquals("100", user.get("points"));
		assertEquals(EncodeUtils.MD5("abc123"), PreferenceHelper.getMyPreference().getSetting().getString("pwd_account", ""));
	}

	@Test
	public void refusalsAndChecksShowTheirToasts() {
		open();
		fill(TestApp.PHONE, "", "", "");
		assertEquals(text(R.id.goods_ListView), TestApp.toastOf(reg, R.string.event_goods)); // registered phone: no code
		// Each fill below leaves exactly one check failing, in order: passwords differ,
		// confirmation empty, password with a space, code empty, then a code the server never
		// sent.
		fill("13900000002", "abc123", "abc124", "");
		assertEquals(text(R.id.has_involvedin), TestApp.toastOf(reg, R.string.five_yuan));
		fill("13900000002", "abc123", "", "");
		assertEquals(text(R.id.progress_bar), TestApp.toastOf(reg, R.string.five_yuan));
		fill("13900000002", "abc 123", "abc 123", "");
		assertEquals(text(R.id.main_pull_refresh_view_integral), TestApp.toastOf(reg, R.string.five_yuan));
		fill("13900000002", "abc123", "abc123", "");
		assertEquals(text(R.id.integral_goods_listview), TestApp.toastOf(reg, R.string.five_yuan));
		fill("13900000002", "abc123", "abc123", "123456");
		assertEquals(text(R.id.home_goods_lay), TestApp.toastOf(reg, R.string.five_yuan)); // no code was sent
		// After all refusals no user exists for the phone and the screen is still open.
		assertNull(Store.userByPhone("13900000002"));
		assertFalse(reg.isFinishing());
	}

	@Test
	public void withoutSmsRegistersByUregAndRefusesRegisteredPhone() {
		// With the account's sms setting "N", open() finds the code row hidden and registration
		// goes through without a code.
		Store.map("account").put("sms", "N");
		open();
		assertEquals(View.GONE, reg.findViewById(R.string.set_up).getVisibility());
		fill(TestApp.PHONE, "abc123", "abc123", "");
		// An already registered phone is refused with a toast even without SMS.
		assertEquals(text(R.id.event_pic), TestApp.toastOf(reg, R.string.five_yuan));
		fill("13900000003", "abc123", "abc123", "");
		reg.findViewById(R.string.five_yuan).performClick();
		TestApp.waitFor(() -> reg.isFinishing());
		assertEquals(Store.userByPhone("13900000003").get("token"), Database.USER_MAP.get("token"));
	}
}
