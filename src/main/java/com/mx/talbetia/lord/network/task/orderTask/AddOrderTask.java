/*
 * Places an order on HttpURL.HTTP_LOGIN and copies five entries of the reply's "result" map into
 * public strings once the base getData has parsed it.
 */
package com.mx.talbetia.lord.network.task.orderTask;

import android.content.Context;
import android.view.ViewGroup;

import com.mx.talbetia.lord.net.http.HttpURL;
import com.mx.talbetia.lord.network.task.PublicGetTask;

import java.util.Map;

/** UOA: places the order; keeps the reply's code and the order's oid, ordercode, sum to pay, points used, and the goods name of a refusal. */
public class AddOrderTask extends PublicGetTask {
	public String oid, ordercode, sum, usejf, name;

	public AddOrderTask(String taskName, Context context, ViewGroup parentView, String json) {
		super(taskName, context, parentView, json, HttpURL.HTTP_LOGIN);
	}

	@Override
	public void getData() throws Exception {
		super.getData();
		// When "result" is missing or not a map, the copy is skipped and the five fields stay as
		// they were, which is null on a fresh task.
		if (resultMap.get("result") instanceof Map) {
			Map<?, ?> result = (Map<?, ?>) resultMap.get("result");
			oid = text(result.get("oid"));
			ordercode = text(result.get("ordercode"));
			sum = text(result.get("sum"));
			usejf = text(result.get("usejf"));
			name = text(result.get("name"));
		}
	}

	/**
	 * Null stays null and anything else gives its toString, so a Double 12.0 reads as "12.0", not
	 * "12".
	 */
	private static String text(Object value) {
		return value == null ? null : value.toString();
	}
}
