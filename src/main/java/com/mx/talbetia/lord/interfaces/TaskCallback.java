/*
 * UtilityTask.execute hands one of these to the task's finish or error step.
 */
package com.mx.talbetia.lord.interfaces;

/** Result of a network task, called on the main thread. */
public interface TaskCallback {
	void onSucceed();

	void onFailed();
}
