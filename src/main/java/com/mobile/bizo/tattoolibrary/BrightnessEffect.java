/*
 * A tattoo effect holding one brightness amount. It writes the amount as text under the key
 * "brightness", can rebuild itself from such text, and applies the amount to the edit view's
 * tattoo brightness.
 */
package com.mobile.bizo.tattoolibrary;

public class BrightnessEffect extends TattooEffect {
	private float amount;
	
	public BrightnessEffect(float amount) {
		this.amount = amount;
	}
	
	@Override
	protected String getKey() {
		return "brightness";
	}

	@Override
	public int getUndoLabelId() {
		return R.string.effect_undo_brightness;
	}

	@Override
	protected String getValue() {
		return formatFloat(amount);
	}
	
	@Override
	public void accept(TattooEditView tattooEditView) {
		tattooEditView.setTattooBrightness(this.getAmount());
	}
	
	public float getAmount() {
		return amount;
	}
	
	/**
	 * Rebuilds the effect from text: the parent constructor takes the string first, then the value
	 * part is parsed into the amount.
	 */
	public BrightnessEffect(String str) throws IllegalArgumentException {
		super(str);
		this.amount = parseFloat(parseValue(str));
	}
	
}
