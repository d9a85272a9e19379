/*
 * Shared test helpers that drive the app against the server from shopserver. Tasks do their HTTP
 * work off the main thread and post their callbacks to the main looper. Robolectric's paused
 * looper does not run those callbacks by itself, so waitFor repeatedly idles the looper until a
 * condition holds. settle, send and toastOf are built on waitFor. The login helpers go through the
 * app's own LoginTask, so they fill Database.USER_MAP the same way the app does.
 */
package com.mx.talbetia;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.mx.talbetia.lord.common.util.EncodeUtils;
import com.mx.talbetia.lord.common.util.JsonHelper;
import com.mx.talbetia.lord.common.util.PreferenceHelper;
import com.mx.talbetia.lord.constant.Database;
import com.mx.talbetia.lord.interfaces.TaskCallback;
import com.mx.talbetia.lord.network.task.LoginTask;
import com.mx.talbetia.lord.network.task.UtilityTask;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import shopserver.ShopServer;
import shopserver.Store;

/** What the tests share: the shop server stand-in, launching a screen, waiting for its tasks. */
public class TestApp {
	/** The seeded user's phone (password 123456). */
	public static final String PHONE = "13800000000";

	/** Starts the server (once) with its state seeded afresh. */
	public static void startServer() {
		// ShopServer.start throws checked exceptions. Wrapping them lets startServer be called
		// from @Before methods without a throws clause.
		try {
			ShopServer.start();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** Runs the main looper until the condition holds (the tasks' HTTP calls run off the main thread). */
	public static void waitFor(BooleanSupplier condition) {
		// A 15-second cap turns a hang into an AssertionError.
		long end = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			// Idling runs every message already posted to the main thread, including task
			// callbacks posted by background threads. The 20 ms sleep then lets those threads make
			// progress.
			ShadowLooper.shadowMainLooper().idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		// One more idle after the condition holds runs any work the last callback posted.
		ShadowLooper.shadowMainLooper().idle();
	}

	/** Lets the screen's tasks finish: runs the main looper for the given time. */
	public static void settle(long millis) {
		long end = System.currentTimeMillis() + millis;
		// This reuses waitFor's looper driving and never times out for waits under 15 seconds.
		// Longer waits such as start.wait over 15 throw the timeout error.
		waitFor(() -> System.currentTimeMillis() > end);
	}

	/** Executes the task and waits for its callback, either one. */
	public static <T extends UtilityTask> T send(T task) {
		// A one-element array lets the anonymous callback set a flag that the lambda below can
		// read.
		final boolean[] done = { false };
		task.execute(new TaskCallback() {
			public void onSucceed() {
				done[0] = true;
			}

			public void onFailed() {
				done[0] = true;
			}
		});
		waitFor(() -> done[0]);
		return task;
	}

	/** ULOGIN through the app's LoginTask; its code. */
	public static int login(String phone, String pwd) {
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("phone", phone);
		// The password is sent hashed by EncodeUtils.MD5, as the app sends it, so the server
		// compares hashes.
		param.put("pwd", EncodeUtils.MD5(pwd));
		HashMap<String, Object> body = new HashMap<String, Object>();
		body.put("request", "ULOGIN");
		body.put("param", param);
		// A failed login still returns, with its code. The tests treat 1000 as accepted and 1001
		// as refused.
		return send(new LoginTask("", RuntimeEnvironment.getApplication(), null, JsonHelper.toJson(body))).code;
	}

	/** Logs the seeded user in through the app's LoginTask (ULOGIN), keeping the phone as the login screen does. */
	public static void login() {
		// Clearing USER_MAP first makes the check below see only this login's result.
		Database.USER_MAP = null;
		login(PHONE, "123456");
		if (Database.USER_MAP == null || Database.USER_MAP.get("token").length() == 0) {
			throw new AssertionError("not logged in");
		}
		// Storing phone_account reproduces what the login screen stores, which screens that read
		// the saved account expect.
		PreferenceHelper.getMyPreference().getEditor().putString("phone_account", PHONE);
	}

	/** The seeded user's row on the server. */
	public static Map<String, Object> user() {
		return Store.userByPhone(PHONE);
	}

	public static <T extends Activity> T launch(Class<T> type, Intent intent) {
		// setup drives the activity through create, start, resume and visible, so its views exist
		// and its first tasks are already started.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** A TextView's text. */
	public static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Taps a button and waits for the toast it leads to. */
	public static String toastOf(Activity a, int button) {
		// Resetting first keeps a toast from an earlier step from satisfying the wait.
		ShadowToast.reset();
		a.findViewById(button).performClick();
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	/** Lays the whole list out (every row visible) and stops a scroll there. */
	public static void scrollToEnd(AbsListView view) {
		// An exact 1080 × 100000 measure and layout makes every row of a normal list visible at
		// once.
		view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(100000, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, 1080, 100000);
		// The listener is read from AbsListView's private mOnScrollListener field. Sending it
		// SCROLL_STATE_IDLE acts like a scroll that stopped at the last row.
		AbsListView.OnScrollListener scroll = ReflectionHelpers.getField(view, "mOnScrollListener");
		scroll.onScrollStateChanged(view, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	/** Every text shown in the view tree, one per line. */
	public static String texts(View view) {
		StringBuilder sb = new StringBuilder();
		collect(view, sb);
		return sb.toString();
	}

	private static void collect(View view, StringBuilder sb) {
		// GONE and INVISIBLE subtrees are skipped, so the dump shows only what is on screen.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Empty texts are dropped, so blank labels add no empty lines.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			sb.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), sb);
			}
		}
	}

}
