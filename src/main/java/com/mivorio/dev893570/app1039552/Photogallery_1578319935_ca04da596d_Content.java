/*
 * Shows a swipeable pager of photos bundled as app assets, with a shared caption toggle, sharing
 * and set-as-wallpaper actions. onCreate builds a PhotoPagerAdapter whose pages are
 * PhotoViewerFragment instances made from three parallel string-array resources, and page-change
 * callbacks push the current captionsShown flag into the pages. A wallpaper request first passes a
 * storage-permission check. It then either offers a "set as" chooser for a copy exported to public
 * Pictures storage and registered in MediaStore, or streams the asset straight into
 * WallpaperManager, and a broadcast receiver reports success while wallpaperSetPending is set.
 * Sharing copies the asset into private app storage and exposes it through a content URI.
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
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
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
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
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

/***********************************************
 * The auto-generated logic for viewing and navigating a collection of photos.
 ***********************************************/

public class Photogallery_1578319935_ca04da596d_Content
		extends MivorioActivity
		implements ViewPager.OnPageChangeListener {
	/**
	 * Keeps weak references to the page fragments by position, which the caption toggle uses to
	 * reach pages that are not visible.
	 */
	PhotoPagerAdapter pagerAdapter;
	PhotoViewPager viewPager;
	int pendingIndex = -1;
	// Whether to jump to the index passed in the launch intent.
	private boolean useIntentIndex = true;
	/**
	 * Fixed when the activity is constructed; it gates the wallpaper menu entries and both
	 * wallpaper code paths.
	 */
	private boolean wallpaperEnabled = !DeviceFeatures.isWallpaperRestricted();
	private boolean shareEnabled = true;
	private boolean captionsDefault = true;
	/**
	 * Registered in onCreate and unregistered in onDestroy, so those two calls must stay paired.
	 */
	private final BroadcastReceiver wallpaperReceiver = new WallpaperChangedReceiver();
	/**
	 * Set true just before a direct WallpaperManager write and cleared on IOException or by the
	 * next wallpaper-changed broadcast, so the success toast shows at most once per attempt.
	 */
	private boolean wallpaperSetPending = false;
	/**
	 * Starts from captionsDefault, then is overwritten from saved state in onCreate and
	 * onRestoreInstanceState, and flipped by the captions menu item.
	 */
	private boolean captionsShown = captionsDefault;
	private CaptionManager captionManager = null;
	/**
	 * Set to 2 before a permission request, the same code onRequestPermissionsResult matches to
	 * resume the wallpaper action.
	 */
	private int storageRequestCode;

	@Override
	protected void setContentView() {
		setContentView(R.layout.photo_main);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setToolbarTitle(R.string.Photogallery_1578319935_ca04da596d_activity_title);
		// With no saved state the default applies; a bundle that lacks the key falls back to true.
		captionsShown = (savedInstanceState != null) ?
				savedInstanceState.getBoolean(CAPTION_STATE_KEY, true) : captionsDefault;

		captionManager = CaptionManager.getInstance(this);

		IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		registerReceiver(wallpaperReceiver, filter);

		pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());

		viewPager = findViewById(R.id.pager);
		float pageMargin = 16.0f;
		// Converts 16 dp to pixels for the gap between pages, e.g. 32 px on a screen with density
		// 2.0.
		viewPager.setPageMargin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, pageMargin, getResources().getDisplayMetrics()));
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(this);

		// setCurrentItem runs after setAdapter so the target page exists; an absent extra or -1
		// leaves the pager on page 0, without animation.
		if(useIntentIndex) {
			Intent intent = getIntent();
			int index = INDEX_POSITION_NONE;
			Bundle extras = intent.getExtras();
			if(extras != null) index = extras.getInt(INDEX_POSITION_KEY,
					INDEX_POSITION_NONE);

			if(index != INDEX_POSITION_NONE) {
				viewPager.setCurrentItem(index, false);
			}
		}

		// Ad loading runs after the pager is set up; onDelayedAdLoad repeats the same sequence.
		findViewById(R.id.contentAdLayout);
		int adUnitId = AdController.AdConfigValues.contentAdMode;
		AdController.loadAd();
	}

	/**
	 * Marks that the launch intent carried no start position.
	 */
	private static final int INDEX_POSITION_NONE = -1;
	private static final String INDEX_POSITION_KEY = "index_position";
	/**
	 * Bundle key written in onSaveInstanceState and read back in onCreate and
	 * onRestoreInstanceState.
	 */
	private static final String CAPTION_STATE_KEY = "CaptionState";

	@Override
	public void onCreateContextMenu(android.view.ContextMenu menu, android.view.View v, android.view.ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		menu.setHeaderTitle(R.string.photo_context_menu_title);
		// Actions are told apart by group id, with 1 for wallpaper and 3 for share, because every
		// item here has item id 0.
		if(wallpaperEnabled)
			menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
		if(shareEnabled)
			menu.add(3, 0, 0, R.string.photo_context_menu_share);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		int currentItem = viewPager.getCurrentItem();
		if(currentItem != -1) {
			// Group 2 is consumed with no action; unknown groups go to the superclass.
			switch (item.getGroupId()) {
				case 1:
					if(wallpaperEnabled) {
						setWallpaperWithPermission();
					}
					break;
				case 2:
					break;
				case 3:
					if(shareEnabled) {
						Intent shareChooser = createShareChooser(currentItem);
						if(shareChooser != null) {
							startActivity(shareChooser);
						}
					}
					break;
				default:
					return super.onContextItemSelected(item);
			}
			return true;
		}
		return super.onContextItemSelected(item);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.photo_viewer_options_menu, menu);

		if(menu != null) {
			// Items are removed after inflation according to the flags; share is added in code as
			// an always-visible action with an icon.
			if(!captionsDefault) {
				menu.removeItem(R.id.captions);
			}
			if(!wallpaperEnabled) {
				menu.removeItem(R.id.set_as_wallpaper);
			}
		}

		if(shareEnabled)
		{
			MenuItem shareItem = menu.add(Menu.NONE, R.id.share, Menu.NONE, R.string.options_menu_share);
			if(shareItem != null) {
				shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
				shareItem.setIcon(R.drawable.ic_share_black_24dp);
			}
		}

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId())
		{
			case R.id.set_as_wallpaper:
				setWallpaperWithPermission();
				return true;
			case R.id.share:
				Intent shareChooser = createShareChooser(viewPager.getCurrentItem());
				if(shareChooser != null) {
					startActivity(shareChooser);
				}
				return true;
			case R.id.captions:
				// All pages share one flag. The visible page is reached through instantiateItem,
				// the rest through getFragment's weak references. Pages whose fragments are gone
				// pick up the new value when getItem recreates them.
				captionsShown = !captionsShown;
				int itemToUpdate = viewPager.getCurrentItem();

				// Only the visible page animates; the others are updated without animation.
				refreshPageFragment(itemToUpdate, captionsShown, true);
				for(int i = 0; i < pagerAdapter.getCount(); ++i) {
					if(i == itemToUpdate) continue;
					PhotoViewerFragment fragment = (PhotoViewerFragment)pagerAdapter.getFragment(i);
					if(fragment != null)
						fragment.setCaptionVisible(captionsShown, false);
				}
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * A granted permission applies the wallpaper at once. Otherwise the permission is requested,
	 * preceded by a rationale dialog when the system asks for one, and the result resumes in
	 * onRequestPermissionsResult with the page that is current by then.
	 */
	private void setWallpaperWithPermission() {
		storageRequestCode = 2;

		if(ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
			PackageManager.PERMISSION_GRANTED) {
			if(ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE))
			{
				showPermissionRationale(getString(R.string.file_save_permission_request), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Both dialog buttons share this listener, so only the positive button
						// triggers the request.
						if(which == DialogInterface.BUTTON_POSITIVE) {
							ActivityCompat.requestPermissions(Photogallery_1578319935_ca04da596d_Content.this, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, storageRequestCode);
						}
					}
				});
			} else {
				ActivityCompat.requestPermissions(this, new String[]{ Manifest.permission.WRITE_EXTERNAL_STORAGE },
						2);
			}
		} else {
			applyWallpaper(viewPager.getCurrentItem());
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode)
		{
			case 2: {
				// An empty result array, as from a cancelled request, counts as a denial and
				// nothing happens.
				if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
				{
					applyWallpaper(viewPager.getCurrentItem());
				}
				break;
			}
			default: super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	protected String getActivityTitleForAnalytics() {
		return getString(R.string.Photogallery_1578319935_ca04da596d_activity_title);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDelayedAdLoad() {
		super.onDelayedAdLoad();
		findViewById(R.id.contentAdLayout);
		int adUnitId = AdController.AdConfigValues.contentAdMode;
		AdController.loadAd();
	}

	@Override
	protected void onRestoreInstanceState(Bundle inState) {
		if(inState != null) {
			captionsShown = inState.getBoolean(CAPTION_STATE_KEY, true);
		}

		super.onRestoreInstanceState(inState);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// The superclass writes its state first; the caption flag is added to the same bundle.
		super.onSaveInstanceState(outState);

		if(outState != null) {
			outState.putBoolean(CAPTION_STATE_KEY, captionsShown);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Pairs the registerReceiver call in onCreate.
		unregisterReceiver(wallpaperReceiver);
	}

	final class WallpaperChangedReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Wallpaper changes made by anything else only show the toast while an attempt from
			// this screen is pending.
			if(wallpaperSetPending) {
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				wallpaperSetPending = false;
			}
		}
	}

	@Override
	protected String getActivityTypeForAnalytics() {
		return "Photo";
	}

	@Override
	public String[] getParentClassNamesArray() {
	    return getResources().getStringArray(R.array.activity_000_classes); 
	}

	@Override
	protected boolean getHandleCustomWindowColor() {
		return false;
	}

	@Override
	protected boolean isParentReachable() {
		// Parent navigation is offered only while the "material" theme is active according to the
		// shared ThemeHelper.
		return activityHelper.isThemeActive(this, "material");
	}

	@Override
	protected boolean isDetailActivity() { return true; }

	@Override
	protected boolean isToolbarEnabled() {
		return true;
	}

	private void applyWallpaper(int index) {
		if(wallpaperEnabled ) {
			// GINGERBREAD is API 9, so from there on the chooser path is always taken; the direct
			// stream write runs only on older builds where the fallback is not preferred.
			if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.GINGERBREAD || WallpaperFallback.isPreferred()) {
				launchSetAsIntent(index);
			} else {
				String filepath = getPhotoAssetPath(index);
				if(filepath != "") {
					try {
						wallpaperSetPending = true;
						// The stream is closed in finally even if setStream throws; an IOException
						// from open or setStream resets the pending flag and shows a failure
						// toast.
						InputStream ims = getResources().getAssets().open(filepath);
						WallpaperManager wm= WallpaperManager.getInstance(this);
						try {
							wm.setStream(ims);
						} finally {
							ims.close();
						}
						getActivityTitleForAnalytics();
					} catch (IOException e) {
						wallpaperSetPending = false;
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
				}
			}
		}
	}

	/**
	 * Exports the asset to public storage and resolves a MediaStore content URI for the copy, then
	 * offers an ACTION_ATTACH_DATA chooser for it. When no activity can handle the chooser, it
	 * tries WallpaperFallback or falls back to a direct WallpaperManager write.
	 */
	private void launchSetAsIntent(int index) {
		if(wallpaperEnabled) {
			String filepath = getPhotoAssetPath(index); 
			if(filepath != "") {
				Uri uri = exportPhotoToStorage(index, wallpaperEnabled);
				Uri imageUri = getMediaStoreUri(this, new File(uri.getPath()));

				if(imageUri != null)
				{
					Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
					intent.setDataAndType(imageUri, "image/*");
					intent.putExtra("mimeType", "image/*");
					// The chosen app gets read and write access to the MediaStore URI; NEW_TASK is
					// added to the chooser intent.
					intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

					Intent chooserIntent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
					chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

					getActivityTitleForAnalytics();
					try {
						startActivity(chooserIntent);
					} catch (ActivityNotFoundException ex) {
						if(WallpaperFallback.isAvailable())
							WallpaperFallback.launch(this);
                        else {
                            try {
                                if(filepath != "") {
                                    try {
                                        wallpaperSetPending = true;
                                        InputStream ims = getResources().getAssets().open(filepath);
                                        WallpaperManager wm= WallpaperManager.getInstance(this);
                                        try {
                                            wm.setStream(ims);
                                        } finally {
                                            ims.close();
                                        }
                                        getActivityTitleForAnalytics();
                                    } catch (IOException e) {
                                        wallpaperSetPending = false;
                                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                    }
                                }
                            } catch(NullPointerException ne) {

                            }
                        }
					}
				}
			}
		}
	}

	/**
	 * Returns null when sharing is off or the copy fails, and both callers skip startActivity in
	 * that case.
	 */
	private Intent createShareChooser(int photoIndex) {

		if(shareEnabled) {
			Intent intent = buildShareIntent(photoIndex);
			if(intent != null) {
				return Intent.createChooser(intent, getString(R.string.share_using));
			}
		}
		return null;
	}

	/**
	 * Copies the asset into getFilesDir() under a millisecond-timestamp name that keeps the
	 * extension, e.g. "<millis>.jpg". It returns an ACTION_SEND intent carrying a FileProvider URI
	 * under the authority package name + ".provider"; any exception during the copy yields null.
	 */
	private Intent buildShareIntent(int photoIndex) {
		if(shareEnabled) {
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("image/*");

			String filePath = getPhotoAssetPath(photoIndex);

			if(filePath != "") {
				// export first
				String fileExt = filePath.substring(filePath.lastIndexOf("."));
				String fileName = System.currentTimeMillis() + fileExt;
				File shareFile = new File(getFilesDir(), fileName);
				InputStream is = null;
				FileOutputStream fout = null;

				try {
					is = getAssets().open(filePath);
					int size = 1024;
					byte[] buffer = new byte[size];
					int length = 0;

					fout = new FileOutputStream(shareFile);

					// Copies in 1 KB chunks until read returns 0 or -1.
					while( (length = is.read(buffer,0,size)) > 0) {
						fout.write(buffer, 0, length);
					}

					// Both streams are closed before the URI is built, so the shared file is
					// complete; the finally block closes them on the failure path.
					fout.close();
					is.close();
					Uri contentUri = FileProviderWrapper.getUriForFile(getApplicationContext(), getPackageName() + ".provider", shareFile);
					intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					intent.putExtra(Intent.EXTRA_STREAM, contentUri);

					return intent;
				} catch (Exception ex) {
				} finally {
					try {
						if(is != null) {
							is.close();
						}
						if(fout != null) {
							fout.close();
						}
					} catch (IOException ex) {}
				}
			}
		}
		return null;
	}

	/**
	 * Returns "" for an out-of-range index or an empty array entry, and callers treat "" as no
	 * photo. For example, index 0 with entry "a.jpg" gives
	 * "Photogallery_1578319935_ca04da596d/gallery_6/a.jpg".
	 */
	private String getPhotoAssetPath(int index) {
		String assetPath = "";
		String[] photosArray = getResources().getStringArray(R.array.Photogallery_1578319935_ca04da596d_photo_files);

		if(index >= 0 && index < photosArray.length && !"".equals(photosArray[index])) {
			assetPath = "Photogallery_1578319935_ca04da596d/gallery_6/" + photosArray[index];
		}
		return assetPath;
	}

	/**
	 * Chooses a name prefix and extension, ensures the Pictures subfolder exists and picks an
	 * unused name. It then copies the asset through openFd and asks the media scanner to index the
	 * file. retVal is assigned before the copy, so it is returned even when the copy fails.
	 */
	private Uri exportPhotoToStorage (int index, boolean isWallpaper) {
		File newFile = null;
		Uri retVal = null;

		String photoAssetPath = getPhotoAssetPath(index);

		// create image Uri

		Uri assetUri = null;
		if(photoAssetPath != "") {
			assetUri = Uri.parse(photoAssetPath);
		}

		if(assetUri != null) {
			String fileParts = assetUri.getLastPathSegment();
			String fileExt = fileParts.substring(fileParts.lastIndexOf("."));
			String prefix = "image";

			// Wallpaper copies are named "wallpaper" plus the extension. Other copies use the
			// whole asset file name as the prefix, so "a.jpg" becomes "a.jpg.jpg".
			if(isWallpaper) {
				if(fileParts != null && !"".equals(fileParts)) {
					fileExt = fileParts.substring(fileParts.lastIndexOf("."));
					prefix = "wallpaper";
				} else {
					prefix = "wallpaper";
					fileExt = ".jpg";
				}
			}
			else {                if(fileParts != null && !"".equals(fileParts)) {
				prefix = fileParts;
			} else {
				prefix = "image";
				fileExt = ".jpg";
			}
			}

			File directoryToUse = null;
			// From FROYO on, the public Pictures directory comes from the platform; older builds
			// assemble the same path by hand.
			if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.FROYO) {
				directoryToUse = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "DISAIN RUMAH");
			} else {
				directoryToUse = new File(Environment.getExternalStorageDirectory() +
						  File.separator + Environment.DIRECTORY_PICTURES + File.separator + "DISAIN RUMAH");
			}

			if(!directoryToUse.exists()) {
				directoryToUse.mkdirs();
			}

			String directoryPath = directoryToUse.getAbsolutePath();

			String filePath = null;
			Uri newFileUri = null;
			if(directoryPath != null) {
				filePath = buildUniqueFileUri(directoryPath, prefix, fileExt);

				if(filePath != null) {
					newFileUri = Uri.parse(filePath);

					if(newFileUri != null) {
						newFile = new File(newFileUri.getPath());
						retVal = newFileUri;
					}
				}
			}

			if(newFile != null) {
				try {
					AssetManager assets = getResources().getAssets();
					AssetFileDescriptor fd = assets.openFd(photoAssetPath);

					copyAssetToFile (fd, newFile);

					// The scan broadcast gets the new file indexed so it can appear in MediaStore.
					sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, newFileUri));
				} catch (IOException e) {
					e.printStackTrace();
					// The partial copy goes, so getMediaStoreUri finds nothing to offer.
					newFile.delete();
					Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
				}
			}
		}

		return retVal;
	}



	/**
	 * Looks up an image row whose DATA column equals the file's absolute path and returns its
	 * content URI, e.g. id 42 gives EXTERNAL_CONTENT_URI/42. With no row, it inserts one holding
	 * only the path if the file exists; otherwise it returns null.
	 */
	private static Uri getMediaStoreUri(Context context, File file){
		String filePath = file.getAbsolutePath();
		Cursor cursor = context.getContentResolver().query(
				  MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				  new String[] { MediaStore.Images.Media._ID },
				  MediaStore.Images.Media.DATA + "=? ",
				  new String[] { filePath }, null);
		if (cursor != null && cursor.moveToFirst()) {
			int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
			Uri baseUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
			cursor.close();
			return Uri.withAppendedPath(baseUri, "" + id);
		} else {
			if (cursor != null) {
				cursor.close();
			}
			if (file.exists()) {
				ContentValues values = new ContentValues();
				values.put(MediaStore.Images.Media.DATA, filePath);
				return context.getContentResolver().insert(
						  MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
			} else {
				return null;
			}
		}
	}

	private static String buildUniqueFileUri(String directoryPath,
															   String fileNamePrefix, String fileExtension) {

		String fileName = fileNamePrefix + fileExtension;

		File testFile = new File(directoryPath, fileName);

		int index = 0;

		while (testFile.exists()) {
			index += 1;

			fileName = fileNamePrefix + index + fileExtension;

			testFile = new File(directoryPath, fileName);
		}

		return "file://" + directoryPath + File.separator + fileName;
	}

	/**
	 * Copies through an 8 KB buffer until read returns -1. Read, write and close errors are logged
	 * and rethrown so the caller can delete the file.
	 */
	private static void copyAssetToFile (AssetFileDescriptor fd, File newFile) throws IOException {
		InputStream inputStream = null;
		OutputStream outputStream = null;

		try {
			byte[] buffer = new byte[8192];
			int bytesReadCount = 0;

			inputStream = new BufferedInputStream(fd.createInputStream());
			outputStream = new BufferedOutputStream(new FileOutputStream(newFile));

			while ((bytesReadCount = inputStream.read(buffer)) != -1) {
				outputStream.write(buffer, 0, bytesReadCount);
			}
		} catch (IOException e) {
			e.printStackTrace();

			throw e;
		} finally {
			try {
				if(inputStream != null) {
					inputStream.close();
				}

				if(outputStream != null) {
					outputStream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();

				throw e;
			}
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// Refreshes page position and the next one; the range check in refreshPageFragment ignores
		// position + 1 past the last page.
		refreshPageFragment(position, captionsShown, false);
		refreshPageFragment(position + 1, captionsShown, false);
	}

	@Override
	public void onPageSelected(int position) {
		// Once a page is really selected, the pager's pendingSelection is cleared and that page's
		// caption state is synced.
		viewPager.pendingSelection = null;
		refreshPageFragment(position, captionsShown, false);
	}

	/**
	 * instantiateItem returns the existing fragment or creates one, so the caption state is
	 * applied even to a page that isn't cached yet; positions outside 0..count-1 are ignored.
	 */
	private void refreshPageFragment(int position, boolean captionState, boolean animate) {
		if (0 <= position && position < pagerAdapter.getCount()) {
			PhotoViewerFragment fragment = (PhotoViewerFragment)pagerAdapter.instantiateItem (viewPager, position);
			if (fragment != null) {
				fragment.setCaptionVisible(captionState, animate);
			}
		}
	}

	private void showPermissionRationale(String rationale, DialogInterface.OnClickListener onClick) {
		// The same listener serves OK and Cancel, so it must check which button was pressed.
		new android.support.v7.app.AlertDialog.Builder(this).setMessage(rationale).setPositiveButton(android.R.string.ok, onClick).setNegativeButton(android.R.string.cancel, onClick).create().show();
	}

	/**
	 * Shared by all instances; only isParentReachable consults it.
	 */
	private static ThemeHelper activityHelper = new ThemeHelper();

	@Override
	protected int getDetailOverridesResId() {
		// Maps the two unpinned detail styles to their pinned counterparts and leaves any other
		// style unchanged.
		int resId = super.getDetailOverridesResId();
		switch (resId) {
			case R.style.DetailOverrides_UnpinnedWithBackgroundImage : resId = R.style.DetailOverrides_PinnedWithBackgroundImage; break;
			case R.style.DetailOverrides_UnpinnedNoImage : resId = R.style.DetailOverrides_PinnedNoImage; break;
		}
		return resId;
	}

	public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
		/**
		 * Maps position to fragment. The references are weak so the map does not keep fragments
		 * alive after the state adapter releases them.
		 */
		Map<Integer, WeakReference<Fragment>> fragmentRefs;

		public PhotoPagerAdapter(FragmentManager fm) {
			super(fm);
			fragmentRefs = new HashMap<Integer, WeakReference<Fragment>>();
		}

		@Override
		public int getCount() {
			// Read from resources on each call; the titles and captions arrays must be at least
			// this long, since getItem indexes all three with the same position.
			return getResources().getStringArray(R.array.Photogallery_1578319935_ca04da596d_photo_files).length;
		}

		@Override
		public Fragment getItem(int i) {
			Resources res = getResources();
			Fragment f = null;
			if(res != null) {
				String[] photosArray = res.getStringArray(R.array.Photogallery_1578319935_ca04da596d_photo_files);
				String[] titlesArray = res.getStringArray(R.array.Photogallery_1578319935_ca04da596d_photo_titles);
				String[] captionsArray = res.getStringArray(R.array.Photogallery_1578319935_ca04da596d_photo_captions);

				if(photosArray != null && titlesArray != null && captionsArray != null) {
					// captionsShown and captionManager are read at creation time, so a newly built
					// page matches the current toggle.
					f = PhotoViewerFragment.newInstance("Photogallery_1578319935_ca04da596d/gallery_6/" + photosArray[i], titlesArray[i], captionsArray[i], captionsShown, captionManager);
				}
			}
			return f;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			Object o = super.instantiateItem(container, position);
			if(o != null) {
				PhotoViewerFragment f = (PhotoViewerFragment)o;

				WeakReference<Fragment> fragRef = fragmentRefs.get(position);
				if(fragRef != null) {
					// Clears any earlier reference for this position before replacing it.
					fragRef.clear();
				}

				fragmentRefs.put(position, new WeakReference<Fragment>(f));
			}
			return o;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			super.destroyItem(container, position, object);
			WeakReference<Fragment> fragRef = fragmentRefs.get(position);
			if(fragRef != null) {
				// The entry stays in the map but is cleared, so getFragment returns null for this
				// position afterwards.
				fragRef.clear();
			}
		}

		Fragment getFragment(int index) {
			Fragment f = null;
			WeakReference<Fragment> fragRef = fragmentRefs.get(index);
			if(fragRef != null) {
				f = fragRef.get();
			}
			return f;
		}
	}
}
