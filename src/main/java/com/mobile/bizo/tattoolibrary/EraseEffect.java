/*
 * Undoable erase effect with key "erase" and an empty value; applying it sets no parameter and
 * only asks the edit view to refresh the current tattoo.
 */
package com.mobile.bizo.tattoolibrary;

public class EraseEffect extends TattooEffect {

    @Override
    protected String getKey() {
        return "erase";
    }

    @Override
    public int getUndoLabelId() {
        return R.string.effect_undo_erase;
    }

    @Override
    protected String getValue() {
        return "";
    }

    @Override
    public void accept(TattooEditView tattooView) {
        tattooView.refreshCurrentTattoo();
    }
}
