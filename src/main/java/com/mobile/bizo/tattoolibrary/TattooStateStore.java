/*
 * Saves and restores one tattoo's editing state in a SharedPreferences file named after the tattoo
 * id. Each scalar setter writes a single key with apply(). Each getter except getMatrix throws
 * IllegalArgumentException when its key is absent instead of returning a default. Erase edits are
 * kept as an ordered log under keys path0, path1, and so on; replayPaths feeds this log into a
 * TattooEditor and moves pathIndex to its end. For that reason, replayPaths (or clear2) must run
 * before appending to an existing log, or a new instance starts at path0 and overwrites it.
 */
package com.mobile.bizo.tattoolibrary;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Matrix;

import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

public class TattooStateStore {
	/**
	 * Encodes the subtract flag as the last field of an erase log entry.
	 */
	private static final String VALUE_TRUE = "1";
	private static final String VALUE_FALSE = "0";
	/**
	 * File name is prefix plus id; for example, tattoo 3 uses "tattoo3".
	 */
	public static final String PREFS_PREFIX = "tattoo";

	private static final String KEY_NAME = "name";
	private static final String KEY_RESTORE_KEY = "restoreKey";
	private static final String KEY_IS_COLORED = "isColored";
	private static final String KEY_MATRIX = "matrix";
	private static final String KEY_TRANSPARENCY = "transparency";
	private static final String KEY_HEIGHT = "height";
	private static final String KEY_WIDTH = "width";
	private static final String KEY_MUL_COLOR = "mulColor";
	private static final String KEY_ADD_COLOR = "addColor";
	private static final String KEY_CONTRAST = "contrast";
	private static final String KEY_BRIGHTNESS = "brightness";
	private static final String KEY_BLUR = "blur";
	private static final String KEY_MODE = "mode";
	private static final String KEY_UNDO_LIST = "undoList";

	/**
	 * Log entries are stored as "path" + index; the kind keys below form the text before ';' in
	 * each entry.
	 */
	private static final String KEY_PATH = "path";
	private static final String KEY_UNDO_ERASE = "undoErase";
	private static final String KEY_SAVE_ERASE = "saveErase";
	private static final String KEY_ERASE = "erase";
	private static final String KEY_ERASE_POLYGON = "erasePolygon";
	private static final String KEY_CLEAR_ERASES = "clearErases";
	private static final String KEY_TRANSFORM_ALL = "transformAllPaths";

	private final Context context;
	private final int tattooId;
	/**
	 * Index of the last log entry written; -1 means none, so the next entry goes to path0.
	 */
	private int pathIndex = -1;
	/**
	 * Editor kept across uncommitted recordErase calls so that several entries are written as one
	 * batch.
	 */
	private SharedPreferences.Editor editor;

	/**
	 * Makes the fallback defaults in the getters unreachable: a missing key always becomes an
	 * exception.
	 */
	private void requireKey(String key) {
		if (!getPrefs().contains(key)) {
			throw new IllegalArgumentException();
		}
	}

	private boolean addPath(String path) {
		return writePath(path, true);
	}

	/**
	 * pathIndex advances even when commit is false, and the entry stays pending in the held editor
	 * until a later committed write. Example: two recordErase(..., false) calls followed by
	 * recordSaveErase apply path0, path1 and path2 together.
	 */
	private boolean writePath(String path, boolean commit) {
		pathIndex += 1;
		if (editor == null) {
			editor = getPrefs().edit();
		}
		editor.putString(KEY_PATH + pathIndex, path);
		if (commit) {
			editor.apply();
			editor = null;
		}
		return true;
	}

	/**
	 * Clears the files for ids 0 to count - 1; a count of 0 clears nothing.
	 */
	public static void clearAll(Context context, int count) {
		for (int i = 0; i < count; i++) {
			context.getApplicationContext().getSharedPreferences(PREFS_PREFIX + i, 0).edit().clear().apply();
		}
	}

	private SharedPreferences getPrefs() {
		return context.getApplicationContext().getSharedPreferences(PREFS_PREFIX + tattooId, 0);
	}

	/**
	 * Instance buffer reused by every matrixToString call, so that no array is allocated per call.
	 */
	private float[] matrixValues = new float[9];

	/**
	 * Writes the nine matrix values joined by commas; the identity gives
	 * "1.0,0.0,0.0,0.0,1.0,0.0,0.0,0.0,1.0". Appending a float does not depend on the locale, so
	 * parseFloat can read it back.
	 */
	private String matrixToString(Matrix matrix) {
		if (matrix == null) {
			return null;
		}
		matrix.getValues(matrixValues);

		StringBuilder sb = new StringBuilder();
		for (float v : matrixValues) {
			sb.append(v).append(",");
		}
		if (sb.length() > 0) {
			sb.deleteCharAt(sb.length() - 1);
		}
		return sb.toString();
	}

