/*
 * Undo entry recording that a tattoo was added. It serializes under key "add" with an empty value,
 * and accepting it only tells the view that editing finished.
 */
package com.mobile.bizo.tattoolibrary;

public class UndoAddEffect extends TattooEffect {
	
	public UndoAddEffect() {
	}

	public UndoAddEffect(String data) throws IllegalArgumentException {
		super(data);
	}

	@Override
	protected String getKey() {
		return "add";
	}

	@Override
	public int getUndoLabelId() {
		return R.string.effect_undo_add;
	}

	@Override
	protected String getValue() {
		return "";
	}

	@Override
	public void accept(TattooEditView tattooView) {
		tattooView.notifyEditFinished();
	}
}
