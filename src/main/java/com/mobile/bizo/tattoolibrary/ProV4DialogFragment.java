/*
 * Runs a subscription dialog on top of ProV3DialogFragment that offers three plans: a base
 * subscription, an alternative subscription and a one-time lifetime purchase. The selection is
 * held in two flags, lifetimeSelected here and the inherited altSelected, and the base plan counts
 * as selected when both are false. onCreate picks the first plan from the purchase state or saved
 * state, and bindPrices fills the three plan containers. onProViewCreated wires the trial switch
 * and reapplies the selection. The trial switch limits the choice to plans whose trial is still
 * available, and a lifetime purchase request goes to the host activity through PurchaseCallback.
 */
package com.mobile.bizo.tattoolibrary;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.mobile.bizo.common.AppUtils;
import com.mobile.bizo.widget.TextFitTextView;
import com.mobile.bizo.widget.TextFitter;
import com.mobile.bizo.widget.TextSizeGroup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class ProV4DialogFragment extends ProV3DialogFragment {
	/**
	 * The host activity implements this; onAttach casts the activity to it, and
	 * setLifetimeBuyButton calls it when a non-premium user taps the lifetime buy button.
	 */
	public static interface PurchaseCallback {
		public void onPurchaseRequested(ProV4DialogFragment pf);
	}

	/**
	 * True when the lifetime plan is selected; it takes precedence over altSelected, and the base
	 * plan is highlighted only when both flags are false.
	 */
	protected boolean lifetimeSelected;
	/**
	 * When true, the lifetime container is hidden unless the user already holds the lifetime plan.
	 */
	protected boolean lifetimeUnavailable;

	protected ViewGroup trialContainer;
	protected Switch trialSwitch;
	protected TextFitTextView trialText;
	/**
	 * Once the alt plan's trial is used, the alt container is hidden unless that plan is active,
	 * the alt trial no longer shows the trial switch, and onCreate does not preselect the alt
	 * plan.
	 */
	protected boolean trialUsed;

	protected ViewGroup basePlanContainer;
	protected ViewGroup altPlanContainer;
	protected ViewGroup lifetimeContainer;

	protected String lifetimePrice;
	protected String[] lifetimeInfos;

	/**
	 * Set in onAttach and checked for null before use in setLifetimeBuyButton.
	 */
	protected PurchaseCallback callback3;

	protected static final String LIFETIME_PRICE_KEY = "lifetimePrice";
	protected static final String LIFETIME_INFOS_KEY = "lifetimeInfos";
	protected static final String LIFETIME_SELECTED_KEY = "lifetimeSelected";

	/**
	 * Adds the lifetime offer and the trial state to the ProV3 arguments; the fragment constructor
	 * copies these four fields.
	 */
	public static class ProV4Options extends ProV3DialogFragment.ProV3Args {
		public final boolean trialUsed;
		public final boolean lifetimeUnavailable;
		public final String lifetimePrice;
		public final String[] lifetimeInfos;

		public ProV4Options(String[] infos, String monthlyPrice, ProV2DialogFragment.ProV2Feature[] features, String[] altInfos, String altPrice, boolean trialUsed, String[] lifetimeInfos, String lifetimePrice, boolean lifetimeUnavailable) {
			super(infos, monthlyPrice, features, altInfos, null, altPrice);
			this.lifetimeInfos = lifetimeInfos;
			this.lifetimePrice = lifetimePrice;
			this.lifetimeUnavailable = lifetimeUnavailable;
			this.trialUsed = trialUsed;
		}
	}

	/**
	 * Android uses this public no-argument constructor when it recreates the fragment; the
	 * lifetime fields then come back only through the Bundle read in onCreate.
	 */
	public ProV4DialogFragment() {
	}

	public ProV4DialogFragment(ProV4Options options, boolean cancelable) {
		super(options, cancelable);

		this.lifetimeInfos = options.lifetimeInfos;
		this.lifetimePrice = options.lifetimePrice;
		this.lifetimeUnavailable = options.lifetimeUnavailable;
		this.trialUsed = options.trialUsed;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The code treats a premium user without pro access as the lifetime owner and preselects
		// that plan. An active base subscription selects the base plan; otherwise the alt plan is
		// chosen if it is active or its trial is unused, else the base plan.
		boolean altPlanActive = isPremium() && PurchasePrefs.isFullVersionFromAltSubscription(getActivity());
		boolean basePlanActive = isPremium() && PurchasePrefs.isFullVersionFromSubscription(getActivity());
		if(isPremium() && !hasProAccess()) {
			lifetimeSelected = true;
			altSelected = false;
		} else if(basePlanActive) {
			lifetimeSelected = false;
			altSelected = false;
		} else {
			lifetimeSelected = false;
			altSelected = altPlanActive || !trialUsed;
		}

		// Saved state overrides the computed lifetime choice. An empty or missing info list leaves
		// lifetimeInfos as it was, while the price is replaced even by a null saved value.
		if(savedInstanceState != null) {
			List<String> savedLifetimeInfos = savedInstanceState.getStringArrayList(LIFETIME_INFOS_KEY);
			if(savedLifetimeInfos != null && !savedLifetimeInfos.isEmpty()) {
				lifetimeInfos = savedLifetimeInfos.toArray(new String[0]);
			}
			lifetimePrice = savedInstanceState.getString(LIFETIME_PRICE_KEY);
			lifetimeSelected = savedInstanceState.getBoolean(LIFETIME_SELECTED_KEY);
		}
	}

	@Override
	public int getLayoutId() {
		return R.layout.prov4_dialog;
	}

	protected String getLifetimeSubtitle() {
		if(isPremium() && !hasProAccess()) {
			return getString(R.string.prov4_plan_active);
		} else {
			return getString(R.string.prov4_lifeplan_subtitle);
		}
	}

	@Override
	protected String buildProTitle() {
		// The lifetime price is shown as is, while subscription prices are wrapped in their
		// per-plan format strings; a missing price gives an empty title.
		if(lifetimeSelected) {
			return !TextUtils.isEmpty(lifetimePrice) ? lifetimePrice : "";
		} else if(altSelected) {
			return !TextUtils.isEmpty(altSubPrice) ? getString(R.string.prov4_altplan_price, altSubPrice) : "";
		} else {
			return !TextUtils.isEmpty(subscriptionPrice) ? getString(R.string.prov4_baseplan_price, subscriptionPrice) : "";
		}
	}

	protected CharSequence getLifetimeDetails() {
		String price = !TextUtils.isEmpty(lifetimePrice) ? lifetimePrice : "";
		String lifetimeProInfo = getString(R.string.prov4_details_lifetime, price);
		String autoWarning = getString(R.string.prov4_details_details);
		return Html.fromHtml(getString(R.string.prov4_details_template, lifetimeProInfo, autoWarning));
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		// Fails at once with a ClassCastException if the host activity does not implement
		// PurchaseCallback.
		try {
			callback3 = (PurchaseCallback) activity;
		} catch(ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement ProV4DialogCallback");
		}
	}

	@Override
	protected void showShortPayButton() {
		super.showShortPayButton();
		// The label says whether a tap starts a trial or pays, depending on whether the alt
		// subscription's trial is still available.
		buyButton.setText(PurchasePrefs.isAltSubscriptionTrialAvailable(getActivity()) ? R.string.prov4_buy_altplan_try : R.string.prov4_buy_altplan_pay);
	}

	@Override
	protected void showDowngradeButton() {
		super.showDowngradeButton();
		buyButton.setText(R.string.prov4_buy_altplan_change);
	}

	@Override
	protected void showUpgradeButton() {
		super.showUpgradeButton();
		buyButton.setText(R.string.prov4_buy_baseplan_change);
	}

	@Override
	protected void setBuyButtonText(String basicPlanPriceString) {
		super.setBuyButtonText(basicPlanPriceString);
		buyButton.setText(PurchasePrefs.isSubscriptionTrialAvailable(getActivity()) ? R.string.prov4_buy_baseplan_try : R.string.prov4_buy_baseplan_pay);
	}

	@Override
	protected void bindPrices(View rootView) {
		TextSizeGroup altGroup = new TextSizeGroup();
		TextSizeGroup detailsGroup = new TextSizeGroup();

		((TextView) rootView.findViewById(R.id.prov4_plans_title)).setText(Html.fromHtml(getString(R.string.prov4_plans_title)));

		// The container ids map plan0 to the alt plan, plan1 to the base plan and plan2 to the
		// lifetime plan; all three use the same child ids for title, subtitle and badge.
		altPlanContainer = rootView.findViewById(R.id.prov4_plan0_container);
		TextFitTextView altPlanTitle = altPlanContainer.findViewById(R.id.prov4_plan_title);
		altPlanTitle.setText(getString(R.string.prov4_altplan_title, getString(R.string.prov4_altplan_price, altSubPrice)));
		TextFitTextView altPlanSubtitle = altPlanContainer.findViewById(R.id.prov4_plan_subtitle);
		altPlanSubtitle.setText(getAltPlanSubtitle());
		View altPlanBestOffer = altPlanContainer.findViewById(R.id.prov4_plan_bestoffer);
		// shouldShowBestOffer puts the badge on exactly one subscription plan: the alt plan when
		// true, the base plan when false.
		altPlanBestOffer.setVisibility(shouldShowBestOffer() ? View.VISIBLE : View.GONE);
		altPlanContainer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectAltPlan();
			}
		});
		boolean altPlanActive = isPremium() && PurchasePrefs.isFullVersionFromAltSubscription(getActivity());
		// The alt plan disappears once its trial is used, unless the user is subscribed to it now.
		altPlanContainer.setVisibility(!altPlanActive && trialUsed ? View.GONE : View.VISIBLE);

		basePlanContainer = rootView.findViewById(R.id.prov4_plan1_container);
		TextFitTextView basePlanTitle = basePlanContainer.findViewById(R.id.prov4_plan_title);
		basePlanTitle.setText(getString(R.string.prov4_baseplan_title, getString(R.string.prov4_baseplan_price, subscriptionPrice)));
		TextFitTextView basePlanSubtitle = basePlanContainer.findViewById(R.id.prov4_plan_subtitle);
		basePlanSubtitle.setText(getBasePlanSubtitle());
		View basePlanBestOffer = basePlanContainer.findViewById(R.id.prov4_plan_bestoffer);
		basePlanBestOffer.setVisibility(shouldShowBestOffer() ? View.GONE : View.VISIBLE);
		basePlanContainer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectProPlan();
			}
		});

		lifetimeContainer = rootView.findViewById(R.id.prov4_plan2_container);
		TextFitTextView lifetimeTitle = lifetimeContainer.findViewById(R.id.prov4_plan_title);
		lifetimeTitle.setText(getString(R.string.prov4_lifeplan_title, lifetimePrice));
		TextFitTextView lifetimeSubtitle = lifetimeContainer.findViewById(R.id.prov4_plan_subtitle);
		lifetimeSubtitle.setText(getLifetimeSubtitle());
		View lifetimeBestOffer = lifetimeContainer.findViewById(R.id.prov4_plan_bestoffer);
		lifetimeBestOffer.setVisibility(View.GONE);
		lifetimeContainer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectLifetimePlan();
			}
		});
		boolean lifetimeActive = isPremium() && !hasProAccess();
		// The lifetime row stays visible for its owner even when lifetimeUnavailable is set.
		lifetimeContainer.setVisibility(lifetimeActive || !lifetimeUnavailable ? View.VISIBLE : View.GONE);

		altGroup.addAll(altPlanTitle, basePlanTitle, lifetimeTitle);
		detailsGroup.addAll(altPlanSubtitle, basePlanSubtitle, lifetimeSubtitle);
	}

	/**
	 * The base plan has no flag of its own; it is highlighted whenever neither the alt flag nor
	 * the lifetime flag is set.
	 */
	protected void updatePlanSelection() {
		basePlanContainer.setSelected(!altSelected && !lifetimeSelected);
		altPlanContainer.setSelected(altSelected);
		lifetimeContainer.setSelected(lifetimeSelected);
	}

	/**
	 * With the default of false, the base plan gets the badge, the alt badge is hidden and the alt
	 * subtitle is blank; an override reverses these.
	 */
	protected boolean shouldShowBestOffer() {
		return false;
	}

	@Override
	protected void showAltPlanBackground() {
		// Do not show
	}

	@Override
	protected void showProPlanBackground() {
		// Do not show
	}

	@Override
	protected void selectProPlan() {
		// lifetimeSelected is cleared before the superclass call so that this class's overridden
		// buildProTitle, updateDetailsText or updateBuyButton, if reached from there, no longer
		// see the lifetime plan.
		lifetimeSelected = false;
		super.selectProPlan();
		updatePlanSelection();
	}

	@Override
	protected void selectAltPlan() {
		lifetimeSelected = false;
		super.selectAltPlan();
		updatePlanSelection();
	}

	/**
	 * Needs the view and the plan containers to exist, because it rebinds info rows on getView()
	 * and ends in updatePlanSelection.
	 */
	protected void selectLifetimePlan() {
		lifetimeSelected = true;
		altSelected = false;
		bindInfoRows(getView(), lifetimeInfos);
		updateDetailsText();
		updateBuyButton();
		updateTimeline();
		updatePlanSelection();
	}

	@Override
	public void updateAdVisibility(boolean show, boolean isPremium) {
		super.updateAdVisibility(show, isPremium);

		// Reset prices if UI is already created
		View rootView = getView();
		// bindPrices and updateTrialVisibility run again only once the view exists, so prices and
		// trial state follow the new premium status.
		if(rootView != null) {
			bindPrices(rootView);
			updateTrialVisibility();
		}

		// Moves the selection to the lifetime plan for its owner; any exception is ignored, for
		// example one from plan containers that are not yet created.
		if(isPremium() && !hasProAccess()) {
			try {
				selectLifetimePlan();
			} catch(Throwable ignored) {
			}
		}
	}

	/**
	 * With 0.25, the base savings compare the base price with four alt prices, and the alt savings
	 * compare the alt price with a quarter of the base price.
	 */
	protected float getSavingsFactor() {
		return 0.25f;
	}

	protected String getBasePlanSubtitle() {
		if(isPremium() && PurchasePrefs.isFullVersionFromSubscription(getActivity())) {
			return getString(R.string.prov4_plan_active);
		}

		// A single space, not an empty string, is returned whenever no subtitle text applies.
		if(shouldShowBestOffer()) {
			return " ";
		}

		// Example: alt at 2,000,000 micros and base at 6,000,000 with factor 4 give 1 - 6,000,000
		// / 8,000,000 = 0.25, shown as 25%.
		final String savingsDisplay = formatSavingsPercent(PurchasePrefs.getAltSubscriptionPriceMicros(getActivity()), PurchasePrefs.getSubscriptionPriceMicros(getActivity()), 1.f / getSavingsFactor());

		if(TextUtils.isEmpty(savingsDisplay)) {
			return " ";
		}

		return getString(R.string.prov4_plan_subtitle_cheaper, savingsDisplay);
	}

	protected String getAltPlanSubtitle() {
		if(isPremium() && PurchasePrefs.isFullVersionFromAltSubscription(getActivity())) {
			return getString(R.string.prov4_plan_active);
		}

		if(!shouldShowBestOffer()) {
			return " ";
		}

		// Example: base at 6,000,000 micros and alt at 1,000,000 with factor 0.25 give 1 -
		// 1,000,000 / 1,500,000 ≈ 0.333, shown as 33%.
		final String savingsDisplay = formatSavingsPercent(PurchasePrefs.getSubscriptionPriceMicros(getActivity()), PurchasePrefs.getAltSubscriptionPriceMicros(getActivity()), getSavingsFactor());

		if(TextUtils.isEmpty(savingsDisplay)) {
			return " ";
		}

		return getString(R.string.prov4_plan_subtitle_cheaper, savingsDisplay);
	}

	// Percent saved by microPrice2 compared to microPrice1 scaled by factor, or null if out of range
	protected String formatSavingsPercent(long microPrice1, long microPrice2, float factor) {
		String savingsDisplay = null;
		// A zero or negative price gives null, and so does a result that rounds to 0% or less or
		// to 100% or more.
		if(microPrice1 > 0 && microPrice2 > 0) {
			int savingsDisplayPercent = (int) Math.round((1.d - (double) microPrice2 / (factor * microPrice1)) * 100.d);
			if(savingsDisplayPercent > 0 && savingsDisplayPercent < 100) {
				// Locale.US fixes the digit characters whatever the device locale is.
				savingsDisplay = String.format(Locale.US, "%d%%", savingsDisplayPercent);
			}
		}
		return savingsDisplay;
	}

	/**
	 * Must run after bindPrices has set the three plan containers, because the closing
	 * updateSelection call enables and dims them.
	 */
	protected void setupTrialSwitch(View rootView) {
		trialContainer = rootView.findViewById(R.id.prov4_plans_trial_container);
		trialText = rootView.findViewById(R.id.prov4_plans_trial_text);
		trialText.setMaxLines(2);
		trialSwitch = rootView.findViewById(R.id.prov4_plans_trial_switch);

		// Once the switch and its parent have both been laid out, the switch is scaled evenly to
		// fit 90% of the parent, then the listener removes itself; returning true lets each frame
		// draw. Example: a 100x40 parent and a 50x30 switch give min(1.8, 1.2) = 1.2.
		trialSwitch.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			@Override
			public boolean onPreDraw() {
				View parent = (View) trialSwitch.getParent();
				if(trialSwitch.getHeight() > 0 && trialSwitch.getWidth() > 0 && parent.getHeight() > 0 && parent.getWidth() > 0) {
					float scale = Math.min(parent.getWidth() * 0.9f / trialSwitch.getWidth(), parent.getHeight() * 0.9f / trialSwitch.getHeight());
					trialSwitch.setScaleX(scale);
					trialSwitch.setScaleY(scale);
					trialSwitch.getViewTreeObserver().removeOnPreDrawListener(this);
				}
				return true;
			}
		});

		trialContainer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Toggling the switch fires the checked-change listener below, so a tap anywhere
				// on the row acts like a tap on the switch.
				trialSwitch.setChecked(!trialSwitch.isChecked());
			}
		});

		trialSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				updateSelection(isChecked);
				updatePlanSelection();
			}
		});

		// Visibility is settled first because it may uncheck the switch; only then are the plans
		// enabled for the resulting state.
		updateTrialVisibility();
		updateSelection(trialSwitch.isChecked());
	}

	/**
	 * In trial mode, only plans whose trial is still available stay enabled, and the lifetime plan
	 * is always disabled; disabled containers are drawn at 25% opacity.
	 */
	protected void updateSelection(boolean trialMode) {
		boolean basePlanEnabled = !trialMode || PurchasePrefs.isSubscriptionTrialAvailable(getActivity());
		boolean altPlanEnabled = !trialMode || PurchasePrefs.isAltSubscriptionTrialAvailable(getActivity());
		boolean lifetimePlanEnabled = !trialMode;
		basePlanContainer.setEnabled(basePlanEnabled);
		basePlanContainer.setAlpha(basePlanEnabled ? 1f : 0.25f);
		altPlanContainer.setEnabled(altPlanEnabled);
		altPlanContainer.setAlpha(altPlanEnabled ? 1f : 0.25f);
		lifetimeContainer.setEnabled(lifetimePlanEnabled);
		lifetimeContainer.setAlpha(lifetimePlanEnabled ? 1f : 0.25f);
		// Keep the current plan if it is still enabled, otherwise switch to an enabled one
		if((lifetimeSelected && !trialMode) || (altSelected && altPlanEnabled) || (!lifetimeSelected && !altSelected && basePlanEnabled)) {
			return;
		}
		// In trial mode, the alt plan is preferred when its trial is available, with the base plan
		// as fallback.
		if(!trialMode) {
			selectLifetimePlan();
		} else {
			if(altPlanEnabled) {
				selectAltPlan();
			} else {
				selectProPlan();
			}
		}
	}

	@Override
	protected void updateBuyButton() {
		// The superclass sets up the button first; the code below then replaces its label and
		// click handling in the lifetime cases.
		super.updateBuyButton();
		if(buyButton == null) {
			return;
		}

		boolean premiumUser = isPremium();
		boolean lifetimeUser = hasProAccess();

		if(lifetimeSelected) {
			if(premiumUser) {
				if(lifetimeUser) {
					setLifetimeBuyButton(true);
				} else {
					setLifetimeConfirmButton();
				}
			} else {
				setLifetimeBuyButton(false);
			}
		}

		// Whatever plan is selected, the lifetime owner always ends with the confirm button,
		// overriding the superclass and the block above.
		if(premiumUser && !lifetimeUser) {
			setLifetimeConfirmButton();
		}
	}

	/**
	 * When active is true, a tap only shows a toast; otherwise it asks the host to start the
	 * purchase. Clicks are debounced with the interval 1500 passed to AppUtils.
	 */
	protected void setLifetimeBuyButton(boolean active) {
		buyButton.setText(R.string.prov4_buy_lifetime_pay);
		AppUtils.setDebouncedClickListener(buyButton, new View.OnClickListener() {
			@Override public void onClick(View v) {
				if(active) {
					Toast.makeText(getActivity(), R.string.prov4_buy_lifetime_subactive, Toast.LENGTH_SHORT).show();
				} else {
					if(callback3 != null) {
						callback3.onPurchaseRequested(ProV4DialogFragment.this);
					}
				}
			}
		}, 1500);
	}

	/**
	 * A tap here only shows an information toast; no purchase is requested.
	 */
	protected void setLifetimeConfirmButton() {
		buyButton.setText(R.string.prov4_buy_lifetime_confirm);
		AppUtils.setDebouncedClickListener(buyButton, new View.OnClickListener() {
			@Override public void onClick(View v) {
				Toast.makeText(getActivity(), R.string.main_pro_info, Toast.LENGTH_SHORT).show();
			}
		}, 1500);
	}

	@Override
	protected void updateDetailsText() {
		// Premium users keep the superclass text; other users see the base plan text unless the
		// lifetime or alt plan is selected.
		if(detailsView != null) {
			if(isPremium()) {
				super.updateDetailsText();
			} else {
				CharSequence text = buildNewSubText();
				if(lifetimeSelected) {
					text = getLifetimeDetails();
				} else if(altSelected) {
					text = buildAltSubText();
				}
				detailsView.setText(text);
			}
		}
	}

	@Override
	public void onProViewCreated(View rootView, ViewGroup containerView, Bundle savedInstanceState) {
		super.onProViewCreated(rootView, containerView, savedInstanceState);

		if(detailsView != null) {
			detailsView.setOnTextSizeChangedListener(new TextFitter.OnTextSizeChangedListener() {
				// Starts at 50, so the first positive size below it is accepted.
				float lastSize = 50.f;

				@Override
				public void onTextSizeChanged(float newSize) {
					if(newSize > 0.f && newSize < lastSize) { // Keep smaller text size
						// Example: sizes 18 and then 20 leave the maximum at 18, so the details
						// text never grows back after shrinking.
						lastSize = newSize;
						detailsView.setMaxSize(newSize);
						detailsView.postInvalidate();
					}
				}
			});
		}

		setupTrialSwitch(rootView);

		// Applies the choice made in onCreate, or restored from saved state, to the view that now
		// exists.
		if(lifetimeSelected) {
			selectLifetimePlan();
		} else if(altSelected) {
			selectAltPlan();
		} else {
			selectProPlan();
		}
	}

	protected void updateTrialVisibility() {
		// Returns early until setupTrialSwitch has found the container.
		if(trialContainer == null) {
			return;
		}
		// The switch is shown only to non-premium users who have a base trial available, or an alt
		// trial available while trialUsed is false.
		if((PurchasePrefs.isSubscriptionTrialAvailable(getActivity()) || (PurchasePrefs.isAltSubscriptionTrialAvailable(getActivity()) && !trialUsed)) && !isPremium()) {
			trialContainer.setVisibility(View.VISIBLE);
		} else {
			// Unchecking before hiding fires the switch listener if the switch was on, which
			// re-enables every plan so none stays dimmed behind a hidden switch.
			trialSwitch.setChecked(false);
			trialContainer.setVisibility(View.GONE);
		}
	}

	@Override
	protected boolean shouldShowTimeline() {
		// The trial timeline appears only for a non-premium user whose selected subscription still
		// offers a trial; the lifetime plan never shows it.
		if(!isPremium() && !lifetimeSelected) {
			if(altSelected && PurchasePrefs.isAltSubscriptionTrialAvailable(getActivity())) { // Try trial for alt plan
				return true;
			}
			if(!lifetimeSelected && !altSelected && PurchasePrefs.isSubscriptionTrialAvailable(getActivity())) { // Try trial for base plan
				return true;
			}
		}
		return false; // Disable for other cases
	}

	@Override
	protected CharSequence buildAltSubText() {
		String price = !TextUtils.isEmpty(altSubPrice) ? altSubPrice : "";
		String details = getString(R.string.prov4_details_subrenew);
		String basicSubInfo = getString(PurchasePrefs.isAltSubscriptionTrialAvailable(getActivity()) ? R.string.prov4_details_altplan_trial : R.string.prov4_details_altplan, price, details);
		String autoWarning = getString(R.string.prov4_details_details);
		return Html.fromHtml(getString(R.string.prov4_details_template, basicSubInfo, autoWarning));
	}

	@Override
	protected CharSequence buildNewSubText() {
		String price = !TextUtils.isEmpty(subscriptionPrice) ? subscriptionPrice : "";
		String details = getString(R.string.prov4_details_subrenew);
		String basicSubInfo = getString(PurchasePrefs.isSubscriptionTrialAvailable(getActivity()) ? R.string.prov4_details_baseplan_trial : R.string.prov4_details_baseplan, price, details);
		String autoWarning = getString(R.string.prov4_details_details);
		return Html.fromHtml(getString(R.string.prov4_details_template, basicSubInfo, autoWarning));
	}

	@Override
	protected String buildTosText() {
		// Section numbers 1 to 8 are passed as format arguments, and null prices become empty
		// strings.
		return new StringBuilder().append(getString(R.string.prov4_tos_info_main, "1")).append("\n\n")
				.append(getString(R.string.prov4_tos_info_plans, "2")).append("\n\n")
				.append(getString(R.string.prov4_tos_info_trial, "3")).append("\n\n")
				.append(getString(R.string.prov4_tos_info_baseplan, "4", subscriptionPrice != null ? subscriptionPrice : "")).append("\n\n")
				.append(getString(R.string.prov4_tos_info_altplan, "5", altSubPrice != null ? altSubPrice : "")).append("\n\n")
				.append(getString(R.string.prov4_tos_info_lifetime, "6", lifetimePrice != null ? lifetimePrice : "")).append("\n\n")
				.append(getString(R.string.prov4_tos_info_cancelsub, "7")).append("\n\n")
				.append(getString(R.string.prov4_tos_info_managesub, "8"))
				.toString();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The array is stored as an ArrayList because that is the String list type a Bundle
		// accepts; a null array writes nothing, so onCreate keeps its current value.
		if(lifetimeInfos != null) {
			outState.putStringArrayList(LIFETIME_INFOS_KEY, new ArrayList<>(Arrays.asList(lifetimeInfos)));
		}
		outState.putString(LIFETIME_PRICE_KEY, lifetimePrice);
		outState.putBoolean(LIFETIME_SELECTED_KEY, lifetimeSelected);
	}
}
