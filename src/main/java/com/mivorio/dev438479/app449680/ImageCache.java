/*
 * Keeps decoded asset images in memory so the grid and the pager can show them without decoding
 * again. Callers ask getDrawable with a load task; a miss starts that task, whose background work
 * decodes the asset and calls put, so later lookups for the same path hit.
 */
package com.mivorio.dev438479.app449680;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.LruCache;

/**
 * The app's one memory cache of decoded asset images, keyed by asset path. It takes an eighth of
 * the memory the device gives the app.
 */
public class ImageCache
{
	private static ImageCache instance;

	private final LruCache<String, BitmapDrawable> cache;

	private ImageCache(int maxBytes)
	{
		cache = new LruCache<String, BitmapDrawable>(maxBytes)
		{
			@Override
			protected int sizeOf(String key, BitmapDrawable value)
			{
				// Entries are sized in bytes to match the byte budget, so eviction follows memory
				// used rather than entry count.
				return value.getBitmap().getByteCount();
			}
		};
	}

	/**
	 * Synchronized so two first callers can't build two caches; the first caller's context decides
	 * the size.
	 */
	public static synchronized ImageCache getInstance(Context context)
	{
		if (instance == null)
		{
			ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			// Example: a memory class of 64 MB gives 64 * 1024 * 1024 / 8 = 8,388,608 bytes.
			instance = new ImageCache(manager.getMemoryClass() * 1024 * 1024 / 8);
		}
		return instance;
	}

	/**
	 * Returns the cached drawable for path, or null after starting task, which decodes and caches it.
	 */
	public BitmapDrawable getDrawable(String path, ImageLoadTask task)
	{
		BitmapDrawable drawable = cache.get(path);
		if (drawable == null)
			task.execute();
		return drawable;
	}

	void put(String path, BitmapDrawable drawable)
	{
		cache.put(path, drawable);
	}
}
