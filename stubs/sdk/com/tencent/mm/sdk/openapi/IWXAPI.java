/*
 * Declares only two of the SDK interface's methods.
 */
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;

/** Stand-in for the WeChat SDK's API (the provider's SDK can't be had here). */
public interface IWXAPI {
	boolean registerApp(String appId);

	/** Hands the request to WeChat; true when WeChat took it. */
	boolean sendReq(BaseReq req);
}
