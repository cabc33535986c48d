/*
 * Shows a gallery of photos bundled as assets in a swipeable pager, with one fragment per entry of
 * a string-array resource, and lets the user share the current photo, set it as wallpaper, or
 * toggle captions. Each page's asset path is a fixed gallery folder prefix plus the array entry.
 * Sharing copies the asset into private storage and sends a content URI. Setting a wallpaper first
 * checks the storage permission, then either streams the asset into WallpaperManager or copies it
 * to a public Pictures folder, resolves a MediaStore URI and offers an attach chooser. Caption
 * visibility is shared by the menu toggle, the pager callbacks, new fragments and saved instance
 * state, while a wallpaper-change receiver registered in onCreate and unregistered in onDestroy
 * confirms a pending wallpaper with a toast.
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

public class Photogallery_1578318644_de886b8f2d_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {
    /**
     * Static, so every instance of this activity shares it; in this class it is used only by the
     * check in isParentReachable.
     */
    private static ThemeHelper parentChecker = new ThemeHelper();
    /**
     * Set to 2 in setWallpaperWithPermission before the rationale dialog's listener reads it,
     * which matches the code 2 handled in onRequestPermissionsResult.
     */
    private int requestCode;
    PhotoPagerAdapter pagerAdapter;
    PhotoViewPager pager;
    int selectedIndex = -1;
    /**
     * When true, onCreate moves the pager to the page given by the "index_position" intent extra.
     */
    private boolean useIntentIndex = true;
    /**
     * Computed once per instance from DeviceFeatures; it gates the wallpaper context menu item,
     * the options menu item and every wallpaper method.
     */
    private boolean wallpaperEnabled = !DeviceFeatures.isWallpaperRestricted();
    private boolean shareEnabled = true;
    /**
     * Used as the caption state when no saved state exists; when false, the captions toggle is
     * removed from the options menu.
     */
    private boolean captionsDefault = true;
    private final BroadcastReceiver wallpaperReceiver = new WallpaperChangedReceiver();
    /**
     * Set to true just before a stream is handed to WallpaperManager and cleared on an IOException
     * or by the receiver after its toast, so wallpaper changes this activity did not start produce
     * no toast.
     */
    private boolean wallpaperPending = false;
    /**
     * The current caption state; new fragments from getItem, the menu toggle, the page callbacks
     * and the "CaptionState" bundle key all read or write it.
     */
    private boolean captionsVisible = captionsDefault;
    private CaptionManager captionHelper = null;

    protected void setContentView() {
        setContentView(R.layout.photo_main);
    }

    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    protected boolean isToolbarEnabled() {
        return true;
    }

    protected boolean isParentReachable() {
        return parentChecker.isThemeActive(this, "material");
    }

    protected String getActivityTypeForAnalytics() {
        return "Photo";
    }

    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Photogallery_1578318644_de886b8f2d_activity_title);
    }

    /**
     * Swaps each unpinned detail style for its pinned counterpart and passes any other style
     * through unchanged; for example, UnpinnedNoImage becomes PinnedNoImage.
     */
    protected int getDetailOverridesResId() {
        int ret = super.getDetailOverridesResId();
        if(ret == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
            ret = R.style.DetailOverrides_PinnedWithBackgroundImage;
        } else if(ret == R.style.DetailOverrides_UnpinnedNoImage) {
            ret = R.style.DetailOverrides_PinnedNoImage;
        }
        return ret;
    }

    protected boolean isDetailActivity() {
        return true;
    }

    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    /**
     * Order matters here: captionsVisible must be set before the adapter is attached, because
     * getItem passes it to every fragment it creates.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTitle(R.string.Photogallery_1578318644_de886b8f2d_activity_title);
        // Saved state takes priority; a bundle without the key yields true rather than
        // captionsDefault.
        captionsVisible = (savedInstanceState != null) ? savedInstanceState.getBoolean("CaptionState", true) : captionsDefault;
        captionHelper = CaptionManager.getInstance(this);

        final IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Paired with unregisterReceiver in onDestroy, so the receiver lives exactly as long as
        // the activity.
        registerReceiver(wallpaperReceiver, filter);

        pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
        pager = findViewById(R.id.pager);
        float dp = 16.0f;
        // Converts 16dp to pixels for the current density; at density 2.0 this gives a 32-pixel
        // gap between pages.
        int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
        pager.setPageMargin(pageMargin);
        pager.setAdapter(pagerAdapter);
        pager.setOnPageChangeListener(this);

        if (useIntentIndex) {
            Intent intent = getIntent();
            int pageIndex = -1;
            Bundle extras = intent.getExtras();
            if (extras != null) {
                pageIndex = extras.getInt("index_position", -1);
            }
            // An absent extra leaves the default of -1, so the pager stays on its first page.
            if (pageIndex != -1) {
                pager.setCurrentItem(pageIndex, false);
            }
        }

        View layout = findViewById(R.id.contentAdLayout);
        int index = AdController.AdConfigValues.contentAdMode;
        // Requests an ad at creation; onDelayedAdLoad repeats the same request later.
        AdController.loadAd();
    }

    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.setHeaderTitle(R.string.photo_context_menu_title);
        if (wallpaperEnabled) {
            // Items are told apart by group id (1 for wallpaper, 3 for share), because each one
            // uses item id 0.
            menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        }
        if (shareEnabled) {
            menu.add(3, 0, 0, R.string.photo_context_menu_share);
        }
    }

    /**
     * Groups 1, 2 and 3 are consumed even when their feature is disabled; any other group falls
     * through to super.
     */
    public boolean onContextItemSelected(MenuItem item) {
        int index = pager.getCurrentItem();
        if (index != -1) {
            switch (item.getGroupId()) {
                case 1:
                    if (wallpaperEnabled) {
                        setWallpaperWithPermission();
                    }
                    return true;
                case 3:
                    if (shareEnabled) {
                        Intent intent = createShareChooser(index);
                        if (intent != null) {
                            startActivity(intent);
                        }
                    }
                    return true;
                case 2:
                    return true;
            }
        }
        return super.onContextItemSelected(item);
    }

    /**
     * Sets the wallpaper at once if storage write permission is held; otherwise it requests the
     * permission, showing a rationale dialog first when the platform advises one, and the work
     * resumes in onRequestPermissionsResult under code 2.
     */
    private void setWallpaperWithPermission() {
        requestCode = 2;
        if(android.support.v4.content.ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if(ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                showPermissionRationale(getString(R.string.file_save_permission_request), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Any other button dismisses the dialog without requesting the permission.
                        if(which == DialogInterface.BUTTON_POSITIVE) {
                            ActivityCompat.requestPermissions(Photogallery_1578318644_de886b8f2d_Content.this, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestCode);
                        }

                    }
                });
            } else {
                ActivityCompat.requestPermissions(this, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
            }
        } else {
            setWallpaper(pager.getCurrentItem());
        }

    }

    /**
     * Both buttons share one listener, which tells them apart by the which argument.
     */
    private void showPermissionRationale(String rationale, DialogInterface.OnClickListener listener) {
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
        builder.setMessage(rationale);
        builder.setPositiveButton(android.R.string.ok, listener);
        builder.setNegativeButton(android.R.string.cancel, listener);
        builder.create().show();
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 2:
                // An empty result array means the request was cancelled. The wallpaper is taken
                // from the page showing when the result arrives, not from the page when it was
                // requested.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setWallpaper(pager.getCurrentItem());
                }
                break;
            default:
                // Codes other than 2 belong to the superclass.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                return;
        }
    }

    /**
     * Wraps the share intent in a chooser titled with share_using, and returns null when sharing
     * is disabled or the photo could not be prepared.
     */
    private Intent createShareChooser(int index) {
        if (shareEnabled) {
            Intent value = createShareIntent(index);
            if (value != null) {
                return Intent.createChooser(value, getString(R.string.share_using));
            }
        }
        return null;
    }

    /**
     * Copies the asset into the app's private files directory under a new name and returns a SEND
     * intent carrying a content URI for that copy; any exception during the copy yields null.
     */
    private Intent createShareIntent(int index) {
        if (shareEnabled) {
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("image/*");
            String path = getPhotoPath(index);
            if (path == "") {
                return null;
            }
            // The extension keeps its dot, so "folder/pic.png" gives ".png" and the copy is named
            // with the current milliseconds followed by ".png".
            String extension = path.substring(path.lastIndexOf("."));
            String fileName = System.currentTimeMillis() + extension;
            File file = new File(getFilesDir(), fileName);
            InputStream is = null;
            FileOutputStream fos = null;
            try {
                AssetManager manager = getAssets();
                is = manager.open(path);
                byte[] buffer = new byte[1024];
                fos = new FileOutputStream(file);
                while (true) {
                    // Copies in 1024-byte chunks until read returns zero or less.
                    int read = is.read(buffer, 0, buffer.length);
                    if (read <= 0) {
                        break;
                    }
                    fos.write(buffer, 0, read);
                }
                fos.close();
                is.close();
                // The URI authority is built from the package name plus ".provider".
                Uri contentUri = FileProviderWrapper.getUriForFile(getApplicationContext(), getPackageName() + ".provider", file);
                // The read grant lets the receiving app read the content URI.
                share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                share.putExtra(Intent.EXTRA_STREAM, contentUri);
                return share;
            } catch (Exception e) {
                return null;
            } finally {
                // On the success path both streams are already closed; this block covers an exit
                // through an exception, and any close failure is swallowed.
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
        return null;
    }

    /**
     * Returns "" for a negative index, an index past the end of the files array, or an empty
     * entry; otherwise it returns the gallery prefix plus the entry, so an entry "a.jpg" gives the
     * prefix followed by "a.jpg".
     */
    private String getPhotoPath(int index) {
        Resources res = getResources();
        String[] files = res.getStringArray(R.array.Photogallery_1578318644_de886b8f2d_photo_files);
        if (index >= 0) {
            if (index >= files.length) {
                return "";
            }
            if (!"".equals(files[index])) {
                return "Photogallery_1578318644_de886b8f2d/gallery_4/" + files[index];
            }
            return "";
        }
        return "";
    }

    /**
     * Before Gingerbread, unless WallpaperFallback is preferred, the asset is streamed straight
     * into WallpaperManager; every other case goes through attachAsWallpaper.
     */
    private void setWallpaper(int index) {
        if (wallpaperEnabled) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperFallback.isPreferred()) {
                String path = getPhotoPath(index);
                if (path != "") {
                    InputStream is;
                    try {
                        // Raised before setStream so the wallpaper-changed broadcast that follows
                        // finds it set and shows the success toast.
                        wallpaperPending = true;
                        is = getResources().getAssets().open(path);
                        try {
                            WallpaperManager.getInstance(this).setStream(is);
                        } finally {
                            is.close();
                        }
                        getActivityTitleForAnalytics();
                    } catch (IOException e) {
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            } else {
                attachAsWallpaper(index);
            }
        }
    }

    /**
     * Copies the photo to a public Pictures folder, finds or creates its MediaStore entry, and
     * starts an ATTACH_DATA chooser so another app can apply it.
     */
    private void attachAsWallpaper(int index) {
        if (wallpaperEnabled) {
            String path = getPhotoPath(index);
            if (path != "") {
                Uri pictureUri = copyPhotoToPictures(index, wallpaperEnabled);
                Uri uri = findOrInsertMediaUri(this, new File(pictureUri.getPath()));
                if (uri != null) {
                    Intent wallpaper = new Intent(Intent.ACTION_ATTACH_DATA);
                    wallpaper.setDataAndType(uri, "image/*");
                    wallpaper.putExtra("mimeType", "image/*");
                    // Grants the receiving app read and write access to the MediaStore URI.
                    wallpaper.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    Intent chooser = Intent.createChooser(wallpaper, getString(R.string.set_as_chooser_title));
                    chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getActivityTitleForAnalytics();
                    try {
                        startActivity(chooser);
                    } catch (ActivityNotFoundException e2) {
                        // If no activity can take the chooser, WallpaperFallback is tried first;
                        // only when it is unavailable is the asset streamed into WallpaperManager
                        // directly.
                        if (WallpaperFallback.isAvailable()) {
                            WallpaperFallback.launch(this);
                            return;
                        }
                        // No app handles the chooser: set the wallpaper directly
                        try {
                            if (path != "") {
                                try {
                                    wallpaperPending = true;
                                    InputStream is = getResources().getAssets().open(path);
                                    try {
                                        WallpaperManager.getInstance(this).setStream(is);
                                    } finally {
                                        is.close();
                                    }
                                    getActivityTitleForAnalytics();
                                } catch (IOException e) {
                                    wallpaperPending = false;
                                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                }
                            }
                        } catch (NullPointerException e) {
                            // ignored
                        }
                    }
                }
            }
        }
    }

    /**
     * Copies the asset to a uniquely named file in a fixed subfolder of the public Pictures
     * directory and returns its file URI; it returns null when the index has no photo.
     */
    private Uri copyPhotoToPictures(int index, boolean isWallpaper) {
        String path = getPhotoPath(index);
        if (path == "") {
            return null;
        }
        File pictures;
        Uri uri = Uri.parse(path);
        if (uri == null) {
            return null;
        }
        String fileName = uri.getLastPathSegment();
        String baseName;
        String extension = fileName.substring(fileName.lastIndexOf("."));
        // A wallpaper copy is always named "wallpaper" plus the asset's extension, so repeated
        // uses produce wallpaper.jpg, wallpaper1.jpg and so on.
        if (isWallpaper) {
            if (fileName == null || "".equals(fileName)) {
                baseName = "wallpaper";
                extension = ".jpg";
            } else {
                baseName = "wallpaper";
                extension = fileName.substring(fileName.lastIndexOf("."));
            }
        } else if (fileName == null || "".equals(fileName)) {
            baseName = "image";
            extension = ".jpg";
        } else {
            baseName = fileName;
        }
        // Before Froyo, the Pictures path is built by hand under the external storage root; later
        // versions use the public Pictures directory. Both end in the same subfolder.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
            pictures = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "DISAIN RUMAH");
        } else {
            pictures = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "DISAIN RUMAH");
        }
        if (!pictures.exists()) {
            pictures.mkdirs();
        }
        String fileUrl = pictures.getAbsolutePath();
        if (fileUrl != null) {
            fileUrl = uniqueFilePath(fileUrl, baseName, extension);
        }
        Uri fileUri = null;
        File wallpaperFile = null;
        if (fileUrl != null) {
            fileUri = Uri.parse(fileUrl);
            if (fileUri != null) {
                wallpaperFile = new File(fileUri.getPath());
            }
        }
        if (wallpaperFile != null) {
            try {
                // openFd works only for assets stored uncompressed; a compressed asset throws here
                // and lands in the catch below.
                AssetFileDescriptor fd = getResources().getAssets().openFd(path);
                copyAsset(fd, wallpaperFile);
                // Asks the media scanner to index the new file so it appears in MediaStore and
                // gallery apps.
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, fileUri));
            } catch (IOException e) {
                e.printStackTrace();
                // The partial copy goes, so findOrInsertMediaUri finds nothing to offer.
                wallpaperFile.delete();
                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
            }
        }
        return fileUri;
    }

    /**
     * Looks up the MediaStore image row whose _data column equals the file's absolute path and
     * returns the images URI with that row's id appended. If no row exists, it inserts one for a
     * file that exists, and returns null for a missing file.
     */
    private static Uri findOrInsertMediaUri(Context context, File file) {
        String absolutePath = file.getAbsolutePath();
        Cursor query = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] {"_id"}, "_data=? ", new String[] {absolutePath}, null);
        if (query != null && query.moveToFirst()) {
            int id = query.getInt(query.getColumnIndex("_id"));
            // The cursor is closed on both the found and the not-found paths.
            query.close();
            return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
        }
        if (query != null) {
            query.close();
        }
        if (file.exists()) {
            ContentValues contentValues = new ContentValues();
            contentValues.put("_data", absolutePath);
            return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
        } else {
            return null;
        }
    }

    /**
     * Copies through buffered streams with an 8 KB buffer. An IOException is logged and rethrown,
     * and a close failure in the finally block is also rethrown, which replaces any exception
     * already in flight.
     */
    private static void copyAsset(AssetFileDescriptor assetFD, File destinationFile) throws IOException {
        InputStream is = null;
        OutputStream os = null;
        try {
            byte[] buffer = new byte[8192];
            is = new BufferedInputStream(assetFD.createInputStream());
            os = new BufferedOutputStream(new FileOutputStream(destinationFile));
            while (true) {
                int read = is.read(buffer);
                if (read == -1) {
                    break;
                }
                os.write(buffer, 0, read);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
                if (os != null) {
                    os.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    private static String uniqueFilePath(String directory, String filename, String filenameExt) {
        String filePath = filename + filenameExt;
        File file = new File(directory, filename + filenameExt);
        int i = 0;
        while (file.exists()) {
            i++;
            filePath = filename + i + filenameExt;
            file = new File(directory, filename + i + filenameExt);
        }
        return "file://" + directory + File.separator + filePath;
    }

    /**
     * Removes the captions item when captions default to off and the wallpaper item when wallpaper
     * is disabled, then adds a share action that is always shown in the bar with its icon.
     */
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);
        if (menu != null) {
            if (!captionsDefault) {
                menu.removeItem(R.id.captions);
            }
            if (!wallpaperEnabled) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }
        if (shareEnabled) {
            MenuItem share = menu.add(Menu.NONE, R.id.share, Menu.NONE, R.string.options_menu_share);
            if (share != null) {
                share.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                share.setIcon(R.drawable.ic_share_black_24dp);
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.set_as_wallpaper:
                setWallpaperWithPermission();
                return true;
            case R.id.share:
                Intent chooser = createShareChooser(this.pager.getCurrentItem());
                if (chooser != null) {
                    startActivity(chooser);
                }
                return true;
            case R.id.captions:
                // Flips the shared state, animates the change on the current page, and then
                // updates every other live page without animation.
                captionsVisible = !captionsVisible;
                int currentIndex = this.pager.getCurrentItem();
                applyFragmentState(currentIndex, captionsVisible, true);
                for (int i = 0; i < this.pagerAdapter.getCount(); i++) {
                    Fragment cached = null;
                    // Only fragments still reachable through the adapter's weak references are
                    // updated; pages not yet created pick the state up in getItem.
                    WeakReference<Fragment> reference = this.pagerAdapter.fragments.get(i);
                    if (reference != null) {
                        cached = reference.get();
                    }
                    PhotoViewerFragment fragment = (PhotoViewerFragment) cached;
                    if (i != currentIndex && fragment != null) {
                        fragment.setCaptionVisible(captionsVisible, false);
                    }
                }
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Ignores positions outside 0 to count-1. instantiateItem returns the adapter's fragment for
     * that position, creating it if needed, and records it in the fragments map.
     */
    private void applyFragmentState(int i, boolean captionsVisible, boolean animated) {
        if (i >= 0 && i < this.pagerAdapter.getCount()) {
            PhotoViewerFragment fragment = (PhotoViewerFragment) this.pagerAdapter.instantiateItem(this.pager, i);
            if (fragment != null) {
                fragment.setCaptionVisible(captionsVisible, animated);
            }
        }
    }

    protected void onRestoreInstanceState(Bundle savedState) {
        if (savedState != null) {
            // Restores the caption state before super, so the views restored afterwards see the
            // right value.
            captionsVisible = savedState.getBoolean("CaptionState", true);
        }
        super.onRestoreInstanceState(savedState);
    }

    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            // Saved under the same "CaptionState" key that onCreate and onRestoreInstanceState
            // read.
            outState.putBoolean("CaptionState", captionsVisible);
        }
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // During a drag both this page and the next one can be visible, so both get the current
        // caption state; position+1 past the last page is rejected by the bounds check.
        applyFragmentState(position, captionsVisible, false);
        applyFragmentState(position + 1, captionsVisible, false);
    }

    @Override
    public final void onPageSelected(int position) {
        // Clears the pager's pendingSelection field, then applies the caption state to the page
        // at position.
        this.pager.pendingSelection = null;
        applyFragmentState(position, captionsVisible, false);
    }


    public void onStart() {
        super.onStart();
    }

    public void onResume() {
        super.onResume();
    }

    public void onPause() {
        super.onPause();
    }

    public void onBackPressed() {
        super.onBackPressed();
    }

    public void onStop() {
        super.onStop();
    }

    public void onDestroy() {
        super.onDestroy();
        // Matches the registerReceiver call in onCreate.
        unregisterReceiver(wallpaperReceiver);
    }

    /**
     * Repeats the ad request made in onCreate.
     */
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        View layout = findViewById(R.id.contentAdLayout);
        int index = AdController.AdConfigValues.contentAdMode;
        AdController.loadAd();
    }

    /**
     * The page count is the number of entries in the files array. The fragments map keeps weak
     * references by position, so the captions toggle can reach live pages without keeping them
     * alive.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
        Map<Integer, WeakReference<Fragment>> fragments = new HashMap<>();

        public PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public int getCount() {
            return getResources().getStringArray(R.array.Photogallery_1578318644_de886b8f2d_photo_files).length;
        }

        /**
         * Reads three parallel arrays by position, so the titles and captions arrays need at least
         * as many entries as the files array. Each new fragment starts with the current
         * captionsVisible value.
         */
        public Fragment getItem(int position) {
            Resources res = getResources();
            if (res == null) {
                return null;
            }
            String[] paths = res.getStringArray(R.array.Photogallery_1578318644_de886b8f2d_photo_files);
            String[] titles = res.getStringArray(R.array.Photogallery_1578318644_de886b8f2d_photo_titles);
            String[] captions = res.getStringArray(R.array.Photogallery_1578318644_de886b8f2d_photo_captions);
            if (paths == null || titles == null || captions == null) {
                return null;
            }
            return PhotoViewerFragment.newInstance("Photogallery_1578318644_de886b8f2d/gallery_4/" + paths[position], titles[position], captions[position], captionsVisible, captionHelper);
        }

        /**
         * Clears the weak reference but keeps its map entry; the entry is replaced the next time
         * this position is instantiated.
         */
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            WeakReference<Fragment> weakRef = this.fragments.get(position);
            if (weakRef != null) {
                weakRef.clear();
            }
        }

        /**
         * The cast assumes every page is a PhotoViewerFragment, which holds because getItem
         * creates only those.
         */
        public Object instantiateItem(ViewGroup container, int position) {
            Object obj = super.instantiateItem(container, position);
            if (obj != null) {
                PhotoViewerFragment fragment = (PhotoViewerFragment)obj;
                WeakReference<Fragment> weakRef = this.fragments.get(position);
                if (weakRef != null) {
                    weakRef.clear();
                }
                this.fragments.put(position, new WeakReference<Fragment>(fragment));
            }
            return obj;
        }
    }

    /**
     * An inner class, so it reads and clears the activity's wallpaperPending flag directly.
     */
    final class WallpaperChangedReceiver extends BroadcastReceiver {
        private WallpaperChangedReceiver() {
        }

        public final void onReceive(Context context, Intent intent) {
            // Only a change this activity started produces the toast, and clearing the flag limits
            // it to one toast per attempt.
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }
}
