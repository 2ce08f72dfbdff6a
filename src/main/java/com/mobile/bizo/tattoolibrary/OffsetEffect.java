package com.mobile.bizo.tattoolibrary;

/**
 * Undoable effect holding a tattoo's two tint colours, colour A and colour B. It is serialized as
 * the two ints joined by a comma, for example "-1,-16777216" for white and black.
 */
public class OffsetEffect extends TattooEffect {

    private static final String SEPARATOR = ",";
    private int colorA;
    private int colorB;

    public OffsetEffect(int colorA, int colorB) {
        this.colorA = colorA;
        this.colorB = colorB;
    }

    @Override
    protected String getKey() {
        return "color";
    }

    @Override
    public int getUndoLabelId() {
        return R.string.effect_undo_color;
    }

    @Override
    protected String getValue() {
        return formatInt(colorA) + SEPARATOR + formatInt(colorB);
    }

    @Override
    public void accept(TattooEditView tattooView) {
        tattooView.setTattooColors(getColorA(), getColorB());
    }

    public int getColorB() {
        return colorB;
    }

    public int getColorA() {
        return colorA;
    }

    public OffsetEffect(String value) throws IllegalArgumentException {
        super(value);
        value = parseValue(value);
        // The split gives at most two parts. A value with no comma leaves a single part, so
        // reading parts[1] throws.
        String[] parts = value.split(SEPARATOR, 2);
        this.colorA = parseInt(parts[0].trim());
        this.colorB = parseInt(parts[1].trim());
    }
}
