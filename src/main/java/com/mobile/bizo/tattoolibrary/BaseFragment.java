/*
 * Common base for the app's fragments. It routes text styling, logging and ad loading to the
 * hosting MainActivity and to an AdMobBanner helper that the fragment owns. The helper's resume,
 * pause and destroy follow the fragment's lifecycle. On a start that is not a restore, onStart
 * shows the consent form and then calls the onAdFinished hook. onCreateAnimation relays transition
 * events to an optional external listener, and onViewCreated applies inset padding and the
 * navigation bar colour.
 */
package com.mobile.bizo.tattoolibrary;

import android.graphics.Color;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.mobile.bizo.ads.ConsentManager;
import com.mobile.bizo.common.Analytics;
import com.mobile.bizo.common.AppUtils;

public abstract class BaseFragment extends Fragment {
	/**
	 * Set through markInitDone, either from prepareAdIfNeeded or from onResume once
	 * BaseActivity.initState reaches INIT_DONE; nothing in this class clears it again.
	 */
	protected boolean initDone;
    /**
     * True when onCreate received a saved-instance bundle, meaning the fragment was recreated;
     * onStart then skips the consent form so it is not shown again.
     */
    protected boolean restoredState;
	/**
	 * External listener that onCreateAnimation relays transition events to; while it is null the
	 * default animation handling is used unchanged.
	 */
	protected Animation.AnimationListener animationListener;

    /**
     * Created with the fragment, so each fragment instance has its own helper rather than sharing
     * one.
     */
    protected AdMobBanner adHelper = new AdMobBanner();
	
	protected MainActivity getMainActivity() {
		return (MainActivity)getActivity();
	}
	
	/**
	 * Returns null when the fragment is not attached, since getActivity then yields null.
	 */
	protected TattooApp getAnalytics() {
        BaseActivity base = getMainActivity();
        if (base != null) {
            return base.getAppInstance2();
        } else {
            return null;
        }
    }

    protected Analytics getLogger() {
        return getMainActivity().getAnalytics();
    }
	
	protected LocalizedTypeface getSettings() {
		return getMainActivity().getBillingHelper();
	}
	
	protected boolean hasPro() {
		return getMainActivity().hasAdsRemoved();
	}

    protected boolean canShowPromo() {
        return getMainActivity().isProUnlocked();
    }

    protected int getNavigationBarColor() {
        return Color.BLACK;
    }

    /**
     * Each text helper does nothing, or returns false, when the fragment has no activity, so they
     * can be called from late callbacks without a null check.
     */
    protected void updateTextViews(TextView... texts) {
        BaseActivity main = getMainActivity();
        if (main == null) {
            return;
        }
        main.toUpperCaseTexts(texts);
    }

    protected void updateTextView(TextView text) {
        BaseActivity main = getMainActivity();
        if (main == null) {
            return;
        }
        main.toUpperCaseText(text);
    }

    protected boolean applyTextStyle(TextView text) {
        BaseActivity main = getMainActivity();
        if (main == null) {
            return false;
        }
        return main.applyViewStyle(text);
    }

    protected void applyTextStyles(TextView... texts) {
        BaseActivity main = getMainActivity();
        if (main == null) {
            return;
        }
        main.applyViewStyles(texts);
    }

	/**
	 * Only marks initialisation as done; once initDone is set, further calls have no effect.
	 */
	public void prepareAdIfNeeded() {
        if (!initDone) {
            markInitDone();
        }
    }
    /**
     * Subclasses override this to suppress the consent form that onStart shows on a fresh start.
     */
    protected boolean shouldShowAdOnStart() {
        return true;
    }

    protected boolean showNativeAd(ViewGroup parent, Point size) {
        return adHelper.loadCustomView(getMainActivity(), parent, size);
    }

    protected boolean showAdWithTexts(String placementName, String headline, String desc, ViewGroup parent, boolean autoShow) {
        return adHelper.loadAdOrFallback(getMainActivity(), placementName, headline, desc, parent, autoShow);
    }

    protected boolean showAdPlacement(String placementName, ViewGroup wrapper, boolean autoShow) {
        return adHelper.loadAdView(getMainActivity(), placementName, null, wrapper, autoShow);
    }

