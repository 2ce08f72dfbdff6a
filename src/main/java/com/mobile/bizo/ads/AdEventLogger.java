/*
 * Turns ad lifecycle callbacks into analytics events sent through the application's logEvent, each
 * guarded by its own flag. Every overridden callback first runs the parent adapter's handler and
 * then, if its flag is set, builds an event name from the event kind, the configured ad name and a
 * type taken from the ad instance. The context's application context must be a BaseApplication,
 * otherwise the cast in logEvent throws ClassCastException.
 */
package com.mobile.bizo.ads;

import android.content.Context;

import com.mobile.bizo.common.BaseApplication;

/**
 * Listener for basic ads events that allows to log basic ad events to analytics
 * 
 */
public class AdEventLogger extends AdListenerAdapter {
	
	protected Context context;
	protected String adName;
	protected boolean logOpened;
	protected boolean logClosed;
	protected boolean logFailed;
	protected boolean logTimeout;
	protected boolean logDisabled;
	protected boolean logClicked;
	protected boolean logReward;
	
	/**
	 * Create ad event logger for specified ad name that logs the opened, closed, clicked and reward events
	 */
	public AdEventLogger(Context context, String adName) {
		this(context, adName, true, true, false, false, false, true, true);
	}
	
	/**
	 * Argument order matches the field order: opened, closed, failed, timeout, disabled, clicked,
	 * reward.
	 */
	public AdEventLogger(Context context, String adName, boolean logOpened, boolean logClosed, boolean logFailed, boolean logTimeout, boolean logDisabled, boolean logClicked, boolean logReward) {
		this.context = context;
		this.adName = adName;
		this.logOpened = logOpened;
		this.logClosed = logClosed;
		this.logFailed = logFailed;
		this.logTimeout = logTimeout;
		this.logDisabled = logDisabled;
		this.logClicked = logClicked;
		this.logReward = logReward;
	}
	
	@Override
	public void onAdClicked2(Ad2 ad2) {
		super.onAdClicked2(ad2);
		if(logClicked) {
			logEvent("adClicked", ad2);
		}
	}
	
	@Override
	public void onAdDismissed(Ad2 ad2) {
		super.onAdDismissed(ad2);
		if(logClosed) {
			logEvent("adClosed", ad2);
		}
	}
	
	@Override
	public void onAdNotReady(Ad2 ad2) {
		super.onAdNotReady(ad2);
		if(logFailed) {
			logEvent("adFailedToLoad", ad2);
		}
	}
	
	@Override
	public void onAdShown(Ad2 ad2) {
		super.onAdShown(ad2);
		if(logOpened) {
			logEvent("adOpened", ad2);
		}
	}
	
	@Override
	public void onAdUnavailable(Ad2 ad2) {
		super.onAdUnavailable(ad2);
		if(logDisabled) {
			logEvent("adDisabled", ad2);
		}
	}
	
	@Override
	public void onAdRequested(Ad2 ad2) {
		super.onAdRequested(ad2);
		if(logReward) {
			logEvent("adRewardGranted", ad2);
		}
	}
	
	@Override
	public void onAdTimeout(Ad2 ad2) {
		super.onAdTimeout(ad2);
		if(logTimeout) {
			logEvent("adTimeoutReached", ad2);
		}
	}
	
	/**
	 * Names follow event_adName_adType. For example, event adClosed with adName menu for an
	 * AdsWindowActivity gives adClosed_menu_local. A null ad fails both instanceof checks and is
	 * logged as unknown.
	 */
	protected void logEvent(String event, Ad2 ad2) {
		String adType;
		if(ad2 instanceof TimedAdBase) {
			adType = ((TimedAdBase) ad2).getName();
		} else if(ad2 instanceof AdsWindowActivity) {
			adType = "local";
		} else {
			adType = "unknown";
		}
		
		((BaseApplication)context.getApplicationContext()).logEvent(event + "_" + adName + "_" + adType);
	}
}
