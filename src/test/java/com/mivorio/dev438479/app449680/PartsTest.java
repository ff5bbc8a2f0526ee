/*
 * Robolectric tests for two parts: the bitmap format Glide decodes asset JPEGs into, and the
 * column count ColumnGridLayoutManager settles on for the screen. Each grid test builds an
 * activity under fixed screen qualifiers and attaches a RecyclerView whose manager asks for 3
 * columns. It then idles the main looper so the layout pass runs, and reads the span count.
 */
package com.mivorio.dev438479.app449680;

import static com.mivorio.dev438479.app449680.GalleryTest.FOLDER;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class PartsTest
{
	@Test
	public void glideTakesTheManifestModuleAndDecodesJpegsAsArgb8888() throws Exception
	{
		// A one-slot array, because the anonymous target can only capture an effectively final
		// local and must hand the bitmap back.
		Bitmap[] loaded = new Bitmap[1];
		Glide.with(RuntimeEnvironment.getApplication()).load(Uri.parse("file:///android_asset/" + FOLDER + "photo_1.jpg"))
				.asBitmap().into(new SimpleTarget<Bitmap>(48, 64)
				{
					@Override
					public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> animation)
					{
						loaded[0] = bitmap;
					}
				});
		// Polls for up to about ten seconds in 10 ms steps, idling the main looper so Glide's
		// delivery to the target can run. If nothing ever arrives, the assertion below fails with
		// a NullPointerException.
		for (int i = 0; i < 1000 && loaded[0] == null; i++)
		{
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(Bitmap.Config.ARGB_8888, loaded[0].getConfig());
	}

	private static ColumnGridLayoutManager gridOnScreen(Activity activity)
	{
		RecyclerView recycler = new RecyclerView(activity);
		ColumnGridLayoutManager manager = new ColumnGridLayoutManager(activity, 3);
		recycler.setLayoutManager(manager);
		activity.setContentView(recycler);
		// Not laid out yet: unchanged until the layout pass
		assertEquals(3, manager.getSpanCount());
		// Runs the layout pass queued by setContentView, which is when the span count changes.
		shadowOf(Looper.getMainLooper()).idle();
		return manager;
	}

	@Test
	@Config(qualifiers = "w600dp-h360dp-land-xxhdpi")
	public void aLandscapeRowGetsTheColumnsPlannedForTheUprightScreen()
	{
		// At xxhdpi (3x), 600dp wide by 360dp high becomes 1800 by 1080 pixels.
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ColumnGridLayoutManager manager = gridOnScreen(activity);
		// Screen 1080 wide upright with 3 columns, row 1800: 5 columns
		assertEquals(5, manager.getSpanCount());

		RecyclerView recycler = manager.recyclerRef.get();
		// Replacing the content view detaches the recycler. Detached, calculateSpanCount hands
		// back the count it is given (4 gives 4).
		activity.setContentView(new View(activity));
		assertEquals(4, manager.calculateSpanCount(4));
		// Attached again, it scales the 3 columns asked for, not the 5 it made of them
		activity.setContentView(recycler);
		assertEquals(5, manager.getSpanCount());
	}

	@Test
	@Config(qualifiers = "w360dp-h600dp-port-xxhdpi")
	public void anUprightRowKeepsItsColumns()
	{
		// Upright at 1080 pixels wide, the row is as wide as the upright screen, so the 3 columns
		// stay.
		assertEquals(3, gridOnScreen(Robolectric.buildActivity(Activity.class).setup().get()).getSpanCount());
	}
}
