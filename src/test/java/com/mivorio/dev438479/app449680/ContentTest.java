/*
 * Robolectric tests of the photo detail screen, Gallery56423_Content: opening at an index, paging,
 * caption toggling kept across recreation, its options and long-press menus, Up navigation,
 * sharing a copy, and setting a wallpaper when permission is granted, denied or no handler exists.
 * Each test opens the screen through open, which makes AsyncTasks run inline so images decode
 * during setup, and reaches pages through page, which idles the main looper so the pager builds
 * fragment views.
 */
package com.mivorio.dev438479.app449680;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static com.mivorio.dev438479.app449680.GalleryTest.asset;
import static com.mivorio.dev438479.app449680.GalleryTest.chosen;
import static com.mivorio.dev438479.app449680.GalleryTest.wallpaperCopy;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.internal.view.menu.ContextMenuBuilder;
import com.android.internal.view.menu.MenuBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
public class ContentTest
{
	/**
	 * Kept so tests can recreate the activity; controller.get returns the new instance after that.
	 */
	private ActivityController<Gallery56423_Content> controller;

	private Gallery56423_Content open(Intent intent)
	{
		// Runs AsyncTask work on the calling thread, so ImageLoadTask decodes without a background
		// executor.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		controller = Robolectric.buildActivity(Gallery56423_Content.class, intent).setup();
		return controller.get();
	}

	private Gallery56423_Content openAt(int index)
	{
		// index_position is the extra the grid sends on a tap, as
		// GalleryTest.tapOpensDetailAtThatPhoto checks.
		return open(new Intent(RuntimeEnvironment.getApplication(), Gallery56423_Content.class).putExtra("index_position", index));
	}

	private static View page(Gallery56423_Content activity, int position)
	{
		activity.pager.setCurrentItem(position, false);
		// Idling lets the pager build the fragment for the new position and deliver posted image
		// results.
		shadowOf(Looper.getMainLooper()).idle();
		// fragmentsByPosition holds one entry per built page; its get yields the fragment, whose
		// view is read.
		return activity.adapter.fragmentsByPosition.get(position).get().getView();
	}

	private static boolean captionShown(View page)
	{
		return page.findViewById(R.id.caption_panel).getVisibility() == View.VISIBLE;
	}

	private static Menu optionsMenu(Gallery56423_Content activity)
	{
		// A bare MenuBuilder takes the place of the action bar menu, so onCreateOptionsMenu can be
		// checked without showing anything.
		Menu menu = new MenuBuilder(activity);
		activity.onCreateOptionsMenu(menu);
		return menu;
	}

	private static ContextMenuBuilder longPress(View page)
	{
		ContextMenuBuilder menu = new ContextMenuBuilder(page.getContext());
		// createContextMenu asks the view's registered listener to fill the menu, as a long press
		// would.
		page.findViewById(R.id.photo).createContextMenu(menu);
		return menu;
	}

	@Test
	public void opensAtTheTappedPhotoAndSwipesThroughTitledPhotos()
	{
		// Example: index 2 opens on the third photo, titled Blue; page 3 is Yellow.
		Gallery56423_Content activity = openAt(2);
		assertEquals(2, activity.pager.getCurrentItem());
		View page = activity.adapter.fragmentsByPosition.get(2).get().getView();
		assertEquals("Blue", ((TextView) page.findViewById(R.id.photo_title)).getText().toString());

		page = page(activity, 3);
		assertEquals("Yellow", ((TextView) page.findViewById(R.id.photo_title)).getText().toString());
		assertEquals("A yellow placeholder photo", ((TextView) page.findViewById(R.id.photo_caption)).getText().toString());
		// The inline executor, with the idle in page, let the load task finish and reach the view.
		assertNotNull(((ImageView) page.findViewById(R.id.photo)).getDrawable());
	}

	@Test
	public void withoutAnIndexItOpensAtTheFirstPhotoAndIgnoresPagesOutOfRange()
	{
		Gallery56423_Content activity = open(new Intent(RuntimeEnvironment.getApplication(), Gallery56423_Content.class));
		assertEquals(0, activity.pager.getCurrentItem());
		// Scrolling at position 5 must not build a page 6 in fragmentsByPosition.
		activity.onPageScrolled(5, 0f, 0);
		assertNull(activity.adapter.fragmentsByPosition.get(6));
	}

	@Test
	public void captionStateTogglesAndSurvivesRecreation()
	{
		// Hidden captions stay hidden on a page made after recreation
		openAt(0);
		// Recreation happens before any toggle, so the page built afterwards shows the default
		// hidden state.
		controller.recreate();
		assertFalse(captionShown(page(controller.get(), 3)));

		Gallery56423_Content activity = controller.get();
		// Toggling through the options handler shows captions on the page built next and also on
		// page 2, built before the toggle.
		activity.onOptionsItemSelected(new RoboMenuItem(R.id.captions));
		assertTrue(captionShown(page(activity, 3)));
		assertTrue(captionShown(activity.adapter.fragmentsByPosition.get(2).get().getView()));
		// A second recreation keeps the shown state, checked on page 5, which no earlier instance
		// built.
		controller.recreate();
		assertTrue(captionShown(page(controller.get(), 5)));
	}

