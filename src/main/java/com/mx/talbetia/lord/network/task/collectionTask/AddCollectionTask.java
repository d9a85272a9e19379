/*
 * Forwards its arguments to CodeTask unchanged, so the caller's JSON decides what is sent and
 * nothing from the reply is kept here.
 */
package com.mx.talbetia.lord.network.task.collectionTask;

import android.content.Context;
import android.view.ViewGroup;

import com.mx.talbetia.lord.network.task.CodeTask;

/** 加入收藏 (UFA): onSucceed only when the server answers 1000. */
public class AddCollectionTask extends CodeTask {
	public AddCollectionTask(String taskName, Context context, ViewGroup parentView, String json) {
		super(taskName, context, parentView, json);
	}
}
