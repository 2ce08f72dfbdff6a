/*
 * Fragment that runs the same onboarding controller as the dialog, looking views up through the
 * fragment's root view. onAttach requires the host activity to implement OnboardingCallback, which
 * receives the finish event. onDestroyView releases the controller, and onDestroy clears the
 * listener and references, so a later call builds a new controller.
 */
package com.mobile.bizo.common;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

public class OnboardingFragment extends Fragment {
    protected OnboardingDialog.ViewIds[] viewIds;

    protected OnboardingCallback callback;

    protected OnboardingScreen controller;

    /**
     * viewIds is kept in a field, not in the fragment arguments.
     */
    public static OnboardingFragment newInstance(OnboardingDialog.ViewIds[] viewIds) {
        OnboardingFragment fragment = new OnboardingFragment();
        fragment.viewIds = viewIds;

        return fragment;
    }

    /**
     * A host that does not implement OnboardingCallback fails at attach time with a
     * ClassCastException naming the activity.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            callback = (OnboardingCallback) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnboardingCallback");
        }
    }

    protected OnboardingScreen getOnboardingController() {
        if(controller == null) {
            controller = new OnboardingScreen(new OnboardingScreen.OnboardingHost() {
                @Override
                public <T extends View> T findViewById(int resId) {
                    // getView() is null until onCreateView returns, so lookups return null during
                    // view creation; attachView receives the view directly.
                    View view = OnboardingFragment.this.getView();
                    return view != null ? view.findViewById(resId) : null;
                }

                @Override
                public Context getContext() {
                    return OnboardingFragment.this.getContext();
                }
            }, viewIds);
        }
        return controller;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = getOnboardingController().createView(getContext(), inflater);
        getOnboardingController().attachView(savedInstanceState, view);
        // The finish listener is set after attaching, and it forwards completion to the activity
        // callback.
        getOnboardingController().setFinishListener(new OnboardingScreen.OnboardingFinishListener() {
            @Override
            public void onFinish() {
                callback.onOnboardingFinished(OnboardingFragment.this);
            }
        });

        return view;
    }

    /**
     * Dropping the listener first keeps a late finish from reaching a detached callback; nulling
     * controller makes the next getOnboardingController call build a new one.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if(controller != null) {
            controller.setFinishListener(null);
        }

        callback = null;
        controller = null;
    }

    @Override
    public void onDestroyView() {
        // Resources are released with the view, but the controller survives until onDestroy, so
        // saveState can still use it.
        super.onDestroyView();
        if(controller != null) {
            controller.release();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        getOnboardingController().saveState(outState);
    }

    @Override
    public void onStart() {
        getOnboardingController().onStart();
        super.onStart();
    }

    @Override
    public void onStop() {
        getOnboardingController().onStop();
        super.onStop();
    }

    public interface OnboardingCallback {
        void onOnboardingFinished(OnboardingFragment fragment);
    }
}
