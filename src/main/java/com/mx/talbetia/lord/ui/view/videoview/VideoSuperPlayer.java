/*
 * Stacks four children in one RelativeLayout, in drawing order: a SurfaceView for frames, a cover
 * image over it, a centred spinner and the control bar at the bottom. loadAndPlay takes a
 * MediaPlayer from the caller, points it at a URL and prepares it asynchronously. Once prepared,
 * the cover and spinner hide and playback starts at the requested position. The view also acts as
 * the bar's MediaControlImpl: it toggles play itself and passes page switches, closes, errors and
 * completion to the VideoPlayCallbackImpl. It never releases the player; close only stops it and
 * drops the reference.
 */
package com.mx.talbetia.lord.ui.view.videoview;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.mx.talbetia.lord.ui.view.ServiceDialog;

/** A video in a view: the picture, its cover with a loading spinner, and the control bar. */
public class VideoSuperPlayer extends RelativeLayout implements VideoMediaController.MediaControlImpl {
	public interface VideoPlayCallbackImpl {
		void onCloseVideo();

		void onPlayFinish();

		void onSwitchPageType();
	}

	private final SurfaceView surfaceView;
	private final ImageView cover;
	private final ProgressBar progressBar;
	private final VideoMediaController controller;
	/**
	 * Supplied by loadAndPlay's caller; null before the first load and after close, and every use
	 * checks for that.
	 */
	private MediaPlayer player;
	private VideoPlayCallbackImpl callback;

	public VideoSuperPlayer(Context context, AttributeSet attrs) {
		super(context, attrs);
		surfaceView = new SurfaceView(context);
		addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		// Added after the surface so it draws on top and hides the surface until frames arrive.
		cover = new ImageView(context);
		cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
		addView(cover, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		progressBar = new ProgressBar(context);
		LayoutParams center = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		center.addRule(CENTER_IN_PARENT);
		addView(progressBar, center);
		controller = new VideoMediaController(context);
		LayoutParams bottom = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		bottom.addRule(ALIGN_PARENT_BOTTOM);
		addView(controller, bottom);
		// From here on, the bar's buttons call this view's onPlayTurn, onPageTurn and onClose.
		controller.setMediaControl(this);
		controller.setPageType(VideoMediaController.PageType.SHRINK);
		surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
			@Override
			public void surfaceCreated(SurfaceHolder holder) {
				// The surface may be created after loadAndPlay has run, so the display is attached
				// here in that case; player is still null if nothing has been loaded.
				if (player != null) {
					player.setDisplay(holder);
				}
			}

			@Override
			public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
			}

			@Override
			public void surfaceDestroyed(SurfaceHolder holder) {
			}
		});
	}

	public void setVideoPlayCallback(VideoPlayCallbackImpl callback) {
		this.callback = callback;
	}

	public void setPageType(VideoMediaController.PageType type) {
		controller.setPageType(type);
	}

	/** The cover picture, with the loading spinner while show is true. */
	public void setProBarViewShowHide(String coverUrl, boolean show) {
		// The cover is shown even when coverUrl is null or empty, and it then keeps whatever
		// picture it held before.
		cover.setVisibility(View.VISIBLE);
		if (coverUrl != null && coverUrl.length() != 0) {
			ServiceDialog.setPicture(coverUrl, cover, ImageView.ScaleType.CENTER_CROP);
		}
		progressBar.setVisibility(show ? View.VISIBLE : View.GONE);
		// The bar follows the spinner's visibility.
		controller.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	/** Plays url in the given player from position (ms); expand marks the full-screen page. */
	public void loadAndPlay(MediaPlayer mediaPlayer, String url, final int position, boolean expand) {
		// Each call replaces the previous player reference without stopping the old player.
		player = mediaPlayer;
		setPageType(expand ? VideoMediaController.PageType.EXPAND : VideoMediaController.PageType.SHRINK);
		setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.VISIBLE);
		controller.setVisibility(View.VISIBLE);
		try {
			// reset returns a player that has played before to the idle state, so setDataSource
			// may be called on it again.
			player.reset();
			player.setDataSource(url);
			// Attaches only a surface that already exists; otherwise surfaceCreated attaches it
			// later.
			if (surfaceView.getHolder().getSurface() != null && surfaceView.getHolder().getSurface().isValid()) {
				player.setDisplay(surfaceView.getHolder());
			}
			player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					progressBar.setVisibility(View.GONE);
					cover.setVisibility(View.GONE);
					// position is captured from the call: 15000 resumes 15 seconds in, and 0
					// starts from the beginning.
					mp.seekTo(position);
					mp.start();
					controller.setPlayState(true);
				}
			});
			player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					if (callback != null) {
						callback.onPlayFinish();
					}
				}
			});
			player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					// An error is handled like the bar's close button, leaving the decision to the
					// callback; returning true tells MediaPlayer the error was handled, so no
					// completion callback follows.
					onClose();
					return true;
				}
			});
			// Returns at once; onPrepared above runs when the player is ready to start.
			player.prepareAsync();
		} catch (Exception e) {
			// 地址不能播放: 留下封面
			Log.d("VideoSuperPlayer", "" + e);
			// An exception from any step above, such as a URL that setDataSource rejects, hides
			// the spinner while the cover and bar stay shown.
			progressBar.setVisibility(View.GONE);
		}
	}

	/** Stops the picture; the caller releases the player. */
	public void close() {
		// A paused player is not stopped here, only dropped.
		if (player != null && player.isPlaying()) {
			player.stop();
		}
		player = null;
		// The play button then reads "Play".
		controller.setPlayState(false);
	}

	@Override
	public void onPlayTurn() {
		if (player == null) {
			return;
		}
		if (player.isPlaying()) {
			player.pause();
		} else {
			player.start();
		}
		// The label is read back from the player after the toggle rather than assumed.
		controller.setPlayState(player.isPlaying());
	}

	@Override
	public void onPageTurn() {
		if (callback != null) {
			callback.onSwitchPageType();
		}
	}

	@Override
	public void onClose() {
		if (callback != null) {
			callback.onCloseVideo();
		}
	}
}
