package com.mivorio.dev893570.app1039552;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The galleries' pager. The activity clears pendingSelection whenever a page is selected.
 */
public class PhotoViewPager extends ViewPager {
    Integer pendingSelection;

    public PhotoViewPager(Context context) {
        super(context);
    }

    public PhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
