package com.milevex.iduasramadhan.utility;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;

/**
 * Loads each font asset once and hands the same Typeface out after that.
 */
public class Typefaces {
    private static final HashMap<String, Typeface> cache = new HashMap<String, Typeface>();

    public static Typeface get(Context c, String assetPath) {
        // The lock spans both the lookup and the put, so two threads asking for the same path at
        // once create it only once.
        synchronized (cache) {
            Typeface typeface = cache.get(assetPath);
            if (typeface == null) {
                // If this throws, nothing is cached and the next call tries again.
                typeface = Typeface.createFromAsset(c.getAssets(), assetPath);
                cache.put(assetPath, typeface);
            }
            return typeface;
        }
    }
}
