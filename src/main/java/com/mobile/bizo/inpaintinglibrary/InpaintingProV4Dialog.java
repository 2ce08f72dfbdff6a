/*
 * Configures the version-four pro dialog for the inpainting app. It sets the savings factor to 12,
 * always shows the best-offer marker, and builds the numbered terms text. That text includes
 * generate and result counts from the app and all three prices: base, alternative and lifetime.
 */
package com.mobile.bizo.inpaintinglibrary;

import com.mobile.bizo.tattoolibrary.AppConstants;
import com.mobile.bizo.tattoolibrary.ProV4DialogFragment;
import com.mobile.bizo.tattoolibrary.TattooApp;
import com.mobile.bizo.tattoolibrary.inpainting.InpaintingGenerateTask;

public class InpaintingProV4Dialog extends ProV4DialogFragment {

    @Override
    protected float getSavingsFactor() {
        // This value is returned to the base class as its savings factor.
        return 12f;
    }

    @Override
    protected boolean shouldShowBestOffer() {
        return true;
    }

    @Override
    protected String buildTosText() {
        TattooApp app = (InpaintingBaseActivity) getTattooApp();
        int proGenerate = app.getGenerateCount();
        int proResults = app.getProResultsCount();
        // For pro users the displayed result count is replaced with the maximum allowed by
        // InpaintingGenerateTask.
        if (AppConstants.isPro(getContext())) {
            proResults = InpaintingGenerateTask.getProResultsMaxCount(app);
        }

        // Each of the ten sections gets its own ordinal as a string in the first format argument,
        // and sections are separated by blank lines. A null price becomes "" rather than the text
        // "null".
        return ""
                +
                getString(R.string.prov4_tos_info_main, "1", proGenerate, proResults) // 1
                + "\n\n"
                +
                getString(R.string.prov4_tos_info_plans, "2") // 2
                + "\n\n"
                +
                getString(R.string.prov4_tos_info_trial, "3") // 3
                + "\n\n"
                +
                getString(R.string.prov4_tos_info_baseplan, "4", subscriptionPrice != null ? subscriptionPrice : "") // 4
                + "\n\n"
                +
                getString(R.string.prov4_tos_info_altplan, "5", altSubPrice != null ? altSubPrice : "") // 5
                + "\n\n"
                +
                getString(R.string.prov4_tos_info_lifetime, "6", lifetimePrice != null ? lifetimePrice : "") // 6
                + "\n\n"
                +
                getString(R.string.prov4_tos_info_cancelsub, "7") // 7
                + "\n\n"
                +
                getString(R.string.prov4_tos_info_genlimit, "8") // 8
                + "\n\n"
                +
                getString(R.string.prov4_tos_info_managesub, "9") // 9
                + "\n\n"
                +
                getString(R.string.prov4_tos_info_suspend, "10") // 10
                ;
    }

    public InpaintingProV4Dialog() {

    }

    public InpaintingProV4Dialog(ProV4Options options, boolean animate) {
        super(options, animate);
    }
}
