package com.mobile.bizo.tattoolibrary;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class DummyStartFragment extends BaseFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The Handler is bound to the current thread's looper, so run() happens on a later
        // message. It returns early when isStateSaved() is true or the activity is missing or destroyed.
        new Handler().post(new Runnable() {

            @Override
            public void run() {
                MainActivity activity = getMainActivity();
                if(isStateSaved() || activity == null || activity.isDestroyed())
                    return;

                activity.onDummyStarted(DummyStartFragment.this);
                getAnalytics().getLogger().log("DummyStartFragment replaced");
            }
        });
    }
}
