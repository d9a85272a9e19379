/*
 * Static picker settings and state: num caps the grid in SelectorActivity, and activityList
 * gathers the screens that are finished together.
 */
package com.mx.talbetia.sdk.photoselector.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/** 最多可选的图片张数，和选图过程中打开的界面（发送后一起关闭）。 */
public class PublicWay {
	public static int num = 9;
	public static List<Activity> activityList = new ArrayList<Activity>();
}
