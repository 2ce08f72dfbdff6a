/*
 * An undoable edit that carries one height value, stored under the key "height" and applied by
 * passing it to TattooEditView.setTattooHeight. The string constructor reads the value through the
 * parent's parsing helpers and may throw IllegalArgumentException.
 */
package com.mobile.bizo.tattoolibrary;

public class HeightEffect extends TattooEffect {
    private float height;

    public HeightEffect(String data) throws IllegalArgumentException {
        super(data);
        height = parseFloat(parseValue(data));
    }

    public HeightEffect(float height) {
        this.height = height;
    }

    @Override
    protected String getKey() {
        return "height";
    }

    @Override
    public int getUndoLabelId() {
        return R.string.effect_undo_height;
    }

    @Override
    protected String getValue() {
        return formatFloat(height);
    }

    @Override
    public void accept(TattooEditView teview) {
        teview.setTattooHeight(getHeight());
    }

    public float getHeight() {
        return height;
    }
}
