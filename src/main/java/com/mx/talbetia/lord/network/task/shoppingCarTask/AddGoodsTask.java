/*
 * Forwards its arguments to CodeTask unchanged, so the caller's JSON alone decides the request
 * sent.
 */
package com.mx.talbetia.lord.network.task.shoppingCarTask;

import android.content.Context;
import android.view.ViewGroup;

import com.mx.talbetia.lord.network.task.CodeTask;

/** 加入购物车 (UCA): onSucceed only when the server answers 1000. */
public class AddGoodsTask extends CodeTask {
	public AddGoodsTask(String taskName, Context context, ViewGroup parentView, String json) {
		super(taskName, context, parentView, json);
	}
}
