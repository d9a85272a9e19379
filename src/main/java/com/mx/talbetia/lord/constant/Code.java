/*
 * Generates a captcha: each getBitmap() call picks four characters, draws them on a 100x40 bitmap
 * with random colour, tilt, weight and height plus three noise lines, and stores their text for
 * getCode(). The single shared instance keeps only the latest text, so drawing again replaces the
 * answer.
 */
package com.mx.talbetia.lord.constant;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.Random;

/** 图形验证码: getBitmap() draws a new code of four letters and digits; getCode() is its text. */
public class Code {
	/**
	 * 55 characters; 0, 1, I, O, i, l and o are absent.
	 */
	private static final char[] CHARS = "23456789ABCDEFGHJKLMNPQRSTUVWXYZabcdefghjkmnpqrstuvwxyz".toCharArray();
	private static final int WIDTH = 100, HEIGHT = 40, LENGTH = 4;
	private static Code instance;
	private final Random random = new Random();
	private String code;

	public static Code getInstance() {
		if (instance == null) {
			instance = new Code();
		}
		return instance;
	}

	public Bitmap getBitmap() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < LENGTH; i++) {
			sb.append(CHARS[random.nextInt(CHARS.length)]);
		}
		code = sb.toString();
		Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.rgb(0xEE, 0xEE, 0xEE));
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setTextSize(26);
		for (int i = 0; i < LENGTH; i++) {
			// Slots are 22 px apart starting at x = 8 (8, 30, 52, 74); the baseline falls
			// somewhere in 28..33.
			float x = 8 + i * 22, y = 28 + random.nextInt(6);
			paint.setColor(randomColor());
			paint.setFakeBoldText(random.nextBoolean());
			canvas.save();
			// Tilt of -15..14 degrees about this character's baseline point; restore() keeps it
			// from carrying over to the next character.
			canvas.rotate(random.nextInt(30) - 15, x, y);
			canvas.drawText(String.valueOf(code.charAt(i)), x, y, paint);
			canvas.restore();
		}
		// 干扰线
		for (int i = 0; i < 3; i++) {
			paint.setColor(randomColor());
			canvas.drawLine(random.nextInt(WIDTH), random.nextInt(HEIGHT), random.nextInt(WIDTH), random.nextInt(HEIGHT), paint);
		}
		return bitmap;
	}

	public String getCode() {
		// Null until the first getBitmap call.
		return code;
	}

	private int randomColor() {
		// Channels stay at or below 149, so text and lines are darker than the #EEEEEE background.
		return Color.rgb(random.nextInt(150), random.nextInt(150), random.nextInt(150));
	}
}
