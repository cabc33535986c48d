/*
 * Shows a swipeable pager of photos that are stored as app assets. Each photo's file name, title
 * and caption come from three parallel string arrays, indexed by page position. PhotoPagerAdapter
 * builds one PhotoViewerFragment per position and keeps weak references to the live ones, so the
 * captions toggle can reach pages other than the current one. Sharing copies the asset into
 * internal storage and hands it out through a FileProvider URI. Setting a wallpaper starts with
 * saveCurrentPhoto's storage-permission check. setWallpaper then either streams the asset to
 * WallpaperManager or exports a copy to public Pictures and offers it through an ATTACH_DATA
 * chooser. wallpaperPending links a direct write to the toast shown by WallpaperSetReceiver.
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
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Also acts as the pager's page-change listener, so captions are applied to pages as they scroll
 * into view.
 */
public class Gallery219463_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {
    /**
     * Static, so every instance of this activity shares one helper; it is read only by
     * isParentReachable.
     */
    private static MivorioActivity.ThemeHelper themeHelper = new MivorioActivity.ThemeHelper();
    PhotoPagerAdapter pagerAdapter;
    PhotoViewPager pager;
    int currentPosition = -1;
    /**
     * Set to 2 by saveCurrentPhoto and passed to requestPermissions from the rationale dialog;
     * onRequestPermissionsResult acts only on request code 2.
     */
    private int permissionRequestCode;
    /**
     * When true, onCreate jumps to the page given by the "index_position" intent extra.
     */
    private boolean restoreIndexFromExtras = true;
    private final BroadcastReceiver wallpaperReceiver = new WallpaperSetReceiver();
    /**
     * Computed once when the activity is constructed. When false, the wallpaper menu entries are
     * removed and setWallpaper and attachAsWallpaper do nothing.
     */
    private boolean wallpaperEnabled = !DeviceFeatures.isWallpaperRestricted();
    /**
     * True only between a direct WallpaperManager write started here and the next
     * wallpaper-changed broadcast, so wallpaper changes from elsewhere produce no toast.
     */
    private boolean wallpaperPending = false;
    private boolean shareEnabled = true;
    /**
     * When false, onCreateOptionsMenu removes the captions toggle.
     */
    private boolean captionsDefault = true;
    /**
     * One caption state applied to every page; it survives recreation through the "CaptionState"
     * key.
     */
    private boolean captionsVisible = captionsDefault;
    private CaptionManager captionManager = null;

    public Gallery219463_Content() {
    }


    /**
     * Receives ACTION_WALLPAPER_CHANGED for any wallpaper change. It toasts only if this activity
     * started one, then clears the flag, so each request gives at most one toast.
     */
    final class WallpaperSetReceiver extends BroadcastReceiver {
        private WallpaperSetReceiver(){}

        @Override
        public void onReceive(Context context, Intent intent) {
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery219463_activity_title);
    }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    protected boolean isDetailActivity() {
        return true;
    }

    /**
     * Forces the pinned variant of the two unpinned detail styles; for example, UnpinnedNoImage
     * becomes PinnedNoImage. Any other style is returned unchanged.
     */
    @Override
    protected int getDetailOverridesResId() {
        int detailOverridesResId = super.getDetailOverridesResId();
        if (detailOverridesResId == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
            detailOverridesResId = R.style.DetailOverrides_PinnedWithBackgroundImage;
        }
        else if (detailOverridesResId == R.style.DetailOverrides_UnpinnedNoImage) {
            detailOverridesResId = R.style.DetailOverrides_PinnedNoImage;
        }
        return detailOverridesResId;
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo";
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_main);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setToolbarTitle(R.string.Gallery219463_activity_title);

        if (savedInstanceState != null) {
            // A saved bundle without the key falls back to true; a fresh start uses
            // captionsDefault instead.
            captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
        }
        else {
            captionsVisible = captionsDefault;
        }

        // Obtained before the adapter exists, because getItem hands it to every fragment it
        // creates.
        captionManager = CaptionManager.getInstance(Gallery219463_Content.this);

