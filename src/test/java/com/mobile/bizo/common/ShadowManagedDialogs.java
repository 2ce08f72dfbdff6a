/*
 * Robolectric shadow of Activity that keeps one Dialog per id. showDialog creates the dialog once
 * through the activity's onCreateDialog(int, Bundle), dispatches its onCreate and caches it, then
 * calls onPrepareDialog and shows it on every call. dismissDialog dismisses the cached dialog.
 */
package com.mobile.bizo.common;

import static org.robolectric.util.ReflectionHelpers.ClassParameter.from;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

/**
 * Managed dialogs as Android shows them: Robolectric's showDialog asks onCreateDialog(int) only, while Android asks
 * onCreateDialog(int, Bundle), which the app's activities override, creates the dialog, and prepares it on every showing.
 */
@Implements(Activity.class)
public class ShadowManagedDialogs extends ShadowActivity {
    @RealObject private Activity activity;
    /**
     * The cache belongs to this shadow and so to one activity. Dismissed dialogs stay in it, so a
     * later showDialog reuses them instead of creating new ones.
     */
    private final Map<Integer, Dialog> dialogs = new HashMap<>();

    @Implementation
    @Override
    protected boolean showDialog(int id, Bundle args) {
        Dialog dialog = dialogs.get(id);
        if (dialog == null) {
            dialog = ReflectionHelpers.callInstanceMethod(Activity.class, activity, "onCreateDialog", from(int.class, id), from(Bundle.class, args));
            if (dialog == null) {
                // A null from onCreateDialog caches nothing, and showDialog reports false.
                return false;
            }
            // dispatchOnCreate with a null state runs the dialog's onCreate before it is first
            // prepared and shown.
            ReflectionHelpers.callInstanceMethod(dialog, "dispatchOnCreate", from(Bundle.class, null));
            dialogs.put(id, dialog);
        }
        ReflectionHelpers.callInstanceMethod(Activity.class, activity, "onPrepareDialog", from(int.class, id), from(Dialog.class, dialog), from(Bundle.class, args));
        dialog.show();
        return true;
    }

    @Implementation
    @Override
    protected void dismissDialog(int id) {
        Dialog dialog = dialogs.get(id);
        if (dialog == null) {
            // Dismissing an id that showDialog never created throws instead of being ignored.
            throw new IllegalArgumentException("no dialog with id " + id + " was ever shown via Activity#showDialog");
        }
        dialog.dismiss();
    }
}
