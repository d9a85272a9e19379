/*
 * Joins the non-empty parts into one plain-text message, one per line, and starts the system
 * chooser for ACTION_SEND.
 */
package com.mx.talbetia.sdk.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/** 分享: hands the text, the picture's address and the link to Android's share chooser (no share SDK). */
public class ShareUtil {
	public static void initOnekeyShare(Context context, String content, String imageUrl, String url) {
		// A null content becomes empty, so a share with only an image URL and a link gives text
		// that starts with a newline.
		StringBuilder text = new StringBuilder(content == null ? "" : content);
		if (imageUrl != null && imageUrl.length() > 0) {
			text.append("\n").append(imageUrl);
		}
		if (url != null && url.length() > 0) {
			text.append("\n").append(url);
		}
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		send.putExtra(Intent.EXTRA_TEXT, text.toString());
		Intent chooser = Intent.createChooser(send, null);
		// Starting an activity from a context that is not an Activity requires
		// FLAG_ACTIVITY_NEW_TASK.
		if (!(context instanceof Activity)) {
			chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(chooser);
	}
}
