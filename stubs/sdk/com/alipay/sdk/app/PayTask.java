/*
 * Returns fixed result strings without contacting Alipay, unlike the real SDK.
 */
package com.alipay.sdk.app;

import android.app.Activity;

/**
 * Stand-in for the Alipay SDK's PayTask (the provider's SDK can't be had here). No money moves: it
 * answers "cancelled by the user" (6001) unless a test's own call sets paid, then success (9000).
 */
public class PayTask {
	/** Set by a test to have payments succeed; false (unpaid) otherwise. */
	public static boolean paid;

	public PayTask(Activity activity) {
	}

	/** The provider's result string for the order string: resultStatus={..};memo={..};result={..}. */
	public String pay(String orderInfo, boolean isShowPayLoading) {
		if (paid) {
			return "resultStatus={9000};memo={};result={" + orderInfo + "&success=\"true\"}";
		}
		return "resultStatus={6001};memo={cancelled};result={}";
	}
}
