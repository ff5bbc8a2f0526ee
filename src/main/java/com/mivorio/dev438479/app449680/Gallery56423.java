/*
 * Shows the bundled photo assets as a grid or list of thumbnails and lets the user open, share or
 * set one as wallpaper. PhotoAdapter reads the thumbnail names from a string array and builds one
 * view holder per cell. A tap reports the adapter position to onPhotoSelected, which starts the
 * detail screen. A long press builds a context menu whose item id carries that position, and
 * onContextItemSelected uses it to share the photo or set it as wallpaper. The wallpaper path may
 * first wait for the storage permission, keeping the position in pendingPhotoIndex until
 * onRequestPermissionsResult resumes it. The wallpaperPending flag lets WallpaperChangeReceiver
 * tell a change started here from other changes.
 */
package com.mivorio.dev438479.app449680;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Gallery56423 extends MivorioActivity implements PhotoSelectListener
{
/**
 * Static, so the nested PhotoViewHolder can read it when deciding whether to attach a context menu
 * and add the share item.
 */
private static boolean shareEnabled = true;
/**
 * Evaluated once when the class loads; it gates the wallpaper menu item and every path through
 * setAsWallpaper.
 */
private static boolean wallpaperEnabled = !FeatureFlags.isWallpaperDisabled();

  /**
   * Shared by all instances; isParentReachable asks it whether the parent screen can be reached.
   */
  private static MivorioActivity.ParentLookup navigationHelper = new MivorioActivity.ParentLookup();

protected RecyclerView recyclerView;
protected RecyclerView.LayoutManager layoutManager;
PhotoAdapter photoAdapter;
int accentColor = Color.WHITE;
private int lastPosition = RecyclerView.NO_POSITION;
/**
 * Set to true just before a direct WallpaperManager.setStream call and back to false if that call
 * fails; WallpaperChangeReceiver clears it and shows the success toast.
 */
private boolean wallpaperPending = false;
private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();
/**
 * Set in onCreate to the square thumbnail size handed to PhotoAdapter.
 */
private int columnWidth = 0;
private int columnCount = 0;
/**
 * 1 selects a grid with spacing decoration; 0 and any other value select a vertical list.
 */
private int layoutMode = 1;
/**
 * Set to 2 before a storage permission request; onRequestPermissionsResult only resumes the
 * wallpaper action for that code.
 */
int permissionRequestCode;
/**
 * Holds the adapter position across the permission dialog so the same photo is used once access is
 * granted.
 */
private int pendingPhotoIndex;

@Override
protected void onStop()
{
  super.onStop();
}

private Uri copyAssetToPictures(int index, boolean forWallpaper)
{
  String assetUrl = getPhotoPath(index);
  if (assetUrl != "")
  {
    Uri assetUri = Uri.parse(assetUrl);
    if (assetUri != null)
    {
      String filename = assetUri.getLastPathSegment();
      // The extension keeps its leading dot, so "sunset.jpg" gives ".jpg", which uniqueFileUrl
      // appends as is.
      String ext = filename.substring(filename.lastIndexOf("."));
      if (forWallpaper)
      {
        if (filename == null || "".equals(filename))
        {
          filename = "wallpaper";
          ext = ".jpg";
        }
        else
        {
          ext = filename.substring(filename.lastIndexOf("."));
          filename = "wallpaper";
        }
      }
      else
      {
        if (filename == null || "".equals(filename))
        {
          filename = "image";
          ext = ".jpg";
        }
      }

      File picturesFolder;
      // getExternalStoragePublicDirectory exists from API 8; older releases build the same
      // Pictures path by hand.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO  )
        picturesFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Passion Quotes Wallpapers");
      else
        picturesFolder = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Passion Quotes Wallpapers");
      // The folder must exist before uniqueFileUrl probes names in it and before the output stream
      // opens a file there.
      if (!picturesFolder.exists())
        picturesFolder.mkdirs();
      String resultUrl = picturesFolder.getAbsolutePath();
      if (resultUrl != null)
        resultUrl = uniqueFileUrl(resultUrl, filename, ext);
      Uri resultUri = null;
      File resultFile = null;
      if (resultUrl != null)
      {
        resultUri = Uri.parse(resultUrl);
        if (resultUri != null)
          resultFile = new File(resultUri.getPath());
      }
      if (resultFile != null)
      {
        // Copy errors are only logged. A partly written file is deleted, so the returned URI then
        // names no file and setAsWallpaper offers nothing.
        try
        {
          // AssetManager.openFd throws an IOException for assets stored compressed in the package,
          // and that ends in the catch below.
          AssetFileDescriptor afd = getResources().getAssets().openFd(assetUrl);
          copyStream(afd, resultFile);
          // Asks the media scanner to index the new file, so MediaStore and gallery apps can find
          // it; setAsWallpaper then looks the file up by path.
          sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, resultUri));
        }
        catch (IOException e)
        {
            e.printStackTrace();
            resultFile.delete();
        }
      }
      return resultUri;
    }
  }
  return null;
}

