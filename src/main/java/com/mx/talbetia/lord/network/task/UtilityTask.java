/*
 * Runs a request in three steps: onPreStart on the caller's thread, getData on a shared pool
 * thread, then onStateFinish or onStateError on the main thread. Subclasses do all network and
 * parsing work in getData and touch shared screen state only in the finish steps. Tasks run
 * concurrently, with no ordering between them.
 */
package com.mx.talbetia.lord.network.task;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.ViewGroup;

import com.google.gson.reflect.TypeToken;
import com.mx.talbetia.lord.common.util.JsonHelper;
import com.mx.talbetia.lord.interfaces.TaskCallback;
import com.mx.talbetia.lord.net.http.MyHttpclient;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.util.EntityUtils;

import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A network task: execute() runs getData() off the main thread, then onStateFinish (or
 * onStateError when getData threw) on the main thread with the caller's callback.
 */
public abstract class UtilityTask {
	/**
	 * A cached pool adds threads as needed and reuses idle ones.
	 */
	private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
	/**
	 * Bound to the main looper, so posting to it works from any thread.
	 */
	private static final Handler MAIN = new Handler(Looper.getMainLooper());
	protected String taskName;
	protected Context context;
	protected ViewGroup parentView;

	public UtilityTask(String taskName, Context context) {
		this.taskName = taskName;
		this.context = context;
	}

	public UtilityTask(String taskName, Context context, ViewGroup parentView) {
		this(taskName, context);
		this.parentView = parentView;
	}

	public abstract void onPreStart();

	public abstract void getData() throws Exception;

	public abstract void onStateFinish(TaskCallback callback);

	public abstract void onStateError(TaskCallback callback);

	public void execute(TaskCallback... callbacks) {
		// Only the first callback is used; with none, callback is null and the finish steps
		// receive null.
		final TaskCallback callback = callbacks.length > 0 ? callbacks[0] : null;
		onPreStart();
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				boolean ok;
				try {
					getData();
					ok = true;
				} catch (Exception e) {
					// Any Exception in getData, such as a timeout, an empty reply or a wrong
					// result type, is logged under taskName and leads to onStateError.
					Log.d(taskName, "" + e);
					ok = false;
				}
				final boolean succeeded = ok;
				MAIN.post(new Runnable() {
					@Override
					public void run() {
						if (succeeded) {
							onStateFinish(callback);
						} else {
							onStateError(callback);
						}
					}
				});
			}
		});
	}

	/** POSTs the request body to url and returns the reply map; an empty reply throws. */
	protected HashMap<String, Object> post(String url, String json) throws Exception {
		HttpClient httpclient = new MyHttpclient().getHttpClient(15000, 15000);
		try {
			HttpPost post = new HttpPost(url);
			post.setEntity(new StringEntity(json, "UTF-8"));
			String resultString = EntityUtils.toString(httpclient.execute(post).getEntity(), "UTF-8");
			if (resultString == null || resultString.equals("")) {
				throw new Exception("empty reply");
			}
			return JsonHelper.fromJson(resultString, new TypeToken<HashMap<String, Object>>() {
			});
		} finally {
			// Runs on success and on failure alike, releasing this request's client.
			httpclient.getConnectionManager().shutdown();
		}
	}

	/** The reply's code as an int ("1000" and 1000.0 alike), 0 when absent. */
	protected static int codeOf(HashMap<String, Object> resultMap) {
		Object code = resultMap.get("code");
		if (code == null || code.toString().equals("")) {
			return 0;
		}
		// e.g. 1000.0 gives "1000.0", then 1000.0, then 1000, and "1000" also gives 1000; a
		// non-numeric code throws NumberFormatException, which execute turns into onStateError.
		return Double.valueOf(code.toString()).intValue();
	}
}
