/*
 * Only forwards its arguments to CodeTask, so the request comes from the caller's JSON and the
 * class keeps no reply data of its own.
 */
package com.mx.talbetia.lord.network.task.collectionTask;

import android.content.Context;
import android.view.ViewGroup;

import com.mx.talbetia.lord.network.task.CodeTask;

/** 取消收藏 (UFD): onSucceed only when the server answers 1000. */
public class DeleteCollectionTask extends CodeTask {
	public DeleteCollectionTask(String taskName, Context context, ViewGroup parentView, String json) {
		super(taskName, context, parentView, json);
	}
}
