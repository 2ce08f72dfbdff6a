/*
 * A resource tattoo built from a file path that records its origin (general, sketch, gallery,
 * camera or prompt) and always reports itself as not selectable.
 */
package com.mobile.bizo.tattoolibrary;

public class TattooItem extends ResourceTattoo {

    public static enum TattooOrigin {
        GENERAL,
        SKETCH,
        GALLERY,
        CAMERA,
        PROMPT
    }

    protected TattooOrigin origin;
    
    public TattooItem(int id, String name, String path, TattooOrigin origin) {
        super(id, name, true, -1, false, false);
        setPath(path);
        this.origin = origin;
    }
    
    @Override
    public boolean isSelectable() {
        return false;
    }
    
    public TattooOrigin getOrigin() {
        return origin;
    }
}
