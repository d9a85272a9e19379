/*
 * Static helpers with no shared state. The two setSDCardBitmap overloads look for a file under the
 * app's "skin" external files directory. When that file decodes, they show it in place of the
 * caller's default and return false; otherwise they return true and the caller shows its own
 * picture. setPicture passes work to the application's image loader, and the last two methods
 * build a tap animation and a dial dialog.
 */
package com.mx.talbetia.lord.ui.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import com.mx.store32269.R;
import com.mx.talbetia.lord.common.exception.MyApplication;

import java.io.File;

/** Shared view helpers: skin pictures from the device's storage, the tap animation, pictures by URL, the service dialog. */
public class ServiceDialog {
	/** The skin file, or null when the device has none. */
	private static Bitmap skin(String fileName, Context context) {
		// getExternalFilesDir returns null when shared storage is unavailable, and that case is
		// handled like a missing file.
		File dir = context.getExternalFilesDir("skin");
		File file = dir == null ? null : new File(dir, fileName);
		// decodeFile also returns null for a file that is not a decodable image, so that case ends
		// in true as well.
		return file != null && file.isFile() ? BitmapFactory.decodeFile(file.getPath()) : null;
	}

	/** Shows the skin picture; true when there is none, and the caller then shows its own drawable. */
	public static boolean setSDCardBitmap(ImageView view, String fileName, ScaleType scaleType, Context context) {
		Bitmap bitmap = skin(fileName, context);
		if (bitmap == null) {
			return true;
		}
		view.setScaleType(scaleType);
		view.setImageBitmap(bitmap);
		return false;
	}

	/** Sets the skin picture as the background; true when there is none. */
	public static boolean setSDCardBitmap(View view, String fileName, Context context) {
		Bitmap bitmap = skin(fileName, context);
		if (bitmap == null) {
			return true;
		}
		// Passing the app's resources sets the drawable's density to the screen's.
		view.setBackgroundDrawable(new BitmapDrawable(context.getResources(), bitmap));
		return false;
	}

	/** Shrinks the tapped view to the given scale and back. */
	public static void ButtonClickZoomInAnimation(View view, float scale) {
		// The pivot is at 0.5 of the view's own width and height, so it shrinks evenly toward its
		// centre.
		ScaleAnimation animation = new ScaleAnimation(1f, scale, 1f, scale, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		animation.setDuration(100);
		// One repeat in REVERSE mode plays the shrink and then the grow back, 200 ms in all,
		// ending at full size.
		animation.setRepeatCount(1);
		animation.setRepeatMode(Animation.REVERSE);
		view.startAnimation(animation);
	}

	public static void setPicture(String url, ImageView view, ScaleType scaleType) {
		view.setScaleType(scaleType);
		// Uses the loader and display options held by the MyApplication instance, so both must be
		// set up before the first call.
		MyApplication.getInstance().imageLoader.displayImage(url, view, MyApplication.getInstance().options);
	}

	/** The shop's phone and address, with a button that dials the phone. */
	public static void CustomerServiceDialog(final Context context, final String phone, String address) {
		new AlertDialog.Builder(context).setMessage(phone + "\n" + address)
				.setPositiveButton(R.string.call, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// ACTION_DIAL only opens the dialer with the number filled in and does not
						// place the call.
						context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
					}
				}).setNegativeButton(android.R.string.cancel, null).show();
	}
}
