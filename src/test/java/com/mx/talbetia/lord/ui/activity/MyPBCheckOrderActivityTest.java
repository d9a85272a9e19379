/*
 * Exercises MyPBCheckOrderActivity, which joins a draw by buying numbers, against the in-process
 * store. The static helpers body, joinAndPay and draw build requests, send them, and read draws
 * straight from the store. open launches the screen for a bid and waits for the remaining count;
 * buy presses submit and then the dialog button that places the order. The check field holds the
 * current screen and is replaced by each open, so text and buy always act on the latest one.
 */
package com.mx.talbetia.lord.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.mx.store32269.R;
import com.mx.talbetia.TestApp;
import com.mx.talbetia.lord.common.util.JsonHelper;
import com.mx.talbetia.lord.constant.Constant;
import com.mx.talbetia.lord.constant.Database;
import com.mx.talbetia.lord.net.http.HttpURL;
import com.mx.talbetia.lord.network.task.orderTask.PBCheckOrderTask;

import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import shopserver.Store;

@RunWith(RobolectricTestRunner.class)
public class MyPBCheckOrderActivityTest {
	private MyPBCheckOrderActivity check;

	@Before
	public void setUp() {
		TestApp.startServer();
		// Database fields are static and outlive a single test, so the address map is reset before
		// login.
		Database.ADDRESS_MAP2 = null;
		TestApp.login();
	}


	static String body(String request, Map<String, ?> param) {
		// Wraps a request name and its parameters in a map with "request" and "param" keys,
		// serialised with JsonHelper.
		HashMap<String, Object> body = new HashMap<String, Object>();
		body.put("request", request);
		body.put("param", param);
		return JsonHelper.toJson(body);
	}

	/** Joins a draw and pays it with gold, as the screen's ADDORDER and PAYBYM do. */
	static void joinAndPay(String bid, int count) {
		// ADDORDER places a gold-paid order, and the order_code from its reply feeds PAYBYM, which
		// must answer code 1000. The same param map is reused, so the second request carries every
		// field of the first plus ordercode.
		HashMap<String, Object> param = new HashMap<String, Object>();
		param.put("uid", Constant.UID);
		param.put("token", Database.USER_MAP.get("token"));
		param.put("bid", bid);
		param.put("count", count);
		param.put("paytype", "3");
		PBCheckOrderTask order = TestApp.send(new PBCheckOrderTask("", RuntimeEnvironment.getApplication(), null, body("ADDORDER", param), HttpURL.HTTP_LOGIN17));
		param.put("ordercode", order.CHECK_ORDER_MAP.get("order_code"));
		assertEquals(1000, TestApp.send(new PBCheckOrderTask("", RuntimeEnvironment.getApplication(), null, body("PAYBYM", param), HttpURL.HTTP_LOGIN17)).code);
	}

	static Map<String, Object> draw(String bid) {
		// A linear scan by bid that returns null when no draw matches.
		for (Map<String, Object> draw : Store.table("draws")) {
			if (draw.get("bid").equals(bid)) {
				return draw;
			}
		}
		return null;
	}

