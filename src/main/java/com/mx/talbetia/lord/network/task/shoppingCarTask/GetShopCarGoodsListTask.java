/*
 * Fetches the shopping-cart goods list by posting the caller's JSON request and turns the reply
 * into shared state. getData sends the body, parses the reply into a map and reads its numeric
 * "code". With 1000 it loads the "result" list into Database.SHOPCAR_LIST and sets code to 1000;
 * with 1001 it only sets code. Other replies leave code at 0. Failures are logged and rethrown
 * after tagging timeouts and socket errors in exceptionType. onStateFinish and onStateError hand
 * the outcome to the supplied TaskCallback.
 */
package com.mx.talbetia.lord.network.task.shoppingCarTask;

import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;

import com.google.gson.reflect.TypeToken;
import com.mx.talbetia.lord.common.util.JsonHelper;
import com.mx.talbetia.lord.constant.Database;
import com.mx.talbetia.lord.interfaces.TaskCallback;
import com.mx.talbetia.lord.net.http.HttpURL;
import com.mx.talbetia.lord.net.http.MyHttpclient;
import com.mx.talbetia.lord.network.task.UtilityTask;
import com.mx.store32269.R;

import java.net.SocketException;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.entity.StringEntity;
import org.apache.http.util.EntityUtils;

public class GetShopCarGoodsListTask extends UtilityTask {
	public String URL = HttpURL.HTTP_LOGIN3;
	public String resultString;
	public static final String TAG = "GetAddressListTask";
	public String json;
	/**
	 * Stays "other" unless a connect timeout or socket error occurs, which sets it to
	 * "socketException"; callers read it through getExceptionType.
	 */
	private String exceptionType = "other";
	/**
	 * Remains 0 for any reply whose code is neither 1000 nor 1001, and for an empty reply, which
	 * throws before code is read.
	 */
	public int code = 0;
	public static int networkStatus = 404;

	public String getExceptionType() {
		return exceptionType;
	}

	public GetShopCarGoodsListTask(String taskName, Context context) {
		super(taskName, context);
	}

	public GetShopCarGoodsListTask(String taskName, Context context,
			ViewGroup parentView, String json) {
		super(taskName, context, parentView);
		this.json = json;
	}

	public GetShopCarGoodsListTask(String taskName, Context context, String json) {
		super(taskName, context);
		this.json = json;
	}

	@Override
	public void onStateFinish(TaskCallback callback) {
		callback.onSucceed();
	}

	@Override
	public void onStateError(TaskCallback callback) {
		callback.onFailed();
	}

	@Override
	public void onPreStart() {
	}

	@SuppressWarnings("unchecked")
	@Override
	public void getData() throws Exception {
		HttpClient httpclient = new MyHttpclient().getHttpClient(15000, 15000);
		HttpPost post = new HttpPost(this.URL);
		Log.d(TAG, "URL == " + this.URL);
		Log.d(TAG, "json == " + this.json);
		post.setEntity(new StringEntity(json, "UTF-8"));
		try {
			HttpResponse httpResponse = httpclient.execute(post);
			String resultString = EntityUtils
					.toString(httpResponse.getEntity());
			Log.d(TAG, "resultString == " + resultString);
			// An empty or null body is treated as a failure by throwing; the general catch below
			// logs it and rethrows it to the caller.
			if (resultString == null || resultString.equals("")) {
				throw new Exception(this.context.getResources().getString(
						R.id.imgRichpushBtnBack));
			}

			HashMap<String, Object> resultMap = JsonHelper.fromJson(
					resultString,
					new TypeToken<HashMap<String, Object>>() {
					});

			// The code value may arrive as a number such as 1000.0 or as text "1000"; converting
			// its text with Double.valueOf and then intValue gives 1000 in both cases.
			if (resultMap.get("code") != null
					&& !resultMap.get("code").equals("")
					&& Double.valueOf(resultMap.get("code")
							.toString()).intValue() == 1000) {
				this.code = 1000;
				ArrayList list = (ArrayList) resultMap
						.get("result");
				// The first successful load adopts the parsed list; later loads refill the
				// existing list, so the shared reference keeps pointing at the same object.
				if (Database.SHOPCAR_LIST == null) {
					Database.SHOPCAR_LIST = list;
				} else {
					// removeAll with the list itself empties it in place; addAll then copies the
					// new items in. Any other code holding this list sees the fresh contents.
					Database.SHOPCAR_LIST.removeAll(Database.SHOPCAR_LIST);
					Database.SHOPCAR_LIST.addAll(list);
				}
			} else if (resultMap.get("code") != null
					&& !resultMap.get("code").toString().equals("")
					&& Double.valueOf(resultMap.get(
							"code").toString()).intValue() == 1001) {
				this.code = 1001;
			}
		} catch (ConnectTimeoutException e) {
			exceptionType = "socketException";
			Log.d(TAG, "" + e.getMessage());
			throw e;
		} catch (SocketException e) {
			exceptionType = "socketException";
			Log.d(TAG, "" + e.getMessage());
			throw e;
		} catch (Exception e) {
			Log.d(TAG, "" + e.getMessage());
			throw e;
		} finally {
			// Runs on both success and failure so the client's connections are released after
			// every request.
			httpclient.getConnectionManager().shutdown();
		}
	}

}
