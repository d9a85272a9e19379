/*
 * End-to-end test of sharing a picture from the draw records against the test server. Images
 * stands in for the device's image store, and SelectorActivity opens GalleryActivity with an
 * intent. The gallery's send returns an intent to SelectorActivity, whose send posts the text and
 * picture. The server is started and logged in first because the share intent carries the token
 * from Database.USER_MAP, and the result is read from the server's Store afterwards.
 */
package com.mx.talbetia.sdk.photoselector.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.widget.EditText;
import android.widget.GridView;

import com.mx.store32269.R;
import com.mx.talbetia.TestApp;
import com.mx.talbetia.lord.constant.Database;
import com.mx.talbetia.lord.ui.activity.GameActivtiyTest;
import com.mx.talbetia.sdk.photoselector.util.Bimp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.Map;

import shopserver.Store;

@RunWith(RobolectricTestRunner.class)
public class SelectorActivityTest {

	/** The device's pictures (MediaStore), two copies of a picture the server serves. */
	public static class Images extends ContentProvider {
		/**
		 * Ignores the URI, selection and order and answers two rows of id and file path;
		 * MatrixCursor rejects a row whose length differs from the projection, so a query must ask
		 * for exactly two columns.
		 */
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(projection);
			try {
				for (int i = 1; i <= 2; i++) {
					// Copies the one sample picture to two files in the cache directory on every
					// query; REPLACE_EXISTING lets later queries overwrite them.
					File file = new File(getContext().getCacheDir(), "photo" + i + ".png");
					Files.copy(Paths.get("stubs/pic/goods.png"), file.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
					cursor.addRow(new Object[] { "" + i, file.getPath() });
				}
			} catch (Exception e) {
				// query cannot throw a checked exception, so a failed copy is rethrown unchecked
				// and fails the test.
				throw new RuntimeException(e);
			}
			return cursor;
		}

		public boolean onCreate() {
			return true;
		}

		public String getType(Uri uri) {
			return null;
		}

		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** From the draw records: pick a device picture in the preview, write a few words, send; the server keeps the share. */
	@SuppressWarnings("unchecked")
	@Test
	public void picksAPictureAndSharesItWithText() throws Exception {
		TestApp.startServer();
		TestApp.login();
		Bimp.tempSelectBitmap.clear();
		Bimp.tempSelectBitmapAll.clear();
		// Registers the provider under the authority "media", the one MediaStore content URIs use,
		// so the activity's image queries reach Images.
		Robolectric.buildContentProvider(Images.class).create("media");
		Intent share = new Intent().putExtra("cid", "5").putExtra("bid", "1").putExtra("token", Database.USER_MAP.get("token"));
		SelectorActivity selector = TestApp.launch(SelectorActivity.class, share);
		GridView grid = (GridView) selector.findViewById(R.id.games_share_grid);
		// Before any pick the grid has one cell; clicking it is expected to start the gallery at
		// position "0" with both device pictures loaded.
		assertEquals(1, grid.getAdapter().getCount());
		grid.performItemClick(null, 0, 0);
		Intent pick = shadowOf(selector).getNextStartedActivity();
		assertEquals("0", pick.getStringExtra("position"));
		assertEquals(2, Bimp.tempGalleryBitmap.size());

		// The gallery is launched with the very intent the selector started.
		GalleryActivity gallery = TestApp.launch(GalleryActivity.class, pick);
		gallery.findViewById(com.mx.store59108.R.id.choose).performClick();
		gallery.findViewById(com.mx.store59108.R.id.send_button).performClick();
		assertTrue(gallery.isFinishing());
		Intent back = shadowOf(gallery).getNextStartedActivity();
		assertEquals(SelectorActivity.class.getName(), back.getComponent().getClassName());

		// The returned intent opens a new SelectorActivity while the old one is expected to
		// finish; the new grid has one cell more, for the one picture picked.
		SelectorActivity chosen = TestApp.launch(SelectorActivity.class, back);
		assertTrue(selector.isFinishing());
		GridView chosenGrid = (GridView) chosen.findViewById(R.id.games_share_grid);
		assertEquals(2, chosenGrid.getAdapter().getCount());
		((EditText) chosen.findViewById(R.id.games_share_text)).setText("Won it!");
		chosen.findViewById(R.id.games_share_send).performClick();
		// The send completes asynchronously, so the store is read only after the activity has
		// finished.
		TestApp.waitFor(chosen::isFinishing);

		Map<String, Object> row = Store.table("suns").get(1);
		assertEquals("Won it!", row.get("content"));
		assertEquals("5", row.get("cid"));
		assertEquals(TestApp.PHONE, row.get("phone"));
		List<String> pics = (List<String>) row.get("pics");
		assertEquals(1, pics.size());
		// The server keeps an upload under the last path segment of the URL it gives back; only
		// the leading two bytes of the kept file are checked.
		byte[] kept = Store.files.get(pics.get(0).substring(pics.get(0).lastIndexOf('/') + 1));
		assertArrayEquals(new byte[] { (byte) 0xFF, (byte) 0xD8 }, new byte[] { kept[0], kept[1] });
		// Sending also empties the chosen list.
		assertEquals(0, Bimp.tempSelectBitmapAll.size());
	}
}
