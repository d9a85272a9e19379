package com.tencent.mm.sdk.modelbase;

/** Stand-in for the WeChat SDK's request base (the provider's SDK can't be had here). */
public abstract class BaseReq {
	public String transaction;
}
