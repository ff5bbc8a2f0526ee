/*
 * Loads one asset image for one ImageView. Decoding runs in doInBackground, which also stores the
 * result in ImageCache, and onPostExecute on the UI thread hands it to the view. The view's tag
 * links the two: the caller sets it to the asset path before starting the task.
 */
package com.mivorio.dev438479.app449680;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes an asset image off the UI thread and caches it. The view gets it only while its tag
 * still names that asset, so a recycled view that moved on keeps its newer image.
 */
public class ImageLoadTask extends AsyncTask<Void, Void, BitmapDrawable>
{
	private final ImageView imageView;
	private final String assetPath;
	private final Context context;

	public ImageLoadTask(ImageView imageView, String assetPath)
	{
		this.imageView = imageView;
		this.assetPath = assetPath;
		// Taken up front; doInBackground uses only this context and the path, never the view.
		this.context = imageView.getContext();
	}

	@Override
	protected BitmapDrawable doInBackground(Void... params)
	{
		try (InputStream input = context.getAssets().open(assetPath))
		{
			Bitmap bitmap = BitmapFactory.decodeStream(input);
			// decodeStream gives null for data it can't decode; that, like a missing asset, leaves
			// the view untouched and the cache without an entry, so the next lookup tries again.
			if (bitmap == null)
				return null;
			BitmapDrawable drawable = new BitmapDrawable(context.getResources(), bitmap);
			ImageCache.getInstance(context).put(assetPath, drawable);
			return drawable;
		}
		catch (IOException e)
		{
			return null;
		}
	}

	@Override
	protected void onPostExecute(BitmapDrawable drawable)
	{
		if (drawable != null && assetPath.equals(imageView.getTag()))
			imageView.setImageDrawable(drawable);
	}
}
