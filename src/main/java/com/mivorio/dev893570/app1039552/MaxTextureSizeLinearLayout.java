/*
 * LinearLayout that records the canvas's maximum bitmap width and height into TextureLimits on its
 * first draw, then stops drawing. Both constructors clear the will-not-draw flag because a
 * LinearLayout normally skips onDraw.
 */
package com.mivorio.dev893570.app1039552;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class MaxTextureSizeLinearLayout extends LinearLayout {
    public MaxTextureSizeLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        setWillNotDraw(false);
    }

    public MaxTextureSizeLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        setWillNotDraw(false);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int textureWidth;
        int textureHeight;

        // Canvas.isHardwareAccelerated needs API 14. On older devices or software canvases,
        // TextureLimits is left unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            if (canvas.isHardwareAccelerated()) {
                textureWidth = canvas.getMaximumBitmapWidth();
                textureHeight = canvas.getMaximumBitmapHeight();

                TextureLimits.maxBitmapWidth = textureWidth;
                TextureLimits.maxBitmapHeight = textureHeight;
            }
        }

        // Turns drawing off again after one pass, so the limits are read at most once per
        // draw-enabled period.
        setWillNotDraw(true);
    }
}
