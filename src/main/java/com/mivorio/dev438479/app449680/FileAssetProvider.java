/*
 * Serves files bundled in the app's assets through content URIs, read-only: the URI path, minus
 * its leading slash, names the asset, and both open methods return that asset's descriptor from
 * the AssetManager taken in onCreate. query answers with a single row holding the last path
 * segment as name, the asset's length when it can be read, and a JPEG MIME type. insert, update
 * and delete change nothing.
 */
package com.mivorio.dev438479.app449680;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import java.io.FileNotFoundException;
import java.io.IOException;

public class FileAssetProvider extends ContentProvider
{
	private AssetManager assetManager;

	private static String unableToOpenMessage(Uri uri)
	{
		// Builds the error text from a string resource of the application-wide instance, with the
		// URI filled in.
		return MivorioApplication.getInstance().getString(R.string.unable_to_open_file, uri);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs)
	{
		return 0;
	}

	@Override
	public String getType(Uri uri)
	{
		// Every URI is reported as JPEG, whatever asset it names.
		return "image/jpeg";
	}

	@Override
	public Uri insert(Uri uri, ContentValues values)
	{
		return null;
	}

	@Override
	public boolean onCreate()
	{
		this.assetManager = this.getContext().getAssets();
		return true;
	}

	@Override
	public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException
	{
		String path = uri.getPath().substring(1);// remove the first "/"
		if (path == null)
			throw new FileNotFoundException(unableToOpenMessage(uri));
		try
		{
			return this.assetManager.openFd(path);
		}
		catch (IOException e)
		{
			// An asset that cannot be opened, such as a missing or compressed one, surfaces as
			// FileNotFoundException, the only checked exception this method may throw.
			throw new FileNotFoundException(unableToOpenMessage(uri));
		}
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode)
	{
		return null;
	}

	@Override
	public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeTypeFilter, Bundle opts) throws FileNotFoundException
	{
		String path = uri.getPath().substring(1);// remove the first "/"
		if (path == null)
			throw new FileNotFoundException(unableToOpenMessage(uri));
		try
		{
			return this.assetManager.openFd(path);
		}
		catch (IOException e)
		{
			throw new FileNotFoundException(unableToOpenMessage(uri));
		}
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
	{
		String path = uri.getPath().substring(1);// remove the first "/"
		// Stays 0 when the asset cannot be opened; a failed close is ignored because the length
		// has already been read.
		long size = 0;
		if (path != null)
		{
			try
			{
				AssetFileDescriptor afd = this.assetManager.openFd(path);
				if (afd != null)
				{
					size = afd.getLength();
					try
					{
						afd.close();
					}
					catch (IOException e)
					{
					}
				}
			}
			catch (IOException e)
			{
			}
		}

		String[] cols;
		// With no known size the SIZE column is left out rather than reported as 0; the DATA
		// column carries the last path segment, not a file system path.
		if (size == 0)
			cols = new String[]{OpenableColumns.DISPLAY_NAME, MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.DATA};
		else
			cols = new String[]{OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE, MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.DATA};
		MatrixCursor cursor = new MatrixCursor(cols);
		if (size == 0)
			cursor.addRow(new Object[]{uri.getLastPathSegment(), "image/jpeg", uri.getLastPathSegment()});
		else
			cursor.addRow(new Object[]{uri.getLastPathSegment(), size, "image/jpeg", uri.getLastPathSegment()});

		return cursor;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs)
	{
		return 0;
	}
}
