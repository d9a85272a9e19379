/*
 * Plain static fields with no logic of their own. The lists live as long as the process and are
 * emptied only by the screens that use them, such as SelectorActivity.clear.
 */
package com.mx.talbetia.sdk.photoselector.util;

import java.util.ArrayList;

/**
 * 选图的共享列表：tempGalleryBitmap 是预览中的图片，tempSelectBitmap 是预览里这次勾选的图片，
 * tempSelectBitmapAll 是已选好、要发送的图片，max 是已选好的张数。
 */
public class Bimp {
	public static int max = 0;
	public static ArrayList<ImageItem> tempGalleryBitmap = new ArrayList<ImageItem>();
	public static ArrayList<ImageItem> tempSelectBitmap = new ArrayList<ImageItem>();
	public static ArrayList<ImageItem> tempSelectBitmapAll = new ArrayList<ImageItem>();
}
