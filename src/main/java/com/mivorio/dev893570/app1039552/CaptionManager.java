package com.mivorio.dev893570.app1039552;

import android.content.Context;
import android.view.View;
import android.view.animation.AlphaAnimation;

/**
 * Shows and hides the captions of a gallery's pages; one instance serves every page.
 */
public final class CaptionManager {
    private static final long FADE_MILLIS = 250;
    private static CaptionManager instance;

    private CaptionManager() {
    }

    public static CaptionManager getInstance(Context context) {
        if (instance == null) {
            instance = new CaptionManager();
        }
        return instance;
    }

    /**
     * Sets the caption's visibility at once; animated, it also fades in or out. A gone view keeps
     * drawing while its animation runs, so the fade-out shows.
     */
    public void showCaption(View caption, boolean visible, boolean animate) {
        caption.clearAnimation();
        caption.setVisibility(visible ? View.VISIBLE : View.GONE);
        if (animate) {
            AlphaAnimation fade = visible ? new AlphaAnimation(0f, 1f) : new AlphaAnimation(1f, 0f);
            fade.setDuration(FADE_MILLIS);
            caption.startAnimation(fade);
        }
    }
}
