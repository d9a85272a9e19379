/*
 * Ties the camera to the surface's life: it is opened and previewed in surfaceCreated and released
 * in surfaceDestroyed, which also ends any recording. A record click hands the unlocked camera to
 * a MediaRecorder that writes share.mp4 in the cache directory. Stopping, by click or at the time
 * limit, locks the camera again and enables Send only when the file has content. send reads the
 * whole file, base64-encodes it and posts it with the text as an ADDSUN request, then deletes the
 * file and closes once the server accepts it.
 */
package com.mx.talbetia.sdk.videorecord;

import android.hardware.Camera;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.util.Base64;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.mx.talbetia.lord.common.util.JsonHelper;
import com.mx.talbetia.lord.constant.Constant;
import com.mx.talbetia.lord.interfaces.TaskCallback;
import com.mx.talbetia.lord.network.task.CodeTask;
import com.mx.talbetia.lord.ui.activity.BaseActivity;
import com.mx.store32269.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.HashMap;

/**
 * 晒单发视频：用相机录一段短视频（最长 10 秒），和几句话一起发给服务器（ADDSUN）。
 * 从夺宝记录打开，带 cid、bid、token。
 */
public class VideoNewActivity extends BaseActivity implements OnClickListener, SurfaceHolder.Callback {

	/**
	 * In milliseconds: 10000 is 10 seconds.
	 */
	private static final int MAX_DURATION = 10000;
	private SurfaceHolder holder;
	private Camera camera;
	private MediaRecorder recorder;
	/**
	 * One fixed file is reused for every take, and each new recording deletes the one before.
	 */
	private File file;
	private Button record, send;
	private EditText text;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.games_video_new);
		file = new File(getCacheDir(), "share.mp4");
		record = (Button) findViewById(R.id.games_video_record);
		send = (Button) findViewById(R.id.games_video_send);
		text = (EditText) findViewById(R.id.games_video_text);
		record.setOnClickListener(this);
		send.setOnClickListener(this);
		findViewById(R.id.games_video_back).setOnClickListener(this);
		holder = ((SurfaceView) findViewById(R.id.games_video_surface)).getHolder();
		holder.addCallback(this);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			camera = Camera.open();
			// Rotates only the on-screen preview by 90 degrees for portrait; the recorded file
			// gets its own hint in startRecording.
			camera.setDisplayOrientation(90);
			camera.setPreviewDisplay(holder);
			camera.startPreview();
		} catch (Exception e) {
			// Camera.open fails when there is no camera or it is in use, and the screen then
			// closes at once.
			Toast.makeText(this, R.string.games_no_camera, Toast.LENGTH_SHORT).show();
			finish();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		if (recorder != null) {
			// Recording draws on this surface, so it is stopped before the camera is released.
			stopRecording();
		}
		if (camera != null) {
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	private void startRecording() {
		if (camera == null) {
			return;
		}
		// delete just returns false when there is no previous file.
		file.delete();
		// unlock hands the camera to MediaRecorder; stopRecording and the failure path below lock
		// it again so the preview app owns it.
		camera.unlock();
		recorder = new MediaRecorder();
		recorder.setCamera(camera);
		// MediaRecorder requires the sources before the output format, and the format before the
		// encoders and output file; these calls follow that order.
		recorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
		recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
		recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
		recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
		recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
		// Marks the file as rotated 90 degrees so players show it upright, like the preview.
		recorder.setOrientationHint(90);
		recorder.setMaxDuration(MAX_DURATION);
		recorder.setOutputFile(file.getPath());
		recorder.setPreviewDisplay(holder.getSurface());
		// 录满最长时间自动停
		recorder.setOnInfoListener(new MediaRecorder.OnInfoListener() {
			@Override
			public void onInfo(MediaRecorder mr, int what, int extra) {
				// The recorder stops by itself at MAX_DURATION; this runs the same cleanup as a
				// stop click.
				if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
					stopRecording();
				}
			}
		});
		try {
			recorder.prepare();
			recorder.start();
			record.setText(R.string.games_stop);
			// Send stays disabled while recording, so a file still being written is never read.
			send.setEnabled(false);
		} catch (Exception e) {
			// On failure the camera is locked again so the preview keeps working and a later
			// attempt can unlock it.
			recorder.release();
			recorder = null;
			camera.lock();
			Toast.makeText(this, R.string.games_no_camera, Toast.LENGTH_SHORT).show();
		}
	}

	private void stopRecording() {
		try {
			// stop throws when no valid data has been recorded yet.
			recorder.stop();
		} catch (RuntimeException e) {
			// 刚开始就停：没有录下内容
			file.delete();
		}
		recorder.release();
		recorder = null;
		camera.lock();
		record.setText(R.string.games_record);
		// file.length() is 0 for a missing file, so Send is enabled only when a take exists.
		send.setEnabled(file.length() > 0);
	}

	/** 文字和视频（base64）发给服务器 */
	private void send() {
		String video;
		try {
			// The whole clip is held in memory and then again as base64 text, about 4/3 its size:
			// a 3 MB clip becomes about 4 MB of text.
			byte[] bytes = new byte[(int) file.length()];
			InputStream in = new FileInputStream(file);
			try {
				for (int n = 0; n < bytes.length;) {
					// A read can return fewer bytes than asked for, so the loop reads until the
					// buffer is full.
					n += in.read(bytes, n, bytes.length - n);
				}
			} finally {
				in.close();
			}
			video = Base64.encodeToString(bytes, Base64.NO_WRAP);
		} catch (Exception e) {
			Toast.makeText(this, R.string.games_not_sent, Toast.LENGTH_SHORT).show();
			return;
		}
		HashMap<String, Object> param = new HashMap<String, Object>();
		param.put("uid", Constant.UID);
		param.put("token", getIntent().getStringExtra("token"));
		param.put("cid", getIntent().getStringExtra("cid"));
		param.put("bid", getIntent().getStringExtra("bid"));
		// Empty text is accepted here; the video field carries the content, and no pics key is
		// sent.
		param.put("content", text.getText().toString().trim());
		param.put("video", video);
		param.put("versioncode", Constant.VERSIONCODE);
		HashMap<String, Object> request = new HashMap<String, Object>();
		request.put("request", "ADDSUN");
		request.put("param", param);
		// Disabled during the upload so a second click cannot send it twice; onFailed enables it
		// again.
		send.setEnabled(false);
		new CodeTask("", this, null, JsonHelper.toJson(request)).execute(new TaskCallback() {
			@Override
			public void onSucceed() {
				Toast.makeText(VideoNewActivity.this, R.string.games_sent, Toast.LENGTH_SHORT).show();
				// The clip leaves the cache only after the server accepted it; on failure it stays
				// for another try.
				file.delete();
				finish();
			}

			@Override
			public void onFailed() {
				send.setEnabled(true);
				Toast.makeText(VideoNewActivity.this, R.string.games_not_sent, Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.games_video_record) {
			// recorder is non-null exactly while recording, so the same button starts and stops.
			if (recorder == null) {
				startRecording();
			} else {
				stopRecording();
			}
		} else if (v.getId() == R.id.games_video_send) {
			send();
		} else if (v.getId() == R.id.games_video_back) {
			finish();
		}
	}
}
