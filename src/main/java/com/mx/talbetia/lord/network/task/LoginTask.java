/*
 * Posts the login and, on code 1000, stores the result map as the current user; other codes keep
 * the previous USER_MAP while the callback still gets onSucceed, so callers must check code.
 */
package com.mx.talbetia.lord.network.task;

import android.content.Context;
import android.view.ViewGroup;

import com.mx.talbetia.lord.constant.Database;
import com.mx.talbetia.lord.net.http.HttpURL;

/** 登录 (ULOGIN): on 1000 Database.USER_MAP holds the user (token, logo, ...). */
public class LoginTask extends PublicGetTask {
	public LoginTask(String taskName, Context context, ViewGroup parentView, String json) {
		super(taskName, context, parentView, json, HttpURL.HTTP_LOGIN);
	}

	@Override
	public void getData() throws Exception {
		super.getData();
		if (code == 1000) {
			Database.USER_MAP = result();
		}
	}
}
