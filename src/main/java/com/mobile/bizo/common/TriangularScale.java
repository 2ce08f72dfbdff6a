/*
 * Maps a float to an int position in 0..range piecewise linearly: min..mid fills the first half of
 * the range and mid..max the second half. positionToValue inverts it, and both clamp so
 * out-of-range input lands on the ends.
 */
package com.mobile.bizo.common;

/**
 * Linear scale in 3 value points - minimum, medium and maximum. 
 * 
 * Standard linear scale can be constructed by setting medium value to average of minimum and maximum
 */
public class TriangularScale implements ValueMapper<Float> {
	private float min;
	private float mid;
	private float max;

	public TriangularScale(float min, float mid, float max) {
		this.min = min;
		this.mid = mid;
		this.max = max;
	}

	public TriangularScale(float min, float max) {
		this(min, (min + max) / 2, max);
	}

	@Override
	public int valueToPosition(Float value, int range) {
		float halfRange = range / 2.0f;
		if(value <= mid) {
			// With min 0, mid 10, max 100 and range 200: value 5 gives 100*5/10 = 50, value 55
			// gives 200 - 100*45/90 = 150, a value below min gives 0 and one above max gives 200.
			return (int) Math.max(0, halfRange * (value - min) / (mid - min));
		} else {
			return (range) - (int) Math.max(0, halfRange * (max - value) / (max - mid));
		}
	}

	@Override
	public Float positionToValue(int position, int range) {
		float halfRange = range / 2.0f;
		if(position <= halfRange) {
			// With the same scale, position 50 gives 0 + 10*50/100 = 5 and position 150 gives 100
			// - 90*50/100 = 55, undoing valueToPosition.
			return min + Math.max(0, ((mid - min) * position) / halfRange);
		} else {
			return max - Math.max(0, (max - mid) * (range - position) / halfRange);
		}
	}

	public float getMax() {
		return max;
	}

	public float getMid() {
		return mid;
	}

	public float getMin() {
		return min;
	}

	public void setMax(float max) {
		this.max = max;
	}

	public void setMid(float mid) {
		this.mid = mid;
	}

	public void setMin(float min) {
		this.min = min;
	}
}
