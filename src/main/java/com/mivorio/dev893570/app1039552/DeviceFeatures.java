package com.mivorio.dev893570.app1039552;

import android.os.Build;

/**
 * What this device lets the app do, answered from android.os.Build alone, so that it can be read
 * while an activity is being constructed.
 */
public final class DeviceFeatures {
    private DeviceFeatures() {
    }

    /**
     * True where apps cannot set the wallpaper: before API 5 there is no WallpaperManager.
     */
    public static boolean isWallpaperRestricted() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.ECLAIR;
    }
}
