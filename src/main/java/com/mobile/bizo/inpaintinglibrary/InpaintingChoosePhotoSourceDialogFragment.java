/*
 * Adapts the shared photo-source chooser dialog with its own layout, a size tied to screen width,
 * a transparent window background and a close button that dismisses it. The parent's onCreateView
 * builds the view and dialog, so both exist before this subclass styles the window and wires the
 * button.
 */
package com.mobile.bizo.inpaintinglibrary;

import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mobile.bizo.tattoolibrary.ChoosePhotoSourceDialogFragment;

public class InpaintingChoosePhotoSourceDialogFragment  extends ChoosePhotoSourceDialogFragment {

	@Override
	protected int getLayoutResId() {
		return R.layout.inpainting_menu_source_dialog;
	}
	
	@Override
	protected Point getDialogSize() {
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		int width = (int) (metrics.widthPixels * 0.95f);
		// Height is five sixths of width; on a 1080-pixel-wide screen the dialog is 1026 by 855
		// pixels.
		int height = (int) (width * (5f / 6f));
		int dialogWidth = width;
	    int dialogHeight = height;
	    
	    return new Point(dialogWidth, dialogHeight);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = super.onCreateView(inflater, container, savedInstanceState);
		
		// ColorDrawable(0) is fully transparent, so only the layout's own background shows.
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));

		root.findViewById(R.id.inp_menu_source_chooser_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		
		return root;
	}
	
	@Override
	protected String getScreenName() {
		return "InpPhotoSourceDialogFragment";
	}
	
}
