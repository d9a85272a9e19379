package com.mx.talbetia.lord.common.util.flake;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import java.util.ArrayList;
import java.util.Random;

/** Gold coins falling down the view, each at its own speed and size, starting again at the top. */
public class FlakeView extends View {
	private static final int FRAME = 16; // ms
	private final ArrayList<float[]> flakes = new ArrayList<float[]>(); // x, y, radius, speed (px/s)
	private final Random random = new Random();
	private final Paint gold = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint rim = new Paint(Paint.ANTI_ALIAS_FLAG);
	private boolean running;

	private final Runnable fall = new Runnable() {
		@Override
		public void run() {
			int height = Math.max(getHeight(), 1);
			for (float[] flake : flakes) {
				flake[1] += flake[3] * FRAME / 1000f;
				if (flake[1] - flake[2] > height) {
					flake[0] = random.nextFloat() * Math.max(getWidth(), 1);
					flake[1] = -flake[2];
				}
			}
			invalidate();
			postDelayed(this, FRAME);
		}
	};

	public FlakeView(Context context) {
		super(context);
		gold.setColor(Color.rgb(255, 200, 40));
		rim.setColor(Color.rgb(200, 140, 0));
		rim.setStyle(Paint.Style.STROKE);
		rim.setStrokeWidth(3);
	}

	/** Adds that many coins at random places above and in the view. */
	public void addFlakes(int quantity) {
		for (int i = 0; i < quantity; i++) {
			float radius = 12 + random.nextInt(18);
			flakes.add(new float[] { random.nextFloat() * Math.max(getWidth(), 480), -radius - random.nextInt(600), radius,
					150 + random.nextInt(250) });
		}
		if (!running) {
			running = true;
			postDelayed(fall, FRAME);
		}
	}

	/** Stops the fall. */
	public void pause() {
		running = false;
		removeCallbacks(fall);
	}

	@Override
	protected void onDetachedFromWindow() {
		pause();
		super.onDetachedFromWindow();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		for (float[] flake : flakes) {
			canvas.drawCircle(flake[0], flake[1], flake[2], gold);
			canvas.drawCircle(flake[0], flake[1], flake[2] - 2, rim);
		}
	}
}
