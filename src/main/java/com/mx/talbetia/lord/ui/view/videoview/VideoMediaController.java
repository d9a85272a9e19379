/*
 * A horizontal bar of three text buttons built in code. Each click is forwarded to the
 * MediaControlImpl set through setMediaControl, and clicks before one is set do nothing. The owner
 * pushes state back with setPlayState and setPageType, which only change button labels.
 */
package com.mx.talbetia.lord.ui.view.videoview;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/** The player's control bar: play/pause, full screen (or back from it) and close. */
public class VideoMediaController extends LinearLayout {
	/**
	 * EXPAND is the full-screen page and SHRINK the normal one; the page button's label names the
	 * switch to the other page.
	 */
	public enum PageType {
		EXPAND, SHRINK
	}

	public interface MediaControlImpl {
		void onPlayTurn();

		void onPageTurn();

		void onClose();
	}

	private final TextView playBtn;
	private final TextView pageBtn;
	private final TextView closeBtn;
	private MediaControlImpl control;

	public VideoMediaController(Context context) {
		super(context);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		// Black at alpha 128 of 255, about half transparent, so the video shows through the bar.
		setBackgroundColor(Color.argb(128, 0, 0, 0));
		// Buttons appear left to right in creation order, because button() adds each one to this
		// layout as it is made.
		playBtn = button(context, "Pause");
		pageBtn = button(context, "Full screen");
		closeBtn = button(context, "Close");
		playBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (control != null) {
					control.onPlayTurn();
				}
			}
		});
		pageBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (control != null) {
					control.onPageTurn();
				}
			}
		});
		closeBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (control != null) {
					control.onClose();
				}
			}
		});
	}

	private TextView button(Context context, String text) {
		TextView view = new TextView(context);
		view.setText(text);
		view.setTextColor(Color.WHITE);
		// The padding values are raw pixels, not dp.
		view.setPadding(24, 16, 24, 16);
		addView(view);
		return view;
	}

	public void setMediaControl(MediaControlImpl control) {
		this.control = control;
	}

	public void setPlayState(boolean playing) {
		playBtn.setText(playing ? "Pause" : "Play");
	}

	public void setPageType(PageType type) {
		pageBtn.setText(type == PageType.EXPAND ? "Exit full screen" : "Full screen");
	}
}
