/*
 * Full-screen dialog inflated from a layout with a title, close, cancel and confirm controls, and
 * up to four info buttons. onCreate binds these views in a fixed order through protected methods
 * that subclasses may override, with getLayoutId supplying the layout. Close, cancel and confirm
 * all go through the overridden dismiss, which notifies onDismiss2 after dismissing. Confirm calls
 * onConfirm first and then dismisses, so one confirm delivers both callbacks.
 */
package com.mobile.bizo.common;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;

import com.mobile.bizo.widget.TextFitButton;
import com.mobile.bizo.widget.TextFitTextView;
import com.mobile.bizo.widget.TextSizeGroup;

import java.util.ArrayList;
import java.util.List;


public class ProReminderDialog extends Dialog {
	
	public static interface ProReminderListener {
		void onDismiss2(ProReminderDialog dialog);
		void onConfirm(ProReminderDialog dialog);
	}

	/**
	 * May be null; entry i fills info button i.
	 */
	protected String[] infoTexts;
	/**
	 * Filled only when infoTexts is non-empty during onCreate, so it stays empty otherwise.
	 */
	protected List<TextFitButton> infoButtons = new ArrayList<TextFitButton>();
	protected TextFitButton confirmButton;
	protected TextFitButton cancelButton;
	protected View closeView;
	protected ProReminderListener listener;
	protected TextFitTextView titleView;

	public ProReminderDialog(Context context, String[] infoTexts) {
		super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		this.infoTexts = infoTexts;
	}

	public ProReminderListener getListener() {
		return listener;
	}

	protected int getLayoutId() {
		return R.layout.pro_reminder_dialog;
	}
	
	protected void bindCancelButton() {
		cancelButton = (TextFitButton) findViewById(R.id.pro_reminder_cancel);
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ProReminderDialog.this.dismiss();
			}
		});
	}
	
	protected void bindCloseButton() {
		closeView = findViewById(R.id.pro_reminder_close);
		closeView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ProReminderDialog.this.dismiss();
			}
		});
	}
	
	/**
	 * The listener is notified after the dialog is dismissed, once for every call.
	 */
	@Override
	public void dismiss() {
		super.dismiss();
		if (listener != null) {
			listener.onDismiss2(this);
		}
	}

	protected void bindConfirmButton() {
		confirmButton = (TextFitButton) findViewById(R.id.pro_reminder_confirm);
		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onConfirm(ProReminderDialog.this);
				}
				
				ProReminderDialog.this.dismiss();
			}
		});
	}
	
	/**
	 * Null or empty text makes the button INVISIBLE, so it keeps its space in the layout. Other
	 * buttons join sizeGroup, presumably so they share a text size, and get the icon placed within
	 * the given fractional rect.
	 */
	protected void bindInfo(TextFitButton text, String t, TextSizeGroup sizeGroup, Bitmap icon) {
		if (TextUtils.isEmpty(t)) {
			text.setVisibility(View.INVISIBLE);
		} else {
			text.setMaxLines(2);
			text.setText(t);
			sizeGroup.add(text);
			text.setIcon(icon, new RectF(0.02f, 0.15f, 0.8f, 0.15f), Matrix.ScaleToFit.CENTER);
			text.setVisibility(View.VISIBLE);
		}
	}
	
	protected void bindInfoButtons() {
		if (infoTexts != null && infoTexts.length != 0) {
			// Exactly four slots: texts after the fourth are ignored, and missing ones leave their
			// slot hidden.
			final int ids[] = { R.id.pro_reminder_info0, R.id.pro_reminder_info1, R.id.pro_reminder_info2, R.id.pro_reminder_info3 };

			for (int id : ids) {
				infoButtons.add((TextFitButton) findViewById(id));
			}

			TextSizeGroup sizeGroup = new TextSizeGroup();
			// Decoded once and shared by all the info buttons.
			Bitmap icon = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.pro_reminder_info_icon);
			for (int i = 0; i < infoButtons.size(); ++i) {
				TextFitButton button = infoButtons.get(i);
				bindInfo(button, i < infoTexts.length ? infoTexts[i] : null, sizeGroup, icon);
			}
		}
	}
	
	protected void bindTitle() {
		titleView = (TextFitTextView) findViewById(R.id.pro_reminder_title);
		// The title string resource is parsed as HTML, so it may carry markup.
		titleView.setText(Html.fromHtml(getContext().getString(R.string.pro_reminder_title)));
		titleView.setOutlineEnabled(true);
	}
	
	/**
	 * Affects only buttons bound in onCreate, so calling it before the dialog is created does
	 * nothing.
	 */
	public void showInfoOutlines() {
		for (TextFitButton info : infoButtons) {
			info.clearIcon(true);
		}
	}
	
	/**
	 * May be set or replaced at any time; null disables both callbacks.
	 */
	public void setListener(ProReminderListener listener) {
		this.listener = listener;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The content view must be set before the bind methods, because they all look up views by
		// id.
		setContentView(getLayoutId());
		
		bindCloseButton();
		bindTitle();
		bindConfirmButton();
		bindCancelButton();
		bindInfoButtons();
	}
	
}
