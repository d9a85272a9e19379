/*
 * Builds a dialog titled with the message that shows the lucky number and one buyer's numbers,
 * colouring each number that equals the lucky number.
 */
package com.mx.talbetia.lord.ui.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.mx.talbetia.lord.constant.Database;
import com.mx.store32269.R;

/** A draw's numbers of one buyer (comma-separated), the lucky number among them in red. */
public class CustomDialogPBNumList {
	public static class Builder {
		private final Context context;
		private String message;
		/**
		 * These default to "" and the setters turn null into "", so create can split and compare
		 * without null checks.
		 */
		private String luckyNum = "";
		private String myNumber = "";
		private String positiveText;
		private DialogInterface.OnClickListener positiveListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public Builder setLuckyNum(String luckyNum) {
			this.luckyNum = luckyNum == null ? "" : luckyNum;
			return this;
		}

		public Builder setMyNumber(String myNumber) {
			this.myNumber = myNumber == null ? "" : myNumber;
			return this;
		}

		public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
			positiveText = text;
			positiveListener = listener;
			return this;
		}

		public Dialog create() {
			View view = LayoutInflater.from(context).inflate(R.layout.dialog_pb_num_list, null);
			((TextView) view.findViewById(R.id.pb_num_lucky)).setText(luckyNum);
			SpannableStringBuilder numbers = new SpannableStringBuilder();
			// For example, myNumber "1001, 1002,1003" with lucky "1002" gives "1001  1002  1003"
			// with 1002 coloured. An empty myNumber splits to one empty item, so the list text is
			// empty.
			for (String number : myNumber.split(",")) {
				if (numbers.length() > 0) {
					numbers.append("  ");
				}
				int start = numbers.length();
				numbers.append(number.trim());
				// Each number is trimmed before comparing, but luckyNum is not, so only an exact
				// match is coloured.
				if (number.trim().equals(luckyNum)) {
					numbers.setSpan(new ForegroundColorSpan(Database.colorvalue_default_maintone), start, numbers.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			}
			((TextView) view.findViewById(R.id.pb_num_list)).setText(numbers);
			// The message becomes the dialog title; the dialog is returned without being shown.
			return new AlertDialog.Builder(context).setTitle(message).setView(view)
					.setPositiveButton(positiveText, positiveListener).create();
		}
	}
}
