/*
 * Shows a dialog that offers the camera or the gallery as a photo source and passes a tap on
 * either row to the hosting activity, which must implement OnPhotoSourceChosenCallback or onAttach
 * throws. The layout resource and view lookups are protected hooks, so a subclass can supply other
 * resources. Both labels are added to one TextSizeGroup and limited to a single line.
 * onCreateDialog keeps the dialog so that onResume can size its window from the screen width.
 */
package com.mobile.bizo.tattoolibrary;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Point;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;

import com.mobile.bizo.widget.TextFitButton;
import com.mobile.bizo.widget.TextFitTextView;
import com.mobile.bizo.widget.TextFitter.TextFittable;
import com.mobile.bizo.widget.TextSizeGroup;

public class ChoosePhotoSourceDialogFragment extends TattooFragment {
	protected OnPhotoSourceChosenCallback listener;
	protected Dialog dialog;
	protected TextSizeGroup textFitter;

	protected int getLayoutResId() {
		return R.layout.menu_source_dialog;
	}

	protected ViewGroup getCameraLayout(View root) {
		return (ViewGroup) root.findViewById(R.id.menu_source_camera_layout);
	}

	protected TextFittable getCameraText(View root) {
		return (TextFittable) root.findViewById(R.id.menu_source_camera_text);
	}

	protected ViewGroup getGalleryLayout(View root) {
		return (ViewGroup) root.findViewById(R.id.menu_source_gallery_layout);
	}

	protected TextFittable getGalleryText(View root) {
		return (TextFittable) root.findViewById(R.id.menu_source_gallery_text);
	}

	public interface OnPhotoSourceChosenCallback {
		public void onCameraChosen(ChoosePhotoSourceDialogFragment dialog);

		public void onGalleryChosen(ChoosePhotoSourceDialogFragment dialog);
	}

	/**
	 * A failed cast is rethrown with a message that names the activity.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			this.listener = (OnPhotoSourceChosenCallback) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement OnPhotoSourceChosenCallback");
		}
	}

	/**
	 * Width is 95% of the screen and height is 70% of that width; a screen 1080 px wide gives 1026
	 * x 718.
	 */
	protected Point getDialogSize() {
		DisplayMetrics dm = getResources().getDisplayMetrics();
		int dialogWidth = (int) (dm.widthPixels * 0.95f);
		int dialogHeight = (int) (dialogWidth * 0.7f);
		return new Point(dialogWidth, dialogHeight);
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(getLayoutResId(), container, false);

		getCameraLayout(root).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onCameraChosen(ChoosePhotoSourceDialogFragment.this);
			}
		});
		TextFittable cameraText = getCameraText(root);

		getGalleryLayout(root).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onGalleryChosen(ChoosePhotoSourceDialogFragment.this);
			}
		});
		TextFittable galleryText = getGalleryText(root);

		// Kept in a field so the group outlives this method.
		textFitter = new TextSizeGroup(50.0f);
		for (TextFittable item : new TextFittable[] { cameraText, galleryText }) {
			textFitter.add(item);
			if (item instanceof TextFitTextView) {
				((TextFitTextView) item).setMaxLines(1);
			} else if (item instanceof TextFitButton) {
				((TextFitButton) item).setMaxLines(1);
			}
		}

		return root;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog rv = super.onCreateDialog(savedInstanceState);
		// Applied to the new dialog before any content is set, as that window feature requires.
		rv.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog = rv;
		return rv;
	}

	@Override
	public void onResume() {
		super.onResume();
		Point dim = getDialogSize();
		// Relies on the dialog stored by onCreateDialog, which runs before onResume.
		dialog.getWindow().setLayout(dim.x, dim.y);
	}
}
