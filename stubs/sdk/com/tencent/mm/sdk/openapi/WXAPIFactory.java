package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelbase.BaseReq;

/**
 * Stand-in for the WeChat SDK's factory (the provider's SDK can't be had here). Its API takes every
 * request and pays nothing: WeChat would tell the shop's server of a payment, and here none is made,
 * so orders stay unpaid.
 */
public class WXAPIFactory {
	/** The last request handed to WeChat. */
	public static BaseReq lastReq;

	/**
	 * Both methods always return true here; the SDK's can return false.
	 */
	public static IWXAPI createWXAPI(Context context, String appId) {
		return new IWXAPI() {
			@Override
			public boolean registerApp(String id) {
				return true;
			}

			@Override
			public boolean sendReq(BaseReq req) {
				lastReq = req;
				return true;
			}
		};
	}
}
