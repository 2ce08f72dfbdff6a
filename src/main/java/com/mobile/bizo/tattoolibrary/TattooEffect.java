/*
 * Base for undoable tattoo edits that save to and load from a single "key=value" string.
 * Subclasses supply the key, the value, the undo label and how to apply themselves to an edit
 * view. serialize joins key and value, while parseKey and parseValue split at the first "=", so
 * values may contain further "=" characters. Matrices are stored as nine comma-separated floats.
 */
package com.mobile.bizo.tattoolibrary;

import android.graphics.Matrix;

public abstract class TattooEffect {
    public static final String KEY_VALUE_SEPARATOR = "=";

    public static String parseKey(String savedInstance) throws IllegalArgumentException {
        // A string without "=" has no key; a string that starts with "=" yields an empty key.
        if (!savedInstance.contains(KEY_VALUE_SEPARATOR)) {
            throw new IllegalArgumentException("Wrong savedInstance");
        }
        return savedInstance.split(KEY_VALUE_SEPARATOR, 2)[0];
    }

    protected abstract String getKey();

    protected abstract String getValue();
    
    public TattooEffect() {
        
    }

    // undo label id
    public abstract int getUndoLabelId(); 

    public abstract void accept(TattooEditView tattoo);

    protected String formatFloat(float value) {
        return String.valueOf(value);
    }

    protected String formatInt(int value) {
        return String.valueOf(value);
    }

    protected String formatMatrix(Matrix matrix) {
        // A null matrix gives null here, which serialize writes as the text "null".
        if (matrix == null) {
            return null;
        }
        float[] array = new float[9];
        
        matrix.getValues(array);
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < array.length; i++) {
            result.append(array[i]);
            result.append(",");
        }
        if (result.length() > 0) {
            // remove last comma
            result.deleteCharAt(result.length() - 1);
        }
        return result.toString();
    }

    protected String parseValue(String savedInstance) throws IllegalArgumentException {
        // The prefix check rejects strings saved by a different effect type.
        if (!savedInstance.startsWith(this.getKey() + KEY_VALUE_SEPARATOR)) {
            throw new IllegalArgumentException("Wrong savedInstance");
        }
        return savedInstance.split(KEY_VALUE_SEPARATOR, 2)[1];
    }

    protected float parseFloat(String value) {
        return Float.parseFloat(value);
    }

    protected int parseInt(String value) {
        return Integer.parseInt(value);
    }

    protected Matrix parseMatrix(String value) {
        if (value == null) {
            return null;
        }
        
        String[] numbersStr = value.split(",");
        float[] numbers = new float[numbersStr.length];
        for (int i = 0; i < numbers.length; i++) {
            numbers[i] = Float.parseFloat(numbersStr[i]);
        }
        
        Matrix matrix = new Matrix();
        matrix.setValues(numbers);
        return matrix;
    }

    public String serialize() {
        return this.getKey() + KEY_VALUE_SEPARATOR + this.getValue();
    }

    /**
     * Does nothing itself; subclasses parse their value from the saved string, as PositionEffect
     * does with parseValue.
     */
    public TattooEffect(String savedInstace) throws IllegalArgumentException {
        
    }
}
