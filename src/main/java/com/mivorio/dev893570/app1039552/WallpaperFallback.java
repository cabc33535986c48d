package com.mivorio.dev893570.app1039552;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * The system's own wallpaper picker, tried when no app takes the "set as" chooser.
 */
public final class WallpaperFallback {
    /** The application context, kept by MivorioActivity.onCreate. */
    static Context context;

    private WallpaperFallback() {
    }

    /**
     * Below API 9 the galleries stream the photo straight to the wallpaper unless this is true;
     * the chooser is not preferred there.
     */
    public static boolean isPreferred() {
        return false;
    }

    /**
     * Whether an activity handles Intent.ACTION_SET_WALLPAPER.
     */
    public static boolean isAvailable() {
        return context != null
                && !context.getPackageManager().queryIntentActivities(new Intent(Intent.ACTION_SET_WALLPAPER), 0).isEmpty();
    }

    public static void launch(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
    }
}
