package com.mivorio.dev893570.app1039552;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.TypedValue;
import android.view.MenuItem;

/**
 * Base of every screen. onCreate applies the detail overrides to the theme, inflates the content
 * through the setContentView() hook, shows the action bar and Up, and schedules onDelayedAdLoad.
 */
public abstract class MivorioActivity extends AppCompatActivity {

    /**
     * Answers which theme an activity actually runs with, read from the theme's appThemeName
     * attribute.
     */
    public static class ThemeHelper {
        public ThemeHelper() {
        }

        public boolean isThemeActive(Activity activity, String themeName) {
            TypedValue value = new TypedValue();
            return activity.getTheme().resolveAttribute(R.attr.appThemeName, value, true)
                    && themeName.equals(String.valueOf(value.string));
        }
    }

    /**
     * Inflates this screen's content; called by onCreate once the theme is final.
     */
    protected abstract void setContentView();

    protected abstract String getActivityTitleForAnalytics();

    protected abstract String getActivityTypeForAnalytics();

    public String[] getParentClassNamesArray() {
        return new String[0];
    }

    protected boolean isToolbarEnabled() {
        return true;
    }

    /**
     * True when a screen colours its window itself; no screen here does, and the base leaves the
     * theme's window colour as it is.
     */
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    protected boolean isDetailActivity() {
        return false;
    }

    /**
     * The style laid over the theme of a detail activity. Subclasses may swap it for another.
     */
    protected int getDetailOverridesResId() {
        return R.style.DetailOverrides_UnpinnedNoImage;
    }

    protected boolean isParentReachable() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (isDetailActivity()) {
            getTheme().applyStyle(getDetailOverridesResId(), true);
        }
        super.onCreate(savedInstanceState);
        WallpaperFallback.context = getApplicationContext();
        setContentView();

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            if (isToolbarEnabled()) {
                actionBar.setDisplayHomeAsUpEnabled(isParentReachable());
            } else {
                actionBar.hide();
            }
        }

        getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    onDelayedAdLoad();
                }
            }
        });
    }

    protected void setToolbarTitle(int resId) {
        ActionBar actionBar = getSupportActionBar();
        if (isToolbarEnabled() && actionBar != null) {
            actionBar.setTitle(resId);
        }
    }

    /**
     * Runs once after onCreate, when the screen is laid out, to load the screen's ads.
     */
    public void onDelayedAdLoad() {
    }

    /**
     * Up starts the first parent named by getParentClassNamesArray() and closes this screen.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        String[] parents = getParentClassNamesArray();
        if (item.getItemId() == android.R.id.home && parents.length > 0) {
            Intent up = new Intent().setClassName(this, parents[0]);
            up.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(up);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