	/**
	 * Reverses matrixToString; a null string gives a null matrix.
	 */
	private Matrix stringToMatrix(String matrixString) {
		if (matrixString != null) {
			String[] tokens = matrixString.split(",");
			float[] floats = new float[tokens.length];
			for (int i = 0; i < tokens.length; i++) {
				floats[i] = Float.parseFloat(tokens[i]);
			}
			Matrix matrix = new Matrix();
			matrix.setValues(floats);
			return matrix;
		} else {
			return null;
		}
	}

	public TattooStateStore(Context context, int tattooId) {
		this.context = context;
		this.tattooId = tattooId;
	}

	public boolean setHeight(float height) {
		getPrefs().edit().putFloat(KEY_HEIGHT, height).apply();
		return true;
	}

	/**
	 * A null matrix stores null, which SharedPreferences treats as removing the key, so getMatrix
	 * then returns null.
	 */
	public boolean setMatrix(Matrix matrix) {
		getPrefs().edit().putString(KEY_MATRIX, matrixToString(matrix)).apply();
		return true;
	}

	public boolean setMode(EffectFragment.EffectMode mode) {
		getPrefs().edit().putInt(KEY_MODE, mode.getId()).apply();
		return true;
	}

	public boolean setMulColor(int color) {
		getPrefs().edit().putInt(KEY_MUL_COLOR, color).apply();
		return true;
	}

	public boolean setRestoreKey(String restoreKey) {
		getPrefs().edit().putString(KEY_RESTORE_KEY, restoreKey).apply();
		return true;
	}

	public boolean setColored(boolean colored) {
		getPrefs().edit().putBoolean(KEY_IS_COLORED, colored).apply();
		return true;
	}

	public boolean setName(String name) {
		getPrefs().edit().putString(KEY_NAME, name).apply();
		return true;
	}

	public boolean setTransparency(float transparency) {
		getPrefs().edit().putFloat(KEY_TRANSPARENCY, transparency).apply();
		return true;
	}

	public boolean setUndoList(List<TattooEffect> effects) {
		getPrefs().edit().putString(KEY_UNDO_LIST, TattooEffectSerializer.serializeEffects(effects)).apply();
		return true;
	}

	public boolean setWidth(float width) {
		getPrefs().edit().putFloat(KEY_WIDTH, width).apply();
		return true;
	}

	/**
	 * Resetting pathIndex makes the next log entry path0 again.
	 */
	public void clear2() {
		getPrefs().edit().clear().apply();
		pathIndex = -1;
	}

	public int getAddColor() throws IllegalArgumentException {
		requireKey(KEY_ADD_COLOR);
		return getPrefs().getInt(KEY_ADD_COLOR, Color.BLACK);
	}

	public float getBlur() throws IllegalArgumentException {
		requireKey(KEY_BLUR);
		return getPrefs().getFloat(KEY_BLUR, 0.01f);
	}

	public float getBrightness() throws IllegalArgumentException {
		requireKey(KEY_BRIGHTNESS);
		return getPrefs().getFloat(KEY_BRIGHTNESS, 0f);
	}

	public float getContrast() throws IllegalArgumentException {
		requireKey(KEY_CONTRAST);
		return getPrefs().getFloat(KEY_CONTRAST, 1f);
	}

	public float getHeight() throws IllegalArgumentException {
		requireKey(KEY_HEIGHT);
		return getPrefs().getFloat(KEY_HEIGHT, 1f);
	}

	/**
	 * Unlike the other getters, this returns null instead of throwing when the matrix was never
	 * stored.
	 */
	public Matrix getMatrix() {
		return stringToMatrix(getPrefs().getString(KEY_MATRIX, null));
	}

	/**
	 * Stored as the mode's integer id and mapped back through EffectMode.fromId.
	 */
	public EffectFragment.EffectMode getMode() throws IllegalArgumentException {
		requireKey(KEY_MODE);
		return EffectFragment.EffectMode.fromId(getPrefs().getInt(KEY_MODE, -1));
	}

	public int getMulColor() throws IllegalArgumentException {
		requireKey(KEY_MUL_COLOR);
		return getPrefs().getInt(KEY_MUL_COLOR, Color.WHITE);
	}

	public boolean recordClearErases() {
		return addPath(KEY_CLEAR_ERASES);
	}

	/**
	 * Uses three decimals and Locale.US so the decimal separator is always '.'; x = 12.3456, y =
	 * 7, radius 3.5 with subtract on gives "erase;12.346,7.000,3.500,1".
	 */
	public boolean recordErase(float x, float y, float radius, boolean subtract, boolean commit) {
		String subtractString = subtract ? VALUE_TRUE : VALUE_FALSE;
		return writePath(String.format(Locale.US, "%s;%.3f,%.3f,%.3f,%s", KEY_ERASE, x, y, radius, subtractString), commit);
	}

