/*
 * Shows a gallery of bundled asset photos in a swipeable pager, one PhotoViewerFragment per page,
 * built from parallel string arrays of file names, titles and captions. A shared captionsVisible
 * flag is saved and restored across recreation and pushed to loaded fragments when pages change or
 * the captions menu item is toggled. The context and options menus offer sharing and setting a
 * photo as wallpaper. The wallpaper action first checks write-storage permission, then either
 * exports the asset to public Pictures storage and offers its media-store URI through a chooser,
 * or streams the asset straight to WallpaperManager. A receiver registered in onCreate and
 * unregistered in onDestroy confirms a pending direct wallpaper set with a toast.
 */
package com.mivorio.dev893570.app1039552;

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

/**
 * Implements ViewPager.OnPageChangeListener so that the pager can call the listener methods below; onCreate registers
 * this activity as that listener.
 */
public class Photogallery_1578319501_c6dd579b11_Content extends MivorioActivity implements ViewPager.OnPageChangeListener 
{

	private static MivorioActivity.ThemeHelper themeHelper = new MivorioActivity.ThemeHelper();
	PhotoPagerAdapter pagerAdapter;
	PhotoViewPager viewPager;
	int lastPosition = -1;
	private boolean useIntentIndex = true;
	/**
	 * Evaluated once at construction. When DeviceFeatures.isWallpaperRestricted() is true, every wallpaper
	 * menu entry and code path is disabled.
	 */
	private boolean wallpaperEnabled = !DeviceFeatures.isWallpaperRestricted();
	private boolean shareEnabled = true;
	private boolean captionsEnabled = true;
	/**
	 * A single instance, so the same object that onCreate registers is the one onDestroy
	 * unregisters.
	 */
	private final BroadcastReceiver wallpaperReceiver = new WallpaperChangedReceiver();
	/**
	 * Set true only just before a direct WallpaperManager.setStream call. It is cleared on
	 * IOException or by the receiver after its toast, so wallpaper changes made by other apps show
	 * no toast.
	 */
	private boolean wallpaperPending = false;
	/**
	 * Field initializers run in order, so this copies captionsEnabled (true). onCreate then
	 * overwrites it from the saved state.
	 */
	private boolean captionsVisible = this.captionsEnabled;
	/**
	 * Created in onCreate and passed to every fragment the adapter builds, so all pages share one
	 * instance.
	 */
	private CaptionManager photoStateHelper = null;
	
	protected boolean isToolbarEnabled(){return true;}
	
