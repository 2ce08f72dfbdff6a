/*
 * Shows a full-screen dialog that offers a subscription upgrade and reports user choices to a
 * ProDialogListener. onCreateView returns an empty holder view at once and inflates the real
 * layout in the background. Only when that inflation finishes are the view fields bound, the
 * buttons wired and the looping video started. Until then those fields stay null, so every update
 * method checks for null before touching a view. A second layout with the terms text comes from a
 * ViewStub the first time it is needed and then swaps visibility with the main views. Info texts,
 * the cancel flag, the price and whether the terms are visible are saved in the instance-state
 * Bundle and read back in onCreate.
 */
package com.mobile.bizo.tattoolibrary;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.Window;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.asynclayoutinflater.view.AsyncLayoutInflater;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.mobile.bizo.common.AppUtils;
import com.mobile.bizo.common.Logger;
import com.mobile.bizo.widget.TextFitButton;
import com.mobile.bizo.widget.TextFitTextView;
import com.mobile.bizo.widget.TextSizeGroup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class ProDialogFragment extends TattooFragment {

    /**
     * Debounce window in milliseconds for the buy button: repeat taps within it do not fire the
     * listener again.
     */
    protected static final int clickFeedbackDelayMs = 1500;

    protected static final String DIALOG_INFOS_KEY = "proDialogInfos";
    protected static final String DETAILS_SHOWING_KEY = "proDialogDetailsShowing";
    protected static final String CANCEL_SHOWING_KEY = "proDialogSCancelhowing";
    protected static final String SUBSCRIPTION_PRICE_KEY = "subscriptionPrice";

    /**
     * May be a chain built by addCallback, so a single call can reach several listeners.
     */
    protected ProDialogListener callback;

    protected ViewGroup mainLayout;
    protected ViewGroup tosLayout;
    protected ViewStub tosStub;
    protected TextView restoreView;
    protected VideoView videoView;
    protected TextFitTextView buyButton;
    protected View buySeparator;
    protected TextFitTextView detailsView;
    protected TextFitButton cancelButton;

    /**
     * Up to four info lines; index 0 fills the info0 row, and missing or empty entries hide their
     * rows.
     */
    protected String[] dialogInfos;
    protected TextSizeGroup textFitter;
    /**
     * Shown only while not pro; see updateCancelButton.
     */
    protected boolean cancelShowing = false;
    protected boolean subscriptionActive = false;
    protected String subscriptionPrice;
    protected Dialog dialog;
    /**
     * Read from saved state in onCreate and used once after inflation to reopen the terms view,
     * then reset to false.
     */
    protected boolean detailsShowing;

    public interface ProDialogListener {
        void onRestoreClicked(ProDialogFragment fragment);

        void onBuyClicked(ProDialogFragment fragment);

        void onManageClicked(ProDialogFragment fragment);

        void onCancelClicked(ProDialogFragment fragment);
    }

    public static class ProDialogInfo {
        public final String[] infos;
        public final String subscriptionPrice;

        public ProDialogInfo(String[] infos, String subscriptionPrice) {
            this.infos = infos;
            this.subscriptionPrice = subscriptionPrice;
        }
    }

    public ProDialogFragment() {
    }

    /**
     * These values live only in fields. After the framework recreates the fragment through the
     * no-argument constructor, onCreate reads them back from the saved Bundle.
     */
    public ProDialogFragment(ProDialogInfo properties, boolean cancelShowing) {
        dialogInfos = properties.infos;
        this.cancelShowing = cancelShowing;
        this.subscriptionPrice = properties.subscriptionPrice;
    }

    /**
     * Ad state changes can come with a change in pro status, so the restore link, details text,
     * buy button and cancel button are all refreshed. Each refresh skips views that are not yet
     * inflated.
     */
    @Override
    public void updateAdVisibility(boolean checkConsent, boolean restart) {
        super.updateAdVisibility(checkConsent, restart);

        updateRestoreVisibility();
        updateDetailsText();
        updateBuyButton();
        updateCancelButton();
    }

    protected String formatDetailsText(String subscriptionPriceString) {
        return getContext().getResources().getString(R.string.pro_window_details_new, subscriptionPriceString);
    }

    public int getLayoutId() {
        return R.layout.menu_pro;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            addCallback((ProDialogListener) activity);
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement ProDialogCallback");
        }
    }

    /**
     * Views hidden while the terms are shown and shown again with the details. Subclasses can add
     * views here.
     */
    protected View[] getMainViews() {
        return new View[]{mainLayout};
    }

    protected int getBuyButtonTextId() {
        // A trial label is used when PurchasePrefs reports a trial as available; otherwise a pay
        // label.
        if (PurchasePrefs.isSubscriptionTrialAvailable(getContext())) {
            return R.string.pro_window_try_now;
        } else {
            return R.string.pro_window_buy_pay;
        }
    }

    /**
     * Builds five paragraphs separated by blank lines. The trial day count goes into the second
     * and fourth, and the price into the third. The price becomes an empty string when it is null,
     * so the format call still gets an argument.
     */
    protected String buildTosText() {
        String trialDayCount = String.valueOf(getTattooApp().getTrialDays());
        return getContext().getString(R.string.pro_window_tos_info1)
                + "\n\n" + getContext().getString(R.string.pro_window_tos_info2, trialDayCount)
                + "\n\n" + getContext().getString(R.string.pro_window_tos_info3, subscriptionPrice != null ? subscriptionPrice : "")
                + "\n\n" + getContext().getString(R.string.pro_window_tos_info4, trialDayCount)
                + "\n\n" + getContext().getString(R.string.pro_window_tos_info5);
    }

    /**
     * Points at the raw resource menu_pro_video inside this app's own package.
     */
    protected String getVideoUri() {
        return "android.resource://" + getContext().getApplicationInfo().packageName + "/raw/menu_pro_video";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Full-screen theme with no title bar, so the dialog covers the whole screen.
        setStyle(0, android.R.style.Theme_Black_NoTitleBar_Fullscreen);

        if (savedInstanceState != null) {
            List<String> savedDialogInfosList = savedInstanceState.getStringArrayList(DIALOG_INFOS_KEY);
            // An absent or empty saved list leaves dialogInfos as it was, which after recreation
            // is null.
            if (savedDialogInfosList != null && !savedDialogInfosList.isEmpty()) {
                dialogInfos = savedDialogInfosList.toArray(new String[0]);
            }
            cancelShowing = savedInstanceState.getBoolean(CANCEL_SHOWING_KEY);
            subscriptionPrice = savedInstanceState.getString(SUBSCRIPTION_PRICE_KEY);
            detailsShowing = savedInstanceState.getBoolean(DETAILS_SHOWING_KEY);
        }
    }

    /**
     * An empty or null text hides both the row container and its separator with GONE, so they take
     * no space. Otherwise both are shown, and the text view is filled and joined to the shared
     * TextSizeGroup. Any id that is not found in the layout is skipped.
     */
    protected void bindInfoRow(View rootView, int containerId, int separatorId, int viewId, String text, TextSizeGroup textFitter) {
        ViewGroup container = rootView.findViewById(containerId);
        View separator = rootView.findViewById(separatorId);
        if (TextUtils.isEmpty(text)) {
            if (container != null) {
                container.setVisibility(View.GONE);
            }
            if (separator != null) {
                separator.setVisibility(View.GONE);
            }
        } else {
            if (container != null) {
                container.setVisibility(View.VISIBLE);
            }
            if (separator != null) {
                separator.setVisibility(View.VISIBLE);
            }

            TextFitTextView textView = rootView.findViewById(viewId);
            if (textView != null) {
                textView.setText(text);
                textFitter.add(textView);
            }
        }
    }

    protected void bindInfoRowsFromState(View rootView) {
        bindInfoRows(rootView, dialogInfos);
    }

    /**
     * Expects a non-null array. For example, a two-element array fills rows info0 and info1 and
     * hides rows info2 and info3, because the length checks yield null for the indexes past the
     * end.
     */
    protected void bindInfoRows(View rootView, String[] dialogInfos) {
        String info3 = dialogInfos.length > 3 ? dialogInfos[3] : null;
        bindInfoRow(rootView, R.id.menu_pro_info3_container, R.id.menu_pro_info3_separator, R.id.menu_pro_info3, info3, textFitter);

        String info2 = dialogInfos.length > 2 ? dialogInfos[2] : null;
        bindInfoRow(rootView, R.id.menu_pro_info2_container, R.id.menu_pro_info2_separator, R.id.menu_pro_info2, info2, textFitter);

        String info1 = dialogInfos.length > 1 ? dialogInfos[1] : null;
        bindInfoRow(rootView, R.id.menu_pro_info1_container, R.id.menu_pro_info1_separator, R.id.menu_pro_info1, info1, textFitter);

        String info0 = dialogInfos.length > 0 ? dialogInfos[0] : null;
        bindInfoRow(rootView, R.id.menu_pro_info0_container, R.id.menu_pro_info0_separator, R.id.menu_pro_info0, info0, textFitter);
    }

    protected void inflateTosView() {
        // A ViewStub can be inflated only once. showTos calls this only while tosLayout is still
        // null, and afterwards the layout is reused.
        tosLayout = (ViewGroup) tosStub.inflate();
        tosLayout.findViewById(R.id.menu_pro_tos_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back arrow on the terms page returns to the details instead of closing the
                // dialog.
                showDetails();
            }
        });

        TextView tosText = tosLayout.findViewById(R.id.menu_pro_tos_text);
        // Text is scaled up in landscape, relative to the screen height
        float textScale = isPortrait() ? 1.0f : 1.6f;
        // The size is 2.2% of the screen height in pixels, scaled by 1.6 in landscape. For
        // example, a height of 1080 px in landscape gives 1080 * 0.022 * 1.6 ≈ 38 px.
        tosText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textScale * (getContext().getResources().getDisplayMetrics().heightPixels * 0.022f));
        tosText.setText(buildTosText());
        
        TextView manageLink = tosLayout.findViewById(R.id.menu_pro_tos_manage);
        // Matches the manage link to the size just computed for the terms text.
        manageLink.setTextSize(TypedValue.COMPLEX_UNIT_PX, tosText.getTextSize());
        
        SpannableString ss = new SpannableString(manageLink.getText());
        // Makes the whole link text clickable and sends the tap to onManageClicked. The
        // LinkMovementMethod set below is what lets a TextView deliver taps to a ClickableSpan.
        ss.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if(callback != null)
                    callback.onManageClicked(ProDialogFragment.this);
            }
        }, 0, manageLink.getText().length(), 33);

        manageLink.setText(ss);
        manageLink.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) { 

        // The holder view is returned at once. The real layout is added to it when the background
        // inflation completes.
        View stubView = inflater.inflate(R.layout.menu_pro_stub, container, false);

        new AsyncLayoutInflater(getContext()).inflate(getLayoutId(), container, new AsyncLayoutInflater.OnInflateFinishedListener() {

            @Override
            public void onInflateFinished(View inflated, int resid, ViewGroup parent) {
                ((ViewGroup) stubView).addView(inflated);

                mainLayout = inflated.findViewById(R.id.menu_pro_layout_main);
                tosStub = inflated.findViewById(R.id.menu_pro_layout_tos_stub);

                View backButton = inflated.findViewById(R.id.menu_pro_back);
                backButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Back and cancel both dismiss and then report onCancelClicked, the same
                        // as the system back key when the terms are not shown.
                        dismiss();
                        notifyCloseRequested();
                    }
                });

                restoreView = inflated.findViewById(R.id.menu_pro_restore);
                restoreView.setMaxLines(1);
                // Upper-cased with the device locale and kept to one line.
                String restoreText = restoreView.getText().toString().toUpperCase(Locale.getDefault());
                restoreView.setText(restoreText);
                restoreView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (callback != null)
                            callback.onRestoreClicked(ProDialogFragment.this);
                    }
                });
                updateRestoreVisibility();

                videoView = inflated.findViewById(R.id.menu_pro_video);
                // A new group is made for each inflation, so rows from an earlier view are not
                // kept in it.
                textFitter = new TextSizeGroup();
                bindInfoRowsFromState(inflated);
                buySeparator = inflated.findViewById(R.id.menu_pro_buy_separator);
                buyButton = inflated.findViewById(R.id.menu_pro_buy);
                buyButton.setMaxLines(2);
                Drawable buyBackground = buyButton.getBackground();
                Bitmap buyBitmap = null;
                // Only a bitmap background can be rounded. It is redrawn with 10 dp corners, and
                // any other background is left as it is.
                if (buyBackground instanceof BitmapDrawable) {
                    buyBitmap = ((BitmapDrawable) buyBackground).getBitmap();
                    RoundedBitmapDrawable rounded = RoundedBitmapDrawableFactory.create(getContext().getResources(), buyBitmap);
                    rounded.setCornerRadius(AppUtils.dpToPx(getContext(), 10.0f));
                    buyButton.setBackground(rounded);
                }
                updateBuyButton();
                cancelButton = inflated.findViewById(R.id.menu_pro_cancel);
                cancelButton.setMaxLines(2);
                cancelButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dismiss();
                        notifyCloseRequested();
                    }
                });
                updateCancelButton();
                detailsView = inflated.findViewById(R.id.menu_pro_details);
                detailsView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showTos();
                    }
                });
                updateDetailsText();

                // Subclass hook, run after the base views are bound but before the details or
                // terms are chosen.
                onProViewCreated(inflated, (ViewGroup) stubView, savedInstanceState);

                // Restores the terms page if it was visible when state was saved, then clears the
                // flag so that a later inflation starts on the details.
                if (detailsShowing) {
                    showTos();
                    detailsShowing = false;
                } else {
                    showDetails();
                }

                // Called by hand because the real views exist only now, after the framework has
                // already finished its own onCreateView pass.
                onViewCreated(inflated, savedInstanceState);

                // onResume may have run before the videoView existed, so playback starts here as
                // well.
                resumeVideo();
            }
        });

        return stubView;
    }

    /**
     * Returns false only if an exception is thrown while setting up or starting. Playback errors
     * reported later go to the error listener instead.
     */
    protected boolean playVideo() {
        try {
            videoView.setVideoPath(getVideoUri());
            videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    // Returning true marks the error as handled, so VideoView shows no error
                    // dialog of its own.
                    return true;
                }
            });
            videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // Seeking to the start and playing again on completion makes the video loop.
                    videoView.seekTo(0);
                    videoView.start();
                }
            });
            videoView.start();
            return true;
        } catch (Exception e) {
            Logger.error("ProDialog", "Playing video has failed", e);
            return false;
        }
    }

    public boolean isCancelShowing() {
        return cancelShowing;
    }

    public boolean isTosShowing() {
        // True only once the terms layout has been inflated and is visible.
        return tosLayout != null && tosLayout.getVisibility() == View.VISIBLE;
    }

    public boolean isSubscriptionActive() {
        return subscriptionActive;
    }

    protected boolean isPortrait() {
        return getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }
    
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Overrides the system back key so it goes through onBackRequested instead of simply
        // closing the dialog.
        dialog = new Dialog(getActivity(), getTheme()) {
          @Override
          public void onBackPressed() {
            onBackRequested();
          }
        };

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        return dialog;
    }

    protected boolean isDialogShowing() {
        // Uses the dialog made in onCreateDialog and reports false once the fragment is being
        // removed, even if the window is still up.
        return dialog.isShowing() && !isRemoving();
    }

    protected void onBackRequested() {
        if (isTosShowing()) {
            showDetails();
        }
        else {
            dismiss();
            notifyCloseRequested();
        }
    }

    protected void notifyCloseRequested() {
        if (callback != null) {
            callback.onCancelClicked(this);
        }
    }

    /**
     * Empty by default; subclasses bind extra views here.
     */
    public void onProViewCreated(View view, ViewGroup container, Bundle savedInstanceState) {
    }

    /**
     * Does nothing until the video view is inflated or while it is already playing, so repeated
     * calls do not restart it.
     */
    protected void resumeVideo() {
        if (videoView != null && !videoView.isPlaying()) {
            playVideo();
        }
    }

    public void setSubscriptionActive(boolean subscriptionActive) {
        this.subscriptionActive = subscriptionActive;
    }

    /**
     * The first non-null listener is stored directly. A later one is chained behind the existing
     * one, so each event goes to the earlier listener first. For example, after adding A then B, a
     * buy tap calls A.onBuyClicked and then B.onBuyClicked. A null argument is ignored once a
     * listener exists.
     */
    public void addCallback(final ProDialogListener callback) {
        if(this.callback == null)
            this.callback = callback;
        else if(callback != null) {
            final ProDialogListener prev = this.callback;
            this.callback = new ProDialogListener() {
                
                @Override
                public void onRestoreClicked(ProDialogFragment fragment) {
                    prev.onRestoreClicked(fragment);
                    callback.onRestoreClicked(fragment);
                }
                
                @Override
                public void onBuyClicked(ProDialogFragment fragment) {
                    prev.onBuyClicked(fragment);
                    callback.onBuyClicked(fragment);
                }
                
                @Override
                public void onManageClicked(ProDialogFragment fragment) {
                    prev.onManageClicked(fragment);
                    callback.onManageClicked(fragment);
                }
                
                @Override
                public void onCancelClicked(ProDialogFragment fragment) {
                    prev.onCancelClicked(fragment);
                    callback.onCancelClicked(fragment);
                }
            };
        }
    }

    protected void showTos() {
        if (tosLayout == null) {
            inflateTosView();
        }
        // The main views become INVISIBLE, not GONE, so the layout keeps their space while the
        // terms cover it.
        tosLayout.setVisibility(View.VISIBLE);
        for (View view : getMainViews()) {
            if (view != null) {
                view.setVisibility(View.INVISIBLE);
            }
        }
    }

    protected void showDetails() {
        if (tosLayout != null) {
            tosLayout.setVisibility(View.INVISIBLE);
        }
        for (View view : getMainViews()) {
            if (view != null) {
                view.setVisibility(View.VISIBLE);
            }
        }
    }

    protected void updateBuyButton() {
        if (buyButton != null) {
            // Pro users get a manage-subscription action; others get a trial or pay label that
            // starts a purchase.
            if (AppConstants.isPro(getContext())) {
                setManageSubscriptionButton();
            }
            else {
                int buyButtonTextId = getBuyButtonTextId();
                String title = getString(buyButtonTextId);
                setBuyButtonText(title);
            }
        }
    }

    protected void setBuyButtonText(String text) {
        buyButton.setText(text);
        // The click listener is replaced on every call, so only the latest action is bound to the
        // button.
        AppUtils.setDebouncedClickListener(buyButton, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onBuyClicked(ProDialogFragment.this);
                }
            }
        }, clickFeedbackDelayMs);
    }

    protected void setManageSubscriptionButton() {
        buyButton.setText(R.string.pro_window_manage_sub);
        AppUtils.setDebouncedClickListener(buyButton, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onManageClicked(ProDialogFragment.this);
                }
            }
        }, clickFeedbackDelayMs);
    }

    protected void updateCancelButton() {
        if (cancelButton != null && buySeparator != null) {
            // The cancel button and its separator share one visibility. They are shown only when
            // the cancel flag is set and the user is not pro, and are otherwise GONE.
            int visibility = (cancelShowing && !AppConstants.isPro(getContext())) ? View.VISIBLE : View.GONE;
            buySeparator.setVisibility(visibility);
            cancelButton.setVisibility(visibility);
        }
    }

    protected void updateDetailsText() {
        if (detailsView != null) {
            if (AppConstants.isPro(getContext())) {
                detailsView.setText(Html.fromHtml(getContext().getResources().getString(R.string.pro_window_sub_active)));
            }
            else {
                // A null or empty price is passed as an empty string, so the format call still
                // gets an argument.
                String subscriptionPriceString = !TextUtils.isEmpty(subscriptionPrice) ? subscriptionPrice : "";
                detailsView.setText(Html.fromHtml(formatDetailsText(subscriptionPriceString)));
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if (dialogInfos != null) {
            // A Bundle stores string lists as an ArrayList, so the array is copied into one.
            outState.putStringArrayList(DIALOG_INFOS_KEY, new ArrayList<>(Arrays.asList(dialogInfos)));
        }
        // Saved under the details key, but the value is whether the terms page is visible;
        // onCreate reads it back into detailsShowing.
        outState.putBoolean(DETAILS_SHOWING_KEY, isTosShowing());
        outState.putBoolean(CANCEL_SHOWING_KEY, isCancelShowing());
        outState.putString(SUBSCRIPTION_PRICE_KEY, subscriptionPrice);
    }

    protected void updateRestoreVisibility() {
        if (restoreView != null) {
            // INVISIBLE rather than GONE keeps the link's space in the layout for pro users.
            restoreView.setVisibility(AppConstants.isPro(getContext()) ? View.INVISIBLE : View.VISIBLE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        resumeVideo();
    }

    @Override
    public void onPause() {
        // Suspending releases the player, so isPlaying is false afterwards and resumeVideo in
        // onResume starts playback again from a fresh setup.
        if (videoView != null && videoView.isPlaying()) {
            videoView.suspend();
        }

        super.onPause();
    }
}
