/*
 * Handles the age dialog's OK button by reading the selection it shares with
 * AgePickerShowListener. With nothing chosen it shows a toast and leaves the dialog open;
 * otherwise it stores the age group, resets the activity's remembered row, notifies the activity
 * and dismisses the dialog.
 */
package com.mobile.bizo.common;

import android.view.View;
import android.widget.Toast;

import com.mobile.bizo.tattoolibrary.R;

class AgePickerConfirmListener implements View.OnClickListener {
    final AgePickerShowListener showListener;

    AgePickerConfirmListener(AgePickerShowListener showListener) {
        super();
        this.showListener = showListener;
    }

    @Override
    public void onClick(View view) {
        BaseActivity.AgeGroup ageGroup = null;
        // A selection of -1 means no row was picked, so ageGroup stays null and the toast path
        // runs.
        if (showListener.selectedPosition[0] >= 0) {
            ageGroup = showListener.ageGroups[showListener.selectedPosition[0]];
        }
        if (ageGroup == null) {
            Toast.makeText(showListener.activity, R.string.userage_none_selected, Toast.LENGTH_SHORT).show();
            return;
        }

        // The age is stored before onAgeSelected runs, so getUserAge called inside that hook
        // already returns the new group.
        BaseActivity.setUserAge(showListener.activity, ageGroup);
        if (showListener.activity instanceof BaseActivity) {
            ((BaseActivity) showListener.activity).selectedAgePosition = -1;
            ((BaseActivity) showListener.activity).onAgeSelected(ageGroup);
        }
        showListener.dialog.dismiss();
    }
}
