/*
 * Shows a fixed set of asset photos in a swipeable pager, one page per entry of a string-array
 * resource, and lets the user toggle captions, share the current photo or use it as wallpaper. The
 * pager adapter builds each page from three parallel arrays of files, titles and captions, and
 * keeps weak references to live fragments so that a caption toggle can reach pages already built.
 * The wallpaper path runs from a menu item through a storage-permission check, copies the asset
 * into public Pictures storage, registers it with MediaStore and offers an attach-data chooser,
 * falling back to a direct WallpaperManager write. A receiver registered in onCreate and removed
 * in onDestroy shows a success toast only while wallpaperPending is set.
 */
package com.mivorio.dev893570.app1039552;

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
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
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

public class Photogallery_1578108152_13aaea1b9c_Content extends MivorioActivity implements ViewPager.OnPageChangeListener
{
    private static MivorioActivity.ThemeHelper themeHelper = new MivorioActivity.ThemeHelper();
    int currentIndex = -1;
	/**
	 * When true, onCreate reads the "index_position" extra to choose the first page shown.
	 */
	private boolean useIntentIndex = true;
    /**
     * Computed once per instance; it gates the wallpaper menu item, the context-menu entry and
     * both wallpaper paths.
     */
    private boolean wallpaperEnabled = !DeviceFeatures.isWallpaperRestricted();
	private boolean shareEnabled = true;
    private boolean captionsDefault = true;
	/**
	 * Set to 2 by setWallpaperWithPermission before the rationale dialog reads it;
	 * onRequestPermissionsResult matches on that same literal 2.
	 */
	private int permissionRequestCode;
	private final BroadcastReceiver wallpaperReceiver = new WallpaperSetReceiver();
	/**
	 * Set true just before a direct WallpaperManager write and cleared on failure or by the
	 * receiver, so the toast appears only for a wallpaper change this activity started.
	 */
	private boolean wallpaperPending = false;
	/**
	 * Starts from captionsDefault and is overwritten from saved state in onCreate and
	 * onRestoreInstanceState.
	 */
	private boolean captionsShown = captionsDefault;
	private CaptionManager captionManager = null;
    PhotoPagerAdapter pagerAdapter;
    PhotoViewPager pager;

	/**
	 * Listens for ACTION_WALLPAPER_CHANGED; the flag check drops changes made by other apps or by
	 * the chooser route, which never sets the flag.
	 */
	private final class WallpaperSetReceiver extends BroadcastReceiver
	{
		@Override
		public final void onReceive(Context context, Intent intent)
		{
			if(Photogallery_1578108152_13aaea1b9c_Content.this.wallpaperPending)
			{
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				Photogallery_1578108152_13aaea1b9c_Content.this.wallpaperPending = false;
			}
		}
	}

	public final class PhotoPagerAdapter extends FragmentStatePagerAdapter
	{
		public PhotoPagerAdapter(FragmentManager fm)
		{
			super(fm);
		}

		/**
		 * Maps page position to its last instantiated fragment; keys are never removed, only
		 * cleared, so a present entry can still yield null from get().
		 */
		Map<Integer, WeakReference<Fragment>> fragments = new HashMap<>();

		@Override
		public final int getCount()
		{
			// The page count is the number of file entries; the title and caption arrays need at
			// least as many entries, since getItem indexes all three with the same position.
			return getResources().getStringArray(R.array.Photogallery_1578108152_13aaea1b9c_photo_files).length;
		}

		@Override
		public final Fragment getItem(int position)
		{
			Resources r = getResources();
			if(r != null)
			{
				String[] photoFiles = r.getStringArray(R.array.Photogallery_1578108152_13aaea1b9c_photo_files);
				String[] photoTitles = r.getStringArray(R.array.Photogallery_1578108152_13aaea1b9c_photo_titles);
				String[] photoCaptions = r.getStringArray(R.array.Photogallery_1578108152_13aaea1b9c_photo_captions);
				if(photoFiles != null && photoTitles != null && photoCaptions != null)
				{
					// For a file entry "a.jpg" the fragment gets the asset path
					// "Photogallery_1578108152_13aaea1b9c/gallery_2/a.jpg"; the current caption
					// state and the shared CaptionManager are passed so new pages match pages
					// already shown.
					return PhotoViewerFragment.newInstance("Photogallery_1578108152_13aaea1b9c/gallery_2/"+photoFiles[position], photoTitles[position], photoCaptions[position], captionsShown, captionManager);
				}
			}
			return null;
		}

