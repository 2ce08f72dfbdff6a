/*
 * Base for effect fragments, with start and stop hooks and an apply check defaulting to true.
 */
package com.mobile.bizo.tattoolibrary;

public abstract class AbstractEffectFragment extends BaseFragment {

    public abstract void onEffectStart();
    public abstract void onEffectStop();

    public boolean canApplyEffect() {
        return true;
    }
}
