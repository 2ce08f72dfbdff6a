/*
 * Shows the age-and-terms controller inside a Fragment whose Activity must implement the fragment
 * callback, which onAttach checks. onCreateView inflates the controller's layout; onViewCreated
 * then runs the controller's setup, which needs getView to be non-null, and installs a listener
 * forwarding accept and reject to the activity. onDestroy drops the listener, callback and
 * controller, so a later getController call builds a fresh controller.
 */
package com.mobile.bizo.common;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

/**
 * Fragment asking for the user's age group and acceptance of the terms.
 */
public class AgeTermsFragment extends Fragment {
    public interface AgeTermsFragmentCallback {
        void onReject(AgeTermsFragment f);

        void onAccept(AgeTermsFragment f);
    }

    protected AgeTermsFragmentCallback callback;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A failed cast is rethrown with a message naming the activity, so a host without the
            // interface fails at attach time rather than on the first click.
            callback = (AgeTermsFragmentCallback)activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement AgeTermsCallback");
        }
    }

    protected AgeTermsController controller;
    
    /**
     * Built lazily; after onDestroy sets it to null, the next call creates a new controller with
     * no saved choice.
     */
    protected AgeTermsController getController() {
        if(controller == null) {
            controller = new AgeTermsController(new AgeTermsController.ViewHost() {
                @Override
                public <T extends View> T findView(int id) {
                    // Returns null while getView() is null, so views are only found once the fragment
                    // view exists.
                    View r = getView();
                    return r != null ? (T)r.findViewById(id) : null;
                }
    
                @Override
                public Context getContext() {
                    return AgeTermsFragment.this.getContext();
                }
            });
        }
        
        return controller;
    }

    public BaseActivity.AgeGroup getSelectedAge() {
        return getController().getSelectedAge();
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(getController().getLayoutResId(), container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if(controller != null) {
            controller.setListener(null);
        }
        
        callback = null;
        controller = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        getController().saveState(outState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        
        // Setup runs here rather than in onCreateView because the host's findView goes through
        // getView, which is still null until onCreateView has returned.
        getController().onCreate(savedInstanceState);
        // The click handlers read the listener field when clicked, so setting it after setup still
        // takes effect for every click.
        getController().setListener(new AgeTermsController.AgeTermsListener() {
            @Override
            public void onReject() {
                callback.onReject(AgeTermsFragment.this);
            }
            
            @Override
            public void onAccept() {
                callback.onAccept(AgeTermsFragment.this);
            }
        });
    }
}
