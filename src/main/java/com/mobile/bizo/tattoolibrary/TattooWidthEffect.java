/*
 * Effect that sets a tattoo's width: it is stored under the key "width" with its float formatted,
 * read back through the string constructor, and applied with setTattooWidth on a TattooEditView.
 */
package com.mobile.bizo.tattoolibrary;

public class TattooWidthEffect extends TattooEffect {

    private float value;

    public TattooWidthEffect(float value) {
        this.value = value;
    }

    @Override
    protected String getKey() {
        return "width";
    }

    @Override
    public int getUndoLabelId() {
        return R.string.effect_undo_width;
    }

    @Override
    protected String getValue() {
        return formatFloat(value);
    }

    @Override
    public void accept(TattooEditView view) {
        view.setTattooWidth(getWidth());
    }

    public float getWidth() {
        return value;
    }

    public TattooWidthEffect(String value) throws IllegalArgumentException {
        super(value);
        // Parses after the superclass constructor has run; bad input surfaces as
        // IllegalArgumentException.
        this.value = parseFloat(parseValue(value));
    }
}
