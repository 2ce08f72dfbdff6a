/*
 * Full-screen dialog that runs an onboarding screen by handing an OnboardingScreen controller a
 * host that finds views and context through the dialog. onCreate builds the view, sets it as
 * content and attaches it; start, stop and saved state are forwarded, and dismiss releases the
 * controller. The nested dismiss listener is adapted into the controller's finish listener.
 */
package com.mobile.bizo.common;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import java.io.Serializable;

public class OnboardingDialog extends Dialog {
    /**
     * The page descriptions handed to the controller when it is first created.
     */
    protected ViewIds[] viewIds;

    protected OnboardingScreen controller;

    public OnboardingDialog(Context context, ViewIds[] viewIds) {
        super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        this.viewIds = viewIds;
    }

    /**
     * The controller is created on first use. Its host looks views up through the dialog, so
     * lookups succeed only after setContentView.
     */
    protected OnboardingScreen getOnboardingController() {
        if(controller == null) {
            controller = new OnboardingScreen(new OnboardingScreen.OnboardingHost() {
                @Override
                public <T extends View> T findViewById(int resId) {
                    return OnboardingDialog.this.findViewById(resId);
                }

                @Override
                public Context getContext() {
                    return OnboardingDialog.this.getContext();
                }
            }, viewIds);
        }
        return controller;
    }

    public ViewIds[] getViewIds() {
        return viewIds;
    }

    /**
     * Overloads Dialog's listener setter with the nested interface. When the controller finishes,
     * the listener is called with this dialog; the dialog itself is not dismissed here. A null
     * listener clears the finish listener.
     */
    public void setOnDismissListener(final OnDismissListener dismissListener) {
        OnboardingScreen.OnboardingFinishListener finishListener = dismissListener == null ? null : new OnboardingScreen.OnboardingFinishListener() {
            @Override
            public void onFinish() {
                dismissListener.onDismiss(OnboardingDialog.this);
            }
        };

        getOnboardingController().setFinishListener(finishListener);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        getOnboardingController().release();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Back presses and outside touches cannot close the dialog, so it closes only through the
        // onboarding flow.
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        // The content view is set before attachView, so the host's findViewById can already find
        // the onboarding views.
        View view = getOnboardingController().createView(getContext(), null);
        setContentView(view);
        getOnboardingController().attachView(savedInstanceState, view);
    }

    @Override
    public Bundle onSaveInstanceState() {
        Bundle bundle = super.onSaveInstanceState();
        getOnboardingController().saveState(bundle);
        return bundle;
    }

    @Override
    protected void onStart() {
        getOnboardingController().onStart();
        super.onStart();
    }

    @Override
    protected void onStop() {
        getOnboardingController().onStop();
        super.onStop();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    public interface OnDismissListener {
        void onDismiss(OnboardingDialog dialog);
    }

    /**
     * Resource ids for one onboarding page; Serializable so the array can be stored in a Bundle or
     * Intent.
     */
    public static class ViewIds implements Serializable {
        public final int imageResId;
        public final int videoResId;
        public final int titleResId;
        public final int subtitleResId;

        public ViewIds(int imageResId, int videoResId, int titleResId, int subtitleResId) {
            this.imageResId = imageResId;
            this.videoResId = videoResId;
            this.titleResId = titleResId;
            this.subtitleResId = subtitleResId;
        }

        /**
         * 0 means no background video, since valid resource ids are never 0.
         */
        public boolean hasBackground() {
            return videoResId != 0;
        }
    }
}
