/*
 * Zooms by changing the view's own scale properties between 1x and 4x, not the image matrix.
 * One-finger moves while zoomed shift the view by translation, and the parent may page only at 1x
 * with one finger.
 */
package com.mx.talbetia.sdk.photoselector.zoom;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/** 可双指缩放的图片：放大后单指拖动查看，缩回原大小时翻页交还给 ViewPager。 */
public class PhotoView extends ImageView {
	private final ScaleGestureDetector detector;
	private float scale = 1f;
	private float lastX, lastY;

	public PhotoView(Context context) {
		super(context);
		setScaleType(ScaleType.FIT_CENTER);
		detector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector d) {
				// Multiplies the running scale by each step's factor and clamps it: 3.0 × 1.5 =
				// 4.5 becomes 4.0, and 1.0 × 0.8 stays 1.0.
				scale = Math.max(1f, Math.min(4f, scale * d.getScaleFactor()));
				setScaleX(scale);
				setScaleY(scale);
				// Back at 1x the picture is recentred, so no offset from earlier panning remains.
				if (scale == 1f) {
					setTranslationX(0);
					setTranslationY(0);
				}
				return true;
			}
		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		detector.onTouchEvent(event);
		// Pans only with one finger, leaving the moves of a pinch to the detector.
		if (event.getActionMasked() == MotionEvent.ACTION_MOVE && scale > 1f && event.getPointerCount() == 1) {
			setTranslationX(getTranslationX() + event.getRawX() - lastX);
			setTranslationY(getTranslationY() + event.getRawY() - lastY);
		}
		// Recorded on every event, including DOWN, so the first move's delta starts at the touch
		// point; raw screen coordinates are used because the view's own coordinates shift as it
		// moves.
		lastX = event.getRawX();
		lastY = event.getRawY();
		// 放大时自己处理触摸，不让 ViewPager 翻页
		getParent().requestDisallowInterceptTouchEvent(scale > 1f || event.getPointerCount() > 1);
		// Returning true keeps every pointer of the gesture coming here, which the detector needs.
		return true;
	}
}
