package com.mivorio.dev893570.app1039552;

import com.bumptech.glide.d.a;
import com.bumptech.glide.f_2;

// Decodes images as ARGB_8888.
public class GlideConfiguration implements a {
    @Override
    public final void a(f_2 builder) {
        // ARGB_8888 uses 4 bytes per pixel, twice RGB_565.
        builder.g = com.bumptech.glide.load.DecodeFormat.PREFER_ARGB_8888;
    }
}
