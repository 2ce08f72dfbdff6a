package com.mobile.bizo.tattoolibrary;

/**
 * Undoable effect holding an x,y pair of ints. It is serialized as the two numbers joined by a
 * comma, for example "12,-5".
 */
public class OffsetEffect extends TattooEffect {

    private static final String SEPARATOR = ",";
    private int x;
    private int y;

    public OffsetEffect(int x, int y) {
        this.x = x;
        this.y = y;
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
        return formatInt(x) + SEPARATOR + formatInt(y);
    }

    @Override
    public void accept(TattooEditView tattooView) {
        tattooView.setTattooColors(getX(), getY());
    }

    public int getY() {
        return y;
    }

    public int getX() {
        return x;
    }

    public OffsetEffect(String value) throws IllegalArgumentException {
        super(value);
        value = parseValue(value);
        // The split gives at most two parts. A value with no comma leaves a single part, so
        // reading parts[1] throws.
        String[] parts = value.split(SEPARATOR, 2);
        this.x = parseInt(parts[0].trim());
        this.y = parseInt(parts[1].trim());
    }
}