/**
 * Probes base+ext, then base1+ext, base2+ext and so on until no file of that name exists. For
 * example, with wallpaper.jpg and wallpaper1.jpg present it returns a URL ending in
 * wallpaper2.jpg. It never returns null.
 */
private static String uniqueFileUrl(String baseFolder, String baseFileNameWithoutExtension, String extension)
{
  String result = baseFileNameWithoutExtension + extension;
  File f = new File(baseFolder, result);
  int i = 0;
  while (f.exists())
  {
    i++;
    result = baseFileNameWithoutExtension + i + extension;
    f = new File(baseFolder, result);
  }
  return "file://" + baseFolder + File.separator + result;
}

private static void copyStream(AssetFileDescriptor assetFileDescriptor, File resultFile) throws IOException
{
  InputStream in = null;
  OutputStream out = null;

  try
  {
    // Copies in 8 KB chunks until read reports end of stream with -1.
    byte[] buffer = new byte[8 * 1024];
    in = new BufferedInputStream(assetFileDescriptor.createInputStream());
    out = new BufferedOutputStream(new FileOutputStream(resultFile));

    int read;
    while ((read = in.read(buffer)) != -1)
    {
      out.write(buffer, 0, read);
    }
  } catch (IOException e)
  {
    e.printStackTrace();
    // The exception is rethrown after logging so copyAssetToPictures can delete the partly written
    // file.
    throw e;
  }
  finally
  {
    // Close the streams
    try
    {
      if (in != null)
      {
        in.close();
      }
      if (out != null)
      {
        out.close();
      }
    } catch (IOException e)
    {
      e.printStackTrace();
      throw e;
    }
  }
}

/**
 * Maps a list position to the asset path of the full-size photo in
 * R.array.Gallery56423_photo_files. An empty entry yields "", and a position outside the array
 * throws ArrayIndexOutOfBoundsException. PhotoAdapter reads its thumbnails from a different array
 * at the same positions, so the two arrays are expected to line up.
 */
private String getPhotoPath(int index)
{
  String result = "";
  Resources r = getResources();
  String[] photoFiles = r.getStringArray(R.array.Gallery56423_photo_files);
  if (!"".equals(photoFiles[index]))
    result = "Gallery56423/gallery_449680_438479_56423/" + photoFiles[index];

  return result;
}

/**
 * Before Gingerbread, and when WallpaperHelper reports no "Set as" support, the asset is streamed
 * straight into WallpaperManager. Otherwise the photo is copied to Pictures and given a MediaStore
 * content URI, then offered to other apps through a "Set as" chooser.
 */
private void setAsWallpaper(int photoIndex)
{
  if (!wallpaperEnabled)
    return;

  if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperHelper.isSetAsSupported())
  {
    String assetUrl = getPhotoPath(photoIndex);
    if (assetUrl != "")
    {
      try
      {
        // Set before setStream so the ACTION_WALLPAPER_CHANGED broadcast this causes triggers the
        // success toast; the catch resets it, so a failure shows only the error toast.
        wallpaperPending = true;
        AssetManager assets = getResources().getAssets();
        InputStream input = assets.open(assetUrl);
        try
        {
          WallpaperManager.getInstance(this).setStream(input);
        }
        finally
        {
          input.close();
        }

        getActivityTitleForAnalytics();
      }
      catch (IOException e)
      {
        wallpaperPending = false;
        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
      }
    }
  }
  else if (wallpaperEnabled)
  {
    String assetUrl = getPhotoPath(photoIndex);
    if (assetUrl != "")
    {
      // Passing true makes the copy be named wallpaper plus the original extension.
      Uri assetUri = copyAssetToPictures(photoIndex, wallpaperEnabled);
      Uri imageUri = null;
      File file = new File(assetUri.getPath());
      String filePath = file.getAbsolutePath();

      // Looks for an existing MediaStore row whose DATA column equals this file path, so repeated
      // uses reuse the row instead of adding another.
      Cursor c = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] { MediaStore.Images.Media._ID }, MediaStore.Images.Media.DATA + "=? ", new String[] { filePath }, null);

      if (c != null && c.moveToFirst())
      {
        int photoId = c.getInt(c.getColumnIndex(MediaStore.Images.Media._ID));
        imageUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(photoId));
      }
      else if (file.exists())
      {
        ContentValues newImage = new ContentValues();
        newImage.put(MediaStore.Images.Media.DATA, filePath);
        imageUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, newImage);
      }
      if (c != null)
        c.close();

      if (imageUri != null)
      {
        // ACTION_ATTACH_DATA with an image type is the system "Set as" action. The grant flags let
        // the chosen app open the content URI.
        Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
        intent.setDataAndType(imageUri, "image/*");
        intent.putExtra("mimeType", "image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        Intent result = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
        result.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        getActivityTitleForAnalytics();
        try
        {
          startActivity(result);
        }
        catch (ActivityNotFoundException e1)
        {
          if (WallpaperHelper.canOpenWallpaperPicker())
          {
            WallpaperHelper.openWallpaperPicker(this);
          }
          else
          {
            try
            {
              if (assetUrl != "")
              {
                try
                {
                  wallpaperPending = true;
                  AssetManager assets = getResources().getAssets();
                  InputStream input = assets.open(assetUrl);
                  try
                  {
                    WallpaperManager.getInstance(this).setStream(input);
                  }
                  finally
                  {
                    input.close();
                  }

                  getActivityTitleForAnalytics();
                }
                catch (IOException e)
                {
                  wallpaperPending = false;
                  Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }
              }
            }
            catch (NullPointerException e2)
            {
            }
          }
        }
      }
    }
  }
}

