/*
 * Shows a full-screen prompt-input dialog fragment whose view and logic sit in a presenter and
 * whose events go to the hosting activity. newInstance or onAttach creates the presenter, which
 * must exist before onCreateView asks it for the view. onAttach connects the presenter's listener
 * to the activity's callbacks. Speech and other activity results go out through the fragment and
 * come back to the presenter. onDestroyView releases the presenter.
 */
package com.mobile.bizo.inpaintinglibrary;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.mobile.bizo.tattoolibrary.LibraryItem;
import com.mobile.bizo.tattoolibrary.TattooFragment;
import com.mobile.bizo.tattoolibrary.inpainting.BasePromptInputFragment;

public class PromptInputDialogFragment extends TattooFragment {

    protected Dialog promptDialog;
    protected PromptPresenter promptPresenter;

    /**
     * The host activity must implement this; onAttach casts to it and throws otherwise.
     */
    public static interface PromptInputDialogCallback {
        void onPromptSubmitted(PromptInputDialogFragment fragment, String prompt);
        void onPromptChanged(PromptInputDialogFragment fragment, String prompt);

        /**
         * Called when the presenter confirms an image.
         */
        void onTattooSelected(PromptInputDialogFragment fragment, LibraryItem tattooItem);
        /**
         * Called when the presenter requests a style for an item.
         */
        void onTattooDeselected(PromptInputDialogFragment fragment, LibraryItem tattooItem);
    }

    protected static class PromptPresenter extends BasePromptInputFragment {

        /**
         * The owning fragment, used to start activities and to reach its dialog window.
         */
        PromptInputDialogFragment fragment;

        public PromptPresenter(Context appContext, PromptInputDialogFragment fragment, String prompt) {
            super(appContext, prompt);
            this.fragment = fragment;
        }

        @Override
        public void startForResult(Intent intent, int requestCode) {
            // Started through the fragment, so the result reaches its onActivityResult, which
            // passes it back to handleActivityResult.
            fragment.startActivityForResult(intent, requestCode);
        }

        @Override
        public void onViewCreated(View view) {
            super.onViewCreated(view);

            // With ADJUST_NOTHING the layout does not resize when the keyboard opens. This needs
            // the fragment to be showing as a dialog, since getDialog() is used without a check.
            fragment.getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        }
    }

    protected static void createPresenter(PromptInputDialogFragment fragment, Context context, String prompt) {
        fragment.promptPresenter = new PromptPresenter(context, fragment, prompt);
    }

    /**
     * The presenter is kept in a field, not in arguments. An instance created without this factory
     * gets one in onAttach with an empty prompt.
     */
    public static PromptInputDialogFragment newInstance(Context context, String prompt) {
        PromptInputDialogFragment fragment = new PromptInputDialogFragment();
        createPresenter(fragment, context, prompt);
        return fragment;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The presenter sees each result before the base class handles it.
        promptPresenter.handleActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            final PromptInputDialogCallback callback = (PromptInputDialogCallback) activity;

            if (promptPresenter == null) {
                createPresenter(this, activity.getApplicationContext(), "");
            }

            // Each presenter event is mapped to the matching activity callback; the back event
            // just dismisses this dialog.
            promptPresenter.setListener(new BasePromptInputFragment.PromptInputListener() {
                @Override
                public void onImageConfirmed(BasePromptInputFragment fragment, LibraryItem tattooItem) {
                    if (callback != null) {
                        callback.onTattooSelected(PromptInputDialogFragment.this, tattooItem);
                    }
                }

                @Override
                public void onPromptChanged(BasePromptInputFragment fragment, String prompt) {
                    if (callback != null) {
                        callback.onPromptChanged(PromptInputDialogFragment.this, prompt);
                    }
                }

                @Override
                public void onStyleRequested(BasePromptInputFragment fragment, LibraryItem tattooItem) {
                    if (callback != null) {
                        callback.onTattooDeselected(PromptInputDialogFragment.this, tattooItem);
                    }
                }

                @Override
                public void onPromptConfirmed(BasePromptInputFragment fragment, String prompt) {
                    if (callback != null) {
                        callback.onPromptSubmitted(PromptInputDialogFragment.this, prompt);
                    }
                }

                @Override
                public void onBackPressed(BasePromptInputFragment fragment) {
                    dismiss();
                }
            });
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnPromptInputDialogCallback");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Style 0 is the normal dialog style, with a full-screen black theme and no title bar; it
        // is set in onCreate, before the dialog is created.
        setStyle(0, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return promptPresenter.createView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The presenter is released with the view; onCreateView gets a new view from the same
        // presenter.
        promptPresenter.release();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        promptDialog = dialog;
        // The title feature is removed before any content is set, which the window needs.
        promptDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }
}
