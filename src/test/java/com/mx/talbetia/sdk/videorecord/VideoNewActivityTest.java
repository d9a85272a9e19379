/*
 * End-to-end test of sharing a recorded video against the test server. After starting the server
 * and logging in, it launches VideoNewActivity and drives the Robolectric surface and the record
 * button. It writes the clip itself and checks that the server kept it unchanged.
 */
package com.mx.talbetia.sdk.videorecord;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Button;
import android.widget.EditText;

import com.mx.store32269.R;
import com.mx.talbetia.TestApp;
import com.mx.talbetia.lord.constant.Database;
import com.mx.talbetia.lord.ui.activity.GameActivtiyTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSurfaceView;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import shopserver.Store;

@RunWith(RobolectricTestRunner.class)
public class VideoNewActivityTest {

	/** From the draw records: record a short video (Robolectric's camera and recorder), send it; the server keeps it. */
	@Test
	public void recordsAVideoAndSharesIt() throws Exception {
		TestApp.startServer();
		TestApp.login();
		VideoNewActivity video = TestApp.launch(VideoNewActivity.class, new Intent().putExtra("cid", "5")
				.putExtra("bid", "1").putExtra("token", Database.USER_MAP.get("token")));
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) video.findViewById(R.id.games_video_surface))
				.getFakeSurfaceHolder();
		// Robolectric's SurfaceView never reports a surface by itself, so each registered callback
		// is called here; without this, whatever the activity does in surfaceCreated would not run
		// before recording.
		for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
			callback.surfaceCreated(holder);
		}
		Button record = (Button) video.findViewById(R.id.games_video_record);
		Button send = (Button) video.findViewById(R.id.games_video_send);
		// The first click starts recording: the label turns to "Stop" and send stays disabled
		// until recording stops.
		record.performClick();
		assertEquals("Stop", record.getText().toString());
		assertFalse(send.isEnabled());
		// what the recorder writes
		byte[] clip = { 0, 0, 0, 24, 'f', 't', 'y', 'p' };
		// Written between the two clicks to cache/share.mp4, the file the activity is expected to
		// upload.
		Files.write(new File(video.getCacheDir(), "share.mp4").toPath(), clip);
		record.performClick();
		assertEquals("Record", record.getText().toString());
		assertTrue(send.isEnabled());

		((EditText) video.findViewById(R.id.games_video_text)).setText("Watch this");
		send.performClick();
		TestApp.waitFor(video::isFinishing);
		Map<String, Object> row = Store.table("suns").get(1);
		assertEquals("Watch this", row.get("content"));
		String url = row.get("video").toString();
		// The uploaded bytes must equal the clip exactly, looked up by the last path segment of
		// the stored URL.
		assertArrayEquals(clip, Store.files.get(url.substring(url.lastIndexOf('/') + 1)));
	}
}