		@Override
		public final Object instantiateItem(ViewGroup container, int position)
		{
			// FragmentStatePagerAdapter hands back the fragment it already holds for this
			// position, or calls getItem to build one, which is why refreshFragment can call this
			// to reach the live page.
			Object obj = super.instantiateItem(container, position);
			if(obj != null)
			{
				PhotoViewerFragment fragment = (PhotoViewerFragment)obj;
				WeakReference<Fragment> weakRef = fragments.get(position);
				if(weakRef != null)
				{
					// Any older reference for the same position is cleared before being replaced,
					// so each key holds at most the newest fragment.
					weakRef.clear();
				}
				fragments.put(position, new WeakReference<Fragment>(fragment));
			}
			return obj;
		}

		@Override
		public final void destroyItem(ViewGroup container, int position, Object object)
		{
			// The entry is cleared but kept, so the caption loop in onOptionsItemSelected skips
			// this position until it is instantiated again.
			super.destroyItem(container, position, object);
			WeakReference<Fragment> weakRef = fragments.get(position);
			if(weakRef != null)
			{
				weakRef.clear();
			}
		}
	}

	@Override
    public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setToolbarTitle(R.string.Photogallery_1578108152_13aaea1b9c_activity_title);
		// A saved state missing "CaptionState" restores captions as shown (true); a fresh launch
		// uses captionsDefault.
		captionsShown = (savedInstanceState != null ? savedInstanceState.getBoolean("CaptionState", true) : captionsDefault);
		captionManager = CaptionManager.getInstance(this);
        IntentFilter wallpaperChangedFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Paired with unregisterReceiver in onDestroy; the receiver lives for the whole activity,
        // not just while it is visible.
        registerReceiver(wallpaperReceiver, wallpaperChangedFilter);
        pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
        pager = findViewById(R.id.pager);
        // Converts 16 dp to pixels for the gap between pages; at a density of 2.0 this gives 32
        // px.
        int margin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        pager.setPageMargin(margin);
        pager.setAdapter(pagerAdapter);
        pager.setOnPageChangeListener(this);
	    int targetIndex = -1;
	    if(useIntentIndex)
	    {
		    Bundle parameters = getIntent().getExtras();
		    if(parameters != null)
		    {
			    targetIndex = parameters.getInt("index_position", -1);
		    }
		    // -1 means no extras or no "index_position" key, leaving the pager on page 0; false
		    // jumps without the scroll animation.
		    if(targetIndex != -1)
		    {
                pager.setCurrentItem(targetIndex, false);
		    }
	    }

