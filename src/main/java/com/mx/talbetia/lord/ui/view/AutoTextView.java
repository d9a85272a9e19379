/*
 * A single-line TextView, vertically centred, that plays a short slide-up animation each time
 * next() is called.
 */
package com.mx.talbetia.lord.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

/** A one-line headline ticker: next() slides the following line (setText) in from below. */
public class AutoTextView extends TextView {

	public AutoTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGravity(Gravity.CENTER_VERTICAL);
		setSingleLine(true);
	}

	/** The next line comes up from below. */
	public void next() {
		// Y moves from 1 to 0 of the view's own height, so the text starts one full height below
		// and slides into place over 400 ms. The text must be set before next(), because the
		// animation does not change it.
		Animation in = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f);
		in.setDuration(400);
		startAnimation(in);
	}
}