    protected boolean showBannerAd(String name, ViewGroup wrapper, boolean autoShow) {
        return adHelper.loadAdFallback(getMainActivity(), name, wrapper, autoShow);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        restoredState = savedInstanceState != null;
        super.onCreate(savedInstanceState);
        // The event name uses the runtime subclass's simple name, so every subclass logs its own
        // opened_ event.
        getAnalytics().logEvent("opened_" + this.getClass().getSimpleName());
    }

    /**
     * Returns whether a logger was available to take the error; logInfo below follows the same
     * contract for plain messages.
     */
    protected boolean logError(Throwable error) {
        Analytics logger = getLogger();
        if (logger != null) {
            logger.error(error);
            return true;
        }
        return false;
    }
    protected boolean logInfo(String info) {
        Analytics logger = getLogger();
        if (logger != null) {
            logger.info(info);
            return true;
        }
        return false;
    }
	
	protected void markInitDone() {
		initDone = true;
	}
	
	@Override
	public void onStart() {
		super.onStart();

        logInfo(this.getClass().getSimpleName() + " onStart");
        // Runs only on a fresh creation; the form's result and any error are ignored, and
        // onAdFinished is called in every case once the callback fires.
        if (!restoredState && shouldShowAdOnStart()) {
            ConsentManager.INSTANCE.showConsentForm(getActivity(), new AppUtils.ResultCallback<Boolean>() {
                @Override
                public void onResult(@Nullable Boolean granted, @Nullable Exception error) {
                    onAdFinished();
                }
            });
        }
	}

    /**
     * Hook for subclasses, called from the consent form callback in onStart; empty by default.
     */
    protected void onAdFinished() {

    }

    @Override
    @Nullable
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        if (animationListener != null) {
            Animation anim = super.onCreateAnimation(transit, enter, nextAnim);
            // Fragment's default implementation returns null, so the resource in nextAnim is
            // loaded here to get an Animation to attach the relay to; with nextAnim 0 there is no
            // animation and null is returned.
            if (anim == null && nextAnim != 0) {
                anim = AnimationUtils.loadAnimation(getContext(), nextAnim);
            }
            if (anim != null) {
                anim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        // The field is read on every event, so clearing it with
                        // setAnimationListener(null) stops relaying even for an animation already
                        // running.
                        if (animationListener != null) {
                            animationListener.onAnimationStart(animation);
                        }
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        if (animationListener != null) {
                            animationListener.onAnimationEnd(animation);
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                        if (animationListener != null) {
                            animationListener.onAnimationRepeat(animation);
                        }
                    }
                });
            }
            return anim;
        } else {
            return super.onCreateAnimation(transit, enter, nextAnim);
        }
    }

    public void setAnimationListener(Animation.AnimationListener animationListener) {
        this.animationListener = animationListener;
    }

    public void onProDialogShown(ProDialogFragment proDialog) {

    }

    public void setAdVisibility(boolean visible, boolean instant) {
        setAdEnabled(visible);
    }

    protected void setAdEnabled(boolean enabled) {
        adHelper.setHidden(enabled);
    }
	
	@Override
	public void onStop() {
		super.onStop();
        logInfo(this.getClass().getSimpleName() + " onStop");
	}
	
	@Override
	public void onResume() {
        adHelper.resume();
		// Marks this fragment initialised as soon as the activity-wide state reports INIT_DONE,
		// without waiting for prepareAdIfNeeded.
		if (BaseActivity.initState == BaseActivity.InitState.INIT_DONE && !initDone) {
			markInitDone();
		}
		super.onResume();
	}

    @Override
    public void onPause() {
        adHelper.pause();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        adHelper.destroy();
        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        applyNavigationBarColor();
    }

    /**
     * Inset padding is applied on every SDK level, but the window's navigation bar colour is set
     * only below level 35; subclasses choose the colour through getNavigationBarColor, which is
     * black by default.
     */
    protected void applyNavigationBarColor() {
        AppUtils.applyDefaultInsetsPadding(getView());
        if (Build.VERSION.SDK_INT < 35) {
            getActivity().getWindow().setNavigationBarColor(getNavigationBarColor());
        }
    }
}
