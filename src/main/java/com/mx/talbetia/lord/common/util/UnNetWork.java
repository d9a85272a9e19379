package com.mx.talbetia.lord.common.util;

import android.widget.Toast;

import com.mx.store32269.R;
import com.mx.talbetia.lord.constant.Database;

import java.util.Collection;
import java.util.Map;

/** Tells the user that the network failed, when the screen with that container has no data to show. */
public class UnNetWork {
	public void setNetWorkParameter(Object view, int containerId, Object data, int type) {
		if (Database.currentActivity == null || Database.currentActivity.findViewById(containerId) == null) {
			return;
		}
		if (data == null || (data instanceof Collection && ((Collection<?>) data).isEmpty())
				|| (data instanceof Map && ((Map<?, ?>) data).isEmpty())) {
			Toast.makeText(Database.currentActivity, R.string.network_unavailable, Toast.LENGTH_SHORT).show();
		}
	}
}
