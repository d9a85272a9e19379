/*
 * Shows a two-button AlertDialog whose positive button calls yes() and negative button calls no()
 * on the listener.
 */
package com.mx.talbetia.lord.ui.dialog.common.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.mx.talbetia.lord.interfaces.DialoListener;

/** Confirm dialog: yes() or no() on the listener. */
public class CommonDialog {
	/**
	 * The dialog is shown at once and nothing is returned. When cancelable is true, dismissing
	 * with back calls neither yes() nor no().
	 */
	public static void two(Context context, String title, String message, boolean cancelable, String yesText,
			String noText, final DialoListener listener) {
		new AlertDialog.Builder(context).setTitle(title).setMessage(message).setCancelable(cancelable)
				.setPositiveButton(yesText, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						listener.yes();
					}
				}).setNegativeButton(noText, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						listener.no();
					}
				}).show();
	}
}
