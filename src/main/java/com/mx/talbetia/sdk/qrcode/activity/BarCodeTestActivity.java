/*
 * Uses the camera only between onResume and onPause. The preview starts once both the camera is
 * open and the surface exists, from whichever of the two comes second. Each preview frame goes to
 * zxing's QRCodeReader, and the first successful read is shown and turns the frame callback off
 * for the rest of this camera session.
 */
package com.mx.talbetia.sdk.qrcode.activity;

import android.hardware.Camera;
import android.os.Bundle;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.mx.talbetia.lord.ui.activity.BaseActivity;
import com.mx.store32269.R;

/** QR scanner: reads a QR code from the camera's preview frames (zxing) and shows what it read. */
@SuppressWarnings("deprecation")
public class BarCodeTestActivity extends BaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {
	private Camera camera;
	/**
	 * Read once per camera open; the luminance source below expects every frame to have exactly
	 * this size.
	 */
	private Camera.Size size;
	/**
	 * Non-null only while the preview surface exists.
	 */
	private SurfaceHolder holder;
	private TextView resultText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_barcode_layout);
		resultText = (TextView) findViewById(R.id.home_result);
		((SurfaceView) findViewById(R.id.home_preview)).getHolder().addCallback(this);
		findViewById(R.id.home_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			// Camera.open() opens the first back-facing camera and returns null when there is
			// none; the next line then throws and the catch handles it.
			camera = Camera.open();
			size = camera.getParameters().getPreviewSize();
			// Set on every resume, so scanning starts again after a pause even if a code was read
			// before.
			camera.setPreviewCallback(this);
			// If the surface is not ready yet, surfaceCreated starts the preview instead.
			if (holder != null) {
				startPreview();
			}
		} catch (Exception e) {
			// 没有相机
			Log.d("BarCodeTestActivity", "" + e);
			camera = null;
		}
	}

	@Override
	protected void onPause() {
		if (camera != null) {
			// The callback is removed before stopping so no frame arrives during release, and the
			// camera is released so other apps can open it.
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
		super.onPause();
	}

	private void startPreview() {
		try {
			camera.setPreviewDisplay(holder);
			camera.startPreview();
		} catch (Exception e) {
			Log.d("BarCodeTestActivity", "" + e);
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder surfaceHolder) {
		holder = surfaceHolder;
		if (camera != null) {
			startPreview();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
		holder = null;
	}

	/** A frame in the preview's format (NV21: the luminance plane first). */
	@Override
	public void onPreviewFrame(byte[] data, Camera frameCamera) {
		try {
			// The first width×height bytes of the frame are the Y plane, which is all the source
			// reads; the crop covers the whole frame, and false means not mirrored.
			Result result = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new PlanarYUVLuminanceSource(data,
					size.width, size.height, 0, 0, size.width, size.height, false))));
			// Callbacks arrive on the thread that opened the camera, here the main thread, so the
			// TextView can be set directly.
			resultText.setText(result.getText());
			// 读到了: 不再解码
			frameCamera.setPreviewCallback(null);
		} catch (Exception e) {
			// 这一帧没有二维码
		}
	}
}