	/**
	 * Stores the flat coordinate array after "erasePolygon;" as comma-separated floats; the
	 * trailing comma is removed when there is at least one value.
	 */
	public boolean recordErasePolygon(float[] vertices) {
		StringBuilder builder = new StringBuilder();
		builder.append(KEY_ERASE_POLYGON);
		builder.append(";");
		for (float v : vertices) {
			builder.append(v).append(",");
		}
		if (vertices.length > 0) {
			builder.deleteCharAt(builder.length() - 1);
		}
		return addPath(builder.toString());
	}

	public boolean recordSaveErase() {
		return addPath(KEY_SAVE_ERASE);
	}

	/**
	 * The entry holds the matrix in the same comma format that stringToMatrix reads back during
	 * replay.
	 */
	public boolean recordTransform(Matrix matrix) {
		return addPath(String.format(Locale.US, "%s;%s", KEY_TRANSFORM_ALL, matrixToString(matrix)));
	}

	public boolean recordUndoErase() {
		return addPath(KEY_UNDO_ERASE);
	}

	/**
	 * Reads path0, path1, and so on, and stops at the first missing index, so a gap ends the
	 * replay. Circles are replayed with commit false, and unknown kinds are skipped.
	 */
	public void replayPaths(TattooEditor tattooEditor) {
		String pathString = getPrefs().getString(KEY_PATH + 0, null);
		int i;
		for (i = 0; pathString != null; i++) {
			String[] tokens = pathString.split(";");
			String key = tokens[0];
			if (key.equals(KEY_ERASE)) {
				String[] params = tokens[1].split(",");
				float x = Float.parseFloat(params[0]);
				float y = Float.parseFloat(params[1]);
				float radius = Float.parseFloat(params[2]);
				boolean subtract = VALUE_TRUE.equals(params[3]);
				tattooEditor.addCircle(x, y, radius, subtract, false);
			} else if (key.equals(KEY_ERASE_POLYGON)) {
				String[] coords = tokens[1].split(",");
				float[] vertices = new float[coords.length];
				for (int j = 0; j < coords.length; j++) {
					vertices[j] = Float.parseFloat(coords[j]);
				}
				tattooEditor.addPolygon(vertices);
			} else if (key.equals(KEY_UNDO_ERASE)) {
				tattooEditor.undoPath();
			} else if (key.equals(KEY_SAVE_ERASE)) {
				tattooEditor.saveState();
			} else if (key.equals(KEY_CLEAR_ERASES)) {
				tattooEditor.commitPath();
			} else if (key.equals(KEY_TRANSFORM_ALL)) {
				tattooEditor.transformPaths(stringToMatrix(tokens[1]));
			}
			// Indices are read one by one, so each step queries SharedPreferences again.
			pathString = getPrefs().getString(KEY_PATH + (i + 1), null);
		}
		// After n entries the loop leaves i = n, so pathIndex = n - 1 and the next record appends
		// at path n; for example, five entries give pathIndex 4 and the next write goes to path5.
		pathIndex = i - 1;
	}

	public boolean isColored() throws IllegalArgumentException {
		requireKey(KEY_IS_COLORED);
		return getPrefs().getBoolean(KEY_IS_COLORED, false);
	}

	public String getName() throws IllegalArgumentException {
		requireKey(KEY_NAME);
		return getPrefs().getString(KEY_NAME, null);
	}

	public String getRestoreKey() throws IllegalArgumentException {
		requireKey(KEY_RESTORE_KEY);
		return getPrefs().getString(KEY_RESTORE_KEY, null);
	}

	public float getTransparency() throws IllegalArgumentException {
		requireKey(KEY_TRANSPARENCY);
		return getPrefs().getFloat(KEY_TRANSPARENCY, 0.8f);
	}

	/**
	 * The effects are stored as one string produced by TattooEffectSerializer.serializeEffects.
	 */
	public LinkedList<TattooEffect> getUndoList() throws IllegalArgumentException {
		requireKey(KEY_UNDO_LIST);
		return TattooEffectSerializer.parseEffects(getPrefs().getString(KEY_UNDO_LIST, ""));
	}

	public float getWidth() throws IllegalArgumentException {
		requireKey(KEY_WIDTH);
		return getPrefs().getFloat(KEY_WIDTH, 1f);
	}

	public boolean setAddColor(int color) {
		getPrefs().edit().putInt(KEY_ADD_COLOR, color).apply();
		return true;
	}

	public boolean setBlur(float blur) {
		getPrefs().edit().putFloat(KEY_BLUR, blur).apply();
		return true;
	}

	public boolean setBrightness(float brightness) {
		getPrefs().edit().putFloat(KEY_BRIGHTNESS, brightness).apply();
		return true;
	}

	public boolean setContrast(float contrast) {
		getPrefs().edit().putFloat(KEY_CONTRAST, contrast).apply();
		return true;
	}

}
