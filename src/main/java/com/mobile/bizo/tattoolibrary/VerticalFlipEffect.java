/*
 * An edit with no value, stored under the key "flipVertical", that flips the tattoo in the edit
 * view vertically when applied.
 */
package com.mobile.bizo.tattoolibrary;

public class VerticalFlipEffect extends TattooEffect {
    @Override
    protected String getKey() {
        return "flipVertical";
    }

    @Override
    public int getUndoLabelId() {
        return R.string.effect_undo_verflip;
    }

    @Override
    protected String getValue() {
        return "";
    }

    @Override
    public void accept(TattooEditView teview) {
        teview.flipVertical();
    }
}
