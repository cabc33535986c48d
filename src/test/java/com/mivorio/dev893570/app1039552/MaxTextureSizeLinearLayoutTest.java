/*
 * Checks that MaxTextureSizeLinearLayout copies a canvas's maximum bitmap size into the static
 * TextureLimits fields only when that canvas reports hardware acceleration. It also checks that a
 * draw on a software canvas leaves the view marked willNotDraw.
 */
package com.mivorio.dev893570.app1039552;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Canvas;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MaxTextureSizeLinearLayoutTest {
    /** A canvas that reports itself as the given kind, with a 4096 x 2048 bitmap limit. */
    private static Canvas canvas(final boolean accelerated) {
        // The anonymous subclass overrides only these three queries, and every other Canvas method
        // keeps its default behaviour.
        return new Canvas() {
            @Override
            public boolean isHardwareAccelerated() {
                return accelerated;
            }

            @Override
            public int getMaximumBitmapWidth() {
                return 4096;
            }

            @Override
            public int getMaximumBitmapHeight() {
                return 2048;
            }
        };
    }

    @Test
    public void onlyAHardwareCanvasRecordsTheLimitsAndDrawingThenStops() {
        // These fields are static and shared by every test, so they are reset to 0. A 0 after the
        // software draw then shows nothing was written, and 4096 and 2048 afterwards can only come
        // from the hardware draw.
        TextureLimits.maxBitmapWidth = 0;
        TextureLimits.maxBitmapHeight = 0;
        MaxTextureSizeLinearLayout software = new MaxTextureSizeLinearLayout(RuntimeEnvironment.getApplication(), null);
        software.draw(canvas(false));
        assertEquals(0, TextureLimits.maxBitmapWidth);
        assertTrue(software.willNotDraw());

        // A new layout is used here rather than software, whose willNotDraw is already true.
        new MaxTextureSizeLinearLayout(RuntimeEnvironment.getApplication(), null).draw(canvas(true));
        // 4096 and 2048 are exactly what canvas(true) reports, which shows the values were read
        // from the canvas.
        assertEquals(4096, TextureLimits.maxBitmapWidth);
        assertEquals(2048, TextureLimits.maxBitmapHeight);
    }
}