	    findViewById(R.id.contentAdLayout);
	    int adType = AdController.AdConfigValues.contentAdMode;
	    AdController.loadAd();
    }

	@Override
	public void onStart()
	{
        super.onStart();
    }

	@Override
	public void onResume()
	{
        super.onResume();
    }

	@Override
	public void onPause()
	{
        super.onPause();
    }

	@Override
	public void onStop()
	{
        super.onStop();
    }

    @Override
	public void onSaveInstanceState(Bundle outState)
	{
        super.onSaveInstanceState(outState);
		if(outState != null)
		{
			// Saved under the same key onCreate and onRestoreInstanceState read back.
			outState.putBoolean("CaptionState", captionsShown);
		}
    }

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState)
	{
		if(savedInstanceState != null)
		{
			// Restored before the superclass restores its state.
			captionsShown = savedInstanceState.getBoolean("CaptionState", true);
		}
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	public void onDestroy()
	{
        super.onDestroy();
		unregisterReceiver(wallpaperReceiver);
    }

	@Override
    public boolean onCreateOptionsMenu(Menu menu)
	{
        getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);
		if(menu != null)
		{
			// With captionsDefault false the caption toggle is removed from the inflated menu.
			if(!captionsDefault)
			{
				menu.removeItem(R.id.captions);
			}
			if(!wallpaperEnabled)
			{
				menu.removeItem(R.id.set_as_wallpaper);
			}
		}
		if(shareEnabled)
		{
			// The share item is added in code rather than inflated, and always sits in the action
			// bar with the share icon.
			MenuItem item = menu.add(Menu.NONE, R.id.share, Menu.NONE, R.string.options_menu_share);
			if(item != null)
			{
				item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
				item.setIcon(R.drawable.ic_share_black_24dp);
			}
		}
		return super.onCreateOptionsMenu(menu);
    }

    @Override
	public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo)
	{
        super.onCreateContextMenu(menu, view, menuInfo);
        menu.setHeaderTitle(R.string.photo_context_menu_title);
		if(wallpaperEnabled)
		{
			// All entries use item id 0, so the group id (1 wallpaper, 3 share) is what
			// onContextItemSelected switches on.
			menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
		}
		if(shareEnabled)
		{
			menu.add(3, 0, 0, R.string.photo_context_menu_share);
		}
    }

	@Override
	public boolean onContextItemSelected(MenuItem item)
	{
		// The action always targets the page on screen, not the view the menu was opened on.
		int index = pager.getCurrentItem();
		if(index != -1)
		{
			switch(item.getGroupId())
			{
				case 1:
				{
					if(wallpaperEnabled)
					{
						setWallpaperWithPermission();
					}
				}
				break;
				case 3:
				{
					if(shareEnabled)
					{
						Intent intent = createShareChooser(index);
						if(intent != null)
						{
							startActivity(intent);
						}
					}
				}
				break;
				// Group 2 is consumed with no action and still returns true.
				case 2:
				break;
				default:
				{
					return super.onContextItemSelected(item);
				}
			}
			return true;
		}
		return super.onContextItemSelected(item);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch(item.getItemId())
		{
			case R.id.captions:
			{
				// The visible page is refreshed with refreshAll true, every other live page with
				// false.
				captionsShown = !captionsShown;
				int currentIndex = pager.getCurrentItem();
				refreshFragment(currentIndex, captionsShown, true);
				// The loop walks every position but only reaches fragments whose weak reference is
				// still set.
				int len = pagerAdapter.getCount();
				for(int i = 0; i < len; i++)
				{
					// only fragments that are already alive are updated
					Fragment cached = null;
					WeakReference<Fragment> weakRef = pagerAdapter.fragments.get(i);
					if(weakRef != null)
					{
						cached = weakRef.get();
					}
					PhotoViewerFragment fragment = (PhotoViewerFragment)cached;
					if(i != currentIndex && fragment != null)
					{
						fragment.setCaptionVisible(captionsShown, false);
					}
				}
				return true;
			}
			case R.id.share:
			{
				int index = pager.getCurrentItem();
				Intent intent = createShareChooser(index);
				if(intent != null)
				{
					startActivity(intent);
				}
				return true;
			}
			case R.id.set_as_wallpaper:
			{
				setWallpaperWithPermission();
				return true;
			}
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onDelayedAdLoad()
	{
		super.onDelayedAdLoad();
		findViewById(R.id.contentAdLayout);
		int adType = AdController.AdConfigValues.contentAdMode;
		AdController.loadAd();
	}

	@Override
	public final void onPageSelected(int index)
	{
        // The pager's pendingSelection is cleared before the selected page gets the current
        // caption state.
        pager.pendingSelection = null;
        refreshFragment(index, captionsShown, false);
    }

	@Override
	public final void onPageScrollStateChanged(int state)
	{
    }

	@Override
	public final void onPageScrolled(int start, float ratio, int positionOffsetPixels)
	{
        // While swiping, start is the left page and start + 1 the page coming in from the right;
        // both get the caption state so the revealed page already matches. An index past the last
        // page is ignored by the range check.
        refreshFragment(start, captionsShown, false);
        refreshFragment(start + 1, captionsShown, false);
    }

	private void refreshFragment(int index, boolean captionsShown, boolean refreshAll)
	{
        // With 5 pages, indices 0 to 4 are refreshed and 5 or -1 are ignored.
        if(index >= 0 && index < pagerAdapter.getCount())
		{
            PhotoViewerFragment fragment = (PhotoViewerFragment)pagerAdapter.instantiateItem(pager, index);
            if(fragment != null)
			{
                fragment.setCaptionVisible(captionsShown, refreshAll);
            }
        }
    }

	@Override
    public void onBackPressed()
	{
        super.onBackPressed();
    }

    private static Uri insertImageIntoMediaStore(Context context, File imageFile)
	{
        String absolutePath = imageFile.getAbsolutePath();
        // Looks for an existing MediaStore row whose DATA column equals the file's absolute path,
        // so a file already known to MediaStore is not inserted twice.
        Cursor c = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=? ", new String[] {absolutePath}, null);
        if(c != null && c.moveToFirst())
        {
            int id = c.getInt(c.getColumnIndex(MediaStore.MediaColumns._ID));
            Uri baseUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            c.close();
            // Row id 42 gives EXTERNAL_CONTENT_URI with "/42" appended.
            return Uri.withAppendedPath(baseUri, String.valueOf(id));
        }
		if(c != null)
		{
			c.close();
		}
		// A new row is inserted only when the file is on disk; with no file the caller gets null.
		if(imageFile.exists())
        {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, absolutePath);
			return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }
		else
        {
            return null;
        }
    }

	private Uri saveImageToFile(int index, boolean isWallpaper)
	{
		// getPhotoPath returns "" for an out-of-range index or an empty array entry.
		String assetFilePath = getPhotoPath(index);
		if(assetFilePath != "")
		{
			Uri assetUri = Uri.parse(assetFilePath);
			if(assetUri != null)
			{
				String prefix;
				String suffix;
				String lastSeg = assetUri.getLastPathSegment();
				int lastSepIndex = lastSeg.lastIndexOf(".");
				// The extension is everything from the last dot: "beach.jpg" gives ".jpg".
				String suffix1 = lastSeg.substring(lastSepIndex);

				if(isWallpaper)
				{
					// For wallpaper the base name is "wallpaper" plus the asset's extension, so
					// repeated saves become "wallpaper.jpg", "wallpaper1.jpg" and so on.
					prefix = "wallpaper";
					if(lastSeg != null && !"".equals(lastSeg))
					{
						suffix = lastSeg.substring(lastSepIndex);
					}
					else
					{
						suffix = ".jpg";
					}
				}
				else
				{
					if(lastSeg == null || "".equals(lastSeg))
					{
						prefix = "image";
						suffix = ".jpg";
					}
					else
					{
						// Outside the wallpaper case the whole last segment becomes the prefix and
						// its extension the suffix.
						prefix = lastSeg;
						suffix = suffix1;
					}
				}
					File imageDir;
					// Both branches target the same fixed subfolder of the Pictures directory;
					// FROYO and later ask the platform for the public Pictures location.
					if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
					{
						imageDir =  new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator+"DISAIN RUMAH");
					}
					else
					{
						imageDir = new File(Environment.getExternalStorageDirectory()+File.separator+"Pictures"+File.separator+"DISAIN RUMAH");
					}
					if(!imageDir.exists())
					{
						imageDir.mkdirs();
					}
					String imageDirPath = imageDir.getAbsolutePath();
					if(imageDirPath != null)
					{
						suffix1 = uniqueFileUri(imageDirPath, prefix, suffix);
					}
					else
					{
						suffix1 = null;
					}
					Uri wallpaperUri = null;
					if(suffix1 != null)
					{
						wallpaperUri = Uri.parse(suffix1);
					}
					File destinationFile = null;
					if(wallpaperUri != null)
					{
						destinationFile = new File(wallpaperUri.getPath());
					}
					AssetFileDescriptor descriptor;
					if(destinationFile != null)
					{
						try
						{
							// The asset is read through a file descriptor, which needs the asset
							// to be stored uncompressed in the package.
							descriptor = getResources().getAssets().openFd(assetFilePath);
							copyAssetToFile(descriptor, destinationFile);
							// The media scanner broadcast lets galleries and MediaStore pick up
							// the new file.
							sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, wallpaperUri));
						}
						catch (IOException error)
						{
							error.printStackTrace();
							// The partial copy goes, so insertImageIntoMediaStore finds nothing to offer.
							destinationFile.delete();
							Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
						}
					}
					return wallpaperUri;
			}
		}
		return null;
	}

	private void setWallpaperWithPermission()
	{
		// Stored before the dialog so the positive-button listener requests with this code.
		permissionRequestCode = 2;
		int writePermissionResult = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		if (writePermissionResult != PackageManager.PERMISSION_GRANTED)
		{
			if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE))
			{
				String message = getString(R.string.file_save_permission_request);
				DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener()
				{
					@Override
					public final void onClick(DialogInterface dialog, int which)
					{
						if(which == DialogInterface.BUTTON_POSITIVE)
						{
							// Only the positive button requests permission; cancel uses the same
							// listener and does nothing.
							ActivityCompat.requestPermissions(Photogallery_1578108152_13aaea1b9c_Content.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
						}
					}
				};
				showPermissionRationale(message, onClickListener);
			}
			else
			{
				ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
			}
		}
		else
		{
			// With permission already held the wallpaper is set at once for the current page.
			setWallpaper(pager.getCurrentItem());
		}
	}

	@Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		switch(requestCode)
		{
			case 2:
			{
				// An empty grantResults means the request was cancelled; a denial falls through
				// with nothing done.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
				{
					setWallpaper(pager.getCurrentItem());
				}
			}
			break;
			default:
			{
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
			}
			break;
		}
	}

	private void showPermissionRationale(String text, DialogInterface.OnClickListener listener)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// Both buttons share the listener, which tells them apart by the which argument.
		builder.setMessage(text).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).create().show();
	}

	private static void copyAssetToFile(AssetFileDescriptor afd, File destFile) throws IOException
	{
		InputStream inputStream = null;
		OutputStream outputStream = null;
		try
		{
			// Copies in 8 KB chunks until read returns -1, writing only the n bytes each read
			// filled.
			byte[] buffer = new byte[8192];
			inputStream = new BufferedInputStream(afd.createInputStream());
			outputStream = new BufferedOutputStream(new FileOutputStream(destFile));
			int n;
			while ((n = inputStream.read(buffer)) != -1)
			{
				outputStream.write(buffer, 0, n);
			}
		}
		catch (IOException error)
		{
			error.printStackTrace();
			// The error is rethrown so saveImageToFile can delete the destination file and show
			// its toast.
			throw error;
		}
		finally
		{
			try
			{
				if(inputStream != null)
				{
					inputStream.close();
				}
				if(outputStream != null)
				{
					// Closing the buffered output flushes its last bytes, so a failed flush also
					// surfaces as an IOException to the caller.
					outputStream.close();
				}
			}
			catch (IOException error)
			{
				error.printStackTrace();
				throw error;
			}
		}
	}

	private static String uniqueFileUri(String filepath, String filename, String extension)
	{
		String result = filename+extension;
		File uniqueFile = new File(filepath, result);
		int count = 0;
		while(uniqueFile.exists())
		{
			count++;
			result = filename+count+extension;
			uniqueFile = new File(filepath, result);
		}
		return "file://"+filepath+File.separator+result;
	}

	private Intent createShareIntent(int index)
	{
		if(shareEnabled)
		{
			Intent shareIntent = new Intent(Intent.ACTION_SEND);
			shareIntent.setType("image/*");
			String assetFilePath = getPhotoPath(index);
			if(assetFilePath != "")
			{
				int lastSepIndex = assetFilePath.lastIndexOf(".");
				// The temporary name is the current time in milliseconds plus the asset's
				// extension, as in "<millis>.png", so each share writes a new file in private
				// storage.
				String fileName = System.currentTimeMillis()+assetFilePath.substring(lastSepIndex);
				File tempFile = new File(getFilesDir(), fileName);
				InputStream in = null;
				FileOutputStream output = null;
				try
				{
					in = getAssets().open(assetFilePath);
					byte[] buffer = new byte[1024];
					int bytesRead;
					output = new FileOutputStream(tempFile);
					while ((bytesRead = in.read(buffer, 0, buffer.length)) > 0)
					{
						output.write(buffer, 0, bytesRead);
					}
					output.close();
					in.close();
					// The FileProvider authority is the package name plus ".provider"; the
					// read-grant flag lets the receiving app open this content URI.
					Uri imageUri = FileProviderWrapper.getUriForFile(getApplicationContext(), getPackageName()+".provider", tempFile);
					shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
					// Any exception while copying drops to the empty catch and the method returns
					// null, after the finally block closes whatever was opened.
					return shareIntent;
				}
				catch(Exception error)
				{
				}
				finally
				{
					try
					{
						if(in != null)
						{
							in.close();
						}
						if(output != null)
						{
							output.close();
						}
					}
					catch(IOException error)
					{
					}
				}
			}
		}
		return null;
	}

	private Intent createShareChooser(int index)
	{
		if(shareEnabled)
		{
			Intent intent = createShareIntent(index);
			if(intent != null)
			{
				// A null share intent propagates, so callers skip startActivity.
				return Intent.createChooser(intent, getString(R.string.share_using));
			}
		}
		return null;
	}

	private String getPhotoPath(int index)
	{
		String[] photoFiles = getResources().getStringArray(R.array.Photogallery_1578108152_13aaea1b9c_photo_files);
		if(index >= 0 && index < photoFiles.length)
		{
			if(!"".equals(photoFiles[index]))
			{
				// Same asset prefix the pager adapter uses, so paths here match the fragments'
				// images.
				return "Photogallery_1578108152_13aaea1b9c/gallery_2/"+photoFiles[index];
			}
		}
		return "";
	}

	private void setAsImage(int index)
	{
		if(wallpaperEnabled)
		{
			String assetFilePath = getPhotoPath(index);
			if(assetFilePath != "")
			{
				// wallpaperEnabled is true inside this branch, so the copy is always named with
				// the "wallpaper" prefix.
				Uri wallpaperUri = saveImageToFile(index, wallpaperEnabled);
				// ACTION_ATTACH_DATA receives a MediaStore content URI for the saved copy rather
				// than its file path.
				Uri picUri = insertImageIntoMediaStore(this, new File(wallpaperUri.getPath()));
				if(picUri != null)
				{
					Intent attachIntent = new Intent(Intent.ACTION_ATTACH_DATA);
					attachIntent.setDataAndType(picUri, "image/*");
					attachIntent.putExtra("mimeType", "image/*");
					attachIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
					Intent chooser = Intent.createChooser(attachIntent, getString(R.string.set_as_chooser_title));
					// NEW_TASK is set on the chooser itself, since it is what startActivity
					// launches.
					chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					getActivityTitleForAnalytics();
					try
					{
						startActivity(chooser);
					}
                    catch (ActivityNotFoundException error)
					{
						// Reached when no activity can handle the chooser; WallpaperFallback is
						// tried before writing the asset straight to WallpaperManager.
						if(WallpaperFallback.isAvailable())
						{
							WallpaperFallback.launch(this);
						}
						else
						{
							// no app can take the image, so set it directly
							try
							{
								if(assetFilePath != "")
								{
									try
									{
										wallpaperPending = true;
										InputStream stream = getResources().getAssets().open(assetFilePath);
										WallpaperManager manager = WallpaperManager.getInstance(this);
										try
										{
											manager.setStream(stream);
										}
										finally
										{
											stream.close();
										}
										getActivityTitleForAnalytics();
									}
									catch(IOException ioe)
									{
										wallpaperPending = false;
										Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
									}
								}
							}
							catch (NullPointerException e)
							{
							}
						}
					}
				}
			}
		}
	}

	private void setWallpaper(int index)
	{
		if(wallpaperEnabled)
		{
			// On GINGERBREAD and later, or when WallpaperFallback is preferred, the image goes
			// through the attach-data chooser; otherwise it is written directly.
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperFallback.isPreferred())
			{
				setAsImage(index);
			}
			else
			{
				String assetFilePath = getPhotoPath(index);
				if(assetFilePath != "")
				{
					try
					{
						// Set before setStream so the ACTION_WALLPAPER_CHANGED broadcast that
						// follows finds it true and shows the success toast.
						wallpaperPending = true;
						InputStream stream = getResources().getAssets().open(assetFilePath);
						WallpaperManager manager = WallpaperManager.getInstance(this);
						try
						{
							manager.setStream(stream);
						}
						finally
						{
							// The asset stream is closed whether or not setStream throws; an
							// IOException from either clears the flag and shows the failure toast.
							stream.close();
						}
						getActivityTitleForAnalytics();
					}
					catch(IOException ioe)
					{
						wallpaperPending = false;
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
				}
			}
		}
	}

	@Override
	protected void setContentView()
	{
		setContentView(R.layout.photo_main);
	}

	@Override
	protected boolean isParentReachable()
	{
		// Up navigation to a parent is offered only while the "material" theme is active.
		return themeHelper.isThemeActive(this, "material");
	}

	@Override
	protected String getActivityTypeForAnalytics()
	{
		return "Photo";
	}

	@Override
	protected String getActivityTitleForAnalytics()
	{
		return getString(R.string.Photogallery_1578108152_13aaea1b9c_activity_title);
	}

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
	protected boolean getHandleCustomWindowColor()
	{
		return false;
	}

	@Override
	protected boolean isDetailActivity()
	{
		return true;
	}

	@Override
	protected int getDetailOverridesResId()
	{
		// Maps each unpinned detail style to its pinned variant, with or without background image;
		// any other style passes through unchanged.
		int currentId = super.getDetailOverridesResId();
		if(currentId == R.style.DetailOverrides_UnpinnedWithBackgroundImage)
		{
			return R.style.DetailOverrides_PinnedWithBackgroundImage;
		}
		else
		if(currentId == R.style.DetailOverrides_UnpinnedNoImage)
		{
			return R.style.DetailOverrides_PinnedNoImage;
		}
		else
		{
			return currentId;
		}
	}
}
