/*
 * Extends the V2 upsell dialog with a second, alternative subscription plan shown beside the main
 * one. Tapping either plan area sets altSelected and refreshes the plan background, info rows,
 * details text, buy button and timeline from that flag. onCreate picks the first selection from
 * purchase state and a remote config flag, and saved state replaces it; onProViewCreated then
 * applies it. The hosting activity must implement ProV3DialogCallback, which the buy button calls
 * for short pay, upgrade or downgrade, depending on what the user owns and which plan is selected.
 */
package com.mobile.bizo.tattoolibrary;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.mobile.bizo.common.AppUtils;
import com.mobile.bizo.common.RemoteConfigHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ProV3DialogFragment extends ProV2DialogFragment {
    public interface ProV3DialogCallback {
        void onUpgrade(ProV3DialogFragment dialog);
        void onDowngrade(ProV3DialogFragment dialog);
        void onShortPay(ProV3DialogFragment dialog);
    }

    /**
     * The attached activity, cast in onAttach; the buy-button listeners call it.
     */
    protected ProV3DialogCallback callback2;

    /**
     * Adds the alternative plan's info lines and price, plus an old subscription price, to the V2
     * arguments.
     */
    public static class ProV3Args extends ProV2DialogFragment.ProV2Args {
        public final String[] altSubInfos;
        public final String subPriceOld;
        public final String altSubPrice;

        public ProV3Args(String[] infos,
                         String subscriptionPrice,
                         ProV2Feature[] features,
                         String[] altSubInfos,
                         String subPriceOld,
                         String altSubPrice) {
            super(infos, subscriptionPrice, features);
            this.altSubInfos = altSubInfos;
            this.subPriceOld = subPriceOld;
            this.altSubPrice = altSubPrice;
        }
    }

    protected static final String ALT_SUB_INFOS_KEY = "altSubInfos";
    protected static final String ALT_SUB_PRICE_KEY = "altSubPrice";
    protected static final String ALT_SUB_SELECTED_KEY = "altSubSelected";
    protected static final String SUB_PRICE_OLD_KEY = "subPriceOld";

    protected String[] altSubInfos;
    protected String subPriceOld;
    protected String altSubPrice;

    protected View plansView;
    protected View altPlanClick;
    protected View proPlanClick;
    protected boolean altSelected;

    public ProV3DialogFragment() {
    }

    public ProV3DialogFragment(ProV3Args dialogInfo, boolean inflateViews) {
        super(dialogInfo, inflateViews);
        this.altSubInfos = dialogInfo.altSubInfos;
        this.subPriceOld = dialogInfo.subPriceOld;
        this.altSubPrice = dialogInfo.altSubPrice;
    }

    @Override
    public int getLayoutId() {
        return R.layout.prov3_dialog;
    }

    /**
     * Fails at attach time with a ClassCastException naming the activity if it does not implement
     * the callback, rather than failing later on a button press.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            callback2 = (ProV3DialogCallback)activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement ProV3DialogCallback");
        }
    }

    /**
     * Runs from onProViewCreated, after the base has put the zeroed subscription price in the free
     * price view. It then puts altSubPrice there instead, so the left plan column shows the
     * alternative plan. The pro info line shows the trial length.
     */
    @Override
    protected void bindPrices(View v) {
        super.bindPrices(v);

        plansView = v.findViewById(R.id.prov2_plans);
        altPlanClick = v.findViewById(R.id.prov3_plan_alt_click);
        proPlanClick = v.findViewById(R.id.prov3_plan_pro_click);

        altPlanClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAltPlanClick();
            }
        });
        proPlanClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onProPlanClick();
            }
        });

        freePriceView.setText(altSubPrice);
        proInfoView.setText(getString(R.string.prov3_plan_pro_info, String.valueOf(getTattooApp().getTrialDays())));
    }

    /**
     * Nests two formatted strings in a base template and parses the result as HTML; a null price
     * becomes an empty string.
     */
    protected CharSequence buildAltSubText() {
        String price = !TextUtils.isEmpty(altSubPrice) ? altSubPrice : "";
        return Html.fromHtml(getString(R.string.prov3_window_details_alt_sub_base,
                getString(R.string.prov3_window_details_alt_sub_0, price),
                getString(R.string.prov3_window_details_alt_sub_1)));
    }

    protected CharSequence buildNewSubText() {
        String price = !TextUtils.isEmpty(subscriptionPrice) ? subscriptionPrice : "";
        return Html.fromHtml(getString(R.string.pro_window_details_new, price));
    }

    protected void selectAltPlan() {
        // The flag is set first because the details, buy button and timeline updates all read
        // altSelected.
        altSelected = true;
        showAltPlanBackground();
        bindInfoRows(getView(), altSubInfos);
        updateDetailsText();
        updateBuyButton();
        // The timeline hides here because shouldShowTimeline returns false while the alternative
        // plan is selected.
        updateTimeline();
    }

    protected void onAltPlanClick() {
        selectAltPlan();
    }

    protected void selectProPlan() {
        altSelected = false;
        showProPlanBackground();
        bindInfoRows(getView(), dialogInfos);
        updateDetailsText();
        updateBuyButton();
        updateTimeline();
    }

    protected void onProPlanClick() {
        selectProPlan();
    }

    protected void showAltPlanBackground() {
        plansView.setBackgroundResource(R.drawable.prov3_plans_alt);
    }

    protected void showProPlanBackground() {
        plansView.setBackgroundResource(R.drawable.prov2_plans);
    }

    protected void showShortPayButton() {
        buyButton.setText(R.string.prov3_window_buy_short_pay);
        // Replaces any earlier buy-button listener with a debounced one; the press only reaches
        // the activity if a callback is attached.
        AppUtils.setDebouncedClickListener(buyButton, new View.OnClickListener() {
            public void onClick(View v) {
                if (callback2 != null) {
                    callback2.onShortPay(ProV3DialogFragment.this);
                }
            }
        }, 1500);
    }

    protected void showDowngradeButton() {
        buyButton.setText(R.string.prov3_window_buy_downgrade);
        AppUtils.setDebouncedClickListener(buyButton, new View.OnClickListener() {
            public void onClick(View v) {
                if (callback2 != null) {
                    callback2.onDowngrade(ProV3DialogFragment.this);
                }
            }
        }, 1500);
    }

    protected void showUpgradeButton() {
        buyButton.setText(R.string.prov3_window_buy_upgrade);
        AppUtils.setDebouncedClickListener(buyButton, new View.OnClickListener() {
            public void onClick(View v) {
                if (callback2 != null) {
                    callback2.onUpgrade(ProV3DialogFragment.this);
                }
            }
        }, 1500);
    }

    /**
     * Builds six paragraphs separated by blank lines. The trial length is used in the third and
     * fourth, and a null price is inserted as an empty string.
     */
    @Override
    protected String buildTosText() {
        final String timeout = String.valueOf(getTattooApp().getTrialDays());
        String tosText = getString(R.string.prov3_window_tos_info1) + "\n\n"
                + getString(R.string.prov3_window_tos_info2) + "\n\n"
                + getString(R.string.prov3_window_tos_info3, timeout) + "\n\n"
                + getString(R.string.prov3_window_tos_info4, subscriptionPrice != null ? subscriptionPrice : "", timeout) + "\n\n"
                + getString(R.string.prov3_window_tos_info5, altSubPrice != null ? altSubPrice : "") + "\n\n"
                + getString(R.string.prov3_window_tos_info6);

        return tosText;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        boolean subscribed = AppConstants.isPro(getContext()) && PurchasePrefs.isFullVersionFromSubscription(getContext());
        boolean altSubscribed = AppConstants.isPro(getContext()) && PurchasePrefs.isFullVersionFromAltSubscription(getContext());
        boolean altEnabledByDefault = RemoteConfigHelper.getBoolean(getContext(), "pro_v3_default_plan", Boolean.FALSE);

        // Example: not pro and the remote flag true gives the alternative plan; subscribed to the
        // main plan with the flag true gives the main plan; holding the alternative subscription
        // always selects it.
        altSelected = altSubscribed || (altEnabledByDefault && !subscribed);

        // Saved state replaces the computed default, including altSelected. Stored info lines
        // replace altSubInfos only when the list is non-empty.
        if (savedInstanceState != null) {
            List<String> altSubInfoList = savedInstanceState.getStringArrayList(ALT_SUB_INFOS_KEY);
            if (altSubInfoList != null && !altSubInfoList.isEmpty()) {
                altSubInfos = altSubInfoList.toArray(new String[0]);
            }

            altSubPrice = savedInstanceState.getString(ALT_SUB_PRICE_KEY);
            altSelected = savedInstanceState.getBoolean(ALT_SUB_SELECTED_KEY);
            subPriceOld = savedInstanceState.getString(SUB_PRICE_OLD_KEY);
        }
    }

    @Override
    public void onProViewCreated(View v, ViewGroup container, Bundle savedInstanceState) {
        super.onProViewCreated(v, container, savedInstanceState);

        // Runs after the base has built all views, so the selection can set the background, info
        // rows and buy button.
        if(altSelected) {
            selectAltPlan();
        } else {
            selectProPlan();
        }
    }

    /**
     * Main subscription, whether or not an alternative one is also held: the alternative plan
     * offers downgrade, and the main plan offers manage. Alternative subscription only: the
     * alternative plan offers manage, and the main plan offers upgrade. Neither: the alternative
     * plan offers short pay, and the main plan offers "try now" while a trial is available,
     * otherwise pay.
     */
    @Override
    protected void updateBuyButton() {
        if(buyButton != null) {
            boolean isComboSub = AppConstants.isPro(getContext()) && PurchasePrefs.isFullVersionFromAltSubscription(getContext());
            boolean isPro = AppConstants.isPro(getContext()) && PurchasePrefs.isFullVersionFromSubscription(getContext());

            if(!isComboSub && !isPro) {
                if(altSelected) {
                    showShortPayButton();
                } else {
                    int titleStringId = PurchasePrefs.isSubscriptionTrialAvailable(getContext()) ? R.string.pro_window_try_now : R.string.prov3_window_buy_pay;
                    setBuyButtonText(getContext().getString(titleStringId));
                }
            } else if(isComboSub && !isPro) {
                if(altSelected) {
                    setManageSubscriptionButton();
                } else {
                    showUpgradeButton();
                }
            } else if(isPro) {
                if(altSelected) {
                    showDowngradeButton();
                } else {
                    setManageSubscriptionButton();
                }
            }
        }
    }

    @Override
    protected void updateDetailsText() {
        if(detailsView != null) {
            // Pro users get the base details text; others get plan-specific HTML text.
            if (AppConstants.isPro(getContext())) {
                super.updateDetailsText();
            } else {
                detailsView.setText(altSelected ? buildAltSubText() : buildNewSubText());
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if (altSubInfos != null) {
            outState.putStringArrayList(ALT_SUB_INFOS_KEY, new ArrayList<>(Arrays.asList(altSubInfos)));
        }
        outState.putString(ALT_SUB_PRICE_KEY, altSubPrice);
        outState.putBoolean(ALT_SUB_SELECTED_KEY, altSelected);
        outState.putString(SUB_PRICE_OLD_KEY, subPriceOld);
    }

    @Override
    protected boolean shouldShowTimeline() {
        // Adds one condition to the base check: the timeline is hidden while the alternative plan
        // is selected.
        return super.shouldShowTimeline() && !altSelected;
    }
}
