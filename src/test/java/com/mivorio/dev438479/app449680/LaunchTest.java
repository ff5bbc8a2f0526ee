/*
 * Checks the app's cold start from end to end: the application singleton is set, and the launcher
 * activity named in the manifest opens with its title, a grid of six square thumbnails and a
 * banner, after which its screen is saved as a PNG.
 */
package com.mivorio.dev438479.app449680;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;

import adnetwork.BannerView;

/**
 * Starts the app as a device does (the application, then the manifest's launcher activity) and
 * writes what the screen shows to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LaunchTest
{
	@Test
	public void launcherShowsTitledThumbnailGridAndAd() throws Exception
	{
		// Inline AsyncTasks, so the first thumbnail is decoded before it is checked.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		Application app = RuntimeEnvironment.getApplication();
		// Robolectric runs the application's onCreate before the test, so the static instance is
		// already this application.
		assertSame(app, MivorioApplication.getInstance());
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// The class comes from the launch intent, so the test follows whatever activity the
		// manifest names.
		Activity activity = Robolectric.buildActivity(
				Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals("Photo Gallery", ((AppCompatActivity) activity).getSupportActionBar().getTitle());
		RecyclerView grid = activity.findViewById(R.id.recycler);
		assertTrue(grid instanceof DetachingRecyclerView);
		// At 360dp wide the grid must fit at least three columns.
		assertTrue(((GridLayoutManager) grid.getLayoutManager()).getSpanCount() >= 3);
		assertEquals(6, grid.getAdapter().getItemCount());
		ImageView thumbnail = grid.getChildAt(0).findViewById(R.id.thumbnail);
		assertNotNull(thumbnail.getDrawable());
		// Cells are square: width equals height after layout.
		assertEquals(thumbnail.getWidth(), thumbnail.getHeight());
		assertTrue(((ViewGroup) activity.findViewById(R.id.contentAdLayout)).getChildAt(0) instanceof BannerView);

		View screen = activity.getWindow().getDecorView();
		// The decor view of a 360 by 640 dp screen at xhdpi, density 2, is up to 720 by 1280
		// pixels.
		Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(picture));
		// The path is relative to the working directory; if the target folder is missing the
		// stream throws and the test fails.
		try (FileOutputStream out = new FileOutputStream(new File("target", "screen.png")))
		{
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
