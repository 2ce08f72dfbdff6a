/*
 * Shows a subscription upsell dialog that adds to ProDialogFragment a free-versus-pro comparison
 * table, a price pair and a trial timeline. Features come from ProV2Args, or from the saved Bundle
 * in onCreate. onProViewCreated then finds the views, binds prices, fills the six comparison rows,
 * applies the stored background, and builds and fills the timeline. The timeline is refilled
 * whenever video resumes or ad visibility changes. onSaveInstanceState saves the features and
 * scroll offset, and the offset is reapplied by a runnable posted after layout.
 */
package com.mobile.bizo.tattoolibrary;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.mobile.bizo.widget.BaseTextView;
import com.mobile.bizo.widget.TextFitButton;
import com.mobile.bizo.widget.TextFitTextView;
import com.mobile.bizo.widget.TextSizeGroup;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;

public class ProV2DialogFragment extends ProDialogFragment {
    /**
     * One comparison row: a title plus a free and a pro cell value. A cell equal to NULL_AVAILABLE
     * shows the yes icon, null or empty shows the no icon, and any other value is shown as text.
     * It is Parcelable so the feature array can be saved in the instance-state Bundle.
     */
    public static class ProV2Feature implements Parcelable {
        // Marker value: the feature is available, shown as an icon instead of text
        protected static final String NULL_AVAILABLE = "null_available";

        public final String title;
        public final String freeValue;
        public final String proValue;

        public ProV2Feature(String title, String freeValue, String proValue) {
            this.title = title;
            this.freeValue = freeValue;
            this.proValue = proValue;
        }

        /**
         * Maps true to the marker and false to null, so ("Export", false, true) shows the no icon
         * under free and the yes icon under pro.
         */
        public ProV2Feature(String title, boolean free, boolean pro) {
            this(title, free ? NULL_AVAILABLE : null, pro ? NULL_AVAILABLE : null);
        }

        /**
         * Fields are read in the same order writeToParcel writes them (title, freeValue,
         * proValue); changing one order without the other mixes up the cells.
         */
        protected ProV2Feature(Parcel in) {
            title = in.readString();
            freeValue = in.readString();
            proValue = in.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(title);
            dest.writeString(freeValue);
            dest.writeString(proValue);
        }

        public static final Creator<ProV2Feature> CREATOR = new Creator<ProV2Feature>() {
            @Override
            public ProV2Feature createFromParcel(Parcel in) {
                return new ProV2Feature(in);
            }

            @Override
            public ProV2Feature[] newArray(int size) {
                return new ProV2Feature[size];
            }
        };
    }

    public static class ProV2Args extends ProDialogFragment.ProDialogInfo {
        public final ProV2Feature[] features;

        public ProV2Args(String[] infos, String subscriptionPrice, ProV2Feature[] features) {
            super(infos, subscriptionPrice);
            this.features = features;
        }
    }

    protected static final String FEATURES_KEY = "features";
    protected static final String SCROLL_Y_KEY = "scrollY";

    /**
     * Source of the comparison rows. bindComparison iterates it directly, so it must be non-null
     * by the time the view is created.
     */
    protected ProV2Feature[] features;

    /**
     * Kept so setBackground can be called before the view exists; onProViewCreated reapplies it. 0
     * selects the default prov2_bg color.
     */
    protected int backgroundRes;
    /**
     * Scroll offset restored from the Bundle and applied once after the scroll view is laid out.
     */
    protected int scrollY;

    protected ScrollView scrollView;
    protected ViewGroup bottomPanel;
    protected TextFitTextView freePriceView;
    protected TextFitTextView freeInfoView;
    protected TextFitTextView proPriceView;
    protected TextFitTextView proInfoView;
    protected ConstraintLayout comparisonContainer;
    /**
     * Fixed at six rows, so features past the sixth are never shown.
     */
    protected ViewGroup[] comparisonRows;
    protected TextView usersText;
    protected String mediaUrl;

    protected TextView timelineTitle;
    protected ViewGroup timelineLayout;
    protected BaseTextView startLabel;
    protected BaseTextView startDescription;
    protected BaseTextView notifLabel;
    protected BaseTextView notifDescription;
    protected BaseTextView subLabel;
    protected BaseTextView subDescription;
    protected TextFitTextView info1;
    protected TextFitTextView info2;
    protected TextFitTextView info3;

    public ProV2DialogFragment() {
    }

    public ProV2DialogFragment(ProV2Args dialogInfo, boolean inflateViews) {
        super(dialogInfo, inflateViews);
        this.features = dialogInfo.features;
    }

    /**
     * Trial end offset in hours, e.g. 7 trial days gives 168.
     */
    protected int getProDurationHours() {
        return getTattooApp().getTrialDays() * 24;
    }