@Override
protected String getActivityTitleForAnalytics()
{
  return getString(R.string.Gallery56423_activity_title);
}

@Override
protected String getActivityTypeForAnalytics()
{
  return "Photo Index";
}

@Override
protected boolean getHandleCustomWindowColor()
{
  return false;
}

@Override
protected boolean isDetailActivity()
{
  return false;
}

/**
 * Delegates to the shared navigationHelper with the key "material".
 */
@Override
protected boolean isParentReachable()
{
  return navigationHelper.isReachable(this, "material");
}

/**
 * The candidate parent screens come from the activity_000_classes resource array.
 */
@Override
public String[] getParentClassNamesArray()
{
  return getResources().getStringArray(R.array.activity_000_classes);
}

@Override
protected boolean isToolbarEnabled()
{
  return true;
}

@Override
public void onBackPressed()
{
  super.onBackPressed();
}

@Override
protected void setContentView()
{
  setContentView(R.layout.photo_index_main);
}

@Override
public boolean onContextItemSelected(MenuItem item)
{
  boolean result = true;

  // The item id carries the adapter position that onCreateContextMenu passed to menu.add. With
  // RecyclerView.NO_POSITION no photo is known, and the item goes to the superclass.
  int clickedIndex = item.getItemId();
  // The position is checked before the group, so every item without a position goes to the
  // superclass.
  if (clickedIndex == RecyclerView.NO_POSITION)
    return super.onContextItemSelected(item);

  // The group ids match the ones used in PhotoViewHolder.onCreateContextMenu: 1 is wallpaper and 3
  // is share. Group 2 does nothing and still reports the item as handled.
  switch (item.getGroupId())
  {
    case 1:
      // wallpaper
      if (wallpaperEnabled)
      {
        // Both values are stored before any permission request, because the answer arrives later
        // in onRequestPermissionsResult, which needs the code and the photo. If access is already
        // granted, the wallpaper is set at once.
        permissionRequestCode = 2;
        pendingPhotoIndex = clickedIndex;
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
        {
          // Should we show an explanation?
          if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                  Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            // Show an expanation to the user *asynchronously* -- don't block
            // this thread waiting for the user's response! After the user
            // sees the explanation, try again to request the permission.
            String request = getString(R.string.file_save_permission_request);
            // Both dialog buttons share this listener, and only the positive one requests the
            // permission; "no" closes the dialog and nothing more happens.
            DialogInterface.OnClickListener requestPermission = new DialogInterface.OnClickListener()
            {
              @Override
              public void onClick(DialogInterface dialog, int which)
              {
                if (which == DialogInterface.BUTTON_POSITIVE)
                  ActivityCompat.requestPermissions(Gallery56423.this,
                          new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                          permissionRequestCode);
              }
            };
            new android.support.v7.app.AlertDialog.Builder(this)
                    .setMessage(request)
                    .setPositiveButton(android.R.string.yes, requestPermission)
                    .setNegativeButton(android.R.string.no, requestPermission)
                    .create().show();
          } else {
            // No explanation needed, we can request the permission.
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    permissionRequestCode);
          }
        }
        else
          setAsWallpaper(clickedIndex);
      }
      break;
    case 2:
      break;
    case 3:
      // share
      if (shareEnabled)
      {
        Intent shareIntent = null;
        // Shares through a content URI made of the asset provider's authority followed by the
        // asset path. When the position has no file name no chooser is built and nothing starts.
        Intent intent = new Intent(Intent.ACTION_SEND);

        intent.setType("image/jpeg");
        String photoPath = getPhotoPath(clickedIndex);
        if (photoPath != "")
        {
          intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev438479.app449680.provider.FileAssetProvider/" + photoPath));
          shareIntent = Intent.createChooser(intent, getString(R.string.share_using));
        }

        if (shareIntent != null)
        {
          startActivity(shareIntent);
        }
      }
      break;
    default:
      result = super.onContextItemSelected(item);
      break;
  }
  return result;
}

