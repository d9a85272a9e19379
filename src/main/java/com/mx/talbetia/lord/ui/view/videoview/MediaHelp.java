/*
 * Keeps one lazily created MediaPlayer in a static field for every caller. release drops it so the
 * next getInstance builds a new one, and pause and resume act only while it exists.
 */
package com.mx.talbetia.lord.ui.view.videoview;

import android.media.MediaPlayer;

/** The one media player the video views share. */
public class MediaHelp {
	private static MediaPlayer player;
	// 被 pause() 暂停的才由 resume() 继续
	private static boolean paused = false;

	public static MediaPlayer getInstance() {
		if (player == null) {
			player = new MediaPlayer();
		}
		return player;
	}

	public static void release() {
		if (player != null) {
			player.release();
			player = null;
		}
		// Cleared even when there was no player, so a resume after release never restarts
		// anything.
		paused = false;
	}

	public static void pause() {
		if (player != null && player.isPlaying()) {
			player.pause();
			paused = true;
		}
	}

	public static void resume() {
		if (player != null && paused) {
			player.start();
			paused = false;
		}
	}
}
