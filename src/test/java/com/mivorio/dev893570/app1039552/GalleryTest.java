/*
 * Runs every test once per gallery: each parameter row gives a resource prefix and an asset
 * folder, and the constructor loads the activity class named prefix plus _Content. Helpers start
 * that activity through Robolectric and idle the main looper, find pager pages by their title
 * text, and read the prefix's string arrays and asset bytes so assertions compare against the
 * gallery's own data. The tests cover the start position, caption toggling and recreation, sharing
 * through the FileProvider, exporting for "set as" with the storage permission flow, the
 * long-press menu, the detail theme and the direct-wallpaper fallback.
 */
package com.mivorio.dev893570.app1039552;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.ParameterizedRobolectricTestRunner.Parameters;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Collection;

/**
 * Each of the seven galleries, started from its Intent and driven through its menus and dialogs.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class GalleryTest {
    /**
     * The one permission the wallpaper tests grant, request or deny.
     */
    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    @Parameters(name = "{0}")
    public static Collection<Object[]> galleries() {
        // Each row is {resource prefix, asset folder}; for the first row the activity is
        // Gallery219463_Content and photos sit under assets Gallery219463/gallery_0/.
        return Arrays.asList(new Object[][]{
                {"Gallery219463", "gallery_0"},
                {"Photogallery_1578106772_6f03296219", "gallery_1"},
                {"Photogallery_1578108152_13aaea1b9c", "gallery_2"},
                {"Photogallery_1578314789_b24b636f52", "gallery_3"},
                {"Photogallery_1578318644_de886b8f2d", "gallery_4"},
                {"Photogallery_1578319501_c6dd579b11", "gallery_5"},
                {"Photogallery_1578319935_ca04da596d", "gallery_6"}});
    }

    private final String prefix;
    private final String folder;
    private final Class<? extends Activity> gallery;
    private Application app;

    public GalleryTest(String prefix, String folder) throws ClassNotFoundException {
        this.prefix = prefix;
        this.folder = folder;
        // A row whose class is missing fails at construction with ClassNotFoundException;
        // asSubclass throws ClassCastException if the class is not an Activity.
        this.gallery = Class.forName(getClass().getPackage().getName() + "." + prefix + "_Content").asSubclass(Activity.class);
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // FileProvider keeps each authority's roots for the process; every test has new directories.
        ReflectionHelpers.<java.util.Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
    }

    private ActivityController<? extends Activity> start(Intent intent) {
        // setup() drives the activity through create, start and resume; idling the main looper
        // then runs work posted meanwhile, such as the onDelayedAdLoad runnable MivorioActivity
        // posts.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(gallery, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    private Activity open() {
        return start(new Intent(app, gallery)).get();
    }

    private String[] array(String kind) {
        // For the first row, kind "titles" looks up Gallery219463_photo_titles; getIdentifier
        // returns 0 for an unknown name and getStringArray(0) then throws
        // Resources.NotFoundException.
        int id = app.getResources().getIdentifier(prefix + "_photo_" + kind, "array", app.getPackageName());
        return app.getResources().getStringArray(id);
    }

    /** The live page that shows the photo with this title, or null. */
    static View page(Activity activity, String title) {
        // Only pages the pager holds as children are searched, so a page not built yet gives null.
        ViewGroup pager = activity.findViewById(R.id.pager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            TextView shown = pager.getChildAt(i).findViewById(R.id.title);
            // contentEquals compares against the CharSequence the TextView holds, which need not
            // be a String.
            if (title.contentEquals(shown.getText())) {
                return pager.getChildAt(i);
            }
        }
        return null;
    }

    private View page(Activity activity, int index) {
        return page(activity, array("titles")[index]);
    }

    private boolean captionShown(Activity activity, int index) {
        return page(activity, index).findViewById(R.id.caption_panel).getVisibility() == View.VISIBLE;
    }

    static Bitmap loadedBitmap(ImageView photo) throws InterruptedException {
        // Glide decodes off the main thread, so this waits up to 500 rounds of idle plus 10 ms,
        // about five seconds; if no drawable arrives, getBitmap below throws on null.
        for (int i = 0; i < 500 && photo.getDrawable() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        Drawable drawable = photo.getDrawable();
        // A crossfade wraps the result in a TransitionDrawable, and layer 1 holds the newly loaded
        // photo.
        if (drawable instanceof TransitionDrawable) {
            drawable = ((TransitionDrawable) drawable).getDrawable(1);
        }
        return ((GlideBitmapDrawable) drawable).getBitmap();
    }

    private byte[] asset(int index) throws IOException {
        // For the first row and index 0 this opens Gallery219463/gallery_0/ plus the first name in
        // Gallery219463_photo_files.
        return read(app.getAssets().open(prefix + "/" + folder + "/" + array("files")[index]));
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        // Copies in 1 KB chunks until read returns -1 at end of stream, or 0.
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    private int currentItem(Activity activity) {
        return ((PhotoViewPager) activity.findViewById(R.id.pager)).getCurrentItem();
    }

    @Test
    public void opensOnFirstPhotoWithTitleCaptionAndImage() throws Exception {
        Activity activity = open();

        // Without index_position the gallery starts at item 0.
        assertEquals(0, currentItem(activity));
        View page = page(activity, 0);
        assertEquals(array("captions")[0], ((TextView) page.findViewById(R.id.caption)).getText().toString());
        assertTrue(captionShown(activity, 0));
        Bitmap photo = loadedBitmap((ImageView) page.findViewById(R.id.photo));
        // GlideConfiguration is applied: an opaque PNG would decode as RGB_565 under Glide's default.
        assertEquals(Bitmap.Config.ARGB_8888, photo.getConfig());
        // The placeholder photos are 48 x 32, fitted into the page.
        assertEquals(1.5f, photo.getWidth() / (float) photo.getHeight(), 0.02f);
    }

    @Test
    public void launcherOpensItWithItsTitleAndUpReturnsToTheLauncher() {
        Activity launcher = LauncherTest.startLauncher();
        int titleId = app.getResources().getIdentifier(prefix + "_activity_title", "string", app.getPackageName());
        ListView list = launcher.findViewById(R.id.galleries);
        // Finds the gallery's row by its title, so the test does not depend on the launcher's
        // order.
        int position = 0;
        while (!app.getString(titleId).equals(list.getItemAtPosition(position))) {
            position++;
        }
        shadowOf(list).performItemClick(position);
        Intent opened = shadowOf(launcher).getNextStartedActivity();
        assertEquals(gallery.getName(), opened.getComponent().getClassName());
        // Reading with -1 as the default shows the launcher adds no index_position extra.
        assertEquals(-1, opened.getIntExtra("index_position", -1));

        Activity activity = start(opened).get();
        assertEquals(app.getString(titleId), ((AppCompatActivity) activity).getSupportActionBar().getTitle().toString());
        // DISPLAY_HOME_AS_UP set means the gallery reports its parent as reachable, so Up is
        // shown.
        assertTrue((((AppCompatActivity) activity).getSupportActionBar().getDisplayOptions() & android.support.v7.app.ActionBar.DISPLAY_HOME_AS_UP) != 0);

        // Up should start activity_000 with FLAG_ACTIVITY_CLEAR_TOP and finish the gallery, as
        // MivorioActivity.onOptionsItemSelected does with the first parent class name.
        assertTrue(shadowOf(activity).clickMenuItem(android.R.id.home));
        Intent up = shadowOf(activity).getNextStartedActivity();
        assertEquals(activity_000.class.getName(), up.getComponent().getClassName());
        assertTrue((up.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void opensOnTheIndexPositionExtraAndSwipingUpdatesThePages() {
        // index_position 1 opens on the second photo.
        Activity activity = start(new Intent(app, gallery).putExtra("index_position", 1)).get();
        assertEquals(1, currentItem(activity));
        assertTrue(captionShown(activity, 1));

        // Hiding captions while on page 1 must reach page 2 as well, so after the swipe it is
        // shown hidden.
        shadowOf(activity).clickMenuItem(R.id.captions);
        ((PhotoViewPager) activity.findViewById(R.id.pager)).setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, currentItem(activity));
        assertFalse(captionShown(activity, 2));
    }

    @Test
    public void captionsToggleOnLivePagesAndSurviveRecreation() {
        ActivityController<? extends Activity> controller = start(new Intent(app, gallery));
        Activity activity = controller.get();

        assertTrue(shadowOf(activity).clickMenuItem(R.id.captions));
        assertFalse(captionShown(activity, 0));
        // The neighbouring page is live too, so the toggle must reach it and not only the current
        // one.
        assertFalse(captionShown(activity, 1));

        // recreate() destroys and rebuilds the activity from its saved state; the hidden choice
        // must come back on both pages.
        activity = controller.recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(captionShown(activity, 0));
        assertFalse(captionShown(activity, 1));

        shadowOf(activity).clickMenuItem(R.id.captions);
        assertTrue(captionShown(activity, 0));
    }

    @Test
    public void savedStateWithoutCaptionStateShowsCaptions() {
        // An empty saved Bundle holds no caption state, so the gallery must fall back to showing
        // captions.
        Activity activity = Robolectric.buildActivity(gallery, new Intent(app, gallery)).setup(new Bundle()).get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(captionShown(activity, 0));
    }

    @Test
    public void shareSendsAProviderCopyOfTheCurrentPhoto() throws IOException {
        Activity activity = start(new Intent(app, gallery).putExtra("index_position", 2)).get();

        // Share copies the photo at index 2 into the files directory and sends it through the
        // FileProvider authority package name plus ".provider".
        assertTrue(shadowOf(activity).clickMenuItem(R.id.share));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        assertEquals(app.getPackageName() + ".provider", stream.getAuthority());
        // The Uri's last segment is the copy's name under getFilesDir(), so its bytes must equal
        // the asset at index 2.
        assertArrayEquals(asset(2), read(new FileInputStream(new File(app.getFilesDir(), stream.getLastPathSegment()))));
    }

    @Test
    public void aShareCopyThatCannotBeWrittenStartsNothing() throws IOException {
        Activity activity = open();
        // A plain file where the files folder should be, as on a broken storage: the copy fails.
        File files = app.getFilesDir();
        // Both calls must succeed for the setup to hold: a plain file now sits where the files
        // directory was.
        assertTrue(files.delete() && files.createNewFile());

        assertTrue(shadowOf(activity).clickMenuItem(R.id.share));
        // A failed copy must start no chooser at all.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    private Intent attachData(Intent chooser) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real request, the ACTION_ATTACH_DATA "set as" Intent.
        Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        return attach;
    }

    private File exported(String name) {
        // Exports go to a fixed folder under the public Pictures directory.
        return new File(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "DISAIN RUMAH"), name);
    }

    @Test
    public void setAsWallpaperExportsUniqueFilesAndOffersTheMediaUri() throws IOException {
        shadowOf(app).grantPermissions(STORAGE);
        Activity activity = open();

        assertTrue(shadowOf(activity).clickMenuItem(R.id.set_as_wallpaper));
        Intent attach = attachData(shadowOf(activity).getNextStartedActivity());
        assertEquals("content", attach.getData().getScheme());
        assertEquals("image/*", attach.getType());
        // The first export is named wallpaper.png and holds the exact asset bytes; its path is
        // what went into the content resolver insert's _data column.
        assertArrayEquals(asset(0), read(new FileInputStream(exported("wallpaper.png"))));
        assertEquals(exported("wallpaper.png").getAbsolutePath(),
                shadowOf(app.getContentResolver()).getInsertStatements().get(0).getContentValues().getAsString("_data"));

        shadowOf(activity).clickMenuItem(R.id.set_as_wallpaper);
        attachData(shadowOf(activity).getNextStartedActivity());
        // A second export does not overwrite: with wallpaper.png present the next one is named
        // wallpaper1.png.
        assertTrue(exported("wallpaper1.png").exists());
    }

    @Test
    public void withoutPermissionItIsRequestedAndAGrantResumes() {
        Activity activity = open();

        shadowOf(activity).clickMenuItem(R.id.set_as_wallpaper);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Request code 2 is the code the gallery's onRequestPermissionsResult is called back with
        // below.
        assertEquals(2, request.requestCode);
        assertArrayEquals(new String[]{STORAGE}, request.requestedPermissions);
        // Robolectric records the permission dialog as a started REQUEST_PERMISSIONS activity, and
        // nothing else is started until the result arrives.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(activity).getNextStartedActivity().getAction());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // -1 is PackageManager.PERMISSION_DENIED, so nothing is started.
        activity.onRequestPermissionsResult(2, new String[]{STORAGE}, new int[]{-1});
        assertNull(shadowOf(activity).getNextStartedActivity());

        shadowOf(app).grantPermissions(STORAGE);
        // 0 is PERMISSION_GRANTED; with the shadow app now holding the permission, the export
        // resumes and the chooser is offered.
        activity.onRequestPermissionsResult(2, new String[]{STORAGE}, new int[]{0});
        attachData(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void rationaleDialogAsksOnlyOnOk() {
        // With a rationale due, the gallery first shows an explaining dialog and only requests on
        // OK.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, true);
        Activity activity = open();

        shadowOf(activity).clickMenuItem(R.id.set_as_wallpaper);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.file_save_permission_request),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertNull(shadowOf(activity).getLastRequestedPermission());
        assertEquals("Cancel", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Cancel dismisses without asking for the permission.
        assertNull(shadowOf(activity).getLastRequestedPermission());

        shadowOf(activity).clickMenuItem(R.id.set_as_wallpaper);
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("OK", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // OK leads to the same request code 2 as the direct path.
        assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);
    }

    @Test
    public void longPressMenuSharesAndSetsTheWallpaper() {
        shadowOf(app).grantPermissions(STORAGE);
        Activity activity = open();

        longPressItem(activity, app.getString(R.string.photo_context_menu_share));
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());

        longPressItem(activity, app.getString(R.string.photo_context_menu_wallpaper));
        attachData(shadowOf(activity).getNextStartedActivity());
    }

    private void longPressItem(Activity activity, String label) {
        assertTrue(page(activity, 0).findViewById(R.id.photo).performLongClick());
        shadowOf(Looper.getMainLooper()).idle();
        // The long-press menu shows as a framework AlertDialog listing item titles, so the item is
        // found by its label text.
        ListView items = ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        for (int i = 0; i < items.getCount(); i++) {
            if (label.equals(String.valueOf(items.getItemAtPosition(i)))) {
                shadowOf(items).performItemClick(i);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        // A missing label fails the test instead of passing silently.
        throw new AssertionError("no context menu item " + label);
    }

    @Test
    public void detailOverridesPinTheActionBar() {
        Activity activity = open();
        // The default true makes an unset attribute fail, so only an applied false pins the action
        // bar above the content.
        android.content.res.TypedArray overlay = activity.getTheme().obtainStyledAttributes(new int[]{R.attr.windowActionBarOverlay});
        assertFalse(overlay.getBoolean(0, true));
        overlay.recycle();
    }

    @Test
    public void scrollingOnTheLastPageIgnoresThePageAfterIt() {
        Activity activity = start(new Intent(app, gallery).putExtra("index_position", 2)).get();
        ((android.support.v4.view.ViewPager.OnPageChangeListener) activity).onPageScrolled(2, 0f, 0);
        assertEquals(3, ((PhotoViewPager) activity.findViewById(R.id.pager)).getAdapter().getCount());
    }

    /** Stands in for the system wallpaper service; Robolectric's own shadow does not load on SDK 35. */
    @Implements(WallpaperManager.class)
    public static class WallpaperService {
        /**
         * Last bytes passed to setStream; openWithNoChooserApp resets it to null so a test can
         * tell no stream happened.
         */
        static byte[] written;
        /**
         * When true setStream throws IOException, which drives the gallery's failure toast.
         */
        static boolean failing;

        @Implementation
        public void setStream(InputStream data) throws IOException {
            if (failing) {
                throw new IOException("refused");
            }
            written = read(data);
        }
    }

    private Activity openWithNoChooserApp() {
        shadowOf(app).grantPermissions(STORAGE);
        // checkActivities(true) makes startActivity fail for Intents no activity resolves, so the
        // "set as" chooser finds no taker and the gallery falls back.
        shadowOf(app).checkActivities(true);
        WallpaperService.written = null;
        return open();
    }

    @Test
    @Config(shadows = WallpaperService.class)
    public void withoutAChooserAppThePhotoIsStreamedAndTheChangeToasts() throws IOException {
        Activity activity = openWithNoChooserApp();
        WallpaperService.failing = false;
        // A wallpaper change the gallery did not start must not toast.
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowToast.getLatestToast());

        shadowOf(activity).clickMenuItem(R.id.set_as_wallpaper);
        // No chooser app and no system picker, so the asset bytes go straight to
        // WallpaperManager.setStream.
        assertArrayEquals(asset(0), WallpaperService.written);
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        // The change broadcast after the stream is what produces the success toast.
        assertEquals(app.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
    }

    @Test
    @Config(shadows = WallpaperService.class)
    public void aRefusedStreamToastsTheFailure() {
        Activity activity = openWithNoChooserApp();
        WallpaperService.failing = true;
        shadowOf(activity).clickMenuItem(R.id.set_as_wallpaper);
        assertEquals(app.getString(R.string.failed_to_set_wallpaper), ShadowToast.getTextOfLatestToast());

        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        // Only the failure toast counts: after a refused stream the change broadcast adds no
        // success toast.
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void withoutAChooserAppTheSystemPickerComesFirst() {
        Activity activity = openWithNoChooserApp();
        Intent picker = new Intent(Intent.ACTION_SET_WALLPAPER);
        android.content.pm.ResolveInfo info = new android.content.pm.ResolveInfo();
        info.activityInfo = new android.content.pm.ActivityInfo();
        info.activityInfo.packageName = "system.wallpaper";
        info.activityInfo.name = "system.wallpaper.Picker";
        // Registers an activity for ACTION_SET_WALLPAPER, so WallpaperFallback.isAvailable()
        // becomes true.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(picker, info);

        shadowOf(activity).clickMenuItem(R.id.set_as_wallpaper);
        assertEquals(Intent.ACTION_SET_WALLPAPER, shadowOf(activity).getNextStartedActivity().getAction());
        // The picker is launched instead, so nothing is streamed and written stays null.
        assertNull(WallpaperService.written);
    }
}