@Override
public void onCreate(Bundle savedInstanceState)
{
  super.onCreate(savedInstanceState);
  // Registered here and unregistered in onDestroy, so the receiver lives exactly as long as the
  // activity.
  IntentFilter changeFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
  registerReceiver(wallpaperReceiver, changeFilter);
  // White serves as the "not yet set" value; any other colour is left as it is.
  if (accentColor == Color.WHITE)
    accentColor = ThemeUtils.getAccentColor(this);
  setToolbarTitle(R.string.Gallery56423_activity_title);
  recyclerView = findViewById(R.id.recycler);
  if (recyclerView != null)
  {
    // Cells are a third of the shorter screen side, widened so that a whole number of columns
    // fills the width. At 1080x1920: min(360, 640) = 360, 1080/360 = 3 with no remainder, so 3
    // columns of 360. At 1920x1080: the width is again 360, 1920/360 = 5 but 5.33 > 5, so 6
    // columns of 1920/6 = 320.
    Display display = ((WindowManager)getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
    columnWidth = Math.min(display.getWidth() / 3, display.getHeight() / 3);
    columnCount = display.getWidth() / columnWidth;
    double gridWidth = ((double)display.getWidth()) / columnWidth;
    if (columnCount < gridWidth)
      columnCount++;
    columnWidth = display.getWidth() / columnCount;

    recyclerView.setHasFixedSize(true);

    switch (layoutMode)
    {
      case 0: layoutManager = new LinearLayoutManager(this); break;
      case 1: layoutManager = new GridLayoutManager(this, columnCount); break;
      default: layoutManager = new LinearLayoutManager(this); break;
    }
    recyclerView.setLayoutManager(layoutManager);

    // specify an adapter
    photoAdapter = new PhotoAdapter(this, columnWidth, this);
    if (layoutMode == 1)
      recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0F));
    recyclerView.setAdapter(photoAdapter);
  }
  AdHelper.loadAd(this, findViewById(R.id.contentAdLayout), AdSettings.Placement.CONTENT);
}

@Override
public boolean onCreateOptionsMenu(Menu menu)
{
  return super.onCreateOptionsMenu(menu);
}

@Override
public void onDelayedAdLoad()
{
  super.onDelayedAdLoad();
  // Loads the content ad again when the superclass signals a delayed load.
  AdHelper.loadAd(this, findViewById(R.id.contentAdLayout), AdSettings.Placement.CONTENT);
}

@Override
public void onDestroy()
{
  super.onDestroy();
  unregisterReceiver(wallpaperReceiver);
}

@Override
public boolean onOptionsItemSelected(MenuItem item)
{
  return super.onOptionsItemSelected(item);
}

@Override
protected void onPause()
{
  super.onPause();
}

@Override
public void onRequestPermissionsResult(int requestCode,
                                       String permissions[], int[] grantResults) {
  // Only code 2, set in onContextItemSelected, is handled here. A cancelled request delivers empty
  // arrays, and a denied one leaves the wallpaper unset without any message.
  switch (requestCode) {
    case 2: {
      // If request is cancelled, the result arrays are empty.
      if (grantResults.length > 0
              && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
        setAsWallpaper(pendingPhotoIndex);
      }
      return;
    }
    default:
      super.onRequestPermissionsResult(requestCode, permissions, grantResults);
  }
}

/**
 * Resolves the detail activity by class name and passes the tapped position as "index_position".
 * FLAG_ACTIVITY_CLEAR_TOP reuses an existing instance already on the stack; if the class cannot be
 * found, the tap does nothing.
 */
@Override
public void onPhotoSelected(int photoIndex)
{
  try
  {
    Class<?> cls = Class.forName("com.mivorio.dev438479.app449680.Gallery56423_Content");
    Intent intent = new Intent(this, cls);
    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    intent.putExtra("index_position", photoIndex);
    ActivityLauncher.launch(this, intent);
  }
  catch (ClassNotFoundException e)
  {
  }
}

