/*
 * Shows a swipeable gallery of photos stored as app assets, listed by three parallel string-array
 * resources holding file names, titles and captions. The pager adapter builds one viewer fragment
 * per page and keeps weak references by position, so the captions toggle can reach live pages;
 * page-change callbacks reapply the shared captionsVisible flag, which is saved and restored
 * across recreation. The options and context menus lead to sharing, which copies the asset to
 * private storage and sends a provider Uri, and to setting the wallpaper. Setting the wallpaper
 * first checks write-storage permission, then either streams the asset to WallpaperManager or
 * copies it to public Pictures, registers it in MediaStore and opens an ATTACH_DATA chooser.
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

public class Photogallery_1578314789_b24b636f52_Content extends MivorioActivity implements ViewPager.OnPageChangeListener
{
	/**
	 * Bundle key for captionsVisible, written in onSaveInstanceState and read back in both
	 * onCreate and onRestoreInstanceState.
	 */
	private static final String CAPTION_STATE = "CaptionState";

	/**
	 * Listens for ACTION_WALLPAPER_CHANGED, registered in onCreate. The toast shows only while
	 * wallpaperSetPending is set by a direct WallpaperManager call here, and clearing the flag
	 * keeps later wallpaper changes made elsewhere silent.
	 */
	private final class WallpaperChangeReceiver extends BroadcastReceiver
	{
		@Override
		public final void onReceive(Context context, Intent intent)
		{
			if (wallpaperSetPending) {
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				wallpaperSetPending = false;
			}
		}
	}

	public class PhotoPagerAdapter extends FragmentStatePagerAdapter
	{
	    /**
	     * Position to weak fragment reference, so the captions toggle can reach pages that are
	     * still alive without keeping destroyed fragments in memory.
	     */
	    Map<Integer, WeakReference<Fragment>> pageFragments = new HashMap<Integer, WeakReference<Fragment>>();

		public PhotoPagerAdapter(FragmentManager fragmentManager)
		{
			super(fragmentManager);
		}

		@Override
		public Fragment getItem(int index)
		{
			// Stays null if resources are unavailable; the index is used on all three arrays, so
			// they must be at least as long as the file array that getCount uses.
			PhotoViewerFragment viewerFragment = null;
			Resources resources = getResources();
			
			if (resources != null) {
				String fileNames[] = resources.getStringArray(R.array.Photogallery_1578314789_b24b636f52_photo_files);
				String titles[] = resources.getStringArray(R.array.Photogallery_1578314789_b24b636f52_photo_titles);
				String captions[] = resources.getStringArray(R.array.Photogallery_1578314789_b24b636f52_photo_captions);
				
				if (fileNames != null && titles != null && captions != null) {
					// Same asset folder prefix as getPhotoPath, so the viewer and the share and
					// wallpaper paths address the same file.
					viewerFragment = PhotoViewerFragment.newInstance("Photogallery_1578314789_b24b636f52/gallery_3/" + fileNames[index], 
							titles[index], 
							captions[index], 
							captionsVisible, captionManager);
				}
			}
			return viewerFragment;
		}

		@Override
		public int getCount()
		{
			// The page count comes from the file-name array alone and is reread on every call.
			return getResources().getStringArray(R.array.Photogallery_1578314789_b24b636f52_photo_files).length;
		}

        @Override
        public Object instantiateItem(ViewGroup container, int position)
        {
            // Returns the existing fragment for this position or a new one from getItem; the cast
            // relies on every page being a PhotoViewerFragment.
            Object object = super.instantiateItem(container, position);
            
            if (object != null) {
	            PhotoViewerFragment photoFragment = (PhotoViewerFragment)object;
	            
	            // Any older reference for the same position is cleared before it is replaced.
	            WeakReference<Fragment> ref = pageFragments.get(position);
	            if (ref != null) {
	                ref.clear();
	            }
	            
	            pageFragments.put(position, new WeakReference<Fragment>(photoFragment));
            }
            
            return object;
        }
        
        @Override
        public void destroyItem(ViewGroup container, int position, Object object)
        {
            super.destroyItem(container, position, object);
            
            // The map entry stays, but its reference now yields null, so the captions loop in
            // onOptionsItemSelected skips this page.
            WeakReference<Fragment> ref = pageFragments.get(position);
            if (ref != null) {
                ref.clear();
            }
        }		
	}
	
	/**
	 * Shared across instances; used only by isParentReachable to test for the material theme.
	 */
	private static MivorioActivity.ThemeHelper themeHelper = new MivorioActivity.ThemeHelper();
	
	PhotoPagerAdapter pagerAdapter;
	PhotoViewPager pager;
	int currentIndex = -1;

	/**
	 * Gates reading the "index_position" extra in onCreate.
	 */
	private boolean useIndexExtra = true;
	/**
	 * Evaluated once per instance; gates the wallpaper menu items, setWallpaper and
	 * setAsWallpaper.
	 */
	private boolean wallpaperEnabled = !DeviceFeatures.isWallpaperRestricted();
	private boolean shareEnabled = true;
	private boolean captionsAvailable = true;

	private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();
	private boolean wallpaperSetPending = false;
	/**
	 * Field initializers run in order, so this copies the already-set captionsAvailable (true);
	 * onCreate may then replace it from saved state.
	 */
	private boolean captionsVisible = captionsAvailable;
	private CaptionManager captionManager = null;
	

    private Uri copyPhotoToPictures(int index, boolean targetIsWallpaper) {
    	File destFile = null;
    	AssetFileDescriptor srcFd = null;
    	Uri destUri = null;
    	String assetPath = getPhotoPath(index);

		if (assetPath != "") {
		// Copy the photo from the assets to /<External Pictures>/DISAIN RUMAH
			Uri assetUri = Uri.parse(assetPath);
			if (assetUri != null) {
		    	String assetFile = assetUri.getLastPathSegment();
		    	// The extension keeps its dot: "a.jpg" gives ".jpg".
		    	String assetExtension = assetFile.substring(assetFile.lastIndexOf("."));
		    	String assetBasename = assetFile;

		    	if (targetIsWallpaper) {
		    		assetBasename = "wallpaper";
		    		if (assetFile != null && !"".equals(assetFile)) {
			    		assetExtension = assetFile.substring(assetFile.lastIndexOf("."));
		    		}
		    		else {
		    			assetExtension = ".jpg";
		    		}
				}
		    	else {
			    	if (assetBasename == null || "".equals(assetBasename)) {
			    		assetBasename = "image";
			    		assetExtension = ".jpg";
			    	}
		    	}

				File destDir = null;

		        // getExternalStoragePublicDirectory arrived in API 8, so older builds assemble the
		        // Pictures path by hand.
		        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
		    		destDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "DISAIN RUMAH");
		        } else {
		    		destDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + 
		    				File.separator + "DISAIN RUMAH");
		        }	
		        
		    	if (!destDir.exists()) {
		    		destDir.mkdirs();
		    	}

		    	String destFilePath = destDir.getAbsolutePath();

		    	if (destFilePath != null) {
			    	destFilePath = buildUniqueFileUri(destFilePath, assetBasename, assetExtension);
		    	}
		    	
				if (destFilePath != null) {
					destUri = Uri.parse(destFilePath);
					if (destUri != null) {
						destFile = new File(destUri.getPath());
					}					
				}
				
				if (destFile != null) {
			    	try {
			            AssetManager assetManager = getResources().getAssets();
			            
			            srcFd = assetManager.openFd(assetPath);
			            copyAssetToFile(srcFd, destFile);
			            
			            // The scan request lets gallery apps and MediaStore pick up the new copy.
			            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, destUri));	            
			    	}
			    	catch (IOException e) {
			        	e.printStackTrace();
			        	// The partial copy goes, so findOrInsertMediaUri finds nothing to offer.
			        	destFile.delete();
			        	Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
			        }
		    	}
			}					
    	}
    	
    	return destUri;
    }

    /**
     * Looks up the image row whose DATA column equals the file's absolute path and returns its
     * content Uri with the row id appended, for example id 42 gives ".../images/media/42". With no
     * row, it inserts one holding only DATA if the file exists. It returns null when neither
     * lookup nor insert gives a Uri.
     */
    private static Uri findOrInsertMediaUri(Context ctx, File file) {
        Uri mediaUri = null;
        String absPath = file.getAbsolutePath();

        // Check for an existing MediaStore entry.
        Cursor mediaCursor = ctx.getContentResolver().query(
        		MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 
        		new String[] { MediaStore.Images.ImageColumns._ID }, 
        		MediaStore.Images.ImageColumns.DATA + "=? ", 
        		new String[] {absPath}, 
        		null);
        
        if (mediaCursor != null && mediaCursor.moveToFirst()){
            // MediaStore already knows about the file; use the existing MediaStore Uri.
            int idCol = mediaCursor.getColumnIndex(MediaStore.Images.ImageColumns._ID);
            int id = mediaCursor.getInt(idCol);
            mediaUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
        }
        else {
            // Add the file to MediaStore
        	if (file.exists()) {
                ContentValues mediaContent = new ContentValues();
                mediaContent.put(MediaStore.Images.ImageColumns.DATA, absPath);
	            Uri dbUri = ctx.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, mediaContent);
	            if (dbUri != null) {
	            	mediaUri = dbUri;
	            }
        	}
        }

        // The cursor is closed after either branch, so both the lookup and insert paths release
        // it.
        if (mediaCursor != null) {
        	mediaCursor.close();
        }
        return mediaUri;
    }

    /**
     * Streams the asset in 8 KB chunks until read returns -1. Any IOException is logged and
     * rethrown to copyPhotoToPictures, which deletes the file. Closing the buffered output flushes
     * its last bytes, so a failure there also surfaces as an IOException.
     */
    private static void copyAssetToFile(AssetFileDescriptor aFd, File dstExternalFile) throws IOException {
        InputStream from = null;
        OutputStream to = null;

        try {
            final int BUF_SIZE = 8192;      
            byte[] buffer = new byte[BUF_SIZE];
            
            from = new BufferedInputStream(aFd.createInputStream());
            to = new BufferedOutputStream(new FileOutputStream(dstExternalFile));
         
            for(;;) {
                int bytesRead = from.read(buffer);
                if (bytesRead == -1){
                    break;
                }
                
                to.write(buffer, 0, bytesRead);
            }
        }
        catch (IOException e) {
        	e.printStackTrace();
        	throw e;
        }
        finally {
        	try {
	        	if (from != null) {
	        		from.close();
	        	}
	        	if (to != null) {
	        		to.close();
	        	}
        	}
        	catch (IOException e) {
        		e.printStackTrace();
        		throw e;
        	}
        }
    }
    
    static private String buildUniqueFileUri(String baseDstPath, String baseFileName, String fileExtension) {
		String fileName = baseFileName + fileExtension;
		
    	int index = 0;
		File destFile = new File(baseDstPath, fileName);
    	while (destFile.exists()) {
    		++index;
    		fileName = baseFileName + index + fileExtension;
    		
    		destFile = new File(baseDstPath, fileName);
    	}
    	return "file://" + baseDstPath + File.separator + fileName;
    }

    /**
     * Request code 2, matched by the case 2 branch in onRequestPermissionsResult.
     */
    private int storagePermissionRequest;
    
    /**
     * With permission already granted, sets the current page as wallpaper at once. Otherwise it
     * requests permission, showing the rationale dialog first when the system advises it, and
     * onRequestPermissionsResult resumes the work on grant. The rationale's cancel button does
     * nothing.
     */
    private void setWallpaperWithPermission() {
    	storagePermissionRequest = 2;
    	if (ContextCompat.checkSelfPermission(this, 
    			Manifest.permission.WRITE_EXTERNAL_STORAGE)
    			!= PackageManager.PERMISSION_GRANTED) {
    		if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                String msg = getString(R.string.file_save_permission_request);
                DialogInterface.OnClickListener permListener = new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
		                switch (which) {
			                case DialogInterface.BUTTON_POSITIVE:
			                	ActivityCompat.requestPermissions(
			        					Photogallery_1578314789_b24b636f52_Content.this, 
			        					new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, 
			        					storagePermissionRequest);
			                    break;

		                }						
					}
                	
                };

                showPermissionRationale(msg, permListener);
    		} else {
        		ActivityCompat.requestPermissions(
    					this, 
    					new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, 
    					storagePermissionRequest);
    		}

    	}
    	else {
    		// Uses the pager's current item, so whichever page is showing becomes the wallpaper.
    		setWallpaper(pager.getCurrentItem());
    	}	
    }
    
	/**
	 * The bounds check keeps the page + 1 call from onPageScrolled harmless on the last page.
	 * instantiateItem serves to fetch the page's fragment, creating it if needed.
	 */
	private void applyCaptionsToPage(int page, boolean visible, boolean animate)
	{
		if (page >= 0 && page < pagerAdapter.getCount()) {
			PhotoViewerFragment pageFragment = (PhotoViewerFragment)pagerAdapter.instantiateItem(pager, page);
			if (pageFragment != null) {
				pageFragment.setCaptionVisible(visible, animate);
			}
		}
	}

    @Override
    public void onPageScrollStateChanged(int state)
	{
	}

	@Override
	public void onPageScrolled(int page, float offset, int positionOffsetPixels)
	{
		// During a drag both the left page and the one after it are on screen, so both get the
		// current caption state without animation.
		applyCaptionsToPage(page, captionsVisible, false);
		applyCaptionsToPage(page + 1, captionsVisible, false);
	}

	@Override
	public void onPageSelected(int page)
	{
		// A real selection clears any selection the pager was holding as pending.
		pager.pendingSelection = null;
		
		applyCaptionsToPage(page, captionsVisible, false);
	}

	@Override
	protected String getActivityTitleForAnalytics()
	{
		return getString(R.string.Photogallery_1578314789_b24b636f52_activity_title);
	}

	@Override
	protected String getActivityTypeForAnalytics()
	{
		return "Photo";
	}    

    @Override
	protected int getDetailOverridesResId()
	{
    	// Maps each unpinned detail style to its pinned counterpart; any other style passes
    	// through unchanged.
    	int res = super.getDetailOverridesResId();
    	
    	if (res == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
    		res = R.style.DetailOverrides_PinnedWithBackgroundImage;
    	}
    	else {
	    	if (res == R.style.DetailOverrides_UnpinnedNoImage) {
	    		res = R.style.DetailOverrides_PinnedNoImage;
	    	}    		
    	}

		return res;
	}

	@Override
	protected boolean getHandleCustomWindowColor()
	{
		return false;
	}

    @Override
    public String[] getParentClassNamesArray() {
		return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity()
	{
		return true;
	}

	@Override
	protected boolean isParentReachable()
	{
		// Up navigation to the parent is offered only under the material theme.
		return themeHelper.isThemeActive(this, "material");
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
    public boolean onContextItemSelected(MenuItem item) {
    	// Dispatches on the group ids set in onCreateContextMenu: 1 sets the wallpaper and 3
    	// shares, each only if enabled. Group 2 is consumed with no action, while 0 and unknown
    	// groups go to super.
    	int position = pager.getCurrentItem();
    	
        if (position != -1) {        	
            switch (item.getGroupId()) {
	            case 0:
	                return super.onContextItemSelected(item);
	
	            case 1:
	            	if (wallpaperEnabled) {
		            	setWallpaperWithPermission();
	            	}
	                return true;
	
	            case 2:
	                return true;
	                
	            case 3:
	            	if (shareEnabled) {
		            	Intent shareIntent = createShareChooser(position);
		            	if (shareIntent != null) {
		            		startActivity(shareIntent);
		            	}	            		
	            	}
	            	return true;
	                
	            default: 
	                return super.onContextItemSelected(item);
            }
        }
        else {
            return super.onContextItemSelected(item);
        }
    }

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		setToolbarTitle(R.string.Photogallery_1578314789_b24b636f52_activity_title);
		
		if (savedInstanceState != null) {
			// Defaults to true when the key is missing.
			captionsVisible = savedInstanceState.getBoolean(CAPTION_STATE, true);
		}
		
		captionManager = CaptionManager.getInstance(this);
		
		int pagerMarginDP = 16;
		
		IntentFilter wallpaperChangedFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		// Balanced by unregisterReceiver in onDestroy; unregistering a receiver that was never
		// registered throws IllegalArgumentException.
		registerReceiver(wallpaperReceiver, wallpaperChangedFilter);

		pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
	    pager = findViewById(R.id.pager);
	    // Converts 16 dp to pixels; at density 2.0 the gap between pages is 32 px.
	    pager.setPageMargin((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, pagerMarginDP, getResources().getDisplayMetrics()));
	    pager.setAdapter(pagerAdapter);
	    pager.setOnPageChangeListener(this);
	    
		if (useIndexExtra) {
			int nextIndex = -1;

			Bundle extras = getIntent().getExtras();
			
			if (extras != null) {
				// An absent extra leaves -1, which skips the jump; otherwise the pager opens on
				// that page without animation.
				nextIndex = extras.getInt("index_position", nextIndex);
			}
	
			if (nextIndex != -1) {
				pager.setCurrentItem(nextIndex, false);
			}
		}
		
		findViewById(R.id.contentAdLayout);
		int adLocation = AdController.AdConfigValues.contentAdMode;
		AdController.loadAd();
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo)
	{
		super.onCreateContextMenu(menu, v, menuInfo);
		menu.setHeaderTitle(R.string.photo_context_menu_title);

		if (wallpaperEnabled) {
			// The group ids here must match the cases in onContextItemSelected.
			menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
		}
		if (shareEnabled) {
			menu.add(3, 0, 0, R.string.photo_context_menu_share);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
        // Inflates the menu, drops the captions and wallpaper items when those features are off,
        // and appends share as an always-visible action.
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.photo_viewer_options_menu, menu);
        if (menu != null) {
        	if (!captionsAvailable) {
        		menu.removeItem(R.id.captions);
        	}
        	if (!wallpaperEnabled) {
        		menu.removeItem(R.id.set_as_wallpaper);
        	}
        }
        
        if (shareEnabled) {
	        // Added with R.id.share so the share case in onOptionsItemSelected matches it.
	        MenuItem item = menu.add(Menu.NONE, R.id.share, Menu.NONE, R.string.options_menu_share);
	        if (item != null) {
        		item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
				item.setIcon(R.drawable.ic_share_black_24dp);
	        }        	
        }
        
        return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onDelayedAdLoad()
	{
		super.onDelayedAdLoad();
		
		findViewById(R.id.contentAdLayout);
		int adLocation = AdController.AdConfigValues.contentAdMode;
		AdController.loadAd();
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
		int position = pager.getCurrentItem();
		
	    // Handle item selection
	    switch (item.getItemId()) {
	        case R.id.set_as_wallpaper:
	        	setWallpaperWithPermission();
	            return true;
	        
	        case R.id.captions: {
            	// Flips the shared flag and animates the change on the visible page. Every other
            	// fragment still reachable through pageFragments is updated without animation, and
            	// pages created later read the flag in getItem.
            	captionsVisible = !captionsVisible;

            	int currentPage = pager.getCurrentItem();
            	applyCaptionsToPage(currentPage, captionsVisible, true);
            	
            	for (int page = 0; page < pagerAdapter.getCount(); page++) {
            		Fragment fragment = null;
            		WeakReference<Fragment> ref = pagerAdapter.pageFragments.get(page);
            		if (ref != null) {
            			fragment = ref.get();
            		}
            		PhotoViewerFragment pageFragment = (PhotoViewerFragment)fragment;
            		if (page != currentPage && pageFragment != null) {
						pageFragment.setCaptionVisible(captionsVisible, false);
            		}
            	}
            	
	            return true;
	        }
	            
	        case R.id.share: {
            	Intent shareIntent = createShareChooser(position);
	            if (shareIntent != null) {
	            	startActivity(shareIntent);
	            }
	            return true;	        	
	        }
	        	
            default:
                return super.onOptionsItemSelected(item);
	    }
	}
	
	@Override
	public void onPause()
	{
		super.onPause();
	}

	private void showPermissionRationale(String msg, DialogInterface.OnClickListener listener)
	{
		// Both buttons share one listener, which acts only on BUTTON_POSITIVE.
		android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
		builder.setMessage(msg);
		builder.setPositiveButton(android.R.string.ok, listener);
		builder.setNegativeButton(android.R.string.cancel, listener);
		builder.create().show();
	}

    @Override
    public void onRequestPermissionsResult(int requestCode,
            String[] permissions, int[] grantResults) {
        switch (requestCode) {
        
            case 2: {
                // An empty result array, as when the request is interrupted, counts as not
                // granted.
                if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                	setWallpaper(pager.getCurrentItem());
                }
                return;
            }

            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState)
	{
		if (savedInstanceState != null) {
			// Reads the same key and default as onCreate.
			captionsVisible = savedInstanceState.getBoolean(CAPTION_STATE, true);
		}
		
		super.onRestoreInstanceState(savedInstanceState);
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		
		if (outState != null) {
			// Saved so the caption state survives recreation, such as a rotation.
			outState.putBoolean(CAPTION_STATE, captionsVisible);
		}
	}

	@Override
	public void onStart()
	{
		super.onStart();
	}

	@Override
	public void onStop()
	{
		super.onStop();
	}

	@Override
	protected void setContentView()
	{
		setContentView(R.layout.photo_main);
	}
	
    /**
     * Copies the asset into the app's private files directory under the current millisecond time
     * plus the asset's extension, for example "12345.jpg". It exposes the copy through
     * FileProviderWrapper with the package name + ".provider" authority and grants read access to
     * the receiver. Any exception, or an empty asset path, yields null.
     */
    private Intent createShareIntent(int index) {
    	Intent shareIntent = null;
    	
		if (shareEnabled) {
			shareIntent = new Intent(Intent.ACTION_SEND);
			shareIntent.setType("image/*");
				
			String srcFile = getPhotoPath(index);
			if (srcFile != "") {
				String srcFileType = srcFile.substring(srcFile.lastIndexOf("."));
				String srcFileName = System.currentTimeMillis() + srcFileType;
				File destFile = new File(getFilesDir(), srcFileName);
				InputStream is = null;
				FileOutputStream fos = null;
				 
				try {
					is = getAssets().open(srcFile);
					int size;
					byte[] buffer = new byte[1024];
					fos = new FileOutputStream(destFile);
					 
					while ((size = is.read(buffer, 0, buffer.length)) > 0) {
						fos.write(buffer, 0, size);
					}
					fos.close();
					is.close();
					
					// The authority string must match the provider the app declares for this Uri
					// to resolve.
					Uri uri = FileProviderWrapper.getUriForFile(getApplicationContext(), getPackageName() + ".provider", destFile);
					shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
					 
				} catch (Exception e) {
					shareIntent = null;
				} finally {
					try {
						if (is != null) {
							is.close();
						}
						if (fos != null) {
							fos.close();
						}
					} catch (IOException e) {
					}
				}
			}
			else {
				shareIntent = null;
			}
		}
		
		return shareIntent;
    }

    /**
     * Wraps the share intent in a chooser, giving null when sharing is off or the copy failed, so
     * callers skip startActivity.
     */
    private Intent createShareChooser(int index) {
    	Intent chooser = null;
    	
		if (shareEnabled) {
        	Intent shareIntent = createShareIntent(index);
        	if (shareIntent != null) {
        		chooser = Intent.createChooser(shareIntent, getString(R.string.share_using));
        	}
        }
		
		return chooser;
    }
    
	/**
	 * Get the asset path for the selected photo.
	 * 
	 * @param index Index of the photo
	 * @return		The asset path of the selected photo, or an empty string
	 */
	private String getPhotoPath(int index) {
		// Returns an empty string for an out-of-range index or an empty array entry; callers
		// compare against it before proceeding.
		String photoPath = "";
		String[] photoFiles = getResources().getStringArray(R.array.Photogallery_1578314789_b24b636f52_photo_files);
		
		if (index >= 0 && index < photoFiles.length) {
			if (!"".equals(photoFiles[index])) {
				photoPath = "Photogallery_1578314789_b24b636f52/gallery_3/" + photoFiles[index];
			}
		}
		
		return photoPath;
	}

	/**
	 * Sets the photo at the specified index as the wallpaper.
	 * 
	 * @param index Index of the photo to use
	 */
	private void setWallpaper(final int index)
	{
		if (wallpaperEnabled) {
	       	// Before Gingerbread, unless WallpaperFallback is preferred, the asset is streamed
	       	// straight to WallpaperManager and the receiver shows the success toast. All other
	       	// cases go through the chooser in setAsWallpaper.
	       	if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperFallback.isPreferred()) {
	       		String assetPath = getPhotoPath(index);
	    		if (assetPath != "") {
	        		try {
		        		InputStream is = null;
		        		
						// Before Gingerbread, set the whole image directly as the wallpaper.
		        		wallpaperSetPending = true;
		        		is = getResources().getAssets().open(assetPath);
		        		try {
		        			// The asset stream is closed in finally whether or not setStream
		        			// succeeds.
		        			WallpaperManager.getInstance(this).setStream(is);
		        		} finally {
		        			is.close();
		        		}
		        		
		        		getActivityTitleForAnalytics();	        		
	    			}
	    			catch (IOException e) {
	    				/*
	    				 *  Set the wallpaperSetPending flag back to false, as the Toast
	    				 *  will be displayed immediately, rather than once the
	    				 *  ACTION_WALLPAPER_CHANGED intent is sent. Bring up the error
	    				 *  message instead.
	    				 */
	    				wallpaperSetPending = false;
	    				Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
	    			}
	    		}
			}
			else {
				setAsWallpaper(index);
			}
		}
	}

	/**
	 * Offers the photo at the specified index to a "set as" chooser.
	 * 
	 * @param index Index of the photo to use
	 */
	private void setAsWallpaper(final int index)
	{
		if (wallpaperEnabled) {
			String assetPath = getPhotoPath(index);
			if (assetPath != "") {
				// Copy the image asset to the Pictures directory on external storage
				Uri pictureUri = copyPhotoToPictures(index, wallpaperEnabled);
				
				// Look up or register the copied picture in MediaStore
		    	Uri intentUri = findOrInsertMediaUri(this, new File(pictureUri.getPath()));
				
		    	if (intentUri != null) {
					Intent wallpaperIntent = new Intent(Intent.ACTION_ATTACH_DATA);
					wallpaperIntent.setDataAndType(intentUri, "image/*");
					wallpaperIntent.putExtra("mimeType", "image/*");
					// Lets the chosen app read and write the MediaStore entry it receives.
					wallpaperIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
					
					// Start with an Intent chooser
		    		Intent chooseIntent = Intent.createChooser(wallpaperIntent, 
		    				getString(R.string.set_as_chooser_title));
		    		// NEW_TASK starts the chooser in a task of its own.
		    		chooseIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		    		
					getActivityTitleForAnalytics();
		    		
					InputStream is = null;
		    		try
			    	{
		    			// With no handler for the chooser, the catch tries
		    			// WallpaperFallback.launch when available. Otherwise it streams the asset
		    			// directly, as the pre-Gingerbread path does.
		    			startActivity(chooseIntent);
			    	}
			    	
			    	catch (ActivityNotFoundException e) {

			    		// No chooser available: use the fallback, or set the image directly.
			        	if (WallpaperFallback.isAvailable()) {
			        		WallpaperFallback.launch(this);
			        	}
			        	else {
				    		try {
				        		if (assetPath != "") {
									try {
										wallpaperSetPending = true;
										is = getResources().getAssets().open(assetPath);
										try {
											WallpaperManager.getInstance(this).setStream(is);
										} finally {
											is.close();
										}
										getActivityTitleForAnalytics();
									}
									catch (IOException e2) {
										/*
										 *  Set the wallpaperSetPending flag back to false, as the Toast
										 *  will be displayed immediately, rather than once the
										 *  ACTION_WALLPAPER_CHANGED intent is sent. Bring up the error
										 *  message instead.
										 */
										wallpaperSetPending = false;
										Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
									}
								}
				    		}
				    		catch (NullPointerException e2) {
				    		}
			    		}
			    	}
				}
			}
		}
	}
}
