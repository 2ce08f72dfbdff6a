/*
 * Holds the logic of an age-and-terms screen that is reused by a dialog and by a fragment,
 * reaching views and a Context only through a ViewHost. onCreate first restores any saved age
 * choice, then wires the info icon, the ages container and the three age options, then the terms
 * text, and last the accept and reject buttons. The option and button click handlers read the
 * option fields and agesContainer when clicked, so setupAgeInfo must have run before any click.
 * Either button reaches the listener only once an age is chosen; otherwise a toast warns.
 * saveState writes the choice under the key that onCreate reads back.
 */
package com.mobile.bizo.common;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mobile.bizo.widget.TextFitTextView;
import com.mobile.bizo.widget.TextSizeGroup;


public class AgeTermsController {
    public interface AgeTermsListener {
        void onReject();
        void onAccept();
    }
    
    /**
     * Supplies view lookup and a Context from whichever container shows the layout; the
     * controller's findView and getHostContext return null when the host is null.
     */
    public interface ViewHost {
        <T extends View> T findView(int id);
        Context getContext();
    }
    
    protected final ViewHost host;
    
    public AgeTermsController(ViewHost host) {
        super();
        this.host = host;
    }

    protected <T extends View> T findView(int id) {
        if(host != null) {
            return host.findView(id);
        }
        
        return null;
    }

    protected Context getHostContext() {
        if(host != null) {
            return host.getContext();
        }
        
        return null;
    }

    /**
     * Only one toast is kept, so each new message cancels the one still showing instead of
     * queueing behind it.
     */
    protected Toast toast;
    
    protected static final String SELECTED_AGE_KEY = "selectedAge";
    
    /**
     * Stays null until an option is tapped or a saved name is restored; it is the only thing the
     * accept and reject buttons check.
     */
    protected BaseActivity.AgeGroup selectedAge = null;
    
    protected CheckedTextView adultOption;
    protected CheckedTextView teenOption;
    protected CheckedTextView childOption;
    
    protected TextFitTextView acceptButton;
    protected TextFitTextView rejectButton;
    
    protected ImageView ageInfoIcon;
    protected ViewGroup agesContainer;
    protected TextView termsText;
    
    protected int getLayoutResId() {
        return R.layout.age_terms_dialog;
    }
    
    protected boolean hasSelectedAge() {
        return selectedAge != null;
    }
    
    /**
     * Returns true when no age is chosen, after showing a short toast and marking agesContainer as
     * selected so its look can flag the missing choice; tapping an option clears that mark again.
     */
    protected boolean warnIfNoneSelected() {
        if(!hasSelectedAge()) {
            if(toast != null) {
                toast.cancel();
            }
            toast = Toast.makeText(getHostContext(), R.string.ageterms_age_none_selected, Toast.LENGTH_SHORT);
            toast.show();
            agesContainer.setSelected(true);
            return true;
        }
        
        return false;
    }
    
    protected void setupButtons(Bundle savedInstanceState) {
        acceptButton = findView(R.id.ageterms_accept);
        acceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both buttons run the same check; with no listener set, a click after a valid
                // choice has no further effect.
                if(!warnIfNoneSelected()) {
                    if(listener != null) {
                        listener.onAccept();
                    }
                }
            }
        });
        
        rejectButton = findView(R.id.ageterms_reject);
        rejectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!warnIfNoneSelected()) {
                    if(listener != null) {
                        listener.onReject();
                    }
                }
            }
        });
        
        new TextSizeGroup().addAll(acceptButton, rejectButton);
    }
    
    protected CheckedTextView setupAgeOption(int id, final BaseActivity.AgeGroup group) {
        final CheckedTextView option = findView(id);
        AppUtils.setAutoSizeText(option, .55f);
        
        option.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts like a radio group: the tapped option is checked and the other two are
                // unchecked, which needs all three option fields assigned first.
                for(CheckedTextView t : new CheckedTextView[] {adultOption, teenOption, childOption}) {
                    t.setChecked(t == option);
                }
                
                selectedAge = group;
                agesContainer.setSelected(false);
            }
        });
        
        return option;
    }
    
    protected void setupAgeInfo(Bundle savedInstanceState) {
        ageInfoIcon = findView(R.id.ageterms_age_info);
        ageInfoIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String infoText = getHostContext().getString(R.string.ageterms_age_info);
                // When no age is chosen yet, the "none selected" text is appended after a space,
                // and the combined text is shown as a long toast.
                infoText += hasSelectedAge() ? "" : (" " + getHostContext().getString(R.string.ageterms_age_none_selected));
                
                if(toast != null) {
                    toast.cancel();
                }
                
                toast = Toast.makeText(getHostContext(), infoText, Toast.LENGTH_LONG);
                toast.show();
            }
        });
        
        agesContainer = findView(R.id.ageterms_ages_container);
        
        adultOption = setupAgeOption(R.id.ageterms_age_adult, BaseActivity.AgeGroup._18_AND_MORE);
        teenOption = setupAgeOption(R.id.ageterms_age_teen, BaseActivity.AgeGroup._12_15);
        childOption = setupAgeOption(R.id.ageterms_age_child, BaseActivity.AgeGroup._7_11);
    }
    
    protected void setupTerms(Bundle savedInstanceState) {
        BaseApplication application = (BaseApplication)getHostContext().getApplicationContext();
        termsText = findView(R.id.ageterms_terms);
        AppUtils.setAutoSizeText(termsText, application.getAdButtonScale());

        // The terms text joins two HTML parts with a blank line: the application's GDPR message,
        // then a formatted string whose four arguments are three message fragments and the ad
        // partners' policy URL.
        Spanned gdprSection = Html.fromHtml(application.getGdprMessage());
        String policyLink = application.getAdPartnersPolicyUrl();
        String title = getHostContext().getString(R.string.gdpr_personalized_data_base, getHostContext().getString(R.string.gdpr_personalized_data_1), getHostContext().getString(R.string.gdpr_personalized_data_2), getHostContext().getString(R.string.gdpr_personalized_data_3), policyLink);
        Spanned personalizedDataSection = Html.fromHtml(title);

        termsText.setText(TextUtils.concat(gdprSection, "\n\n", personalizedDataSection));

        // Without a link movement method, the links parsed from the HTML would show but not
        // respond to taps.
        termsText.setMovementMethod(LinkMovementMethod.getInstance());
    }
    
    public void onCreate(Bundle savedInstanceState) {
        if(savedInstanceState != null) {
            try {
                // getString falls back to "" and valueOf("") throws IllegalArgumentException,
                // which is swallowed, so an empty or unknown saved name leaves selectedAge null.
                selectedAge = BaseActivity.AgeGroup.valueOf(savedInstanceState.getString(SELECTED_AGE_KEY, ""));
            } catch(IllegalArgumentException e) {
            }
        }

        setupAgeInfo(savedInstanceState);
        setupTerms(savedInstanceState);
        setupButtons(savedInstanceState);
    }
    
    public void saveState(Bundle outState) {
        // An empty string stands for "no choice" and comes back as null through the catch in
        // onCreate.
        outState.putString(SELECTED_AGE_KEY, selectedAge != null ? selectedAge.name() : "");
    }
    
    public AgeTermsListener getListener() {
        return listener;
    }
    
    public void setListener(AgeTermsListener listener) {
        this.listener = listener;
    }
    
    protected AgeTermsListener listener;
    
    public BaseActivity.AgeGroup getSelectedAge() {
        return selectedAge;
    }
}
