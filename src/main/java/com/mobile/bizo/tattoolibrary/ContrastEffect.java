/*
 * Undoable contrast effect that holds one float. It is serialized under the key "contrast" through
 * formatFloat, and accept pushes the value to the edit view's setTattooContrast.
 */
package com.mobile.bizo.tattoolibrary;

public class ContrastEffect extends TattooEffect {

    private float contrast;

    public ContrastEffect(float contrast) {
        this.contrast = contrast;
    }

    @Override
    protected String getKey() {
        return "contrast";
    }

    @Override
    public int getUndoLabelId() {
        return R.string.effect_undo_contrast;
    }

    @Override
    protected String getValue() {
        return formatFloat(contrast);
    }

    @Override
    public void accept(TattooEditView tattooView) {
        tattooView.setTattooContrast(getContrast());
    }

    public float getContrast() {
        return contrast;
    }

    /**
     * Rebuilds the effect from its serialized text: parseValue extracts the value part and
     * parseFloat converts it. The constructor is declared to throw IllegalArgumentException.
     */
    public ContrastEffect(String value) throws IllegalArgumentException {
        super(value);
        contrast = parseFloat(parseValue(value));
    }
}