        IntentFilter wallpaperSetFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Paired with unregisterReceiver in onDestroy; a second registration without it would leak
        // the receiver.
        registerReceiver(wallpaperReceiver, wallpaperSetFilter);
        pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
        pager = findViewById(R.id.pager);

        // Converts 16dp to pixels for this screen's density; for example, density 2.0 gives 32px
        // between pages.
        int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        pager.setPageMargin(margin);

        pager.setAdapter(pagerAdapter);
        pager.setOnPageChangeListener(this);
        
        if (restoreIndexFromExtras) {
            Bundle extras = getIntent().getExtras();
            int savedPosition = -1;
            if (extras != null) {
                // -1 is the "no extra" default and leaves the pager on its first page.
                savedPosition = extras.getInt("index_position", -1);
            }
            if (savedPosition != -1) {
                // false jumps straight to the page without the smooth-scroll animation.
                pager.setCurrentItem(savedPosition, false);
            }
        }

        findViewById(R.id.contentAdLayout);
        int adConfig = AdController.AdConfigValues.contentAdMode;
        AdController.loadAd();
    }

    /**
     * Creates and destroys photo fragments on demand and tracks the live ones by position.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Maps position to the fragment last instantiated there. References are weak so the map
         * never keeps a destroyed fragment alive; entries are cleared rather than removed.
         */
        Map<Integer, WeakReference<Fragment>> fragments;

        public PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
            fragments = new HashMap<Integer, WeakReference<Fragment>>();
        }

        @Override
        public int getCount() {
            Resources res = getResources();
            // The page count is the number of photo file entries, re-read from resources on each
            // call.
            String[] images = res.getStringArray(R.array.Gallery219463_photo_files);

            return images.length;
        }

        @Override
        public Fragment getItem(int position) {
            Resources res = getResources();

            if (res != null) {
                String[] images = res.getStringArray(R.array.Gallery219463_photo_files);
                String[] titles = res.getStringArray(R.array.Gallery219463_photo_titles);
                // Titles and captions are read at the same position as files, so each array needs
                // at least as many entries as the files array or indexing throws.
                String[] captions = res.getStringArray(R.array.Gallery219463_photo_captions);

                if (images != null && titles != null && captions != null) {
                    // Prefixes the asset folder; for example, "a.jpg" becomes
                    // "Gallery219463/gallery_0/a.jpg", the same path getPhotoPath builds.
                    String photoFileName = "Gallery219463/gallery_0/" + images[position];
                    String photoTitle = titles[position];
                    String photoCaption = captions[position];

                    // The fragment starts with the caption state current at creation time, so
                    // pages built after a toggle need no separate update.
                    return PhotoViewerFragment.newInstance(photoFileName, photoTitle, photoCaption, captionsVisible, captionManager);
                }
                else {
                    return null;
                }
            }
            else
                return null;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The superclass returns the already-added fragment for this position, or builds one
            // through getItem. The cast below assumes every item is a PhotoViewerFragment.
            Object obj = super.instantiateItem(container, position);
            if (obj != null) {

                PhotoViewerFragment fragment = (PhotoViewerFragment) obj;
                WeakReference<Fragment> weakRef = fragments.get(position);
                if (weakRef != null) {
                    // The previous reference for this slot is cleared before being replaced by one
                    // for the current fragment.
                    weakRef.clear();
                }
                fragments.put(position, new WeakReference<Fragment>(fragment));
            }
            return obj;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);

            WeakReference<Fragment> weakRef = fragments.get(position);

            if (weakRef != null) {
                // Clearing makes later lookups return null, so the captions loop in
                // onOptionsItemSelected skips destroyed pages.
                weakRef.clear();
            }
        }
    }

    @Override
    protected boolean isParentReachable() {
        // The parent screen counts as reachable only while the "material" theme is active.
        return themeHelper.isThemeActive(Gallery219463_Content.this, "material");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 2:
                // A denial, or an empty result from a cancelled request, does nothing; a grant
                // resumes the wallpaper flow for the page now showing.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setWallpaper(pager.getCurrentItem());
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
    
    /**
     * Positions outside 0..count-1 are ignored; for example, position + 1 on the last page.
     * instantiateItem returns the existing fragment for a page already created and also records it
     * in the weak map.
     */
    private void applyCaptionState(int position, boolean showCaption, boolean animated) {
        if (position >=0 && position < pagerAdapter.getCount()) {
            PhotoViewerFragment fragment = (PhotoViewerFragment) pagerAdapter.instantiateItem(pager, position);
            if (fragment != null) {
                fragment.setCaptionVisible(showCaption, animated);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // While dragging, the page at position and the one after it are both visible, so both get
        // the current caption state without animation.
        applyCaptionState(position, captionsVisible, false);
        applyCaptionState(position + 1, captionsVisible, false);
    }


    @Override
    public void onPageScrollStateChanged(int state) {
    }


    @Override
    public void onPageSelected(int position) {
        // A page is now actually selected, so the pager's pendingSelection is reset before the
        // caption is applied.
        pager.pendingSelection = null;
        applyCaptionState(position, captionsVisible, false);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.photo_viewer_options_menu, menu);
        
        if (menu != null) {
            // Items are removed after inflating, so the XML menu can always declare them.
            if (!captionsDefault) {
                menu.removeItem(R.id.captions);
            }
            if (!wallpaperEnabled) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }
        
        if (shareEnabled) {
            // add a share item from scratch instead of inflating XML
            MenuItem shareItem = menu.add(Menu.NONE, R.id.share, Menu.NONE, R.string.options_menu_share);
            if (shareItem != null) {
                shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                shareItem.setIcon(R.drawable.ic_share_black_24dp);
            }
        }
        
        return super.onCreateOptionsMenu(menu);
    }
    
    // Exports the photo and offers it to other apps via ATTACH_DATA, with fallbacks if no app handles it
    private void attachAsWallpaper(int position) {
        if (wallpaperEnabled) {
            String fileName = getPhotoPath(position);
            if(fileName != "") {
                // Copies the asset to public Pictures. That file's path is then looked up, or
                // inserted, in MediaStore to obtain a content URI that other apps can open.
                Uri uri = exportPhoto(position, wallpaperEnabled);
                Uri mediaUri = findOrInsertMediaUri(Gallery219463_Content.this, new File(uri.getPath()));

                if (mediaUri != null) {
                    Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                    intent.setDataAndType(mediaUri, "image/*");
                    intent.putExtra("mimeType", "image/*");
                    // Lets the app chosen from the chooser read, and write, the MediaStore image.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    Intent chooserIntent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                    chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    getActivityTitleForAnalytics();

                    try {
                        startActivity(chooserIntent);
                    }
                    catch (ActivityNotFoundException e) {

                        // When nothing handles ATTACH_DATA, WallpaperFallback is tried first and a
                        // direct WallpaperManager write is used only when it is not available.
                        if (WallpaperFallback.isAvailable()) {
                            WallpaperFallback.launch(Gallery219463_Content.this);
                        }
                        else {
                            // no app handles the intent, try using WallpaperManager
                            setWallpaperFromAsset(position, fileName);
                        }
                    }
                }
            }
        }
    }

    /**
     * Writes the asset straight to WallpaperManager. The stream is closed in finally even if
     * setStream throws.
     */
    private void setWallpaperFromAsset(int position, String photoPath) {
        try {
            if(photoPath != "") {
                try {
                    // Set before the write so the wallpaper-changed broadcast it triggers finds
                    // the flag true; an IOException resets it and shows a failure toast.
                    wallpaperPending = true;
                    InputStream stream = getResources().getAssets().open(photoPath);
                    try {
                        WallpaperManager.getInstance(Gallery219463_Content.this).setStream(stream);
                    } finally {
                        stream.close();
                    }

                    getActivityTitleForAnalytics();
                } catch (IOException e) {
                    wallpaperPending = false;
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }
            }
        }
        catch (NullPointerException e2) {
            // Not handled
        }
    }

    private void setWallpaper(int position) {
        if (wallpaperEnabled) {
            // Below API 9, unless WallpaperFallback is preferred, the asset is streamed to
            // WallpaperManager directly. Every other case goes through the export-and-chooser
            // path.
            if((Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) && !WallpaperFallback.isPreferred()) {
                // before API 9, set the wallpaper directly
                String photoPath = getPhotoPath(position);

                if(photoPath != "") {
                    try {
                        wallpaperPending = true;
                        InputStream stream = getResources().getAssets().open(photoPath);
                        try {
                            WallpaperManager.getInstance(Gallery219463_Content.this).setStream(stream);
                        } finally {
                            stream.close();
                        }

                        getActivityTitleForAnalytics();
                    } catch (IOException e) {
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
            else {
                attachAsWallpaper(position);
            }
        }
    }
    
    /**
     * Returns "" when the position is out of range or the entry is empty. For example, position 5
     * with three entries gives "". Callers check for that before opening the asset.
     */
    private String getPhotoPath(int position) {
        String photoPath = "";
        Resources res = getResources();
        String[] images = res.getStringArray(R.array.Gallery219463_photo_files);
        
        if ((position >= 0) && (position < images.length)) {
            String photoFileName = images[position];
            if(!"".equals(photoFileName)) {
                photoPath = "Gallery219463/gallery_0/" + photoFileName;
            }
        }
        return photoPath;
    }

    /**
     * Copies the asset into internal files storage under the current time in milliseconds plus the
     * original extension, such as "<millis>.jpg". It returns a send intent whose stream is a
     * FileProvider URI for that copy.
     */
    private Intent createShareIntent(int position) {
        if (shareEnabled) {
            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.setType("image/*");

            String photoPath = getPhotoPath(position);

            if(photoPath != "") {
                // The extension keeps its leading dot; for example,
                // "Gallery219463/gallery_0/a.jpg" gives ".jpg".
                String ext = photoPath.substring(photoPath.lastIndexOf("."));

                String filename = System.currentTimeMillis()+ext;

                File f = new File(getFilesDir(), filename);
                InputStream in = null;
                FileOutputStream fout = null;

                try{

                    in = getAssets().open(photoPath);
                    byte[] buff = new byte[1024];
                    fout = new FileOutputStream(f);
                    int read = -1;
                    // Copies in 1 KB chunks until read returns zero or -1 at end of stream.
                    while( (read = in.read(buff, 0, 1024)) > 0){
                        fout.write(buff, 0, read);
                    }
                    fout.close();
                    in.close();
                    // The authority is the package name plus ".provider".
                    // FLAG_GRANT_READ_URI_PERMISSION lets the receiving app open the URI.
                    Uri contentUri = FileProviderWrapper.getUriForFile(Gallery219463_Content.this.getApplicationContext(), getPackageName()+".provider", f);

                    sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    sendIntent.putExtra(Intent.EXTRA_STREAM, contentUri);

                    return sendIntent;

                }catch(Exception e){
                    // Malformed file url etc
                    return null;
                }finally{
                    try{
                        if(in != null) in.close();
                        if(fout != null) fout.close();
                    }catch(IOException e){
                        // Not handled
                    }
                }
            }
        }

        return null;
    }

    /**
     * Returns null when sharing is disabled or the copy failed; both callers check for null before
     * startActivity.
     */
    private Intent createShareChooser(int position) {
        if (shareEnabled) {
            Intent intent = createShareIntent(position);

            if (intent != null) {
                return Intent.createChooser(intent, getString(R.string.share_using));
            }
        }

        return null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;
        
        switch (item.getItemId()) {
            case R.id.share:
                Intent chooserIntent = createShareChooser(pager.getCurrentItem());
                if (chooserIntent != null) {
                    startActivity(chooserIntent);
                }
                handled = true;
                break;
            case R.id.set_as_wallpaper:
                // Goes through saveCurrentPhoto, so the storage permission is checked before any
                // export.
                saveCurrentPhoto();
                handled = true;
                break;
            case R.id.captions:
                captionsVisible = !captionsVisible;
                
                int currentIndex = pager.getCurrentItem();
                
                // Only the visible page animates. The loop below updates every other live fragment
                // without animation, and pages not yet created pick up captionsVisible in getItem.
                applyCaptionState(currentIndex, captionsVisible, true);
                
                for (int i = 0;i < pagerAdapter.getCount();i++) {
                    Fragment fragment = null;
                    WeakReference<Fragment> weakRef = pagerAdapter.fragments.get(i);
                    if (weakRef != null) {
                        fragment = weakRef.get();
                    }
                    PhotoViewerFragment photoFragment = (PhotoViewerFragment) fragment;
                    if (i != currentIndex) {
                        if (photoFragment != null) {
                            photoFragment.setCaptionVisible(captionsVisible, false);
                        }
                    }
                }
                handled = true;
                break;
        }
        
        if (!handled) {
            // Item ids not handled here, such as the toolbar's home item, fall through to the
            // superclass.
            handled = super.onOptionsItemSelected(item);
        }
        
        return handled;
    }

    /**
     * Get the URI for the input file, and trigger a content provider insertion if needed
     */
    private static Uri findOrInsertMediaUri(Context c, File imageFile) {
        String path = imageFile.getAbsolutePath();

        Cursor cursor = c.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] { MediaStore.Images.Media._ID },
                MediaStore.Images.Media.DATA + "=? ",
                new String[] { path }, null);

        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            cursor.close();
            return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
        }
        if (cursor != null) {
            cursor.close();
        }
        if (imageFile.exists()) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, path);

            return c.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        } else {
            return null;
        }
    }

    private static String uniqueFileName(String path, String fileName, String extension) {
        String fullNameRoot = fileName + extension;
        File f = new File(path, fullNameRoot);
        int i = 0;
        while (f.exists()) {
            ++i;
            fullNameRoot = fileName + i + extension;
            f = new File(path, fullNameRoot);
        }
        return "file://" + path + File.separator + fullNameRoot;
    }

    private Uri exportPhoto(int position, boolean forWallpaper) {
        String photoPath = getPhotoPath(position);
        
        if(photoPath != "") {
            Uri fileUri = Uri.parse(photoPath);

            if(fileUri != null) {
                // The asset path has no scheme, so Uri.parse treats it as a relative path and the
                // last segment is the bare file name, such as "a.jpg".
                String fileName = fileUri.getLastPathSegment();
                String ext = fileName.substring(fileName.lastIndexOf("."));
                String baseFileName;

                // A wallpaper export is always named "wallpaper" plus the asset's extension;
                // uniqueFileName then adds a counter if needed.
                if (forWallpaper) {
                    if (fileName == null || "".equals(fileName)) {
                        baseFileName = "wallpaper";
                        ext = ".jpg";
                    }
                    else {
                        ext = fileName.substring(fileName.lastIndexOf("."));
                        baseFileName = "wallpaper";
                    }
                }
                else {
                    if (fileName == null || "".equals(fileName)) {
                        baseFileName = "image";
                        ext = ".jpg";
                    }
                    else {
                        baseFileName = fileName;
                    }
                }

                File imageFile = null;
                Uri mediaUri = null;
                File file = null;

                // From API 8 the public Pictures directory comes from the platform; earlier
                // versions build the same location under external storage by hand. mkdirs creates
                // any missing folders.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "DISAIN RUMAH");
                } else {
                    file = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "DISAIN RUMAH");
                }

                if (!file.exists()) {
                    file.mkdirs();
                }

                String path = file.getAbsolutePath();
                if (path != null) {
                    String photoFileName = uniqueFileName(path, baseFileName, ext);
                    if (photoFileName != null) {
                        mediaUri = Uri.parse(photoFileName);
                        if (mediaUri != null) {
                            imageFile = new File(mediaUri.getPath());
                        }
                    }
                }

                // imageFile is null only when no URI could be built. If the copy fails, the partial
                // file is deleted, so findOrInsertMediaUri finds nothing to offer.
                if (imageFile != null) {
                    try {
                        AssetFileDescriptor afd = getResources().getAssets().openFd(photoPath);
                        copyAsset(afd, imageFile);
                        // Asks the media scanner to index the new file so it shows up in gallery
                        // apps.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, mediaUri));
                    } catch (IOException e) {
                        e.printStackTrace();
                        imageFile.delete();
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }

                return mediaUri;
            }
        }
        return null;
    }
    
    /**
     * Checks WRITE_EXTERNAL_STORAGE before exporting. If it is granted, the wallpaper is set at
     * once. Otherwise permission is requested with code 2, after a rationale dialog when the
     * platform asks for one, and onRequestPermissionsResult resumes the flow on a grant.
     */
    private void saveCurrentPhoto() {
        permissionRequestCode = 2;

        int permissionStatus = android.support.v4.content.ContextCompat.checkSelfPermission(Gallery219463_Content.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if (permissionStatus != PackageManager.PERMISSION_GRANTED) {
            // Need to request permission

            if (ActivityCompat.shouldShowRequestPermissionRationale(Gallery219463_Content.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                showPermissionRationale(getString(R.string.file_save_permission_request), new DialogInterface.OnClickListener() {
                    @Override public void onClick(DialogInterface dialog, int which) {
                        // Cancel also reaches this listener, as BUTTON_NEGATIVE, and then no
                        // request is made.
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            //Prompt the user once explanation has been shown
                            ActivityCompat.requestPermissions(Gallery219463_Content.this,
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    permissionRequestCode);
                        }
                    }
                });
            }
            else {
                // Prompt the user
                ActivityCompat.requestPermissions(Gallery219463_Content.this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        2);
            }
        }
        else {
            // Permission granted
            setWallpaper(pager.getCurrentItem());
        }
    }

    /**
     * Copies through 8 KB buffered streams until read returns -1. Errors are logged and rethrown
     * so that exportPhoto can delete the partial file and toast.
     */
    private static void copyAsset(AssetFileDescriptor afd, File outFile) throws IOException {
        BufferedInputStream inStream = null;
        BufferedOutputStream outStream = null;

        try {
            InputStream in = afd.createInputStream();
            inStream = new BufferedInputStream(in);
            outStream = new BufferedOutputStream(new FileOutputStream(outFile));

            byte[] buffer = new byte[8192];
            int len = 0;
            while ((len = inStream.read(buffer)) != -1) {
                outStream.write(buffer, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (inStream != null) {
                    inStream.close();
                }

                if (outStream != null) {
                    outStream.close();
                }
            } catch (IOException ioe) {
                ioe.printStackTrace();
                throw ioe;
            }
        }
    }

    /**
     * Both buttons share one listener, which tells them apart by the which argument.
     */
    private void showPermissionRationale(String rationale, DialogInterface.OnClickListener listener) {
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(Gallery219463_Content.this);
        builder.setMessage(rationale)
                .setPositiveButton(android.R.string.ok, listener)
                .setNegativeButton(android.R.string.cancel, listener)
                .create()
                .show();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        int currentIndex = pager.getCurrentItem();
        if (currentIndex != -1) {
            // Group ids match those added in onCreateContextMenu: 1 sets the wallpaper, 3 shares,
            // and 2 is consumed with no action. Other groups fall through to the superclass.
            switch (item.getGroupId()) {
                case 1:
                    if (wallpaperEnabled) {
                        saveCurrentPhoto();
                    }
                    return true;
                case 2:
                    return true;
                case 3:
                    if (shareEnabled) {
                        Intent chooserIntent = createShareChooser(currentIndex);

                        if (chooserIntent != null) {
                            startActivity(chooserIntent);
                        }
                    }
                    return true;
            }
        }
        return super.onContextItemSelected(item);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

        menu.setHeaderTitle(R.string.photo_context_menu_title);

        if (wallpaperEnabled) {
            // Only the group id is used to identify the entry; item id and order are both 0.
            menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        }

        if (shareEnabled) {
            menu.add(3, 0, 0, R.string.photo_context_menu_share);
        }

    }

    @Override
    protected void onRestoreInstanceState(Bundle outState) {
        if (outState != null) {
            // Reads the same key onSaveInstanceState writes, defaulting to true.
            captionsVisible = outState.getBoolean("CaptionState", true);
        }
        super.onRestoreInstanceState(outState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            outState.putBoolean("CaptionState", captionsVisible);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Balances the registerReceiver call in onCreate.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        // Repeats the ad-loading steps that end onCreate.
        findViewById(R.id.contentAdLayout);
        int adConfig = AdController.AdConfigValues.contentAdMode;
        AdController.loadAd();
    }

}
