package com.mx.talbetia.lord.common.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/** Root layout that tells when the soft keyboard shows (-3) or hides (-2), from its own height. */
public class KeyboardListenRelativeLayout extends RelativeLayout {
	public static final int KEYBOARD_STATE_SHOW = -3;
	public static final int KEYBOARD_STATE_HIDE = -2;
	private IOnKeyboardStateChangedListener listener;

	public KeyboardListenRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnKeyboardStateChangedListener(IOnKeyboardStateChangedListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (listener == null || oldh == 0) {
			return;
		}
		if (h < oldh * 3 / 4) {
			listener.onKeyboardStateChanged(KEYBOARD_STATE_SHOW);
		} else if (oldh < h * 3 / 4) {
			listener.onKeyboardStateChanged(KEYBOARD_STATE_HIDE);
		}
	}

	public interface IOnKeyboardStateChangedListener {
		void onKeyboardStateChanged(int state);
	}
}