	@Test
	public void optionsMenuOffersWallpaperAndShareWithItsIconButNoCaptions()
	{
		Menu menu = optionsMenu(openAt(0));
		assertNull(menu.findItem(R.id.captions));
		assertNotNull(menu.findItem(R.id.set_as_wallpaper));
		assertNotNull(menu.findItem(R.id.share).getIcon());
	}

	@Test
	public void upFromThePinnedDetailGoesToTheGridWhichHasNoUp()
	{
		Gallery56423_Content activity = openAt(0);
		// windowActionBarOverlay false means the toolbar sits above the content, not over it.
		TypedArray overlay = activity.obtainStyledAttributes(new int[] {R.attr.windowActionBarOverlay});
		assertFalse(overlay.getBoolean(0, true));
		assertTrue((activity.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);

		// Home goes through ParentLookup, whose first loadable entry other than the detail is the
		// grid.
		activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
		Intent up = shadowOf(activity).getNextStartedActivity();
		assertEquals(Gallery56423.class.getName(), up.getComponent().getClassName());
		assertTrue((up.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		assertTrue(activity.isFinishing());

		// The grid is the top screen: a fresh one shows no Up arrow.
		Gallery56423 grid = Robolectric.buildActivity(Gallery56423.class).setup().get();
		assertEquals(0, grid.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);
	}

	@Test
	public void shareSendsACopyThroughFileProviderWrapper() throws Exception
	{
		Gallery56423_Content activity = openAt(1);
		// A copy that can't be written starts nothing
		File files = activity.getFilesDir();
		assertTrue(files.delete() && files.createNewFile());
		activity.onOptionsItemSelected(new RoboMenuItem(R.id.share));
		assertNull(shadowOf(activity).getNextStartedActivity());

		// With the directory back, the share goes through a chooser wrapping ACTION_SEND with a
		// read grant for the content URI.
		assertTrue(files.delete() && files.mkdir());
		activity.onOptionsItemSelected(new RoboMenuItem(R.id.share));
		Intent send = chosen(shadowOf(activity).getNextStartedActivity());
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
		Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
		assertEquals("com.mivorio.dev438479.app449680.provider", stream.getAuthority());
		try (InputStream in = activity.getContentResolver().openInputStream(stream))
		{
			// Index 1 is photo_2.jpg: asset names count from 1, positions from 0.
			assertArrayEquals(asset(activity, "photo_2.jpg"), in.readAllBytes());
		}
	}

	@Test
	public void longPressSetAsWallpaperDeniedDoesNothing()
	{
		Gallery56423_Content activity = openAt(0);
		ContextMenuBuilder menu = longPress(activity.adapter.fragmentsByPosition.get(0).get().getView());
		// Two long-press items; the first sets the wallpaper and, without storage permission held,
		// asks for it.
		assertEquals(2, menu.size());
		activity.onContextItemSelected(menu.getItem(0));
		ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
		assertEquals(WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);
		// Drains the permission-request activity Robolectric records, so the later null check sees
		// only what the denial starts.
		shadowOf(activity).getNextStartedActivity();

		// A denial neither starts an activity nor writes the copy into the public pictures folder.
		activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] {PackageManager.PERMISSION_DENIED});
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertFalse(wallpaperCopy("wallpaper.jpg").exists());
	}

	@Test
	public void withNoHandlerOrPickerTheWallpaperIsSetDirectlyAndItsChangeToasted()
	{
		// Registers TestMediaStore as the media provider so the wallpaper copy can be indexed.
		Robolectric.setupContentProvider(TestMediaStore.class, MediaStore.AUTHORITY);
		Gallery56423_Content activity = openAt(0);
		shadowOf(activity.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE);
		// checkActivities makes unhandled intents fail to start; with no attach-data handler and
		// no picker, the test expects the app to set the wallpaper itself.
		shadowOf(activity.getApplication()).checkActivities(true);
		// A change that this app did not make is not toasted
		activity.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(ShadowToast.getTextOfLatestToast());

		activity.onOptionsItemSelected(new RoboMenuItem(R.id.set_as_wallpaper));
		// The shadow records the bitmap set as the system wallpaper.
		assertNotNull(shadowOf(WallpaperManager.getInstance(activity)).getBitmap(WallpaperManager.FLAG_SYSTEM));
		activity.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
		shadowOf(Looper.getMainLooper()).idle();
		// After this app's own change, the next wallpaper-changed broadcast is toasted.
		assertEquals(activity.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void wallpaperActionsAreHiddenWhereTheDeviceForbidsThem()
	{
		WallpaperManager wallpapers = WallpaperManager.getInstance(RuntimeEnvironment.getApplication());
		// Set before opening, so both menus are built with wallpaper forbidden.
		shadowOf(wallpapers).setIsSetWallpaperAllowed(false);
		Gallery56423_Content activity = openAt(0);
		assertNull(optionsMenu(activity).findItem(R.id.set_as_wallpaper));
		ContextMenuBuilder menu = longPress(activity.adapter.fragmentsByPosition.get(0).get().getView());
		assertEquals(1, menu.size());
		// Only the share item, group 3, is left.
		assertEquals(3, menu.getItem(0).getGroupId());

		shadowOf(wallpapers).setIsSetWallpaperAllowed(true);
		// The flag follows both platform checks: allowed and supported gives false, unsupported
		// gives true.
		assertFalse(FeatureFlags.isWallpaperDisabled());
		shadowOf(wallpapers).setIsWallpaperSupported(false);
		assertTrue(FeatureFlags.isWallpaperDisabled());
	}
}