@Override
protected void onResume()
{
  super.onResume();
}

@Override
protected void onStart()
{
  super.onStart();
}

/**
 * Shows one square cell per entry of the thumbnail array and sends taps and context menu requests
 * back through the PhotoSelectListener it was given.
 */
public static final class PhotoAdapter extends RecyclerView.Adapter
{
  private final LayoutInflater inflater;
  private ImageCache imageLoader = null;
  private PhotoSelectListener clickListener;
  /**
   * This is the thumbnail array; full-size photos come from a separate array that the activity
   * reads at the same positions.
   */
  int thumbnailFilesArrayId = R.array.Gallery56423_photo_index_files;
  Resources resources;
  String[] thumbnailFiles;

  private int thumbnailSize;

  public static final class PhotoViewHolder
          extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener
  {
    private PhotoSelectListener listener;
    ImageView thumbnail = null;

    /**
     * Taps are always handled. The context menu listener is attached only when wallpaper or share
     * is enabled, so with both off a long press shows no menu. The thumbnail is forced to a square
     * of thumbnailSize.
     */
    public PhotoViewHolder(View itemView, int thumbnailSize, PhotoSelectListener listener)
    {
      super(itemView);

      this.listener = listener;
      itemView.setOnClickListener(this);
      if (wallpaperEnabled || shareEnabled)
        itemView.setOnCreateContextMenuListener(this);
      thumbnail = itemView.findViewById(R.id.thumbnail);
      if (thumbnail != null)
        thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize));
    }

    /** {@inheritDoc} */
    @Override
    public final void onClick(View v)
    {
      if (listener != null)
      {
        // getAdapterPosition can be RecyclerView.NO_POSITION while an update is pending, and that
        // value is passed on unchanged.
        int listPosition = getAdapterPosition();
        listener.onPhotoSelected(listPosition);
      }
    }

    @Override
    public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
    {
      // The position goes in as the menu item id, so onContextItemSelected can read the photo back
      // with getItemId while the group id selects the action.
      int listPosition = getAdapterPosition();

      menu.setHeaderTitle(R.string.photo_context_menu_title);
      if (wallpaperEnabled)
        menu.add(1, listPosition, 0, R.string.photo_context_menu_wallpaper);
      if (shareEnabled)
        menu.add(3, listPosition, 0, R.string.photo_context_menu_share);
    }
  }

  public PhotoAdapter(Context context, int thumbnailSize, PhotoSelectListener clickListener)
  {
    inflater = LayoutInflater.from(context);
    imageLoader = ImageCache.getInstance(context);
    resources = context.getResources();
    thumbnailFiles = resources.getStringArray(thumbnailFilesArrayId);
    this.thumbnailSize = thumbnailSize;
    this.clickListener = clickListener;
  }

  @Override
  public final int getItemCount()
  {
    return thumbnailFiles.length;
  }

  @Override
  public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
  {
    PhotoViewHolder photoHolder = (PhotoViewHolder) holder;
    if (photoHolder != null && photoHolder.thumbnail != null)
    {
      // Thumbnails live in the same asset folder as the full-size photos.
      String fileName = "Gallery56423/gallery_449680_438479_56423/" + thumbnailFiles[position];
      ImageLoadTask task = new ImageLoadTask(photoHolder.thumbnail, fileName);
      // The tag records which file this view expects before the cache lookup. It is cleared when
      // the cache returns a drawable at once; on a miss it stays, and the task is left with
      // getDrawable.
      photoHolder.thumbnail.setTag(fileName);
      BitmapDrawable cachedImage = imageLoader.getDrawable(fileName, task);
      if (cachedImage != null)
      {
        photoHolder.thumbnail.setImageDrawable(cachedImage);
        photoHolder.thumbnail.setTag(null);
      }
    }
  }

  @Override
  public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType)
  {
    // Inflated against the parent without attaching it, which RecyclerView requires; each holder
    // gets the adapter's thumbnail size and listener.
    View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.index_grid_entry, viewGroup, false);
    return new PhotoViewHolder(view, thumbnailSize, clickListener);
  }
}

/**
 * Inner class, so it can read and reset the activity's wallpaperPending flag.
 */
private final class WallpaperChangeReceiver extends BroadcastReceiver
{
  @Override
  public final void onReceive(Context context, Intent intent)
  {
    // Wallpaper changes made elsewhere arrive here too, but only one started here with the flag
    // set produces the toast, and only once.
    if (wallpaperPending)
    {
      wallpaperPending = false;
      Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
    }
  }
}

}
