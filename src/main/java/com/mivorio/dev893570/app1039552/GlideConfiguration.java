/*
 * Glide module that changes decoding options only: applyOptions asks the builder to prefer full
 * 32-bit ARGB_8888 bitmaps, and registerComponents adds nothing.
 */
package com.mivorio.dev893570.app1039552;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.module.GlideModule;

// Decodes images as ARGB_8888.
public class GlideConfiguration implements GlideModule {
    @Override
    public final void applyOptions(Context context, GlideBuilder builder) {
        builder.setDecodeFormat(com.bumptech.glide.load.DecodeFormat.PREFER_ARGB_8888);
    }

    @Override
    public void registerComponents(Context context, Glide glide) {
    }
}
