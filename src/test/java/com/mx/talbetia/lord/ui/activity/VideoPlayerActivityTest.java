/*
 * Checks the home page's header video. A play button appears once the shop's video URL is loaded.
 * Off Wi-Fi, a dialog asks before playback starts in the shared MediaHelp player, and the control
 * bar opens a landscape full-screen player, which finishes when full screen is left. setUp
 * releases MediaHelp so no player state carries over between tests, sets the shop's video on the
 * server, and registers that URL with ShadowMediaPlayer. MediaInfo(60000, 0) gives a 60 second
 * duration and no preparation delay.
 */
package com.mx.talbetia.lord.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.mx.store32269.R;
import com.mx.talbetia.TestApp;
import com.mx.talbetia.lord.ui.view.videoview.MediaHelp;
import com.mx.talbetia.lord.ui.view.videoview.VideoSuperPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import shopserver.Store;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayerActivityTest {
	/**
	 * One URL serves as the server's video, the ShadowMediaPlayer data source key and the expected
	 * intent extra.
	 */
	private static final String VIDEO = Store.pic("shop.mp4");

	@Before
	public void setUp() {
		TestApp.startServer();
		MediaHelp.release();
		Store.map("shop").put("video", VIDEO);
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(VIDEO), new ShadowMediaPlayer.MediaInfo(60000, 0));
	}

	@Test
	public void headerVideoPlaysAfterTheDialogOffWifiAndOpensFullScreen() {
		HomeActivity home = TestApp.launch(HomeActivity.class, new Intent());
		View page = home.getSupportFragmentManager().findFragmentById(R.id.tab_content).getView();
		ListView list = (ListView) page.findViewById(R.string.verification_code_isno2);
		TestApp.waitFor(() -> list.getAdapter() != null);
		View header = list.getAdapter().getView(0, null, list);
		View playBtn = header.findViewById(R.string.order_submitted_successfully);
		VideoSuperPlayer player = (VideoSuperPlayer) header.findViewById(R.string.price_zero_submitted_invalid2);
		// The play button appears only after the header has the video URL.
		TestApp.waitFor(() -> playBtn.getVisibility() == View.VISIBLE);
		assertEquals(View.VISIBLE, player.getVisibility());
		// With a video present, the view behind R.string.price_zero_submitted_invalid is gone.
		assertEquals(View.GONE, header.findViewById(R.string.price_zero_submitted_invalid).getVisibility());
		// not on Wi-Fi: the dialog asks first
		playBtn.performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(home.getString(R.id.my_collection), shadowOf(dialog).getMessage().toString());
		// The negative button is the one that goes on to play here.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		TestApp.waitFor(() -> MediaHelp.getInstance().isPlaying());
		assertEquals(View.GONE, playBtn.getVisibility());
		// the control bar's full-screen button
		ViewGroup bar = (ViewGroup) player.getChildAt(player.getChildCount() - 1);
		bar.getChildAt(1).performClick();
		Intent full = shadowOf(home).getNextStartedActivity();
		assertEquals(VideoPlayerActivity.class.getName(), full.getComponent().getClassName());
		assertEquals(VIDEO, full.getStringExtra("video_url"));

		VideoPlayerActivity video = TestApp.launch(VideoPlayerActivity.class, full);
		// The full-screen player asks for landscape.
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, video.getRequestedOrientation());
		TestApp.waitFor(() -> MediaHelp.getInstance().isPlaying());
		// leaving full screen closes it
		VideoSuperPlayer big = (VideoSuperPlayer) video.findViewById(R.id.videosuperplayer);
		((ViewGroup) big.getChildAt(big.getChildCount() - 1)).getChildAt(1).performClick();
		// The same control-bar button in the full-screen player finishes the activity.
		assertTrue(video.isFinishing());
	}
}
