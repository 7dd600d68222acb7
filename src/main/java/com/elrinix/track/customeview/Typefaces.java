/*
 * Caches Typeface objects loaded from assets by name, so every custom text view that asks for the
 * same font shares one object.
 */
package com.elrinix.track.customeview;

import android.content.Context;
import android.graphics.Typeface;

import java.util.Hashtable;

public class Typefaces {

    private static final Hashtable<String, Typeface> cache = new Hashtable<String, Typeface>();

    public static Typeface get(Context c, String assetPath) {
        synchronized (cache) {
            if (!cache.containsKey(assetPath)) {
                // The key omits the extension: "lato_medium" loads lato_medium.ttf.
                Typeface t = Typeface.createFromAsset(c.getAssets(),
                        assetPath+".ttf");
                cache.put(assetPath, t);
            }
            return cache.get(assetPath);
        }
    }

}
