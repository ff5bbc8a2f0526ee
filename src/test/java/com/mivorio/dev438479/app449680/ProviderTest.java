/*
 * Exercises the app's FileAssetProvider only through ContentResolver. A present asset must report
 * its name, size, MIME type and data column, and stream the same bytes as reading the asset
 * directly. A missing one still gives a metadata row, but opening it throws FileNotFoundException
 * carrying the app's formatted message.
 */
package com.mivorio.dev438479.app449680;

import static com.mivorio.dev438479.app449680.GalleryTest.FOLDER;
import static com.mivorio.dev438479.app449680.GalleryTest.asset;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.app.Application;
import android.content.ContentResolver;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileNotFoundException;
import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
public class ProviderTest
{
	/**
	 * The provider's authority; FOLDER plus a file name is appended to form each asset's path.
	 */
	private static final String BASE = "content://com.mivorio.dev438479.app449680.provider.FileAssetProvider/";

	private final Application app = RuntimeEnvironment.getApplication();
	private final ContentResolver resolver = app.getContentResolver();

	@Test
	public void servesAnAssetWithItsNameSizeAndType() throws Exception
	{
		Uri photo = Uri.parse(BASE + FOLDER + "photo_4.jpg");
		// Expected bytes, read straight from the assets through GalleryTest's helper, to compare
		// size and content against.
		byte[] bytes = asset(app, "photo_4.jpg");
		assertEquals("image/jpeg", resolver.getType(photo));
		try (Cursor row = resolver.query(photo, null, null, null, null))
		{
			row.moveToFirst();
			assertEquals("photo_4.jpg", row.getString(row.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
			assertEquals(bytes.length, row.getLong(row.getColumnIndex(OpenableColumns.SIZE)));
			assertEquals("image/jpeg", row.getString(row.getColumnIndex(MediaStore.MediaColumns.MIME_TYPE)));
			// The data column carries only the file name, not a path.
			assertEquals("photo_4.jpg", row.getString(row.getColumnIndex(MediaStore.MediaColumns.DATA)));
		}
		try (AssetFileDescriptor file = resolver.openTypedAssetFileDescriptor(photo, "image/*", null);
				InputStream in = file.createInputStream())
		{
			assertArrayEquals(bytes, in.readAllBytes());
		}
	}

	@Test
	public void aMissingAssetHasNoSizeAndCannotBeOpened()
	{
		Uri missing = Uri.parse(BASE + FOLDER + "missing.jpg");
		try (Cursor row = resolver.query(missing, null, null, null, null))
		{
			// The row is still there; only the SIZE column is left out, so its index is -1.
			assertEquals(1, row.getCount());
			assertEquals(-1, row.getColumnIndex(OpenableColumns.SIZE));
		}
		try
		{
			resolver.openAssetFileDescriptor(missing, "r");
			// Reached only if opening the missing asset did not throw.
			fail();
		}
		catch (FileNotFoundException e)
		{
			// The message is the app's string formatted with the requested Uri.
			assertEquals(app.getString(R.string.unable_to_open_file, missing), e.getMessage());
		}
	}
}
