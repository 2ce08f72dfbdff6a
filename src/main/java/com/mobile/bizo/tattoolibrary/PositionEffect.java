/*
 * Records a tattoo's transformation matrix as an undoable effect: it serializes as "position="
 * followed by the nine matrix values, parses that form back, and when applied asks the edit view
 * to restore its state from it.
 */
package com.mobile.bizo.tattoolibrary;

import android.graphics.Matrix;

public class PositionEffect extends TattooEffect {
    private Matrix matrix;

    public PositionEffect(Matrix matrix) {
        this.matrix = matrix;
    }

    @Override
    protected String getKey() {
        return "position";
    }

    @Override
    protected String getValue() {
        return formatMatrix(matrix);
    }

    @Override
    public void accept(TattooEditView tattoo) {
        tattoo.restoreViewState(this);
    }

    @Override
    public int getUndoLabelId() {
        return R.string.effect_undo_position;
    }

    public Matrix getMatrix() {
        return matrix;
    }

    public PositionEffect(String saved) throws IllegalArgumentException {
        super(saved);
        
        String v = parseValue(saved);
        matrix = parseMatrix(v);
    }
}
