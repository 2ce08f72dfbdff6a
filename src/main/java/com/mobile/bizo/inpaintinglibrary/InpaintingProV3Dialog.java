/*
 * Customizes the version-three pro dialog for the inpainting app: pricing text, plan selection,
 * plan layout and terms text. bindPrices compares the alternative subscription price with
 * getDiscountBase() times the base subscription price and shows the resulting percentage, in red,
 * in the free plan's info view. Plan clicks and backgrounds are crossed over: clicking the alt
 * plan selects pro and the reverse. This matches onProViewCreated, which exchanges the two plan
 * containers' horizontal positions. buildTosText reads generate and result counts from the app,
 * using the maximum result count for pro users.
 */
package com.mobile.bizo.inpaintinglibrary;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.mobile.bizo.tattoolibrary.ProV3DialogFragment;
import com.mobile.bizo.tattoolibrary.PurchasePrefs;
import com.mobile.bizo.tattoolibrary.AppConstants;
import com.mobile.bizo.tattoolibrary.TattooApp;
import com.mobile.bizo.tattoolibrary.inpainting.InpaintingGenerateTask;

import java.util.Locale;

public class InpaintingProV3Dialog extends ProV3DialogFragment {
    @Override
    protected void bindPrices(View rootView) {
        super.bindPrices(rootView);

        long subPriceMicros = PurchasePrefs.getSubscriptionPriceMicros(getContext());
        long altSubPriceMicros = PurchasePrefs.getAltSubscriptionPriceMicros(getContext());

        // -1 marks "no discount". It stays -1 when either price is unknown (zero or below), which
        // suppresses the text below.
        int discount = -1;
        if (subPriceMicros > 0 && altSubPriceMicros > 0) {
            // For example, sub = 1,000,000 micros and alt = 6,000,000 with base 12 gives 1 - 6/12
            // = 0.5, so the discount is 50. Math.round on a double returns a long, hence the int
            // cast.
            discount = (int) Math.round((1d-((double)altSubPriceMicros / (getDiscountBase() * subPriceMicros))) * 100d);
        }

        // Only values from 1 to 99 are shown. An alt price at or above base × sub gives 0 or a
        // negative value, so no text appears.
        String discountText = discount <= 0 || discount >= 100 ? null : String.format(Locale.US, "%d%%", discount);

        // The free plan's price line is always cleared; that slot only carries the discount info.
        freePriceView.setText(null);
        freeInfoView.setText(discountText == null ? null : getString(R.string.prov3_plan_free_info, discountText));
        freeInfoView.setTextColor(Color.RED);
    }

    @Override
    protected CharSequence buildNewSubText() {
        CharSequence subText = "";
        // A null or empty price leaves subText as "", so the details are formatted with an empty
        // price instead of "null".
        if(!TextUtils.isEmpty(subscriptionPrice)) {
            subText = subscriptionPrice;
        }

        String htmlText = formatDetailsText(subText.toString());
        // The formatted string is parsed as HTML, so markup in the string resources renders as
        // styled text.
        return Html.fromHtml(htmlText);
    }

    @Override
    protected void onAltPlanClick() {
        selectProPlan();
    }

    @Override
    protected void onProPlanClick() {
        selectAltPlan();
    }

    // The plan containers are swapped, so their backgrounds are swapped too
    @Override
    protected void showAltPlanBackground() {
        super.showProPlanBackground();
    }

    @Override
    protected void showProPlanBackground() {
        super.showAltPlanBackground();
    }

    @Override
    protected String formatDetailsText(String price) {
        String details1 = getContext().getString(R.string.inp_pro_window_details_1, price);
        String details2 = getContext().getString(R.string.inp_pro_window_details_2);
        return getContext().getString(R.string.inp_pro_window_details_base, details1, details2);
    }

    @Override
    protected String buildTosText() {
        // Assumes the app is an InpaintingBaseActivity; any other app type throws ClassCastException.
        TattooApp app = (InpaintingBaseActivity)getTattooApp();
        // These counts fill the first terms section.
        int proGenerate = app.getGenerateCount();
        int proResults = app.getProResultsCount();
        // Pro users are shown the maximum result count instead of the app's current value.
        if(AppConstants.isPro(getContext())) {
            proResults = InpaintingGenerateTask.getProResultsMaxCount(app);
        }

        // Eight sections are joined by blank lines. Missing prices are replaced with "" so the
        // text never shows "null".
        return ""
                + getString(R.string.prov3_window_tos_info1, proGenerate, proResults)
                + "\n\n"
                + getString(R.string.prov3_window_tos_info2)
                + "\n\n"
                + getString(R.string.prov3_window_tos_info3, subscriptionPrice != null ? subscriptionPrice : "")
                + "\n\n"
                + getString(R.string.prov3_window_tos_info4, altSubPrice != null ? altSubPrice : "")
                + "\n\n"
                + getString(R.string.prov3_window_tos_info5)
                + "\n\n"
                + getString(R.string.prov3_window_tos_info6)
                + "\n\n"
                + getString(R.string.prov3_window_tos_info7)
                + "\n\n"
                + getString(R.string.prov3_window_tos_info8);
    }

    /**
     * This is the multiplier applied to the base subscription price in the discount formula;
     * subclasses can override it.
     */
    protected int getDiscountBase() {
        return 12;
    }

    //Switches the free and pro plan containers by position
    @Override
    public void onProViewCreated(View rootView, ViewGroup container, Bundle savedInstanceState) {
        // The base setup runs first, and the container layout params are adjusted afterwards.
        super.onProViewCreated(rootView, container, savedInstanceState);

        View freeContainer = rootView.findViewById(R.id.prov2_plan_free_container);
        View proContainer = rootView.findViewById(R.id.prov2_plan_pro_container);
        // The casts assume both containers sit directly inside a ConstraintLayout; otherwise a
        // ClassCastException is thrown.
        ConstraintLayout.LayoutParams freeParams = (ConstraintLayout.LayoutParams)freeContainer.getLayoutParams();
        ConstraintLayout.LayoutParams proParams = (ConstraintLayout.LayoutParams)proContainer.getLayoutParams();

        // horizontalBias is exchanged between the two params through a temporary, so the free value is not
        // lost.
        float bias = freeParams.horizontalBias;
        freeParams.horizontalBias = proParams.horizontalBias;
        proParams.horizontalBias = bias;

        // The modified params are set back so each view picks up its new bias on the next layout
        // pass.
        freeContainer.setLayoutParams(freeParams);
        proContainer.setLayoutParams(proParams);
    }

    /**
     * Android fragments need a public no-argument constructor for recreation by the framework.
     */
    public InpaintingProV3Dialog() {

    }

    public InpaintingProV3Dialog(ProV3Args args, boolean animate) {
        super(args, animate);
    }
}
