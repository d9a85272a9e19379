/*
 * Feeds camera preview frames into the scan screen and checks that a QR code in a frame ends up in
 * the result text. frame draws a 300-pixel QR code centred in the frame's luminance plane. The
 * test reads the screen's private camera to learn the preview size and uses Robolectric's camera
 * shadow to deliver frames.
 */
package com.mx.talbetia.lord.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Camera;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.mx.store32269.R;
import com.mx.talbetia.TestApp;
import com.mx.talbetia.sdk.qrcode.activity.BarCodeTestActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class BarCodeTestActivityTest {
	/** A preview frame (NV21) of the given size showing the QR code of text in its middle. */
	private static byte[] frame(String text, int width, int height) throws Exception {
		// ZXing encodes the text into a 300 × 300 module matrix.
		BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
		// An NV21 frame holds a width × height luminance plane followed by a half-size chroma
		// plane, so 640 × 480 needs 460800 bytes. The chroma bytes stay zero.
		byte[] data = new byte[width * height * 3 / 2];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				// The offsets centre the code. In a 640 × 480 frame the code starts at x 170 and y
				// 90, and pixels outside it stay white.
				int cx = x - (width - 300) / 2;
				int cy = y - (height - 300) / 2;
				boolean dark = cx >= 0 && cy >= 0 && cx < 300 && cy < 300 && code.get(cx, cy);
				// Dark modules become luminance 0 and everything else 255.
				data[y * width + x] = (byte) (dark ? 0 : 255);
			}
		}
		return data;
	}

	@Test
	public void readsTheQrCodeOfACameraFrame() throws Exception {
		BarCodeTestActivity scan = TestApp.launch(BarCodeTestActivity.class, new Intent());
		Camera camera = ReflectionHelpers.getField(scan, "camera");
		Camera.Size size = camera.getParameters().getPreviewSize();
		TextView result = (TextView) scan.findViewById(R.id.home_result);
		String prompt = result.getText().toString();
		// A frame of all zero bytes holds no code, so the prompt must stay unchanged.
		shadowOf(camera).invokePreviewCallback(new byte[size.width * size.height * 3 / 2]);
		assertEquals(prompt, result.getText().toString());
		shadowOf(camera).invokePreviewCallback(frame("http://shop.example/goods/7", size.width, size.height));
		assertEquals("http://shop.example/goods/7", result.getText().toString());
	}
}
