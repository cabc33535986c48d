/*
 * Shows a swipeable gallery of photos bundled in the app's assets, with one fragment per entry of
 * a string-array resource, and lets the user toggle captions, share the current photo or set it as
 * wallpaper. The pager adapter builds each fragment from parallel file, title and caption arrays
 * and keeps weak references by position, so the caption toggle can reach the pages that are still
 * alive. Wallpaper requests pass a storage permission check first. They then either stream the
 * asset straight to WallpaperManager, or copy it into a public pictures folder, register it with
 * MediaStore and offer an attach-data chooser. A broadcast receiver, registered in onCreate and
 * unregistered in onDestroy, shows a success toast only after a direct stream set
 * wallpaperPending.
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

/**
 * Passed to setOnPageChangeListener in onCreate, so the overrides onPageScrollStateChanged, onPageScrolled and onPageSelected
 * below are called by the pager.
 */
public class Photogallery_1578106772_6f03296219_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {

    /**
     * Static, so all instances share it; it is used only to decide whether the parent is
     * reachable.
     */
    private static MivorioActivity.ThemeHelper themeHelper = new MivorioActivity.ThemeHelper();
    int selectedPosition = -1;
    PhotoPagerAdapter pagerAdapter;
    PhotoViewPager viewPager;
    /**
     * Set to 2 on every wallpaper request and read by the rationale dialog callback;
     * onRequestPermissionsResult acts only on code 2.
     */
    private int permissionRequestCode;
    private boolean restorePosition = true;
    /**
     * Computed once when the activity is constructed. When false, the wallpaper menu item and
     * context entry are left out, and applyWallpaper and launchSetAsWallpaper do nothing.
     */
    private boolean wallpaperEnabled = !DeviceFeatures.isWallpaperRestricted();
    private boolean shareEnabled = true;
    private boolean captionsEnabled = true;
    /**
     * An inner class, so it reads and clears this activity's wallpaperPending flag.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperSetReceiver();
    /**
     * Set to true only just before a direct WallpaperManager.setStream call. The receiver clears
     * it after toasting, and an IOException clears it on the spot.
     */
    private boolean wallpaperPending = false;
    /**
     * Starts at captionsEnabled, which is declared earlier and so already initialised (true).
     * onCreate and onRestoreInstanceState then overwrite it from saved state.
     */
    private boolean captionsShown = captionsEnabled;
    /**
     * Filled in onCreate before the adapter exists and handed to every fragment that getItem
     * creates.
     */
    private CaptionManager captionStore = null;

