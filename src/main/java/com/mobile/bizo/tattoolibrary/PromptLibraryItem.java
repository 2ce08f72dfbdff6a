package com.mobile.bizo.tattoolibrary;

/**
 * A library item made of a typed prompt instead of a picture.
 */
public class PromptLibraryItem extends ResourceTattoo {
    public PromptLibraryItem(int resourceId, String name, boolean locked, int itemId, boolean movable, boolean scalable) {
        super(resourceId, name, locked, itemId, movable, scalable);
    }
}
