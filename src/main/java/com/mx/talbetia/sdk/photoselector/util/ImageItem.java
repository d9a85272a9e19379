/*
 * Holds one image's id and path, decodes a reduced bitmap on the first getBitmap call and caches
 * it.
 */
package com.mx.talbetia.sdk.photoselector.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/** 设备上的一张图片：路径，和按需读出的缩小后的位图。 */
public class ImageItem {
	/** 读出的位图最长边不超过这个像素数 */
	private static final int SIDE = 800;
	public String imageId;
	public String imagePath;
	private Bitmap bitmap;

	public ImageItem(String imageId, String imagePath) {
		this.imageId = imageId;
		this.imagePath = imagePath;
	}

	public Bitmap getBitmap() {
		if (bitmap == null) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// The first pass reads only the dimensions and allocates no pixels.
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(imagePath, options);
			int sample = 1;
			// Doubles the sample until the longer side fits: a 3000 px wide photo gets 4 (750 px),
			// one of 800 px keeps 1, and a failed size read leaves 1.
			while (Math.max(options.outWidth, options.outHeight) / sample > SIDE) {
				sample *= 2;
			}
			options = new BitmapFactory.Options();
			options.inSampleSize = sample;
			// A null result is not cached, so a later call tries the file again.
			bitmap = BitmapFactory.decodeFile(imagePath, options);
		}
		return bitmap;
	}
}
