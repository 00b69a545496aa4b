// Stand-in for com.github.piasy:FrescoImageLoader (not served): hands on to the served GlideImageLoader.
package com.github.piasy.biv.loader.fresco;

import android.content.Context;

import com.github.piasy.biv.loader.glide.GlideImageLoader;

public class FrescoImageLoader {

    /**
     * Returns a Glide loader, while the real with() returns a FrescoImageLoader.
     */
    public static GlideImageLoader with(Context context) {
        return GlideImageLoader.with(context);
    }
}
