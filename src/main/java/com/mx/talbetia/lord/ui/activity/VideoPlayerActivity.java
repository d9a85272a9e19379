/*
 * Plays the video URL passed in the "video_url" extra in landscape and full screen, with the
 * screen kept on, through VideoSuperPlayer and the shared MediaHelp instance. Playback is paused
 * and resumed with the activity lifecycle through the static MediaHelp calls. Closing the player,
 * reaching the end, or switching page type while in landscape finishes the activity.
 */
package com.mx.talbetia.lord.ui.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.mx.talbetia.lord.ui.view.videoview.MediaHelp;
import com.mx.talbetia.lord.ui.view.videoview.VideoMediaController;
import com.mx.talbetia.lord.ui.view.videoview.VideoSuperPlayer;
import com.mx.store32269.R;

/**
 * 视频播放
 */

public class VideoPlayerActivity extends BaseActivity implements
		View.OnClickListener {

	private VideoSuperPlayer mVideo;// 视频播放的自定义控件
	private String url = null;

	@Override
	public void finish() {
		super.finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The landscape request is made before the layout is set, and onSwitchPageType later reads
		// this requested value.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);  
		
		// Both window flags are applied before setContentView, so the player layout opens full
		// screen with the display kept awake.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.video_player_layout);

		url = getIntent().getStringExtra("video_url");
		mVideo = (VideoSuperPlayer) findViewById(R.id.videosuperplayer);
		// Playback starts during creation, and url is null when the extra is absent.
		mVideo.loadAndPlay(MediaHelp.getInstance(),
				url, 0, true);
		MediaHelp.getInstance().setVolume(1.0f, 1.0f);
		mVideo.setPageType(VideoMediaController.PageType.EXPAND);
		mVideo.setVideoPlayCallback(new VideoSuperPlayer.VideoPlayCallbackImpl() {
			@Override
			public void onCloseVideo() {
				finish();
			}

			@Override
			public void onPlayFinish() {
				finish();
			}

			@Override
			public void onSwitchPageType() {
				// onCreate requests landscape, so in the shown code this check holds and a
				// page-type switch closes the player.
				if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
					finish();
				}
			}
		});
	}

	@Override
	protected void onPause() {
		// Playback is paused before the superclass handles the pause.
		MediaHelp.pause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		MediaHelp.resume();
		super.onResume();
	}

}
