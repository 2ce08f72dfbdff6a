/*
 * A tattoo effect holding one blur strength. It writes the strength as text under the key "blur",
 * can rebuild itself from such text, and applies the strength to the edit view's tattoo blur.
 */
package com.mobile.bizo.tattoolibrary;

public class BlurEffect extends TattooEffect {
	private float strength;
	
	public BlurEffect(float strength) {
		this.strength = strength;
	}
	
	@Override
	protected String getKey() {
		return "blur";
	}

	@Override
	public int getUndoLabelId() {
		return R.string.effect_undo_blur;
	}

	@Override
	protected String getValue() {
		return formatFloat(strength);
	}
	
	@Override
	public void accept(TattooEditView tattooEditView) {
		tattooEditView.setTattooBlur(this.getAmount());
	}
	
	public float getAmount() {
		return strength;
	}
	
	/**
	 * Rebuilds the effect from text: the parent constructor takes the string first, then the value
	 * part is read back as a float.
	 */
	public BlurEffect(String str) throws IllegalArgumentException {
		super(str);
		this.strength = parseFloat(parseValue(str));
	}
	
}