	private MyPBCheckOrderActivity open(String bid) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyPBCheckOrderActivity.class);
		intent.putExtra("bid", bid);
		intent.putExtra("from", "PBCOrder");
		check = TestApp.launch(MyPBCheckOrderActivity.class, intent);
		// remaining_number is filled from the draw's reply, so a non-empty value marks the load as
		// finished.
		TestApp.waitFor(() -> text(R.id.remaining_number).length() > 0);
		return check;
	}

	private String text(int id) {
		return ((TextView) check.findViewById(id)).getText().toString();
	}

	/** Buy, then the dialog's button that places the order. */
	private void buy() {
		// Cleared so that a toast from an earlier attempt cannot satisfy a later wait.
		ShadowToast.reset();
		check.findViewById(R.id.submit_order).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
	}

	@Test
	public void joinPaidWithGoldDrawsTheDrawAndTheWinnerSeesIt() {
		PanicBuyingActivtiyOne home = TestApp.launch(PanicBuyingActivtiyOne.class, new Intent());
		ListView list = (ListView) home.findViewById(R.string.address);
		TestApp.waitFor(() -> list.getAdapter() != null);
		// Row 1 of the home list is draw "1", and its button starts the join screen. That exact
		// intent is then launched, so the screen gets the extras the home screen sends.
		list.getAdapter().getView(1, null, list).findViewById(R.string.future_generations).performClick();
		Intent join = shadowOf(home).getNextStartedActivity();
		assertEquals("1", join.getStringExtra("bid"));
		check = TestApp.launch(MyPBCheckOrderActivity.class, join);
		TestApp.waitFor(() -> text(R.id.remaining_number).equals("3"));
		assertEquals("1", text(R.id.goods_num));
		assertTrue(((RadioButton) check.findViewById(R.id.radioGroupButton2)).isChecked());

		// the quantity stays between 1 and what is left
		check.findViewById(R.id.goods_decrease).performClick();
		assertEquals("1", text(R.id.goods_num));
		check.findViewById(R.id.the_packet_tail).performClick();
		check.findViewById(R.id.goods_add).performClick();
		// Three is all that is left of draw "1", so the count stops there.
		assertEquals("3", text(R.id.goods_num));

		buy();
		TestApp.waitFor(() -> check.isFinishing());
		assertEquals(check.getString(R.id.video_playBtn), ShadowToast.getTextOfLatestToast());
		Map<String, Object> draw = draw("1");
		assertEquals("2", draw.get("status"));
		assertEquals(TestApp.PHONE, draw.get("winner"));
		int lucky = Integer.parseInt(draw.get("number").toString());
		// The range holds exactly three numbers, matching the three bought, so the winner holds
		// every number in the draw.
		assertTrue(lucky >= 10000001 && lucky <= 10000003);
		// The user starts with a balance of 100.00, so three numbers cost 3.00 of gold.
		assertEquals("97.00", Store.userByPhone(TestApp.PHONE).get("money"));

		// at the next start the win shows the falling gold; its button opens my draw records
		PanicBuyingActivtiyOne again = TestApp.launch(PanicBuyingActivtiyOne.class, new Intent());
		TestApp.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null
				&& shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		pop.getContentView().findViewById(com.mx.store59108.R.id.btn_ikow).performClick();
		assertFalse(pop.isShowing());
		assertEquals(IndianaRecordsListActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void joinRefusedWhenGoldIsShortOrTooFewAreLeft() {
		open("2");
		assertEquals("16", text(R.id.remaining_number));
		// With no gold the join is refused, the screen stays open, and paytotal keeps its seeded
		// 4.
		Store.userByPhone(TestApp.PHONE).put("money", "0.00");
		buy();
		TestApp.waitFor(() -> check.getString(R.id.loading_lay).equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(check.isFinishing());
		assertEquals("4", draw("2").get("paytotal"));

		// another buyer took numbers meanwhile
		Store.userByPhone(TestApp.PHONE).put("money", "100.00");
		// Raising paytotal on the server to 19 leaves fewer numbers than the screen still shows,
		// so the order is refused and paytotal stays 19.
		draw("2").put("paytotal", "19");
		check.findViewById(R.id.the_packet_tail).performClick();
		buy();
		TestApp.waitFor(() -> check.getString(R.id.the_participate_in2).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("19", draw("2").get("paytotal"));
	}

	@Test
	public void alipayOrWeChatLeftUnpaidGiveNoNumbers() {
		open("2");
		((RadioButton) check.findViewById(R.id.radioGroupButton0)).setChecked(true);
		buy();
		TestApp.waitFor(() -> check.isFinishing());
		assertEquals(check.getString(R.id.category_btn_img), ShadowToast.getTextOfLatestToast());

		open("2");
		((RadioButton) check.findViewById(R.id.radioGroupButton1)).setChecked(true);
		buy();
		TestApp.waitFor(() -> check.isFinishing());
		// A WeChat pay request was recorded, yet paytotal is still 4, so numbers are only assigned
		// once a payment completes.
		assertTrue(((PayReq) WXAPIFactory.lastReq).prepayId.startsWith("wxPB"));
		assertEquals("4", draw("2").get("paytotal"));
	}
}
