package com.mobile.bizo.common;

/**
 * Maps values to positions of an indicator range and back
 */
public interface ValueMapper<T> {
	/**
	 * The same range is passed to both methods, so a position can be mapped back to a value.
	 */
	public int valueToPosition(T value, int range);

	public T positionToValue(int position, int range);
}
