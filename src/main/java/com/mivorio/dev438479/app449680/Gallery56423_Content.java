/*
 * Shows a swipeable detail screen of photos listed in string-array resources, where each page is a
 * PhotoViewerFragment built from an asset path, a title and a caption taken at the same index. One
 * activity-wide captionState flag decides caption visibility. It is saved across recreation,
 * handed to each new fragment, and pushed to live fragments on scroll, page selection and the
 * captions toggle, which reach them through the adapter's weak references. Menu and context-menu
 * actions share the current photo or set it as wallpaper. The wallpaper path first checks storage
 * permission, copies the asset into the public Pictures folder, resolves a MediaStore content URI
 * and offers it through an ACTION_ATTACH_DATA chooser, falling back to a wallpaper picker or
 * WallpaperManager. A receiver registered in onCreate and unregistered in onDestroy reports
 * success only while wallpaperPending is set.
 */
package com.mivorio.dev438479.app449680;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Gallery56423_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {

	PhotoViewPager pager;
    
    int currentIndex = -1;

	/**
	 * When true, onCreate reads the "index_position" extra to choose the first page shown.
	 */
	private boolean restoreIndexFromExtras = true;
	/**
	 * Read once at construction; it gates the wallpaper menu entries and all of setAsWallpaper.
	 */
	private boolean wallpaperEnabled = !FeatureFlags.isWallpaperDisabled();
	private boolean shareEnabled = true;
	/**
	 * False and never reassigned here, so the captions menu item is removed and a fresh start
	 * begins with captions hidden.
	 */
	private boolean captionsAvailable = false;
	private final BroadcastReceiver wallpaperChangedReceiver = new WallpaperReceiver();
	/**
	 * Set just before WallpaperManager.setStream and cleared by the receiver or on IOException, so
	 * the success toast appears only for changes this activity started.
	 */
	private boolean wallpaperPending = false;
	/**
	 * Passed to every fragment created by getItem and reapplied on page changes; onCreate and
	 * onRestoreInstanceState overwrite this initial value.
	 */
	private boolean captionState = captionsAvailable;
	private ImageCache imageCache = null;
	/**
	 * Static, so one lookup object is shared by all instances of this activity.
	 */
	private static MivorioActivity.ParentLookup parentChecker = new MivorioActivity.ParentLookup();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setToolbarTitle(R.string.Gallery56423_activity_title);

		// After recreation the saved flag wins, defaulting to true if the key is absent; otherwise
		// start from captionsAvailable.
		if (savedInstanceState != null)
			captionState = savedInstanceState.getBoolean("CaptionState",
					true);
		else
			captionState = captionsAvailable;

		imageCache = ImageCache.getInstance(this);

		final IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		// Must stay paired with unregisterReceiver in onDestroy, or the registration outlives the
		// activity.
		registerReceiver(wallpaperChangedReceiver, filter);

		// The adapter has to exist before any pager callback fires, because updateFragmentState
		// reads adapter.getCount().
		adapter = new PhotoPagerAdapter(this.getSupportFragmentManager());
		pager = findViewById(R.id.pager);
		// 16dp becomes pixels for the current density; for example, at density 2.0 the gap between
		// pages is 32 px.
		pager.setPageMargin((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 16, getResources()
						.getDisplayMetrics()));
		pager.setAdapter(adapter);

		// The listener keeps caption visibility in step with whichever pages are on screen.
		pager.setOnPageChangeListener(this);

		// Restore the index from the extras if one is provided
		if (restoreIndexFromExtras) {
			int restoredIndex = -1;
			Bundle args = getIntent().getExtras();
			if (args != null) {
				// Check to see if a start index was specified
				restoredIndex = args.getInt("index_position", -1);
			}
			// A missing extra, or no extras at all, leaves -1 and the pager stays on page 0.
			if (restoredIndex != -1) {
				pager.setCurrentItem(restoredIndex, false);
			}
		}

		final LinearLayout adLayout = findViewById(R.id.contentAdLayout);
		// The same placement is loaded again when onDelayedAdLoad fires.
		AdHelper.loadAd(this, adLayout, AdSettings.Placement.CONTENT);

	}

	PhotoPagerAdapter adapter;

	/**
	 * Pages come from three index-aligned string arrays, and the files array sets the count.
	 * instantiateItem records each live fragment so the captions toggle can reach pages already
	 * built.
	 */
	public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {

		/**
		 * Weak references keep this map from holding destroyed fragments alive; entries are
		 * cleared, not removed, so get() on them can return null.
		 */
		Map<Integer, WeakReference<Fragment>> fragmentsByPosition = new HashMap<Integer, WeakReference<Fragment>>();

		public PhotoPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			// The titles and captions arrays need at least this many entries, because getItem
			// indexes all three arrays by the same position.
			return getResources().getStringArray(
					R.array.Gallery56423_photo_files).length;
		}

		@Override
		public Fragment getItem(int position) {

			PhotoViewerFragment fragment = null;

			Resources resources = getResources();
			if (resources != null) {
				String[] photoFiles = resources.getStringArray(
						R.array.Gallery56423_photo_files);
				String[] photoTitles = resources.getStringArray(
						R.array.Gallery56423_photo_titles);
				String[] photoCaptions = resources.getStringArray(
						R.array.Gallery56423_photo_captions);

				if (photoFiles != null && photoTitles != null
						&& photoCaptions != null) {
					// Uses the same asset prefix as getPhotoAssetPath, and the captionState
					// current at creation time, so newly built pages match the toggle.
					fragment = PhotoViewerFragment.newInstance(
							"Gallery56423/gallery_449680_438479_56423/"
									+ photoFiles[position],
							photoTitles[position], photoCaptions[position],
							captionState, imageCache);
				}
			}

			// Null only when resources are unavailable or an array lookup returns null.
			return fragment;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			super.destroyItem(container, position, object);

			// Clear the fragment reference for the destroyed position
			WeakReference<Fragment> weakRef = fragmentsByPosition
					.get(position);
			if (weakRef != null) {
				// Clears the reference after super has removed the fragment, so the toggle loop
				// skips this position until it is built again.
				weakRef.clear();
			}
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Super either returns a fragment the manager already holds for this position or
			// builds one through getItem; the cast assumes every page is a PhotoViewerFragment.
			Object obj = super.instantiateItem(container, position);
			if (obj != null) {
				PhotoViewerFragment fragment = (PhotoViewerFragment) obj;
				WeakReference<Fragment> weakRef = fragmentsByPosition
						.get(position);
				if (weakRef != null) {
					// Any older reference for the position is cleared before it is replaced by the
					// current fragment.
					weakRef.clear();
				}
				fragmentsByPosition.put(position, new WeakReference<Fragment>(
						fragment));
			}
			return obj;
		}
	}

	@Override
	protected void setContentView() {
		setContentView(R.layout.photo_main);
	}

	@Override
	protected int getDetailOverridesResId() {
		// Use the pinned variants of the unpinned detail styles
		int overridesRes = super.getDetailOverridesResId();
		// Maps the two unpinned styles to their pinned variants; any other style passes through
		// unchanged.
		if (overridesRes == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
			overridesRes = R.style.DetailOverrides_PinnedWithBackgroundImage;
		} else if (overridesRes == R.style.DetailOverrides_UnpinnedNoImage) {
			overridesRes = R.style.DetailOverrides_PinnedNoImage;
		}
		return overridesRes;
	}

	@Override
	protected String getActivityTitleForAnalytics() {
		return getString(R.string.Gallery56423_activity_title);
	}

	@Override
	protected String getActivityTypeForAnalytics() {
		return "Photo";
	}

	@Override
	protected boolean getHandleCustomWindowColor() {
		return false;
	}

	@Override
	protected boolean isDetailActivity() {
		return true;
	}

	@Override
	protected boolean isToolbarEnabled() {
		return true;
	}

	@Override
	protected boolean isParentReachable() {
		return parentChecker.isReachable(this, "material");
	}

	@Override
	public String[] getParentClassNamesArray() {
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Undoes the registerReceiver call in onCreate.
		unregisterReceiver(wallpaperChangedReceiver);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		menu.setHeaderTitle(R.string.photo_context_menu_title);
		// Items differ only by group id (1 wallpaper, 3 share) while all item ids are 0, which is
		// why onContextItemSelected switches on getGroupId.
		if (wallpaperEnabled) {
			menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
		}
		if (shareEnabled) {
			menu.add(3, 0, 0, R.string.photo_context_menu_share);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the options menu from XML
		final MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.photo_viewer_options_menu, menu);

		if (menu != null) {
			if (!captionsAvailable) {
				menu.removeItem(R.id.captions);
			}
			if (!wallpaperEnabled) {
				menu.removeItem(R.id.set_as_wallpaper);
			}
		}

		// Add a share option if requested
		if (shareEnabled) {
			// Added in code with id R.id.share, so onOptionsItemSelected handles it the same way
			// as an inflated item.
			MenuItem shareItem = menu.add(Menu.NONE, R.id.share, Menu.NONE, R.string.options_menu_share);

			if (shareItem != null) {
				shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);

				shareItem.setIcon(R.drawable.ic_share_black_24dp);
			}
		}

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.captions:
			// The current page animates its change while the other live pages switch instantly;
			// pages not yet built pick up the new value from getItem.
			captionState = !captionState;

			// First do the current fragment
			int currentPosition = pager.getCurrentItem();
			updateFragmentState(currentPosition, captionState, true);

			// Now do the other fragments
			Fragment fragment;
			PhotoViewerFragment photoFragment = null;
			for (int i = 0; i < adapter.getCount(); i++) {
				fragment = null;
				// A position may have no entry or a cleared reference; either way fragment stays
				// null and that page is skipped.
				WeakReference<Fragment> weakRef = adapter.fragmentsByPosition.get(i);
				if (weakRef != null) {
					fragment = weakRef.get();
				}
				photoFragment = (PhotoViewerFragment) fragment;
				if (i != currentPosition && photoFragment != null) {
					photoFragment.setCaptionVisible(captionState,
							false);
				}
			}
			return true;
		case R.id.share:
			final Intent shareChooser = createShareChooser(pager.getCurrentItem());
			if (shareChooser != null) {
				startActivity(shareChooser);
			}
			return true;
		case R.id.set_as_wallpaper:
			// Starts the wallpaper flow immediately if storage permission is held, otherwise after
			// onRequestPermissionsResult.
			ensureStoragePermission();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public boolean onContextItemSelected(final MenuItem item) {
		// Act on the currently shown photo, otherwise fall back to the
		// default menu handler
		int currentPosition = pager.getCurrentItem();

		if (currentPosition == -1) {
			return super.onContextItemSelected(item);
		}

		// Group 1 sets the wallpaper and group 3 shares; group 2 is consumed with no action, and
		// unknown groups go to the default handler.
		switch (item.getGroupId()) {
		case 1:
			if (wallpaperEnabled) {
				ensureStoragePermission();
			}
			break;
		case 2:
			break;
		case 3:
			if (shareEnabled) {
				final Intent shareIntent = createShareChooser(currentPosition);
				if (shareIntent != null) {
					startActivity(shareIntent);
				}
			}
			break;
		default:
			return super.onContextItemSelected(item);
		}
		return true;
	}

	/**
	 * Always set to 2, matching case 2 in onRequestPermissionsResult.
	 */
	private int permissionRequestCode;

	private void ensureStoragePermission() {
		permissionRequestCode = 2;
		if (ContextCompat.checkSelfPermission(Gallery56423_Content.this,
				Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
			// If the user declined before, a dialog explains the request first; only the positive
			// button goes on to request the permission.
			if (ActivityCompat.shouldShowRequestPermissionRationale(
					Gallery56423_Content.this,
					Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
				final String message = getString(R.string.file_save_permission_request);
				final DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

						switch (which) {
						case DialogInterface.BUTTON_POSITIVE:
							//Yes button clicked
							ActivityCompat.requestPermissions(Gallery56423_Content.this,
									new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
									permissionRequestCode);
							break;
						}
					}
				};
				new android.support.v7.app.AlertDialog.Builder(Gallery56423_Content.this)
						.setMessage(message)
						.setPositiveButton(android.R.string.yes, listener)
						.setNegativeButton(android.R.string.no, listener)
						.create()
						.show();
			} else {
				ActivityCompat.requestPermissions(Gallery56423_Content.this,
						new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
						permissionRequestCode);
			}
		} else {
			// Permission has already been granted
			setAsWallpaper(pager.getCurrentItem());
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
	                                       String[] permissions, int[] grantResults) {

		switch (requestCode) {
		case 2: {
			// An interrupted request can deliver an empty grantResults array, in which case
			// nothing happens.
			if (grantResults.length > 0
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				setAsWallpaper(pager.getCurrentItem());
			}
		}
		break;
		default: {
			super.onRequestPermissionsResult(requestCode, permissions,
					grantResults);
		}

		}
	}

	private void setAsWallpaper(int position) {
		Intent intent;

		if (wallpaperEnabled) {
			// On GINGERBREAD and later, or when WallpaperHelper reports set-as support, the image
			// is handed to another app; otherwise the else branch sets the stream directly.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD ||
					WallpaperHelper.isSetAsSupported()) {

				String path = getPhotoAssetPath(position);
				if (path != "") {
					// Copies the asset under a "wallpaper" name with its own extension, picking a
					// numbered name if that file exists.
					Uri uri = copyPhotoToPictures(position,
							wallpaperEnabled);

					File wallpaperImageFile = new File(uri.getPath());
					String wallpaperImageFilePath = wallpaperImageFile.getAbsolutePath();

					ContentResolver cr = getContentResolver();
					String[] fileArray = {wallpaperImageFilePath};

					// Looks up a MediaStore row by file path; if the scanner has already indexed
					// the copy, its _ID is appended to the images URI to form the content URI.
					Cursor cursor = cr.query(
							MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
							new String[]{MediaStore.Images.ImageColumns._ID},
							MediaStore.Images.Media.DATA
									+ "=? ", fileArray, null);
					Uri contentUri;
					if (cursor != null && cursor.moveToFirst()) {
						int id = cursor.getInt(cursor
								.getColumnIndex(MediaStore.MediaColumns._ID));
						contentUri = Uri.withAppendedPath(
								MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
								String.valueOf(id));
					} else if (wallpaperImageFile.exists()) {
						ContentValues values = new ContentValues();
						values.put(MediaStore.Images.Media.DATA,
								wallpaperImageFilePath);
						contentUri = getContentResolver().insert(
								MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
					} else {
						contentUri = null;
					}
					// The cursor is closed whichever branch produced contentUri.
					if (cursor != null) {
						cursor.close();
					}

					if (contentUri != null) {

						// ACTION_ATTACH_DATA lets the user pick any app that accepts an image, and
						// the URI grants let that app open the content URI.
						intent = new Intent(
								Intent.ACTION_ATTACH_DATA);
						intent.setDataAndType(
								contentUri,
								"image/*");
						intent.putExtra("mimeType",
								"image/*");
						intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

						final Intent chooserIntent = Intent.createChooser(
								intent,
								getString(R.string.set_as_chooser_title));
						chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						getActivityTitleForAnalytics();

						try {
							startActivity(chooserIntent);
						} catch (ActivityNotFoundException e) {
							if (WallpaperHelper.canOpenWallpaperPicker()) {
								WallpaperHelper.openWallpaperPicker(this);
								return;
							}
							// No app accepted the image, set the wallpaper directly
							try {
								if (path != "") {
									// Set before setStream so the change broadcast finds it true;
									// the IOException branch resets it and shows the failure
									// toast.
									wallpaperPending = true;

									try {
										InputStream is = getResources().getAssets().open(
												path);
										try {
											WallpaperManager.getInstance(this).setStream(is);
										} finally {
											is.close();
										}
										getActivityTitleForAnalytics();
									} catch (IOException ioe) {
										wallpaperPending = false;
										Toast.makeText(this,
												R.string.failed_to_set_wallpaper,
												Toast.LENGTH_LONG).show();
									}
								}
							} catch (NullPointerException npe) {
								// Nothing left to fall back to
							}
						}
					}
				}
			} else {
				// Older platforms set the wallpaper directly
				if (wallpaperEnabled) {
					// Reads straight from assets, with no copy to external storage and no
					// MediaStore entry.
					String path = getPhotoAssetPath(position);
					if (path != "") {
						// Cleared again by the receiver once the wallpaper has changed
						wallpaperPending = true;

						try {
							InputStream is = getResources().getAssets().open(
									path);
							try {
								WallpaperManager.getInstance(this).setStream(is);
							} finally {
								is.close();
							}
							getActivityTitleForAnalytics();
						} catch (IOException e) {
							wallpaperPending = false;
							Toast.makeText(this,
									R.string.failed_to_set_wallpaper,
									Toast.LENGTH_LONG).show();
						}
					}
				}
			}
		}
	}

	/**
	 * Runs on the main thread, so the plain boolean is read and cleared without extra
	 * synchronisation.
	 */
	private final class WallpaperReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The receiver runs on the UI thread so we use a regular boolean
			if (wallpaperPending) {
				Toast.makeText(context, R.string.wallpaper_set_successfully,
						Toast.LENGTH_LONG).show();
				wallpaperPending = false;
			}
		}

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// While dragging, the page at position and the next one can both be visible, so both are
		// updated; position + 1 past the last page is dropped by the bounds check.
		updateFragmentState(position, captionState, false);
		updateFragmentState(position + 1, captionState,
				false);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageSelected(int position) {
		updateFragmentState(position, captionState, false);
	}

	private void updateFragmentState(int position, boolean captionState,
			boolean animate) {
		// instantiateItem returns the fragment already held for this position or builds one
		// through getItem, so a page can be created here.
		if (position >= 0 && position < adapter.getCount()) {
			final PhotoViewerFragment fragment = (PhotoViewerFragment) adapter
					.instantiateItem(pager, position);
			if (fragment != null) {
				fragment.setCaptionVisible(captionState, animate);
			}
		}
	}

	/*
	 * Returns the asset path of the photo at the given position, or an empty
	 * string if there is none
	 */
	private String getPhotoAssetPath(int position) {
		// Example: entry "a.jpg" at position 0 yields
		// "Gallery56423/gallery_449680_438479_56423/a.jpg", while an out-of-range position or an
		// empty entry yields "".
		String[] photoFiles = getResources().getStringArray(
				R.array.Gallery56423_photo_files);
		if (position >= 0 && position < photoFiles.length
				&& !"".equals(photoFiles[position])) {
			return "Gallery56423/gallery_449680_438479_56423/"
					+ photoFiles[position];
		} else {
			return "";
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (outState != null) {
			// Stored under the same key that onCreate and onRestoreInstanceState read back.
			outState.putBoolean("CaptionState", captionState);
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			// Runs after onCreate and re-reads the same saved value, with the same default of
			// true.
			captionState = savedInstanceState.getBoolean(
					"CaptionState", true);
		}
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	public void onDelayedAdLoad() {
		super.onDelayedAdLoad();
		final LinearLayout adLayout = findViewById(R.id.contentAdLayout);
		AdHelper.loadAd(this, adLayout, AdSettings.Placement.CONTENT);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 * Copy the photo from assets to the public Pictures directory under a
	 * unique file name and ask the media scanner to index it.
	 */
	private Uri copyPhotoToPictures(int position, boolean wallpaper) {
		// The returned URI has the file scheme, and setAsWallpaper turns it back into a filesystem
		// path with getPath.
		String path = getPhotoAssetPath(position);
		File toFile = null;
		String toDirectory = null;
		Uri uri = null;

		if (path != "") {
			uri = Uri.parse(path);
		} else {
			return null;
		}
		if (uri != null) {

			String fileName = uri.getLastPathSegment();
			// The extension keeps its dot; for example, "sunset.png" gives ".png", and the
			// wallpaper branch then renames the file to "wallpaper" with that extension.
			String fileType = fileName.substring(fileName.lastIndexOf("."));

			if (wallpaper) {
				// handle name and type of the file for wallpaper option
				if (fileName == null || "".equals(fileName)) {
					fileName = "wallpaper";
					fileType = ".jpg";
				} else {
					// set the custom wallpaper image file name
					fileType = fileName.substring(fileName.lastIndexOf("."));
					fileName = "wallpaper";
				}
			} else {
				// handle name and type of the file for other options like Set
				// As option
				if (fileName == null || "".equals(fileName)) {
					fileName = "image";
					fileType = ".jpg";
				}
			}

			// Picks the shared Pictures directory differently depending on API level; both
			// branches put the file in the same named subfolder.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
				toDirectory = new File(
						Environment
								.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
						File.separator + "Passion Quotes Wallpapers"
								).getAbsolutePath();
			} else {
				toDirectory = new File(Environment.getExternalStorageDirectory()
						+ File.separator + "Pictures" + File.separator
						+ "Passion Quotes Wallpapers").getAbsolutePath();
			}
			File toDir = new File(toDirectory);
			// Creates the folder and any missing parents the first time a photo is copied.
			if (!toDir.exists()) {
				toDir.mkdirs();
			}

			String toPath = null;
			if (toDirectory != null) {
				toPath = uniqueFilePath(toDirectory, fileName, fileType);
			}

			uri = null;
			if (toPath != null) {

				uri = Uri.parse(toPath);
			}
			if (uri != null) {
				toFile = new File(uri.getPath());
			}
			if (toFile != null) {
				try {
					AssetFileDescriptor assetDescr = getResources()
							.getAssets().openFd(path);
					// If the copy fails, the IOException is only logged and a partly written file
					// is deleted, so the returned URI then names no file.
					copyAssetToFile(assetDescr, toFile);

					// Update the media store so that it can be found
					this.sendBroadcast(new Intent(
							Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
				} catch (IOException e) {
					e.printStackTrace();
					toFile.delete();
				}
			}
		}
		return uri;
	}

	/**
	 * Appends a counter until the name is free; for example, if wallpaper.jpg and wallpaper1.jpg
	 * exist, count reaches 2 and the result ends in wallpaper2.jpg.
	 */
	private static String uniqueFilePath(String baseDir, String name,
			String type) {

		File file = new File(baseDir, name + type);
		int count = 0;
		while (file.exists()) {
			count++;
			file = new File(baseDir, name + count + type);
		}
		return "file://" + baseDir + File.separator + file.getName();
	}

	/**
	 * Streams the asset in 8 KB chunks and closes both streams in finally; IOExceptions from the
	 * copy or from closing are printed and rethrown to the caller.
	 */
	private static void copyAssetToFile(AssetFileDescriptor fileDescriptor,
			File resultFile) throws IOException {
		InputStream inputStream = null;
		OutputStream outputStream = null;
		try {
			final byte[] buffer = new byte[8192];
			int readAmount;

			inputStream = new BufferedInputStream(
					fileDescriptor.createInputStream());
			outputStream = new BufferedOutputStream(new FileOutputStream(
					resultFile));

			while ((readAmount = inputStream.read(buffer)) != -1) {
				outputStream.write(buffer, 0, readAmount);
			}
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		} finally {
			try {

				if (inputStream != null)
					inputStream.close();
				if (outputStream != null)
					outputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
				throw e;
			}
		}
	}

	/**
	 * Copies the asset into internal storage under the current millisecond count plus its
	 * extension, then exposes it through FileProvider with read access for the receiving app.
	 */
	private Intent createShareIntent(int position) {
		if (!shareEnabled) {
			return null;
		}

		final Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("image/*");

		String path = getPhotoAssetPath(position);
		if (path != "") {

			String type = path.substring(path.lastIndexOf("."));
			String fileName = System.currentTimeMillis() + type;

			File file = new File(getFilesDir(), fileName);
			InputStream inputStream = null;
			FileOutputStream outputStream = null;
			try {
				inputStream = getAssets().open(path);
				byte[] buffer = new byte[1024];
				outputStream = new FileOutputStream(file);

				int length;
				// Reads in 1 KB chunks until read returns 0 or -1.
				while ((length = inputStream.read(buffer, 0, 1024)) > 0) {
					outputStream.write(buffer, 0, length);
				}

				outputStream.close();
				inputStream.close();

				// Use FileProvider to set the Uri in the Intent
				Uri shareUri = FileProviderWrapper.getUriForFile(
						getApplicationContext(),
						getPackageName() + ".provider",
						file);

				// Now add the file to the Intent
				shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			    shareIntent.putExtra(Intent.EXTRA_STREAM, shareUri);

			} catch (Exception e) {
				try {
					if (inputStream != null)
						inputStream.close();
					if (outputStream != null)
						outputStream.close();
				} catch (IOException ioe) {
					// Nothing more to release
				}
				return null;
			}
		} else {
			return null;
		}

		return shareIntent;
	}

	/**
	 * Returns null when sharing is disabled or the share intent could not be built. Both the
	 * options-menu and the context-menu paths check for this before starting an activity.
	 */
	private Intent createShareChooser(int position) {
		if (!shareEnabled) {
			return null;
		}

		final Intent shareIntent = createShareIntent(position);
		if (shareIntent != null) {
			// Wraps the send intent so the user picks the target app from a titled chooser.
			return Intent.createChooser(shareIntent,
					getString(R.string.share_using));
		}

		return null;
	}
}
