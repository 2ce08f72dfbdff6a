/*
 * Runs when the age dialog appears. It replaces the OK button's click handling with
 * AgePickerConfirmListener, passing itself so that listener can read the dialog, selection array,
 * age groups and activity held here. It also caps the list's height so the dialog fits on screen.
 */
package com.mobile.bizo.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.ViewGroup;
import android.widget.ListView;

class AgePickerShowListener implements DialogInterface.OnShowListener {
    final AlertDialog dialog;
    /**
     * One-element array shared by reference with the list's adapter and click listener, so a row
     * picked there is the value the confirm listener reads.
     */
    final Integer[] selectedPosition;
    final BaseActivity.AgeGroup[] ageGroups;
    final Activity activity;
    final ListView listView;

    AgePickerShowListener(AlertDialog dialog, Integer[] selectedPosition, BaseActivity.AgeGroup[] ageGroups, Activity activity, ListView listView) {
        super();
        this.dialog = dialog;
        this.selectedPosition = selectedPosition;
        this.ageGroups = ageGroups;
        this.activity = activity;
        this.listView = listView;
    }

    @Override
    public void onShow(DialogInterface d) {
        // Attaching the listener to the button itself, rather than through the builder, stops the
        // platform from dismissing the dialog on every click, which lets an empty selection keep
        // it open.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new AgePickerConfirmListener(this));

        float screenHeight = (float) activity.getResources().getDisplayMetrics().heightPixels;
        int paneMaxHeight1 = (int) (screenHeight * 0.33f);
        int paneMaxHeight2 = (int) ((int) (screenHeight * 0.9f) - AppUtils.dpToPx(activity, 80));
        paneMaxHeight2 = (int) (paneMaxHeight2 - AppUtils.dpToPx(activity, 40));
        paneMaxHeight2 = (int) (paneMaxHeight2 - AppUtils.dpToPx(activity, 40));

        // For a 2000 px screen, the first cap is 660 and the second is 1800 minus the 80, 40 and
        // 40 dp in pixels. The larger cap wins, and the list is shrunk only if it is already
        // taller.
        int paneMaxHeight = Math.max(paneMaxHeight1, paneMaxHeight2);

        if (listView.getHeight() > paneMaxHeight) {
            ViewGroup.LayoutParams lp = listView.getLayoutParams();
            lp.height = paneMaxHeight;
            listView.setLayoutParams(lp);
        }
    }
}