	// Marks the activity type for analytics tracking.
	protected String getActivityTypeForAnalytics() {return "Photo";}

 	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		
		// Save the current state of the captions display
		if(outState != null) outState.putBoolean("CaptionState", captionsVisible);
	}
	
 	@Override
	protected void onRestoreInstanceState(Bundle inState) {
		
		// Restore the caption state
		if(inState != null) this.captionsVisible = inState.getBoolean("CaptionState", true);
		
		super.onRestoreInstanceState(inState);
	}
 	
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) 
    {
    	// Updates the page at position and the one after it. refreshFragment ignores position + 1
    	// when it passes the last page; for example, with 10 pages and position 9, index 10 is
    	// skipped.
    	refreshFragment(position, this.captionsVisible, false);
    	refreshFragment(position + 1, this.captionsVisible, false);
    }

    @Override
    public void onPageSelected(int position) 
    {
    	this.viewPager.pendingSelection = null;
    	// Only the page at position is refreshed here.
    	refreshFragment(position, this.captionsVisible, false);
    }

    @Override
    public void onPageScrollStateChanged(int state) {    	
    }
    
    @Override
    protected int getDetailOverridesResId()
    {
    	// Use the pinned variant of the detail overrides style
    	int defaultResId = super.getDetailOverridesResId();
    	
    	// Swaps each unpinned style for its pinned counterpart. Any other style from super is
    	// returned unchanged.
    	int ret = defaultResId;
    	if(defaultResId == R.style.DetailOverrides_UnpinnedWithBackgroundImage)
    	{
    		ret = R.style.DetailOverrides_PinnedWithBackgroundImage;
    	}
    	else if(defaultResId == R.style.DetailOverrides_UnpinnedNoImage)
    	{
    		ret = R.style.DetailOverrides_PinnedNoImage;
    	}
    	
    	return ret;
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
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
    {
    	super.onCreateContextMenu(menu, v, menuInfo);
    	
    	menu.setHeaderTitle(R.string.photo_context_menu_title);
    	
    	// The group ID encodes the action: 1 for wallpaper, 3 for share. All item IDs are 0, so
    	// onContextItemSelected switches on the group only.
    	if(this.wallpaperEnabled) 
    	{
    		menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
    	}
    	
    	if(this.shareEnabled) 
    	{
    		menu.add(3, 0, 0, R.string.photo_context_menu_share);
    	}
    }
    
    @Override
	public boolean onContextItemSelected(MenuItem item)
    {
    	int currentPos = this.viewPager.getCurrentItem();
    	
    	// Groups other than 1, 2 and 3 fall through to super.
    	if(currentPos != -1)
    	{
    		switch(item.getGroupId())
    		{
    			case 1:
    				if(this.wallpaperEnabled) setWallpaperWithPermission();
    				return true;
    			// Group 2 is consumed without any action; no item here is added with that group.
    			case 2:
    				return true;
    			case 3:
    				if(this.shareEnabled)
					{
						// Null when copying the asset failed, in which case no activity is
						// started.
						Intent share = createShareChooser(currentPos);
						if(share != null) startActivity(share);
					}
	    			return true;
    		}
    	}
    	
    	return super.onContextItemSelected(item);
    }
    
    /**
     * Kept in a field so that the rationale listener, which runs later, requests with the same
     * code 2 that onRequestPermissionsResult checks for.
     */
    private int permissionRequestCode;
    
    private void setWallpaperWithPermission()
    {
    	this.permissionRequestCode = 2;
    	
    	// If the permission is already granted, the wallpaper is set at once. Otherwise the result
    	// arrives in onRequestPermissionsResult, which uses whichever page is current at that
    	// later moment.
    	if (android.support.v4.content.ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) 
    	{
    		if (ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) 
    		{
	    		showPermissionRationale(getString(R.string.file_save_permission_request), new DialogInterface.OnClickListener() 
	    		{
					@Override
					public void onClick(DialogInterface dialog, int which) 
					{
						// Only the positive button requests the permission. The negative button
						// shares this listener and just lets the dialog close, so no wallpaper is
						// set.
						if(which == DialogInterface.BUTTON_POSITIVE)
						{
							ActivityCompat.requestPermissions(Photogallery_1578319501_c6dd579b11_Content.this, new String[] { android.Manifest.permission.WRITE_EXTERNAL_STORAGE }, permissionRequestCode);
						}
					}
				});
    		} 
    		else 
    		{
                // Storage permission has not been granted yet. Request it directly.
            	ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
    		}
    	} 
    	else 
    	{
    		setWallpaper(this.viewPager.getCurrentItem());
    	}
    }

    private void showPermissionRationale(String message, DialogInterface.OnClickListener listener)
    {
    	// The same listener handles both dialog buttons
    	new android.support.v7.app.AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).create().show();
    }
    
    @Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) 
    {
    	// Other request codes go to super. For code 2, a denial or an empty result array does
    	// nothing and shows no message.
    	if(requestCode != 2)
    	{
    		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    	}
    	else
    	{
	        // Received permission result for storage permission.
	        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) 
	    	{
	        	setWallpaper(this.viewPager.getCurrentItem());
	        }
    	}
    }

    private void refreshFragment(int position, boolean itemVisible, boolean animate)
    {
    	// Ensure that the position requested is within bounds of this ViewPager
    	if(position >= 0 && position < this.pagerAdapter.getCount())
    	{
    		// For a page the adapter already holds, instantiateItem returns the existing fragment
    		// and re-records it in fragmentRefs. The bounds check above keeps getItem's array
    		// indexing within range.
    		PhotoViewerFragment fragment = (PhotoViewerFragment) this.pagerAdapter.instantiateItem(this.viewPager, position);
    		if(fragment != null) fragment.setCaptionVisible(itemVisible, animate);    		
    	}
    }

	/**
	 * Copies the asset in 8 KB chunks. Streams are closed in finally, and any IOException is
	 * printed and rethrown to the caller, where exportPhoto catches it.
	 */
	private static void copyAssetToFile(AssetFileDescriptor afd, File target) throws IOException 
    {
    	InputStream in = null;
    	OutputStream out = null;
    	try 
    	{
    		byte[] buffer = new byte[1024*8];
    		in = new BufferedInputStream(afd.createInputStream());
    		out = new BufferedOutputStream(new FileOutputStream(target));
    		int read = 0;
    		while ((read = in.read(buffer)) != -1) 
    		{
    			out.write(buffer, 0, read);
    		}
    	} 
    	catch (IOException e1) 
    	{
    		e1.printStackTrace();
    		throw e1;
    	} 
    	finally 
    	{
    		try 
    		{
    			if(in != null) in.close();
    			if(out != null) out.close();
    		} 
    		catch (IOException e2) 
    		{
    			e2.printStackTrace();
    			throw e2;
    		}
    	}
    }
	
    private Uri exportPhoto(int position, boolean isWallpaper) 
    {
    	String src = getPhotoPath(position);
    	if(src != "")
    	{
	    	Uri srcUri = Uri.parse(src);
	    	if(srcUri != null)
	    	{
	    		String name = srcUri.getLastPathSegment();
	    		String ext = name.substring(name.lastIndexOf("."));
	            if(isWallpaper)
	            {
	            	if(name == null || "".equals(name) ) 
	            	{
	            		name = "wallpaper";
	            		ext = ".jpg";
	            	}
	            	else 
	            	{
	            		ext = name.substring(name.lastIndexOf("."));
	            		name = "wallpaper";
	            	}
	            }
	            else
	            {
	            	if(name == null || "".equals(name)) 
	            	{
	            		name = "image";
	            		ext = ".jpg";
	            	}
	            }
		
	            File exportRoot;
		
	            // On API 8 and later, the platform supplies the public Pictures directory; on
	            // older releases the same path is built by hand.
	            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.FROYO)
	            {
	            	exportRoot = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "DISAIN RUMAH");
	            }
	            else
	            {
	                exportRoot = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "DISAIN RUMAH");
	            }
	            
	            // Creates the folder tree when it is missing so that the FileOutputStream can open
	            // the target.
	            if(!exportRoot.exists()) exportRoot.mkdirs();
	            
	            String outPath = exportRoot.getAbsolutePath();
	            if(outPath != null) outPath = uniqueFileName (outPath, name, ext);
	            Uri outUri = null;
	            if(outPath != null)
	            {
	            	outUri = Uri.parse(outPath);
	            }
	            File outFile = null;
	            if(outUri != null)
	            {
	    	    	outFile = new File(outUri.getPath());
	            }
	    	    
	    	    if(outFile != null)
	    	    {
					try {
		            AssetFileDescriptor inFd = getResources().getAssets().openFd(src);
		            copyAssetToFile(inFd, outFile);
		            // Lets the media store index the new file. getMediaStoreUri also inserts a row
		            // itself when its query finds none.
		            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, outUri));
		            } catch (IOException e) {
						e.printStackTrace();
						// The partial copy goes, so getMediaStoreUri finds nothing to offer.
						outFile.delete();
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
	            }

            return outUri;
	    	}
    	}
    	
		return null;
    }

	/**
	 * Looks up the image row whose DATA column equals the absolute path and returns its content
	 * URI; a row with _id 42 gives EXTERNAL_CONTENT_URI plus "/42". If there is no row but the
	 * file exists, it inserts one and returns the insert result. Otherwise it returns null.
	 */
	private static Uri getMediaStoreUri(Context context, File path) 
    {
    	String filePath= path.getAbsolutePath();
    	Cursor c = context.getContentResolver().query(
    			MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 
    			new String [] {MediaStore.Images.Media._ID}, 
    			MediaStore.Images.Media.DATA + "=? ",
    			new String[] {filePath}, null);
    	if(c != null && c.moveToFirst())
    	{
    		int id = c.getInt(c.getColumnIndex(MediaStore.Images.Media._ID));
    		c.close();
    		return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
    	}
    	if(c != null)
    	{
    		c.close();
    	}
    	if (path.exists())
    	{
	    	ContentValues values = new ContentValues();
	    	values.put(MediaStore.Images.Media.DATA, filePath);
	    	return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    	}
    	else 
    	{
    		return null;
    	}
    }

	private static String uniqueFileName (String dir, String name, String ext)
    {
    	int instance = 0;
    	String filename = name + ext;
    	File f = new File (dir, filename);
    	while (f.exists()) 
    	{
    		instance++;
    		filename = name + instance + ext;
    		f = new File (dir, filename);
    	}
    	return "file://" + dir + File.separator + filename;
    }

    private void setWallpaper(int position) 
    {
    	if(this.wallpaperEnabled)
    	{
	        // On Gingerbread and later, or when WallpaperFallback.isPreferred() is true, the
	        // export-and-chooser route is taken. Otherwise the asset is streamed straight to
	        // WallpaperManager.
	        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.GINGERBREAD || WallpaperFallback.isPreferred())
	        {
	        	setAsWallpaperIntent(position);
	        }
	        else
	        {
	            String path = getPhotoPath(position);
	    		if(path != "")
	    		{
	                try 
	                {
	                	// Set before setStream so that the receiver finds it true when the change
	                	// broadcast arrives and shows the success toast.
	                	this.wallpaperPending = true;
	                    InputStream stream = getResources().getAssets().open(path);
	                    try
	                    {
	                    	WallpaperManager.getInstance(this).setStream(stream);
	                    }
	                    finally
	                    {
	                    	stream.close();
	                    }
		                getActivityTitleForAnalytics();
	                } 
	                catch (IOException e) 
	                {
	                    // Unable to set wallpaper. Make the failure visible to the user. 
	                	this.wallpaperPending = false;
	                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
	                }
	    		}
	        }
    	}
    }

    private void setAsWallpaperIntent(int position)
    {
    	if(this.wallpaperEnabled)
    	{
    		String path = getPhotoPath(position);
    		if(path != "")
    		{
    			// wallpaperEnabled is true inside this block, so the exported file is named as a
    			// wallpaper.
    			Uri fileUri = exportPhoto(position, this.wallpaperEnabled);
    			Uri mediaUri = getMediaStoreUri(this, new File(fileUri.getPath()));
    			// Null when no media-store row exists and the file is missing; then no chooser is
    			// shown.
    			if(mediaUri != null)
    			{
    				Intent setAs = new Intent(Intent.ACTION_ATTACH_DATA);
    				setAs.setDataAndType(mediaUri, "image/*");
    				setAs.putExtra("mimeType", "image/*");
    				// These grants let the chosen app open the media URI.
    				setAs.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
    				Intent chooser = Intent.createChooser(setAs, getString(R.string.set_as_chooser_title));
    				chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    				getActivityTitleForAnalytics();
    				try
    				{
    					startActivity(chooser);
    				}
    				catch (ActivityNotFoundException e)
    				{
    					// If no activity can take the chooser, a registered fallback handler runs
    					// instead. Without one, the asset is streamed directly, as setWallpaper
    					// does on older releases.
    					if(WallpaperFallback.isAvailable())
    					{
    						WallpaperFallback.launch(this);
    						return;
    					}
    					// No activity can handle the chooser, so set the wallpaper directly
    					try
    					{
    						if(path != "")
    						{
    							try
    							{
    								this.wallpaperPending = true;
    								InputStream stream = getResources().getAssets().open(path);
    								try
    								{
    									WallpaperManager.getInstance(this).setStream(stream);
    								}
    								finally
    								{
    									stream.close();
    								}
    								getActivityTitleForAnalytics();
    							}
    							catch (IOException e2)
    							{
    								this.wallpaperPending = false;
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

	/**
	 * Copies the asset into the app's private files directory under the current time in
	 * milliseconds plus the original extension, such as "1234567890123.jpg". The copy is exposed
	 * through FileProviderWrapper with the authority packageName + ".provider". Any exception
	 * yields null.
	 */
	private Intent buildShareIntent(int position)
	{
		if(this.shareEnabled)
		{
			Intent share = new Intent(Intent.ACTION_SEND);
			share.setType("image/*");

			String assetPath = getPhotoPath(position);
			if(assetPath != "")
			{
				String extension = assetPath.substring(assetPath.lastIndexOf("."));
				String filename = System.currentTimeMillis() + extension;
				File outFile = new File(getFilesDir(), filename);
				InputStream is = null;
				FileOutputStream fos = null;
				try {
					is = getAssets().open(assetPath);
					
					byte[] buffer = new byte[1024];
					int length = 0;
					fos = new FileOutputStream(outFile); 
					// Copies in 1 KB reads until read returns 0 or -1.
					while( (length = is.read(buffer, 0, 1024)) > 0)
					{
						fos.write(buffer, 0, length);
					}
					fos.close();
					is.close();
					Uri uri = FileProviderWrapper.getUriForFile(getApplicationContext(), getPackageName() + ".provider", outFile);
					// Lets the receiving app open the provider URI.
					share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);					
					share.putExtra(Intent.EXTRA_STREAM, uri);
					return share;
				} 
				catch (Exception e) 
				{
					return null;
				}
				finally
				{
					try
					{
						if(is != null) is.close();
						if(fos != null) fos.close();
					}
					catch (IOException e)
					{
					}
				}
			}
		}
		
		return null;
	}
	
	/**
	 * Wraps the share intent in a chooser titled share_using. Returns null when sharing is
	 * disabled or the intent could not be built.
	 */
	private Intent createShareChooser(int position)
	{
		Intent ret = null;
		
		if(this.shareEnabled)
		{
			Intent share = buildShareIntent(position);
			if(share != null)
			{
				ret = Intent.createChooser(share, getString(R.string.share_using));
			}
		}
		
		return ret;
	}
	
    final class WallpaperChangedReceiver extends BroadcastReceiver 
    {
        @Override
        public void onReceive(Context context, Intent intent) 
        {
            // Runs for every wallpaper-change broadcast, but only a change that follows a direct
            // set shows the toast. Clearing the flag means a later change shows nothing.
            if(wallpaperPending)
            {
            	Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
            	wallpaperPending = false;
            }
        }
    }

    protected String getActivityTitleForAnalytics()
    {
    	return getString(R.string.Photogallery_1578319501_c6dd579b11_activity_title);
    }

	public void onStart()
	{
		super.onStart();
	}
	
    public void onStop()
    {
    	super.onStop();
    }

    /**
     * Handle onResume when activity returns to the foreground.
     */
    public void onResume() 
    {
    	super.onResume();
    }
    
    @Override
    protected boolean isParentReachable()
    {
    	// The parent is reachable only when themeHelper reports the "material" theme as active.
    	return themeHelper.isThemeActive(this, "material");
    }

    /**
     * Handle onPause when activity loses focus.
     */
    public void onPause() 
    {
    	super.onPause();
    }

    /**
     * Called when the activity is first created.
     */
    public void onCreate(Bundle savedInstanceState) 
    {
    	super.onCreate(savedInstanceState);
    	
    	setToolbarTitle(R.string.Photogallery_1578319501_c6dd579b11_activity_title);
    	
		// Read the captionsVisible state from the savedInstanceState
    	this.captionsVisible = (savedInstanceState != null) ? savedInstanceState.getBoolean("CaptionState",true) : this.captionsEnabled;
        
        // Initialize the CaptionState
        this.photoStateHelper = CaptionManager.getInstance(this);

        // Create a broadcast receiver for wallpaper broadcast messages
		IntentFilter wallpaperChangedFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		// Paired with the single unregisterReceiver call in onDestroy.
		registerReceiver(this.wallpaperReceiver, wallpaperChangedFilter);
    	
        // Create an adapter to provide fragments for our view pager
    	this.pagerAdapter = new PhotoPagerAdapter (getSupportFragmentManager());

    	// Find the ViewPager by resource ID and initialize it with our adapter
        this.viewPager = findViewById(R.id.pager);
        // Converts 16 dp to pixels for the current screen density; for example, density 2.0 gives
        // 32 px.
        this.viewPager.setPageMargin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics()));
        this.viewPager.setAdapter(this.pagerAdapter);
        // Page callbacks from the pager now reach onPageScrolled and onPageSelected above.
        this.viewPager.setOnPageChangeListener(this);
        
        if(this.useIntentIndex)
        {
	        Bundle extras = this.getIntent().getExtras();
	        int photoPos = -1;
	        // The starting page comes from the launching intent's "index_position" extra. A
	        // missing extra or -1 leaves the pager as the adapter starts it.
	        if(extras != null) photoPos = extras.getInt("index_position", -1);
	        if(photoPos != -1) this.viewPager.setCurrentItem(photoPos, false);
        }
        
        // Load live ad content (if any) according to AdController's config values
        findViewById(R.id.contentAdLayout);
        int flags = AdController.AdConfigValues.contentAdMode;
        AdController.loadAd();
    }

	@Override
	public void onBackPressed() 
	{
		super.onBackPressed();
	}

    /**
     * Inflate the application menu.
     */
    public boolean onCreateOptionsMenu(Menu menu) 
    {
    	// Inflate the appropriate resource to use as the options menu
    	MenuInflater inflater = this.getMenuInflater();
    	inflater.inflate(R.menu.photo_viewer_options_menu, menu);
    	
    	// Remove menu items that are not in use for this activity.
    	if(menu != null)
    	{
    		// The menu resource defines the captions and wallpaper items; those for disabled
    		// features are removed here.
    		if(!this.captionsEnabled) menu.removeItem(R.id.captions);
    		if(!this.wallpaperEnabled) menu.removeItem(R.id.set_as_wallpaper);
    	}
    	
    	// Configure the Share Photo option
    	if(this.shareEnabled)
    	{
    		// The share item is added in code rather than in the resource, always shown as an
    		// action with an icon.
    		MenuItem shareItem = menu.add(Menu.NONE, R.id.share, Menu.NONE, R.string.options_menu_share);
    		if(shareItem != null)
    		{
    			shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
    			shareItem.setIcon(R.drawable.ic_share_black_24dp);
    		}
    	}

    	return super.onCreateOptionsMenu(menu);
    }

	/* (non-Javadoc)
	 * @see com.mivorio.dev893570.app1039552.MivorioActivity#onOptionsItemSelected(android.view.MenuItem)
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
    	// Read once before the switch; the captions case needs it to skip the page it has already
    	// refreshed.
    	int index = this.viewPager.getCurrentItem();
    	switch (item.getItemId()) 
    	{
    		case R.id.set_as_wallpaper:
    			setWallpaperWithPermission();
    			return true;
    		case R.id.share:
    			Intent share = createShareChooser(this.viewPager.getCurrentItem());
    			if(share != null) startActivity(share);
    			return true;
    		case R.id.captions:
    			// Toggle the visibility of the captions
    			captionsVisible = !captionsVisible;
    			
    			// Refresh the currently viewed fragment with animation
    			this.refreshFragment(index, captionsVisible, true);
    			
    			// Refresh all other loaded fragments without animation
    			for (int i=0; i < pagerAdapter.getCount(); i++)
    			{
    				// fragmentRefs holds weak references only for pages the adapter has
    				// instantiated. Cleared or collected references yield null and are skipped.
    				WeakReference<Fragment> ref = pagerAdapter.fragmentRefs.get(i);
    				PhotoViewerFragment fragment = ref == null ? null : (PhotoViewerFragment) ref.get();

    				if(i != index && fragment != null) fragment.setCaptionVisible(captionsVisible, false);
    			}
    			break;
    		default:
    			// Items not matched here go to super.
    			return super.onOptionsItemSelected(item);
    	}
		
		return true;
	}
	
	/* (non-Javadoc)
	 * @see com.mivorio.dev893570.app1039552.MivorioActivity#onDelayedAdLoad()
	 */
	@Override
	public void onDelayedAdLoad() 
	{
		super.onDelayedAdLoad();
		
		// Dynamically load the ad 
        findViewById(R.id.contentAdLayout);
        int flags = AdController.AdConfigValues.contentAdMode;
        AdController.loadAd();
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Removes the receiver registered in onCreate, so broadcasts stop reaching a destroyed
		// activity.
		unregisterReceiver(this.wallpaperReceiver);
	}

	public String[] getParentClassNamesArray()
	{
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	@Override
	protected void setContentView()
	{
		setContentView(R.layout.photo_main);
	}

	/**
	 * Maps a position to its asset path, e.g. file "d.jpg" gives
	 * "Photogallery_1578319501_c6dd579b11/gallery_5/d.jpg". An out-of-range position gives "",
	 * which every caller treats as no photo.
	 */
	private String getPhotoPath(int position) 
	{
		String ret = "";
		
		String[] sourceArray = getResources().getStringArray(R.array.Photogallery_1578319501_c6dd579b11_photo_files);
		if(position >= 0 && position < sourceArray.length && !"".equals(sourceArray[position]))
		{
			ret = "Photogallery_1578319501_c6dd579b11/gallery_5/" + sourceArray[position];
		}
		
		return ret;
	}

    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter 
    {
        /**
         * Keyed by position. Weak references keep destroyed fragments from being held here, and
         * the captions toggle reads this map to reach pages that are off screen.
         */
        Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<Integer, WeakReference<Fragment>>();
        
    	public PhotoPagerAdapter (FragmentManager fm) 
        {
            super(fm);      
        }
     
        @Override
        public int getCount() 
        {
        	// The file-name array alone sets the page count; it is re-read from resources on each
        	// call.
        	return getResources().getStringArray(R.array.Photogallery_1578319501_c6dd579b11_photo_files).length;
        }
     
        @Override
        public Fragment getItem(int position)
        {
        	Fragment ret = null;
    	   	Resources res = getResources();
    	   	if(res != null)
    	   	{
		    	String[] fileArray = res.getStringArray(R.array.Photogallery_1578319501_c6dd579b11_photo_files);
		    	String[] titleArray = res.getStringArray(R.array.Photogallery_1578319501_c6dd579b11_photo_titles);
		    	String[] captionArray = res.getStringArray(R.array.Photogallery_1578319501_c6dd579b11_photo_captions);
				if(fileArray != null && titleArray != null && captionArray != null)
	    	   	{
	 				// The same position indexes three parallel arrays, so the titles and captions
	 				// arrays must be at least as long as the files array. The current caption
	 				// state and the shared photoStateHelper are passed in at construction.
	 				ret = PhotoViewerFragment.newInstance("Photogallery_1578319501_c6dd579b11/gallery_5/" + fileArray[position], 
	 						titleArray[position], captionArray[position], captionsVisible, photoStateHelper);
	    	   	}
    	   	}
    	   	return ret;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) 
        {
        	Object object = super.instantiateItem(container, position);
        	if(object != null)
        	{
                PhotoViewerFragment fragment = (PhotoViewerFragment) object;
                WeakReference<Fragment> ref = fragmentRefs.get(position);
                // Clears any older reference before replacing it, so there is only one live entry
                // per position.
                if(ref != null) ref.clear();
                fragmentRefs.put (position, new WeakReference<Fragment>(fragment));
        	}
            return object;
        }
        
        
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) 
        {
        	super.destroyItem(container, position, object);
        	WeakReference<Fragment> ref = fragmentRefs.get(position);
            // The key stays in the map but now returns null, and the captions loop skips such
            // entries.
            if(ref != null) ref.clear();
        }
    }
}
