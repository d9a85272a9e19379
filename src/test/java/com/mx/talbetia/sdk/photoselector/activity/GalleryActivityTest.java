/*
 * Robolectric tests of GalleryActivity in its two ways of opening, each built from the static
 * lists in Bimp. Launched with an "ID" extra, it hides the send button and bottom bar and offers
 * delete. Launched without one, it offers a check box that adds to Bimp.tempSelectBitmap. Because
 * those lists are static, each test fills them before launching, and setUp empties them first.
 */
package com.mx.talbetia.sdk.photoselector.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.mx.talbetia.sdk.photoselector.util.Bimp;
import com.mx.talbetia.sdk.photoselector.util.ImageItem;
import com.mx.talbetia.sdk.photoselector.util.PublicWay;
import com.mx.talbetia.sdk.photoselector.zoom.ViewPagerFixed;
import com.mx.talbetia.TestApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GalleryActivityTest {

	/**
	 * Every picture points at the same file; only the id, the number as a string, differs, and the
	 * path is resolved against the working directory.
	 */
	private static ImageItem picture(int i) {
		return new ImageItem("" + i, new java.io.File("stubs/pic/goods.png").getAbsolutePath());
	}

	@Before
	public void setUp() {
		// Bimp.max is not reset here, so a test that relies on it sets it itself, as the delete
		// test does.
		Bimp.tempGalleryBitmap.clear();
		Bimp.tempSelectBitmap.clear();
		Bimp.tempSelectBitmapAll.clear();
	}

	/** Delete mode (the chosen pictures): deleting drops the picture from both lists; deleting the last closes. */
	@Test
	public void deleteModeRemovesChosenPicturesAndClosesOnTheLast() {
		Bimp.tempSelectBitmapAll.add(picture(1));
		Bimp.tempSelectBitmapAll.add(picture(2));
		// Both lists hold the same two objects, not copies.
		Bimp.tempGalleryBitmap.addAll(Bimp.tempSelectBitmapAll);
		// Here Bimp.max follows the chosen count: each delete is expected to lower it by one, from
		// 2 to 1 to 0.
		Bimp.max = 2;
		// Position arrives as a string; "1" is the second picture, which the counter shows
		// one-based as "2/2".
		GalleryActivity gallery = TestApp.launch(GalleryActivity.class,
				new Intent().putExtra("position", "1").putExtra("ID", 1));
		TextView position = (TextView) gallery.findViewById(com.mx.store59108.R.id.positiontextview);
		assertEquals("2/2", position.getText().toString());
		assertEquals(View.GONE, gallery.findViewById(com.mx.store59108.R.id.send_button).getVisibility());
		assertEquals(View.GONE, gallery.findViewById(com.mx.store59108.R.id.bottom_layout).getVisibility());

		View delete = gallery.findViewById(com.mx.store59108.R.id.gallery_del);
		// Deleting at index 1 removes picture 2, leaving picture "1" and a pager of one page.
		delete.performClick();
		assertEquals(1, Bimp.tempSelectBitmapAll.size());
		assertEquals("1", Bimp.tempSelectBitmapAll.get(0).imageId);
		assertEquals(1, Bimp.max);
		assertEquals(1, ((ViewPagerFixed) gallery.findViewById(com.mx.store59108.R.id.gallery01)).getAdapter().getCount());
		delete.performClick();
		assertTrue(gallery.isFinishing());
		assertEquals(0, Bimp.tempSelectBitmapAll.size());
		assertEquals(0, Bimp.max);
	}

	/** Select mode: picks stop at PublicWay.num less the pictures already chosen; back tells the selector. */
	@Test
	public void selectModeKeepsToTheLimitAndBackBroadcasts() {
		// The chosen list is filled to PublicWay.num − 1, leaving room for exactly one pick; with
		// that one picked, the send label ends in "(1/1)".
		for (int i = 0; i < PublicWay.num - 1; i++) {
			Bimp.tempSelectBitmapAll.add(picture(10 + i));
		}
		Bimp.tempGalleryBitmap.add(picture(1));
		Bimp.tempGalleryBitmap.add(picture(2));
		GalleryActivity gallery = TestApp.launch(GalleryActivity.class, new Intent().putExtra("position", "0"));
		CheckBox choose = (CheckBox) gallery.findViewById(com.mx.store59108.R.id.choose);
		TextView send = (TextView) gallery.findViewById(com.mx.store59108.R.id.send_button);
		assertFalse(send.isClickable());
		choose.performClick();
		assertEquals(1, Bimp.tempSelectBitmap.size());
		assertTrue(send.getText().toString().endsWith("(1/1)"));

		((ViewPagerFixed) gallery.findViewById(com.mx.store59108.R.id.gallery01)).setCurrentItem(1);
		assertEquals("2/2", ((TextView) gallery.findViewById(com.mx.store59108.R.id.positiontextview)).getText().toString());
		// A second pick would exceed that room of one, so the box is unchecked again, the list
		// stays at one and a short toast is shown.
		choose.performClick();
		assertFalse(choose.isChecked());
		assertEquals(1, Bimp.tempSelectBitmap.size());
		assertEquals(gallery.getString(com.mx.store32269.R.id.qcontent), ShadowToast.getTextOfLatestToast());
		assertEquals(Toast.LENGTH_SHORT, ShadowToast.getLatestToast().getDuration());

		// get(0) means this back broadcast is expected to be the first the application sent in
		// this test.
		gallery.findViewById(com.mx.store59108.R.id.gallery_back).performClick();
		assertTrue(gallery.isFinishing());
		assertEquals("data.broadcast.action",
				shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0).getAction());
	}
}
