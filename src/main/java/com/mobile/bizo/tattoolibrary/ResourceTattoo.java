/*
 * A library item backed by an Android resource id: its thumbnail is built from that resource
 * through loadFromResource, and its content is read as a raw resource stream.
 */
package com.mobile.bizo.tattoolibrary;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.util.Log;

import java.io.InputStream;

/**
 * Resource based tattoo model.
 */
public class ResourceTattoo extends LibraryItem {
    private int resourceId;

    public ResourceTattoo(int resourceId, String name, boolean locked, int itemId, boolean movable, boolean scalable) {
        super(name, locked, itemId, movable, scalable);
        this.resourceId = resourceId;
    }

    public int getResourceId() {
        return resourceId;
    }

    @Override
    public Bitmap createThumbnail(Context context) {
        return loadFromResource(context, resourceId);
    }

    @Override
    public InputStream readStream(Context context) {
        try {
            // Returns null when the id is missing, so callers must handle a null stream.
            return context.getResources().openRawResource(resourceId);
        } catch (Resources.NotFoundException e) {
            Log.e("ResourcePicture", "Error while opening resource", e);
            return null;
        }
    }
}
