/*
 * Base for ads the app shows itself on a host activity. Each ad is held back by a cooldown and
 * ranked by a shown count, both read from remote config, with the constructor values as defaults.
 * Subclasses supply the time elapsed since the last show and the actual display. show2 checks, in
 * order, the inherited isReady, a live activity and the cooldown, then calls doShow and reports
 * onAdShown. After onDetach the activity is gone: isLoaded is false and the count and cooldown
 * getters return -1.
 */
package com.mobile.bizo.ads;

import android.content.SharedPreferences;

import com.mobile.bizo.common.BaseActivity;
import com.mobile.bizo.common.RemoteConfigHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class LocalAd<T extends BaseActivity> extends TimedAdBase {
	protected static final String PREFS_NAME = "LocalAdManagerPreferences";
	protected String adName;
	protected long cooldownMillis;
	protected int maxCount;
	protected T activity;
	
	public LocalAd(T activity, String adName, int maxCount, long cooldownMillis) {
		this.activity = activity;
		this.adName = adName;
		this.maxCount = maxCount;
		this.cooldownMillis = cooldownMillis;
	}

	/**
	 * Groups ads by shown count and drops those with a count of 0 or less, detaching them when
	 * dismissIfNoTries is set. It shuffles within each group and joins the groups from highest
	 * count to lowest. For example, counts A=3, B=1, C=3, D=0 give A and C in random order, then
	 * B, with D detached if requested.
	 */
	public static List<LocalAd> orderByPriority(boolean dismissIfNoTries, List<LocalAd> ads) {
		Map<Integer, List<LocalAd>> groups = new HashMap<Integer, List<LocalAd>>();

		for (LocalAd ad : ads) {
			int shownCount = ad.getShownCount();
			if (shownCount > 0) {
				List<LocalAd> group = groups.get(shownCount);
				if (group == null) {
					group = new ArrayList<LocalAd>();
					groups.put(shownCount, group);
				}
				group.add(ad);
			} else if (dismissIfNoTries) {
				ad.onDetach();
			}
		}

		for (List<LocalAd> group : groups.values()) {
			Collections.shuffle(group);
		}
		
		List<Integer> keys = new ArrayList<Integer>(groups.keySet());
		Collections.sort(keys, new Comparator<Integer>() {
			@Override
			public int compare(Integer lhs, Integer rhs) {
				// The reversed comparison sorts the counts in descending order.
				return rhs.compareTo(lhs);
			}
		});

		List<LocalAd> result = new ArrayList<LocalAd>();
		for (Integer key : keys) {
			List<LocalAd> group = groups.get(key);
			for (LocalAd ad : group) {
				result.add(ad);
			}
		}
		return result;
	}

	@Override
	public boolean loadAd() {
		return true;
	}

	@Override
	public boolean show2(AdListenerAdapter listenerAdapter) {
		if(!isReady()) {
			if(listenerAdapter != null) {
				listenerAdapter.onAdUnavailable(this);
			}
			return false;
		}
		
		//the activity has to be alive and the cooldown elapsed
		if(activity == null || activity.isDestroyed() || !isLoaded()) {
			if(listenerAdapter != null) {
				listenerAdapter.onAdNotReady(this);
			}
			return false;
		}
		
		// onAdShown is reported only when doShow returns true.
		boolean result = doShow(listenerAdapter);
		
		if(listenerAdapter != null && result) {
			listenerAdapter.onAdShown(this);
		}
		
		return result;
	}

	@Override
	public boolean isLoaded() {
		if (activity == null) {
			return false;
		} else {
			// Ready once the elapsed time reaches the cooldown. With a cooldown of 60000 ms, 59999
			// ms elapsed gives false and 60000 ms gives true.
			return getElapsedMillis() >= getCooldownMillis();
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		activity = null;
	}

	@Override
	public boolean showWithoutCallback() {
		return show2(null);
	}

	public long getCooldownMillis() {
		if (activity == null) {
			return -1;
		} else {
			// The remote key looks like localad_<adName>_<getName()>_cooldown, and the constructor
			// cooldown is the fallback.
			String name = "localad_" + adName + "_" + getName() + "_cooldown";
			return (RemoteConfigHelper.getLong(activity, name, cooldownMillis));
		}
	}

	protected SharedPreferences getPreferences() {
		// Mode 0 is MODE_PRIVATE; a detached ad has a null activity and would throw here.
		return (activity.getSharedPreferences(PREFS_NAME, 0));
	}

	public int getShownCount() {
		if (activity == null) {
			return -1;
		} else {
			String name = "localad_" + adName + "_" + getName();
			// Same key as the cooldown without the suffix; the long value is truncated to int.
			return (RemoteConfigHelper.getLong(activity, name, (long) maxCount).intValue());
		}
	}

	public abstract long getElapsedMillis();

	public abstract boolean doShow(AdListenerAdapter listenerAdapter);

}
