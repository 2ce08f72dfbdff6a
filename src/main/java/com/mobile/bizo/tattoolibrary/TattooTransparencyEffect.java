/*
 * Effect that sets a tattoo's transparency: it is stored under the key "transparency" with its
 * float formatted as the value, read back through the string constructor, and applied with
 * setTattooTransparency on a TattooEditView.
 */
package com.mobile.bizo.tattoolibrary;

public class TattooTransparencyEffect extends TattooEffect {

    private float value;

    public TattooTransparencyEffect(float value) {
        this.value = value;
    }

    @Override
    protected String getKey() {
        return "transparency";
    }

    @Override
    public int getUndoLabelId() {
        return R.string.effect_undo_transparency;
    }

    @Override
    protected String getValue() {
        return formatFloat(value);
    }

    @Override
    public void accept(TattooEditView view) {
        view.setTattooTransparency(getTransparency());
    }

    public float getTransparency() {
        return value;
    }

    public TattooTransparencyEffect(String value) throws IllegalArgumentException {
        super(value);
        // Parses after the superclass constructor has run; bad input surfaces as
        // IllegalArgumentException.
        this.value = parseFloat(parseValue(value));
    }
}