    /**
     * Reminder offset two days before trial end, clamped at zero: 7 days gives 5 * 24 = 120 hours,
     * while 1 or 2 days gives 0, i.e. today's date.
     */
    protected int getStartHours() {
        return Math.max(0, getTattooApp().getTrialDays() - 2) * 24;
    }

    /**
     * Adds the hour offset to the current time; Calendar rolls large hour counts over into days
     * and months before formatting in the default locale.
     */
    private String formatDate(int hoursWarning) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.HOUR, hoursWarning);
        return new SimpleDateFormat("d MMM yyyy", Locale.getDefault()).format(calendar.getTime());
    }

    /**
     * Returns without doing anything until initTimeline has found the layout. When the timeline
     * should not show, the title and layout are hidden. Otherwise the start description gets the
     * trial length, the reminder label the reminder date, and the subscription label and info2 the
     * end date. The subscription description gets the price title.
     */
    protected void updateTimeline() {
        if (timelineLayout == null) {
            return;
        }
        if (!shouldShowTimeline()) {
            timelineTitle.setVisibility(View.GONE);
            timelineLayout.setVisibility(View.GONE);
            return;
        } else {
            timelineTitle.setVisibility(View.VISIBLE);
            timelineLayout.setVisibility(View.VISIBLE);
        }
        // Update texts
        startDescription.setText(getString(R.string.prov3_plan_pro_info, String.valueOf(getTattooApp().getTrialDays())));
        int hours = getStartHours();
        notifLabel.setText(formatDate(hours));
        hours = getProDurationHours();
        String endDate = formatDate(hours);
        subLabel.setText(endDate);
        info2.setText(getContext().getString(R.string.prov2_timeline_info2, endDate));
        String title = buildProTitle();
        subDescription.setText(title);
    }

    /**
     * Joins price and plan title, e.g. "$4.99 / " followed by the title string. Without a price it
     * returns an empty string, leaving the description blank rather than showing a bare title.
     */
    protected String buildProTitle() {
        if (!TextUtils.isEmpty(subscriptionPrice)) {
            return subscriptionPrice + " / " + getContext().getString(R.string.prov3_plan_pro_title);
        }
        return "";
    }

    @Override
    public int getLayoutId() {
        return R.layout.prov2_dialog;
    }

    /**
     * Overrides the bundled video; it is read each time getVideoUri is called.
     */
    public void setVideoUrl(String url) {
        mediaUrl = url;
    }

    @Override
    protected String getVideoUri() {
        // A null or empty URL falls back to the onboarding2 raw resource inside the app's own
        // package.
        if (!TextUtils.isEmpty(mediaUrl)) {
            return mediaUrl;
        } else {
            return "android.resource://" + getContext().getApplicationInfo().packageName + "/raw/onboarding2";
        }
    }

    @Override
    protected View[] getMainViews() {
        return new View[]{scrollView, bottomPanel};
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Features keep their constructor value when the Bundle holds no list; the scroll offset
        // defaults to 0.
        if (savedInstanceState != null) {
            ArrayList<ProV2Feature> featuresList = savedInstanceState.getParcelableArrayList(FEATURES_KEY);
            if (featuresList != null) {
                features = featuresList.toArray(new ProV2Feature[0]);
            }

            scrollY = savedInstanceState.getInt(SCROLL_Y_KEY, 0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onProViewCreated(View v, ViewGroup container, final Bundle savedInstanceState) {
        super.onProViewCreated(v, container, savedInstanceState);

        bottomPanel = v.findViewById(R.id.prov2_bottom_panel);
        scrollView = v.findViewById(R.id.prov2_scroll);
        // Posted so scrolling happens after layout, once the content has a height to scroll
        // within.
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.scrollTo(0, scrollY);
            }
        });

        freePriceView =  v.findViewById(R.id.prov2_plan_free_price);
        freeInfoView = v.findViewById(R.id.prov2_plan_free_info);
        proPriceView = v.findViewById(R.id.prov2_plan_pro_price);
        proInfoView = v.findViewById(R.id.prov2_plan_pro_info);
        TextSizeGroup sizeGroup = new TextSizeGroup();
        // Both info views join one size group only when both exist in the layout.
        if(freeInfoView != null && proInfoView != null) {
            sizeGroup.addAll(freeInfoView, proInfoView);
        }

        // Prices are bound before the comparison; subclasses may override this to wire extra plan
        // views found in the same layout.
        bindPrices(v);

        comparisonContainer = v.findViewById(R.id.prov2_comparison_inner_container);
        // Must be filled before bindComparison, which indexes these rows by position.
        comparisonRows = new ViewGroup[] {
                (ViewGroup)v.findViewById(R.id.prov2_comparison_row0),
                (ViewGroup)v.findViewById(R.id.prov2_comparison_row1),
                (ViewGroup)v.findViewById(R.id.prov2_comparison_row2),
                (ViewGroup)v.findViewById(R.id.prov2_comparison_row3),
                (ViewGroup)v.findViewById(R.id.prov2_comparison_row4),
                (ViewGroup)v.findViewById(R.id.prov2_comparison_row5),
        };

        bindComparison(v);

        TextFitTextView freeHeader = v.findViewById(R.id.prov2_comparison_free_header);
        if(freeHeader != null) {
            freeHeader.setMaxLines(1);
        }

        TextFitTextView freeText = v.findViewById(R.id.prov2_plan_free_title);
        if(freeText != null) {
            freeText.setMaxLines(1);
        }

        usersText = v.findViewById(R.id.prov2_users_text);
        // The users line is built by inserting a separate count string into a format string.
        usersText.setText(getContext().getString(R.string.prov2_users, getContext().getString(R.string.prov2_users_count)));

        // Applies any background set before the view existed.
        setBackground(backgroundRes);

        // initTimeline must run before updateTimeline; otherwise timelineLayout is null and the
        // update returns early.
        initTimeline(v);

        updateTimeline();
    }

    @Override
    protected void resumeVideo() {
        super.resumeVideo();
        updateTimeline();
    }

    /**
     * Looks up the timeline views and sets a scale of 0.6 on the start and subscription
     * label/description pairs and 0.27 on the notification pair. The three info lines share one
     * size group.
     */
    protected void initTimeline(View v) {
        timelineTitle = v.findViewById(R.id.prov2_timeline_title);
        timelineLayout = v.findViewById(R.id.prov2_timeline_layout);
        startLabel = v.findViewById(R.id.prov2_timeline_start_label);
        startDescription = v.findViewById(R.id.prov2_timeline_start_description);
        notifLabel = v.findViewById(R.id.prov2_timeline_notif_label);
        notifDescription = v.findViewById(R.id.prov2_timeline_notif_description);
        subLabel = v.findViewById(R.id.prov2_timeline_sub_label);
        subDescription = v.findViewById(R.id.prov2_timeline_sub_description);

        BaseTextView[] bookmarkTitles = new BaseTextView[] {
                startLabel,
                startDescription,
                subLabel,
                subDescription
        };
        for(BaseTextView bookmark : bookmarkTitles)
            bookmark.setScale(0.6f);

        BaseTextView[] bookmarkNumbers = new BaseTextView[] {
                notifLabel,
                notifDescription
        };
        for(BaseTextView bookmark : bookmarkNumbers)
            bookmark.setScale(0.27f);

        info1 = v.findViewById(R.id.prov2_timeline_info1);
        info2 = v.findViewById(R.id.prov2_timeline_info2);
        info3 = v.findViewById(R.id.prov2_timeline_info3);
        TextSizeGroup sizeGroup = new TextSizeGroup();
        sizeGroup.addAll(info1, info2, info3);
    }

    /**
     * Stores the resource first, so a call made before the view exists still takes effect later. A
     * value of 0 means "no resource" and falls back to the prov2_bg color.
     */
    public void setBackground(int bgRes) {
        backgroundRes = bgRes;

        if (scrollView != null) {
            if (bgRes != 0) {
                scrollView.setBackgroundResource(bgRes);
            } else {
                scrollView.setBackgroundColor(getContext().getResources().getColor(R.color.prov2_bg));
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Saved as an ArrayList because the Bundle holds lists of Parcelables, not typed arrays;
        // onCreate converts it back.
        if (features != null) {
            outState.putParcelableArrayList(FEATURES_KEY, new ArrayList<>(Arrays.asList(features)));
        }

        outState.putInt(SCROLL_Y_KEY, getScrollPosition());
    }

    /**
     * Returns 0 when no view has been created yet.
     */
    public int getScrollPosition() {
        return scrollView != null ? scrollView.getScrollY() : 0;
    }

    @Override
    public void updateAdVisibility(boolean smallTopLeftAd, boolean bottomAdVisible) {
        super.updateAdVisibility(smallTopLeftAd, bottomAdVisible);
        updateTimeline();
    }

    protected void bindPrices(View v) {
        // The free plan shows the subscription price with every amount replaced by 0
        String subPrice = subscriptionPrice;
        if (!TextUtils.isEmpty(subscriptionPrice)) {
            // Each number, with at most one separator and its decimals, becomes "0", e.g. "$4.99"
            // becomes "$0". A null or empty price is passed on unchanged.
            subPrice = subscriptionPrice.replaceAll("[0-9]+[.,]?[0-9]*", "0");
        }

        freePriceView.setText(subPrice);
        proPriceView.setText(subscriptionPrice);
    }

    /**
     * Decodes the yes and no bitmaps once and shares them across all rows. Features fill rows in
     * order, and index ends at min(feature count, 6). Leftover rows are blanked by binding a null
     * feature.
     */
    protected void bindComparison(View v) {
        TextSizeGroup fitTextSizeGroup = new TextSizeGroup();
        Bitmap yes = BitmapFactory.decodeResource(getResources(), R.drawable.prov2_comparison_yes);
        Bitmap no = BitmapFactory.decodeResource(getResources(), R.drawable.prov2_comparison_no);

        int index = 0;
        for(ProV2Feature feature : features) {
            if (index >= comparisonRows.length) {
                break;
            }

            bindComparisonRow(comparisonRows[index], feature, fitTextSizeGroup, yes, no);

            index++;
        }

        for(int i = index; i < comparisonRows.length; i++) {
            // A null feature makes the row INVISIBLE, not GONE, so empty rows still hold their
            // place in the layout.
            bindComparisonRow(comparisonRows[i], null, fitTextSizeGroup, yes, no);
        }

        // With fewer than six features, the container's matchConstraintPercentHeight and both headers' verticalBias are changed: 1f and
        // 0.1f for under five features, 0.9f and 0.05f for exactly five.
        if (index < 6) {
            ConstraintLayout.LayoutParams comparisonParams = (ConstraintLayout.LayoutParams)comparisonContainer.getLayoutParams();
            comparisonParams.matchConstraintPercentHeight = index < 5 ? 1f : 0.9f;
            comparisonContainer.setLayoutParams(comparisonParams);

            View freeHeader = v.findViewById(R.id.prov2_comparison_free_header);
            ConstraintLayout.LayoutParams freeHeaderParams = (ConstraintLayout.LayoutParams)freeHeader.getLayoutParams();
            freeHeaderParams.verticalBias = index < 5 ? 0.1f : 0.05f;
            freeHeader.setLayoutParams(freeHeaderParams);

            View proHeader = v.findViewById(R.id.prov2_comparison_pro_header);
            ConstraintLayout.LayoutParams proHeaderParams = (ConstraintLayout.LayoutParams) proHeader.getLayoutParams();
            // The pro header copies the free header's bias so both headers stay level.
            proHeaderParams.verticalBias = freeHeaderParams.verticalBias;
            proHeader.setLayoutParams(proHeaderParams);
        }

        // The first row's separator is hidden regardless of how many features were bound.
        ViewGroup row0 = comparisonRows[0];
        row0.findViewById(R.id.prov2_comparison_row_separator).setVisibility(View.INVISIBLE);
    }

    /**
     * Comparison cells are made non-clickable. Icon cells are kept out of the shared size group;
     * only the title and text cells join it, so these fit to one text size across all rows.
     */
    protected void bindComparisonRow(ViewGroup row, ProV2Feature feature, TextSizeGroup sizeGroup, Bitmap yes, Bitmap no) {
        if(feature == null) {
            row.setVisibility(View.INVISIBLE);
            return;
        }

        TextFitTextView title = row.findViewById(R.id.prov2_comparison_row_text);
        title.setText(feature.title);
        sizeGroup.add(title);

        TextFitButton freeButton = row.findViewById(R.id.prov2_comparison_row_free_icon);
        freeButton.setClickable(false);
        boolean showFreeAvailable = ProV2Feature.NULL_AVAILABLE.equals(feature.freeValue);
        boolean showFreeUnavailable = TextUtils.isEmpty(feature.freeValue);
        if(showFreeAvailable || showFreeUnavailable) {
            freeButton.setIcon(showFreeAvailable ? yes : no, new RectF(), Matrix.ScaleToFit.CENTER);
        } else {
            freeButton.setText(feature.freeValue);
            sizeGroup.add(freeButton);
        }

        TextFitButton proButton = row.findViewById(R.id.prov2_comparison_row_pro_icon);
        proButton.setClickable(false);
        boolean showProAvailable = ProV2Feature.NULL_AVAILABLE.equals(feature.proValue);
        boolean showProUnavailable = TextUtils.isEmpty(feature.proValue);
        if(showProAvailable || showProUnavailable) {
            proButton.setIcon(showProAvailable ? yes : no, new RectF(), Matrix.ScaleToFit.CENTER);
        } else {
            proButton.setText(feature.proValue);
            sizeGroup.add(proButton);
        }
    }

    protected boolean shouldShowTimeline() {
        // The timeline shows only to users who are not pro and who still have a subscription trial
        // available.
        return !AppConstants.isPro(getContext()) && PurchasePrefs.isSubscriptionTrialAvailable(getContext());
    }
}
