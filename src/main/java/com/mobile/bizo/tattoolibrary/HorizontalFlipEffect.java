/*
 * An edit with no value, stored under the key "flipHorizontal", that flips the tattoo in the edit
 * view horizontally when applied.
 */
package com.mobile.bizo.tattoolibrary;

public class HorizontalFlipEffect extends TattooEffect {
    @Override
    protected String getKey() {
        return "flipHorizontal";
    }

    @Override
    public int getUndoLabelId() {
        return R.string.effect_undo_horflip;
    }

    @Override
    protected String getValue() {
        return "";
    }

    @Override
    public void accept(TattooEditView teview) {
        teview.flipHorizontal();
    }
}