    @Override
    protected String getActivityTitleForAnalytics() {
    	// The same string resource is also set as the toolbar title in onCreate.
    	return this.getString(R.string.Photogallery_1578106772_6f03296219_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
    	return "Photo";
    }

    @Override
    protected boolean isParentReachable() {
        // Up navigation to a parent is offered only when the current theme matches "material".
        return themeHelper.isThemeActive(this, "material");
    }

    private Uri saveImageToGallery(int position, boolean isWallpaper) {
        Uri mediaUri = null;
        File dest = null;
        String assetPath = getPhotoAssetPath(position);
        if (assetPath != "") {
            Uri assetUri = Uri.parse(assetPath);
            if (assetUri != null) {
                String displayName = assetUri.getLastPathSegment();
                // The extension keeps its leading dot: "beach.jpg" gives ".jpg", which
                // uniqueFileUri appends to the base name.
                String extension = displayName.substring(displayName.lastIndexOf("."));
                // Wallpaper copies always take the base name "wallpaper" and keep the asset's
                // extension. Plain saves keep the asset's own name.
                if (isWallpaper) {
                    if (displayName != null && !"".equals(displayName)) {
                        extension = displayName.substring(displayName.lastIndexOf("."));
                        displayName = "wallpaper";
                    } else {
                        extension = ".jpg";
                        displayName = "wallpaper";
                    }
                } else {
                    if (displayName == null || "".equals(displayName)) {
                        extension = ".jpg";
                        displayName = "image";
                    }
                }
                File dir;
                // From API 8 the public Pictures directory comes from the platform. Older builds
                // put together the same path from the external storage root.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "DISAIN RUMAH");
                } else {
                    dir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "DISAIN RUMAH");
                }
                // Creates any missing parent folders so that the uniqueness probe and the
                // FileOutputStream point into a directory that exists.
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                String path = dir.getAbsolutePath();
                if (path != null) {
                    path = uniqueFileUri(path, displayName, extension);
                }
                if (path != null) {
                    mediaUri = Uri.parse(path);
                }
                if (mediaUri != null) {
                    dest = new File(mediaUri.getPath());
                }
                if (dest != null) {
                    try {
                        AssetFileDescriptor asset = getResources().getAssets().openFd(assetPath);
                        copyAssetToFile(asset, dest);
                        // The scan broadcast carries the new file's Uri, so the copy can be
                        // indexed by media apps.
                        sendBroadcast(new Intent(android.content.Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, mediaUri));
                    } catch (IOException ex) {
                        ex.printStackTrace();
                        // The partial copy goes, so findOrInsertMediaUri finds nothing to offer.
                        dest.delete();
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
        return mediaUri;
    }

    /**
     * Looks for a MediaStore image row whose DATA column equals the file's absolute path and
     * returns its content Uri, formed as the images base Uri plus the row id. If there is no row
     * but the file exists, it inserts a row holding only DATA and returns the new Uri. If neither
     * holds, it returns null.
     */
    private static Uri findOrInsertMediaUri(Context context, File file) {
        String filename = file.getAbsolutePath();
        Cursor c = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=? ",
                new String[]{filename}, null);

        if (c != null && c.moveToFirst()) {
            int id = c.getInt(c.getColumnIndex(MediaStore.Images.Media._ID));
            Uri mediaUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
            c.close();
            return mediaUri;
        }
        if (c != null) {
            c.close();
        }
        if (file.exists()) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, filename);
            return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,values);
        } else {
            return null;
        }
    }

    private static String uniqueFileUri(String pathname, String name, String ext) {
        String basename = name + ext;
        File test = new File(pathname, basename);
        int count = 0;
        while (test.exists()) {
            count++;
            basename = name + count + ext;
            test = new File(pathname, basename);
        }
        return "file://" + pathname + File.separator + basename;
    }

    /**
     * The page count is the length of the photo_files array. The titles and captions arrays are
     * read at the same index, so they must be at least as long.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {

        public PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Resources res = Photogallery_1578106772_6f03296219_Content.this.getResources();
            if (res != null) {
                String[] photoFiles = res.getStringArray(R.array.Photogallery_1578106772_6f03296219_photo_files);
                String[] photoTitles = res.getStringArray(R.array.Photogallery_1578106772_6f03296219_photo_titles);
                String[] photoCaptions = res.getStringArray(R.array.Photogallery_1578106772_6f03296219_photo_captions);
                if (photoFiles != null && photoTitles != null && photoCaptions != null) {
                    // The asset prefix here must match the one in getPhotoAssetPath. The current
                    // captionsShown value is passed so that a newly created page matches the
                    // toggle.
                    return PhotoViewerFragment.newInstance("Photogallery_1578106772_6f03296219/gallery_1/" + photoFiles[position], photoTitles[position], photoCaptions[position], captionsShown, captionStore);
                } else {
                    return null;
                }
            } else {
                return null;
            }
        }

        @Override
        public int getCount() {
            // Reads the resource array again on every call rather than caching its length.
            return getResources().getStringArray(R.array.Photogallery_1578106772_6f03296219_photo_files).length;
        }

        /**
         * Maps a page position to its last fragment. References are weak so the map does not keep
         * destroyed fragments alive, and the caption toggle in onOptionsItemSelected walks this
         * map.
         */
        Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<>();

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // updateFragmentState calls this method to reach the fragment at a position, so every
            // page it touches gets recorded here as well.
            Object item = super.instantiateItem(container, position);
            if (item != null) {
                PhotoViewerFragment photoViewerFragment = (PhotoViewerFragment) item;
                WeakReference<Fragment> ref = fragmentRefs.get(position);
                // Clears any earlier reference for this position before replacing it, so a stale
                // fragment can no longer be reached through the map.
                if (ref != null) {
                    ref.clear();
                }
                fragmentRefs.put(position, new WeakReference<>(photoViewerFragment));
            }
            return item;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            // The key stays in the map with a cleared reference, so get() later returns null and
            // the caption loop skips that position.
            WeakReference<Fragment> ref = fragmentRefs.get(position);
            if (ref != null) {
                ref.clear();
            }
        }
    }

    /**
     * Shared entry point for the wallpaper option menu item and context menu entry. If the
     * permission is already granted, the current page is applied at once. Otherwise a request is
     * made, with a rationale dialog first if the platform asks for one, and
     * onRequestPermissionsResult carries on after the user answers.
     */
    private void ensureStoragePermission() {
        this.permissionRequestCode = 2;
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                showPermissionRationale(getString(R.string.file_save_permission_request), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Any other button closes the dialog without asking for the permission.
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            ActivityCompat.requestPermissions(Photogallery_1578106772_6f03296219_Content.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, Photogallery_1578106772_6f03296219_Content.this.permissionRequestCode);
                        }
                    }
                });
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
            }
        } else {
            applyWallpaper(this.viewPager.getCurrentItem());
        }
    }

    /**
     * The bounds check keeps out-of-range pages from being instantiated. For example, position + 1
     * on the last page, sent by onPageScrolled, is ignored.
     */
    private void updateFragmentState(int position, boolean showCaptions, boolean immediate) {
        if (position >= 0 && position < pagerAdapter.getCount()) {
            PhotoViewerFragment f
                    = (PhotoViewerFragment) pagerAdapter.instantiateItem(viewPager, position);
            if (f != null) {
                f.setCaptionVisible(showCaptions, immediate);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTitle(R.string.Photogallery_1578106772_6f03296219_activity_title);

        // A recreated activity takes the saved toggle (true if the key is missing), and a fresh
        // start uses captionsEnabled. This has to happen before the adapter is attached, because
        // getItem reads captionsShown.
        captionsShown = savedInstanceState != null ? savedInstanceState.getBoolean("CaptionState", true) : captionsEnabled;

        // The caption store must exist before setAdapter, because getItem passes it to every
        // fragment.
        captionStore = CaptionManager.getInstance(this);

        // Registered here and unregistered in onDestroy, so it listens for the whole lifetime of
        // the activity.
        IntentFilter intentFilter = new IntentFilter(android.content.Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, intentFilter);

        pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
        viewPager = findViewById(R.id.pager);
        // Converts 16dp into pixels for the gap between pages. At a display density of 2.0 this
        // gives 32 px.
        int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        viewPager.setPageMargin(pageMargin);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(this);

        // The starting page comes from the "index_position" extra. A missing extra gives -1, and
        // then nothing is passed to the pager, so it keeps its default page.
        if (restorePosition) {
            int position = -1;
            Bundle extras = this.getIntent().getExtras();
            if (extras != null) {
                position = extras.getInt("index_position", -1);
            }
            if (position != -1) {
                viewPager.setCurrentItem(position, false);
            }
        }
        findViewById(R.id.contentAdLayout);
        int bannerSize = AdController.AdConfigValues.contentAdMode;
        AdController.loadAd();
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        findViewById(R.id.contentAdLayout);
        int bannerSize = AdController.AdConfigValues.contentAdMode;
        AdController.loadAd();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 2 belongs to this activity. Any other code goes to the superclass.
        if (requestCode != 2) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            return;
        }
        // An empty result array, which comes back when the request is cancelled, counts as a
        // denial. A denial does nothing and shows no message.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            applyWallpaper(this.viewPager.getCurrentItem());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in onCreate.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            // The "CaptionState" key must match the reads in onCreate and onRestoreInstanceState.
            outState.putBoolean("CaptionState", captionsShown);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Falls back to true when the bundle has no "CaptionState" key, the same default that
            // onCreate uses.
            captionsShown = savedInstanceState.getBoolean("CaptionState", true);
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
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
    public void onStop() {
        super.onStop();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Removes the captions and wallpaper items when those features are off. Share is added in
        // code and always shown as an action.
        getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);
        if (menu != null) {
            if (!captionsEnabled) {
                menu.removeItem(R.id.captions);
            }
            if (!wallpaperEnabled) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }
        if (shareEnabled) {
            MenuItem shareItem = menu.add(Menu.NONE, R.id.share, Menu.NONE, R.string.options_menu_share);
            if (shareItem != null) {
                shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                shareItem.setIcon(R.drawable.ic_share_black_24dp);
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.share:
                // Builds the share chooser for the page that is visible right now.
                Intent chooser = createShareChooser(viewPager.getCurrentItem());
                if (chooser != null) {
                    startActivity(chooser);
                }
                return true;
            case R.id.captions:
                // The visible page is updated with immediate set to true, and every other page
                // still held in fragmentRefs is updated with false. Pages created later pick up
                // the new value from getItem.
                captionsShown = !captionsShown;
                int index = viewPager.getCurrentItem();
                updateFragmentState(index, captionsShown, true);
                for (int i = 0; i < pagerAdapter.getCount(); ++i) {
                    // Only fragments that are still alive are updated
                    Fragment fragment = null;
                    WeakReference<Fragment> ref = pagerAdapter.fragmentRefs.get(i);
                    if (ref != null) {
                        fragment = ref.get();
                    }
                    PhotoViewerFragment f = (PhotoViewerFragment) fragment;
                    if (i != index && f != null) {
                        f.setCaptionVisible(captionsShown, false);
                    }
                }
                return true;
            case R.id.set_as_wallpaper:
                // The wallpaper action always passes the permission check first and continues from
                // there or from onRequestPermissionsResult.
                ensureStoragePermission();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }


    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Refreshes both the page at position and the page after it, so each of the two gets the
        // current caption state. Out-of-range positions are filtered out in updateFragmentState.
        updateFragmentState(position, captionsShown, false);
        updateFragmentState(position + 1, captionsShown, false);
    }

    @Override
    public void onPageSelected(int position) {
        viewPager.pendingSelection = null;
        // Refreshes only the page at position, with immediate set to false.
        updateFragmentState(position, captionsShown, false);
    }

    /**
     * Copies the asset in 8 KB chunks until read returns -1. Both streams are closed in finally.
     * IOExceptions are logged and rethrown, so the caller's catch in saveImageToGallery still sees
     * them.
     */
    private static void copyAssetToFile(AssetFileDescriptor asset, File dest) throws IOException {
        InputStream input = null;
        OutputStream output = null;
        try {
            byte[] buffer = new byte[8192];

            input = new BufferedInputStream(asset.createInputStream());
            output = new BufferedOutputStream(new FileOutputStream(dest));

            int read;
            while((read = input.read(buffer)) != -1){
                output.write(buffer, 0, read);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (input != null) {
                    input.close();
                }
                if (output != null) {
                    output.close();
                }
            } catch (IOException ex) {
                ex.printStackTrace();
                throw ex;
            }
        }
    }

    /**
     * The same listener is given to the dialog builder twice, so one callback handles the dialog's
     * buttons and decides by its which argument.
     */
    private void showPermissionRationale(String message, DialogInterface.OnClickListener listener) {
        new android.support.v7.app.AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, listener)
                .setNegativeButton(android.R.string.cancel, listener)
                .create()
                .show();
    }

    /**
     * Copies the asset into the app's internal files directory under a name made of
     * currentTimeMillis plus the asset's extension, then wraps that file in a content Uri whose
     * authority is the package name plus ".provider". The Uri goes into EXTRA_STREAM with a read
     * grant. It returns null when sharing is off, when the path is empty, or when any exception
     * occurs.
     */
    private Intent createShareIntent(int position) {
        Intent share = null;
        if (shareEnabled) {
            share = new Intent(Intent.ACTION_SEND);
            share.setType("image/*");
            String assetPath = getPhotoAssetPath(position);
            if (assetPath != "") {
                // Takes the extension, dot included, from the last dot in the asset path, so a.png
                // gives ".png".
                String extension = assetPath.substring(assetPath.lastIndexOf("."));
                String filename = System.currentTimeMillis() + extension;
                File sdCard = getFilesDir();
                File file = new File(sdCard, filename);
                InputStream is = null;
                FileOutputStream fos = null;
                try {
                    is = getAssets().open(assetPath);
                    int size = 1024;
                    byte[] buffer = new byte[size];
                    fos = new FileOutputStream(file);
                    int read;
                    // The loop stops as soon as read returns 0 or -1.
                    while ((read = is.read(buffer, 0, size)) > 0) {
                        fos.write(buffer, 0, read);
                    }
                    fos.close();
                    is.close();
                    Uri fileUri = FileProviderWrapper.getUriForFile(getApplicationContext(), getPackageName() + ".provider", file);
                    share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    share.putExtra(android.content.Intent.EXTRA_STREAM, fileUri);
                    return share;
                } catch (Exception ignored) {
                } finally {
                    try {
                        if (is != null) {
                            is.close();
                        }
                        if (fos != null) {
                            fos.close();
                        }
                    } catch (IOException ignored) {
                    }
                }
                return null;
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * Wraps the share intent in a chooser titled with share_using. It gives null whenever
     * createShareIntent does.
     */
    private Intent createShareChooser(int position) {
        if (shareEnabled) {
            Intent share = createShareIntent(position);
            if (share != null) {
                return Intent.createChooser(share, getString(R.string.share_using));
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * The context menu entries are told apart by group id, not item id: group 1 is wallpaper and
     * group 3 is share, and both use item id 0. onContextItemSelected switches on these group ids.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.setHeaderTitle(R.string.photo_context_menu_title);
        if (wallpaperEnabled) {
            menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        }
        if (shareEnabled) {
            menu.add(3, 0, 0, R.string.photo_context_menu_share);
        }
    }

    /**
     * Uses the same asset prefix as the adapter. It returns "" for an out-of-range position, and
     * every caller checks for "" before opening the asset.
     */
    private String getPhotoAssetPath(int position) {
        String[] photoFiles = getResources().getStringArray(R.array.Photogallery_1578106772_6f03296219_photo_files);
        if (position >= 0 && position < photoFiles.length && !"".equals(photoFiles[position])) {
            return "Photogallery_1578106772_6f03296219/gallery_1/" + photoFiles[position];
        } else {
            return "";
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Both actions use the page the pager currently shows, not the view the menu was opened
        // from.
        int index = this.viewPager.getCurrentItem();
        if (index != -1) {
            switch (item.getGroupId()) {
                case 1:
                    if (wallpaperEnabled) {
                        ensureStoragePermission();
                    }
                    return true;
                case 2:
                    // Group 2 is consumed without any action, and onCreateContextMenu never adds
                    // an entry in group 2.
                    return true;
                case 3:
                    if (shareEnabled) {
                        Intent chooser = createShareChooser(index);
                        if (chooser != null) {
                            startActivity(chooser);
                        }
                    }
                    return true;
                default:
                    break;
            }
        }

        return super.onContextItemSelected(item);
    }

    /**
     * Below API 9, unless WallpaperFallback says it is preferred, streams the asset straight into
     * WallpaperManager and sets wallpaperPending so the receiver can confirm. In every other case
     * it hands off to launchSetAsWallpaper.
     */
    private void applyWallpaper(int position) {
        if (wallpaperEnabled) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperFallback.isPreferred()) {
                String assetPath = getPhotoAssetPath(position);
                if (assetPath != "") {
                    try {
                        wallpaperPending = true;
                        InputStream is = getResources().getAssets().open(assetPath);
                        WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                        try {
                            wallpaperManager.setStream(is);
                        } finally {
                            is.close();
                        }
                        getActivityTitleForAnalytics();
                    } catch (IOException ignored) {
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            } else {
                launchSetAsWallpaper(position);
            }
        }
    }

    /**
     * Fires on ACTION_WALLPAPER_CHANGED. It toasts only while wallpaperPending is set, so a
     * wallpaper change made elsewhere shows nothing. It then clears the flag, giving one toast per
     * request.
     */
    final class WallpaperSetReceiver extends BroadcastReceiver {
        private WallpaperSetReceiver() {
        }

        @Override
        public final void onReceive(Context context, Intent intent) {
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    /**
     * Saves a copy of the photo, resolves a MediaStore content Uri for it and offers an
     * ACTION_ATTACH_DATA chooser with read and write grants. If no activity can take the chooser,
     * it launches WallpaperFallback when that is available, and otherwise streams the asset
     * directly, just like applyWallpaper.
     */
    private void launchSetAsWallpaper(int index) {
        if (wallpaperEnabled) {
            String assetPath = getPhotoAssetPath(index);
            if (assetPath != "") {
                // wallpaperEnabled is known to be true here, so the copy is always saved under the
                // base name "wallpaper", plus a numeric suffix when that name is taken.
                Uri uri = this.saveImageToGallery(index, wallpaperEnabled);

                Uri mediaUri = null;
                File file = new File(uri.getPath());
                // The attach-data intent carries this MediaStore content Uri rather than the file
                // path itself.
                mediaUri = findOrInsertMediaUri(this, file);

                if (mediaUri != null) {
                    Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                    intent.setDataAndType(mediaUri, "image/*");
                    intent.putExtra("mimeType", "image/*");
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    Intent wallpaperChooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                    // NEW_TASK is added to the chooser intent before it is started.
                    wallpaperChooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getActivityTitleForAnalytics();
                    try {
                        startActivity(wallpaperChooser);
                    } catch (android.content.ActivityNotFoundException anf) {
                        if (WallpaperFallback.isAvailable()) {
                            WallpaperFallback.launch(this);
                            return;
                        }
                        try {
                            String assetPath2 = getPhotoAssetPath(index);
                            if (assetPath2 != "") {
                                try {
                                    wallpaperPending = true;
                                    InputStream is = getResources().getAssets().open(assetPath2);
                                    WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                                    try {
                                        wallpaperManager.setStream(is);
                                    } finally {
                                        is.close();
                                    }
                                    getActivityTitleForAnalytics();
                                } catch (IOException ignored) {
                                    wallpaperPending = false;
                                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                }
                            }
                        } catch (NullPointerException ignored) {
                        }
                    }
                }
            }
        }
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    protected int getDetailOverridesResId() {
        int id = super.getDetailOverridesResId();
        // Maps the two unpinned detail styles to their pinned versions and returns any other style
        // id unchanged.
        if (id == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
            id = R.style.DetailOverrides_PinnedWithBackgroundImage;
        } else if (id == R.style.DetailOverrides_UnpinnedNoImage) {
            id = R.style.DetailOverrides_PinnedNoImage;
        }
        return id;
    }

    @Override
    protected boolean isDetailActivity() {
        return true;
    }

    @Override
    protected void setContentView() {
        // onCreate looks up R.id.pager in this layout and casts it to PhotoViewPager, so the
        // layout must provide that view with that type.
        setContentView(R.layout.photo_main);
    }

    @Override
    public String[] getParentClassNamesArray() {
        // Reads the parent activity class names from a string-array resource.
        return getResources().getStringArray(R.array.activity_000_classes);
    }
}
