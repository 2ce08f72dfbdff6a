/*
 * Supplies the inpainting wording for the pro purchase dialog: a details text that embeds the
 * price, and a terms text built from six localized paragraphs. The terms use the activity's
 * generation and pro-result counts, with the pro-result count replaced by the maximum when the
 * user is already pro.
 */
package com.mobile.bizo.inpaintinglibrary;

import com.mobile.bizo.tattoolibrary.AppConstants;
import com.mobile.bizo.tattoolibrary.ProV2DialogFragment;
import com.mobile.bizo.tattoolibrary.inpainting.InpaintingGenerateTask;

public class InpaintingProV2Dialog extends ProV2DialogFragment {

    public InpaintingProV2Dialog() {
    }

    public InpaintingProV2Dialog(ProV2DialogFragment.ProV2Args callback, boolean modal) {
        super(callback, modal);
    }
    
    @Override
    protected String formatDetailsText(String price) {
        String info1 = getContext().getString(R.string.inp_pro_window_details_1, price);
        String info2 = getContext().getString(R.string.inp_pro_window_details_2);
        
        return getContext().getString(R.string.inp_pro_window_details_base, info1, info2);
    }
    
    @Override
    protected String buildTosText() {
        // The app must be an InpaintingBaseActivity, or this cast throws.
        InpaintingBaseActivity activity = (InpaintingBaseActivity) getTattooApp();
        int numGenerate = activity.getGenerateCount();
        int numProResults = activity.getProResultsCount();
        // Pro users see the maximum pro-result count instead of the activity's current count.
        if(AppConstants.isPro(getContext())) {
            numProResults = InpaintingGenerateTask.getProResultsMaxCount(activity);
        }
        
        // Paragraphs are joined with blank lines, and a missing subscription price is inserted as
        // an empty string rather than "null".
        StringBuilder result = new StringBuilder();
        result.append(getContext().getString(R.string.inp_pro_window_tos_info1, numGenerate, numProResults));
        result.append("\n\n");
        result.append(getContext().getString(R.string.inp_pro_window_tos_info2, this.subscriptionPrice != null ? this.subscriptionPrice : ""));
        result.append("\n\n");
        result.append(getContext().getString(R.string.inp_pro_window_tos_info3));
        result.append("\n\n");
        result.append(getContext().getString(R.string.inp_pro_window_tos_info4));
        result.append("\n\n");
        result.append(getContext().getString(R.string.inp_pro_window_tos_info5));
        result.append("\n\n");
        result.append(getContext().getString(R.string.inp_pro_window_tos_info6));
        
        return result.toString();
    }
}
