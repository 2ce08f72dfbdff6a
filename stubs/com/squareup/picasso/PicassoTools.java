// Helper in Picasso's package (Picasso has no public call for it): empties a Picasso instance's memory cache.
package com.squareup.picasso;

public final class PicassoTools {
    public static void clearCache(Picasso picasso) {
        picasso.cache.clear();
    }
}
