/*
 * Test-side content provider whose query and insert go straight to one SQLite table, with the
 * request Uri ignored. getType, delete and update do nothing and return null or 0.
 */
package com.mivorio.dev438479.app449680;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

/**
 * The device's MediaStore for tests: its images table in an in-memory database.
 */
public class TestMediaStore extends ContentProvider
{
	SQLiteDatabase images;

	@Override
	public boolean onCreate()
	{
		// A null path gives an in-memory database, so rows last only as long as this provider
		// instance.
		images = SQLiteDatabase.create(null);
		images.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY, _data TEXT)");
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
	{
		// The Uri is not examined; every query reads the images table, with no grouping.
		return images.query("images", projection, selection, selectionArgs, null, null, sortOrder);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values)
	{
		// The new row id is appended to the caller's Uri. A failed insert returns -1, giving a Uri
		// ending in /-1.
		return ContentUris.withAppendedId(uri, images.insert("images", null, values));
	}

	@Override
	public String getType(Uri uri)
	{
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs)
	{
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs)
	{
		return 0;
	}
}
