/*
 * Robolectric tests of the thumbnail grid, Gallery56423, and the loading, ad and sharing code it
 * drives: a tap opens the detail, the delayed ad load, adapter release on destroy, cached and
 * racing image loads, long-press share, and set-as-wallpaper with its media-store row, permission
 * rationale and picker fallback. start builds the activity with AsyncTasks run inline; the static
 * helpers are shared with ContentTest.
 */
package com.mivorio.dev438479.app449680;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.internal.view.menu.ContextMenuBuilder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.time.Duration;

import adnetwork.BannerView;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest
{
	/**
	 * Asset folder of the photos; the asset paths used as cache keys and view tags start with it.
	 */
	static final String FOLDER = "Gallery56423/gallery_449680_438479_56423/";

	private ActivityController<Gallery56423> controller;
	private Gallery56423 activity;
	private RecyclerView grid;

	@Before
	public void start()
	{
		// Inline AsyncTasks, so thumbnails are decoded and cached during setup.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		controller = Robolectric.buildActivity(Gallery56423.class).setup();
		activity = controller.get();
		grid = activity.findViewById(R.id.recycler);
	}

	static byte[] asset(android.content.Context context, String name) throws Exception
	{
		try (InputStream in = context.getAssets().open(FOLDER + name))
		{
			return in.readAllBytes();
		}
	}

	static File wallpaperCopy(String name)
	{
		// Where set-as-wallpaper writes its copies, inside the public pictures directory; a taken
		// name gets a number, as wallpaper1.jpg shows below.
		return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
				"Passion Quotes Wallpapers/" + name);
	}

	static Intent chosen(Intent chooser)
	{
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// Fails the test unless the started intent is a chooser, then returns the intent inside
		// it.
		return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
	}

	private MenuItem longPress(int position, int group)
	{
		ContextMenuBuilder menu = new ContextMenuBuilder(activity);
		grid.getChildAt(position).createContextMenu(menu);
		// Returns the first item of the asked group, or null; in these tests group 1 sets the
		// wallpaper and group 3 shares.
		for (int i = 0; i < menu.size(); i++)
			if (menu.getItem(i).getGroupId() == group)
				return menu.getItem(i);
		return null;
	}

	@Test
	public void tapOpensDetailAtThatPhoto()
	{
		// Child 1 is the second thumbnail; its position is passed on as index_position.
		grid.getChildAt(1).performClick();
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(Gallery56423_Content.class.getName(), started.getComponent().getClassName());
		assertEquals(1, started.getIntExtra("index_position", -1));
	}

	@Test
	public void delayedAdLoadPutsAFreshBanner()
	{
		LinearLayout ads = activity.findViewById(R.id.contentAdLayout);
		View first = ads.getChildAt(0);
		// One second covers DELAYED_AD_LOAD_MILLIS, so onDelayedAdLoad has run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(1, ads.getChildCount());
		assertTrue(ads.getChildAt(0) instanceof BannerView);
		// A new BannerView replaced the first one rather than being added beside it.
		assertNotSame(first, ads.getChildAt(0));
	}

	@Test
	public void destroyedGridDropsItsAdapter()
	{
		controller.pause().stop().destroy();
		// After destroy the RecyclerView no longer holds the adapter.
		assertNull(grid.getAdapter());
	}

	@Test
	public void cachedThumbnailIsSetAtOnce()
	{
		// Any decode now fails the test, so the image must come from the cache filled during
		// setup.
		ShadowPausedAsyncTask.overrideExecutor(task -> { throw new AssertionError("decoded again"); });
		ImageView thumbnail = grid.getChildAt(0).findViewById(R.id.thumbnail);
		thumbnail.setImageDrawable(null);
		grid.getAdapter().bindViewHolder(grid.getChildViewHolder(grid.getChildAt(0)), 0);
		assertNotNull(thumbnail.getDrawable());
		// A cache hit clears the tag, so no pending task can overwrite the image.
		assertNull(thumbnail.getTag());
	}

	@Test
	public void loadedImageGoesOnlyToAViewStillWaitingForIt()
	{
		ImageView waiting = new ImageView(activity);
		ImageView movedOn = new ImageView(activity);
		waiting.setTag(FOLDER + "photo_2.jpg");
		movedOn.setTag(FOLDER + "photo_3.jpg");
		// Both tasks load photo_2, but movedOn's tag names photo_3, as a recycled view's would
		// after moving on to another photo.
		new ImageLoadTask(waiting, FOLDER + "photo_2.jpg").execute();
		new ImageLoadTask(movedOn, FOLDER + "photo_2.jpg").execute();
		// Idling delivers onPostExecute on the main looper, where the tag check happens.
		shadowOf(Looper.getMainLooper()).idle();
		assertNotNull(waiting.getDrawable());
		assertNull(movedOn.getDrawable());
	}

	@Test
	public void longPressShareSendsTheAssetThroughFileAssetProvider() throws Exception
	{
		// Group 3 on position 0 shares photo_1.jpg.
		activity.onContextItemSelected(longPress(0, 3));
		Intent send = chosen(shadowOf(activity).getNextStartedActivity());
		assertEquals(Intent.ACTION_SEND, send.getAction());
		Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
		// The URI is the provider authority followed by the full asset path, and reading it yields
		// the asset's bytes.
		assertEquals("content://com.mivorio.dev438479.app449680.provider.FileAssetProvider/" + FOLDER + "photo_1.jpg", stream.toString());
		try (InputStream in = activity.getContentResolver().openInputStream(stream))
		{
			assertArrayEquals(asset(activity, "photo_1.jpg"), in.readAllBytes());
		}
	}

	@Test
	public void setAsWallpaperCopiesToPicturesAndOffersTheMediaStoreRow() throws Exception
	{
		// The test media provider lets the copy be found by path or inserted as a new row.
		TestMediaStore media = Robolectric.setupContentProvider(TestMediaStore.class, MediaStore.AUTHORITY);
		// The media scanner already indexed wallpaper.jpg: its row is reused, wallpaper1.jpg gets a new one
		media.images.execSQL("INSERT INTO images (_id, _data) VALUES (7, ?)", new Object[] {wallpaperCopy("wallpaper.jpg").getAbsolutePath()});
		shadowOf(activity.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE);

		activity.onContextItemSelected(longPress(0, 1));
		assertArrayEquals(asset(activity, "photo_1.jpg"), Files.readAllBytes(wallpaperCopy("wallpaper.jpg").toPath()));
		Intent attach = chosen(shadowOf(activity).getNextStartedActivity());
		assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
		assertEquals(Uri.parse("content://media/external/images/media/7"), attach.getData());

		// Position 1 writes photo_2 to wallpaper1.jpg, since wallpaper.jpg is taken, and gets the
		// next row, 8.
		activity.onContextItemSelected(longPress(1, 1));
		assertArrayEquals(asset(activity, "photo_2.jpg"), Files.readAllBytes(wallpaperCopy("wallpaper1.jpg").toPath()));
		assertEquals(Uri.parse("content://media/external/images/media/8"), chosen(shadowOf(activity).getNextStartedActivity()).getData());
	}

	@Test
	public void setAsWallpaperAfterADenialAsksThroughTheRationaleAndResumesWhenGranted() throws Exception
	{
		Robolectric.setupContentProvider(TestMediaStore.class, MediaStore.AUTHORITY);
		// With the rationale flag set, the flow shows the explanation dialog before the system
		// request.
		shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE_EXTERNAL_STORAGE, true);

		activity.onContextItemSelected(longPress(2, 1));
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(activity.getString(R.string.file_save_permission_request),
				((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
		// Accepting the dialog makes the permission request.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
		assertEquals(WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);
		// Robolectric records the request as a started activity with ACTION_REQUEST_PERMISSIONS.
		assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(activity).getNextStartedActivity().getAction());

		shadowOf(activity.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE);
		// Granting resumes the pending action: position 2's photo_3 is copied to wallpaper.jpg and
		// offered through the chooser.
		activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});
		assertEquals(Intent.ACTION_ATTACH_DATA, chosen(shadowOf(activity).getNextStartedActivity()).getAction());
		assertArrayEquals(asset(activity, "photo_3.jpg"), Files.readAllBytes(wallpaperCopy("wallpaper.jpg").toPath()));
	}

	@Test
	public void setAsWallpaperWithoutAnAttachDataHandlerOpensTheWallpaperPicker()
	{
		Robolectric.setupContentProvider(TestMediaStore.class, MediaStore.AUTHORITY);
		shadowOf(activity.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE);
		// With checkActivities on, only intents with a registered handler start; the picker is
		// registered below, while nothing handles ACTION_ATTACH_DATA.
		shadowOf(activity.getApplication()).checkActivities(true);
		ComponentName picker = new ComponentName("com.android.wallpaper", "com.android.wallpaper.Picker");
		IntentFilter filter = new IntentFilter(Intent.ACTION_SET_WALLPAPER);
		// CATEGORY_DEFAULT is needed for the picker to match an implicit intent.
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		shadowOf(activity.getPackageManager()).addActivityIfNotPresent(picker);
		shadowOf(activity.getPackageManager()).addIntentFilterForActivity(picker, filter);

		activity.onContextItemSelected(longPress(0, 1));
		assertEquals(Intent.ACTION_SET_WALLPAPER, shadowOf(activity).getNextStartedActivity().getAction());
	}
}
