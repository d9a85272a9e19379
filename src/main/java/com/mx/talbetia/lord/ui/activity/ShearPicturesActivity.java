/*
 * Sets the user's avatar. onCreate launches the camera or the gallery picker once.
 * onActivityResult decodes the picture, crops its centre to a SIZE square, shows it, and upload
 * sends it as Base64 PNG in a ULOGO request. A successful reply stores the new logo address in
 * Database.USER_MAP. Every outcome, whether cancel, decode failure, upload failure or success,
 * finishes the activity.
 */
package com.mx.talbetia.lord.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.internal.LinkedHashTreeMap;
import com.mx.talbetia.lord.common.util.JsonHelper;
import com.mx.talbetia.lord.constant.Constant;
import com.mx.talbetia.lord.constant.Database;
import com.mx.talbetia.lord.interfaces.TaskCallback;
import com.mx.talbetia.lord.net.http.HttpURL;
import com.mx.talbetia.lord.network.task.PublicGetTask;
import com.mx.store32269.R;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.HashMap;

/**
 * 头像: takes a picture ("type" Camera) or picks one (Photo), crops it square and sends it to the
 * server (ULOGO); the new address becomes USER_MAP "logo".
 */
public class ShearPicturesActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Request codes that tell onActivityResult which source the result came from.
	 */
	private static final int CAMERA = 1, PHOTO = 2;
	/** 头像边长 (px) */
	private static final int SIZE = 200;
	private ImageView picture;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shear_pictures_layout);
		((TextView) findViewById(com.mx.store59108.R.id.the_title)).setText(R.string.points_avatar_title);
		findViewById(R.id.shear_pictures_top).setBackgroundColor(HomeActivity.TITLE_COLOR);
		findViewById(R.id.shear_pictures_back).setOnClickListener(this);
		picture = (ImageView) findViewById(R.id.shear_pictures_picture);
		// The picker is launched only on the first creation; after a recreation the pending result
		// still arrives in onActivityResult.
		if (savedInstanceState == null) {
			if ("Camera".equals(getIntent().getStringExtra("type"))) {
				startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), CAMERA);
			} else {
				startActivityForResult(new Intent(Intent.ACTION_PICK,
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI), PHOTO);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled or empty result closes the screen with no message.
		if (resultCode != RESULT_OK || data == null) {
			finish();
			return;
		}
		Bitmap bitmap = null;
		try {
			if (requestCode == CAMERA) {
				// With no output location set, the camera returns a small bitmap in the "data"
				// extra.
				bitmap = (Bitmap) data.getExtras().get("data");
			} else {
				// The gallery returns a content Uri, which is decoded at full size.
				InputStream in = getContentResolver().openInputStream(data.getData());
				bitmap = BitmapFactory.decodeStream(in);
				in.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (bitmap == null) {
			Toast.makeText(this, R.string.points_avatar_failed, Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		Bitmap square = crop(bitmap);
		picture.setImageBitmap(square);
		upload(square);
	}

	/** 居中裁成正方形, 缩放到 SIZE */
	static Bitmap crop(Bitmap bitmap) {
		// For a 640x480 picture, side is 480 and the crop starts at x 80, y 0; the 480x480 result
		// is then scaled to 200x200.
		int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
		Bitmap square = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2,
				(bitmap.getHeight() - side) / 2, side, side);
		return Bitmap.createScaledBitmap(square, SIZE, SIZE, true);
	}

	private void upload(Bitmap square) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// PNG is lossless, so the quality argument has no effect.
		square.compress(Bitmap.CompressFormat.PNG, 100, out);
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("uid", Constant.UID);
		param.put("token", Database.USER_MAP.get("token"));
		// NO_WRAP keeps the Base64 text on one line inside the JSON value.
		param.put("pic", Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP));
		param.put("versioncode", Constant.VERSIONCODE);
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("request", "ULOGO");
		map.put("param", param);
		final PublicGetTask task = new PublicGetTask("", this, null, JsonHelper.toJson(map), HttpURL.HTTP_LOGIN);
		task.execute(new TaskCallback() {
			@Override
			public void onSucceed() {
				// Success needs code 1000 and a map in "result"; a missing "logo" would be stored
				// as the text "null".
				if (task.code == 1000 && task.resultMap.get("result") instanceof LinkedHashTreeMap
						&& Database.USER_MAP != null) {
					Database.USER_MAP.put("logo",
							String.valueOf(((LinkedHashTreeMap<?, ?>) task.resultMap.get("result")).get("logo")));
					Toast.makeText(ShearPicturesActivity.this, R.string.points_avatar_saved, Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(ShearPicturesActivity.this, R.string.points_avatar_failed, Toast.LENGTH_SHORT).show();
				}
				// The screen closes after the reply whatever its code.
				finish();
			}

			@Override
			public void onFailed() {
				Toast.makeText(ShearPicturesActivity.this, R.string.points_avatar_failed, Toast.LENGTH_SHORT).show();
				finish();
			}
		});
	}

	@Override
	public void onClick(View v) {
		finish();
	}
}
