/*
 * Shows a native ad inside one of two layout templates and applies optional styling to its parts.
 * Building the view with an AttributeSet reads the template layout id and inflates it into this
 * frame. onFinishInflate then looks up the child views, setNativeAd fills them from the ad and
 * registers them with the ad view, and setStyles pushes a NativeStyles object onto whichever views
 * were found. NativeStyles is built through its Builder and leaves unset values null or zero,
 * which applyStyles reads as keeping the layout's own value.
 */
package com.mobile.bizo.tattoolibrary;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

public class AdmobBannerNativeView extends FrameLayout {
    /**
     * Names returned by getTemplateTypeName for the two known template layouts.
     */
    private static final String MEDIUM_TEMPLATE = "medium_template";
    private static final String SMALL_TEMPLATE = "small_template";

    private LayoutInflater layoutInflater;

    /**
     * Layout resource id of the inflated template; it stays 0 when no attributes were given, so
     * nothing is inflated.
     */
    private int templateType;
    /**
     * Kept even when the views are missing, so destroyAd can still release it.
     */
    private NativeAd nativeAd;
    private NativeAdView nativeAdView;
    private TextView primaryText;
    private TextView secondaryText;
    private RatingBar ratingBar;
    private TextView bodyText;
    private Button ctaButton;
    private ImageView iconView;
    private MediaView mediaView;
    private ConstraintLayout rootLayout;

    private NativeStyles styles;

    /**
     * Plain holder of optional styling; Typeface, Integer and ColorDrawable fields stay null and
     * float sizes stay 0 until set, and applyStyles skips those values.
     */
    public static class NativeStyles {
        /**
         * Static package-level setters the Builder uses to fill the private fields of one
         * instance.
         */
        static void setCtaBackground(NativeStyles styles, ColorDrawable background) {
            styles.ctaBackground = background;
        }

        static void setCtaTextSize(NativeStyles styles, float ctaTextSize) {
            styles.ctaTextSize = ctaTextSize;
        }

        static void setCtaTypeface(NativeStyles styles, Typeface ctaTypeface) {
            styles.ctaTypeface = ctaTypeface;
        }

        static void setCtaTextColor(NativeStyles styles, Integer ctaTextColor) {
            styles.ctaTextColor = ctaTextColor;
        }

        static void setBackgroundColor(NativeStyles styles, ColorDrawable backgroundColor) {
            styles.backgroundColor = backgroundColor;
        }

        static void setPrimaryBackground(NativeStyles styles, ColorDrawable primaryBackground) {
            styles.primaryBackground = primaryBackground;
        }

        static void setPrimaryTextSize(NativeStyles styles, float primaryTextSize) {
            styles.primaryTextSize = primaryTextSize;
        }

        static void setPrimaryTypeface(NativeStyles styles, Typeface primaryTypeface) {
            styles.primaryTypeface = primaryTypeface;
        }

        static void setPrimaryTextColor(NativeStyles styles, Integer primaryTextColor) {
            styles.primaryTextColor = primaryTextColor;
        }

        static void setSecondaryBackground(NativeStyles styles, ColorDrawable secondaryBackground) {
            styles.secondaryBackground = secondaryBackground;
        }

        static void setSecondaryTextSize(NativeStyles styles, float secondaryTextSize) {
            styles.secondaryTextSize = secondaryTextSize;
        }

        static void setSecondaryTypeface(NativeStyles styles, Typeface secondaryTypeface) {
            styles.secondaryTypeface = secondaryTypeface;
        }

        static void setSecondaryTextColor(NativeStyles styles, Integer secondaryTextColor) {
            styles.secondaryTextColor = secondaryTextColor;
        }

        static void setBodyBackground(NativeStyles styles, ColorDrawable bodyBackground) {
            styles.bodyBackground = bodyBackground;
        }

        static void setBodyTextSize(NativeStyles styles, float bodyTextSize) {
            styles.bodyTextSize = bodyTextSize;
        }

        static void setBodyTypeface(NativeStyles styles, Typeface bodyTypeface) {
            styles.bodyTypeface = bodyTypeface;
        }

        static void setBodyTextColor(NativeStyles styles, Integer bodyTextColor) {
            styles.bodyTextColor = bodyTextColor;
        }


        private ColorDrawable ctaBackground;
        private float ctaTextSize;
        private Typeface ctaTypeface;
        private Integer ctaTextColor;
        private ColorDrawable backgroundColor;
        private ColorDrawable primaryBackground;
        private float primaryTextSize;
        private Typeface primaryTypeface;
        private Integer primaryTextColor;
        private ColorDrawable secondaryBackground;
        private float secondaryTextSize;
        private Typeface secondaryTypeface;
        private Integer secondaryTextColor;
        private ColorDrawable bodyBackground;
        private float bodyTextSize;
        private Typeface bodyTypeface;
        private Integer bodyTextColor;

        /**
         * Each call writes into a single NativeStyles created with the builder, and build returns
         * that same object, so calling setters after build still changes the result.
         */
        public static class Builder {
            private NativeStyles styles = new NativeStyles();

            public Builder ctaBackground(ColorDrawable background) {
                setCtaBackground(styles, background);
                return this;
            }

            public Builder ctaTextSize(float fontSize) {
                setCtaTextSize(styles, fontSize);
                return this;
            }

            public Builder ctaTypeface(Typeface typeface) {
                setCtaTypeface(styles, typeface);
                return this;
            }

            /**
             * The int color is boxed into an Integer so that null can mean unset.
             */
            public Builder ctaTextColor(int textColor) {
                setCtaTextColor(styles, textColor);
                return this;
            }

            public Builder backgroundColor(ColorDrawable background) {
                setBackgroundColor(styles, background);
                return this;
            }

            public Builder primaryBackground(ColorDrawable background) {
                setPrimaryBackground(styles, background);
                return this;
            }

            public Builder primaryTextSize(float fontSize) {
                setPrimaryTextSize(styles, fontSize);
                return this;
            }

            public Builder primaryTypeface(Typeface typeface) {
                setPrimaryTypeface(styles, typeface);
                return this;
            }

            public Builder primaryTextColor(int textColor) {
                setPrimaryTextColor(styles, textColor);
                return this;
            }

            public Builder secondaryBackground(ColorDrawable background) {
                setSecondaryBackground(styles, background);
                return this;
            }

            public Builder secondaryTextSize(float fontSize) {
                setSecondaryTextSize(styles, fontSize);
                return this;
            }

            public Builder secondaryTypeface(Typeface typeface) {
                setSecondaryTypeface(styles, typeface);
                return this;
            }

            public Builder secondaryTextColor(int textColor) {
                setSecondaryTextColor(styles, textColor);
                return this;
            }

            public Builder bodyBackground(ColorDrawable background) {
                setBodyBackground(styles, background);
                return this;
            }

            public Builder bodyTextSize(float fontSize) {
                setBodyTextSize(styles, fontSize);
                return this;
            }

            public Builder bodyTypeface(Typeface typeface) {
                setBodyTypeface(styles, typeface);
                return this;
            }

            public Builder bodyTextColor(int textColor) {
                setBodyTextColor(styles, textColor);
                return this;
            }


            public NativeStyles build() {
                return styles;
            }
        }

        /**
         * Getters return null or 0 for anything the builder never set.
         */
        public ColorDrawable getSecondaryBackground() {
            return secondaryBackground;
        }

        public float getSecondaryTextSize() {
            return secondaryTextSize;
        }

        public Typeface getSecondaryTypeface() {
            return secondaryTypeface;
        }

        public Integer getSecondaryTextColor() {
            return secondaryTextColor;
        }

        public ColorDrawable getBodyBackground() {
            return bodyBackground;
        }

        public float getBodyTextSize() {
            return bodyTextSize;
        }

        public Typeface getBodyTypeface() {
            return bodyTypeface;
        }

        public Integer getBodyTextColor() {
            return bodyTextColor;
        }

        public ColorDrawable getCtaBackground() {
            return ctaBackground;
        }

        public float getCtaTextSize() {
            return ctaTextSize;
        }

        public Typeface getCtaTypeface() {
            return ctaTypeface;
        }

        public Integer getCtaTextColor() {
            return ctaTextColor;
        }

        public ColorDrawable getBackgroundColor() {
            return backgroundColor;
        }

        public ColorDrawable getPrimaryBackground() {
            return primaryBackground;
        }

        public float getPrimaryTextSize() {
            return primaryTextSize;
        }

        public Typeface getPrimaryTypeface() {
            return primaryTypeface;
        }

        public Integer getPrimaryTextColor() {
            return primaryTextColor;
        }
    }

    /**
     * Each constructor that takes attributes inflates the chosen template straight away through
     * readAttributes.
     */
    public AdmobBannerNativeView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        readAttributes(context, attrs);
    }

    public AdmobBannerNativeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public AdmobBannerNativeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
    }

    /**
     * No attributes means no template is inflated; the child fields stay null, setNativeAd returns
     * early and applyStyles styles nothing.
     */
    public AdmobBannerNativeView(Context context) {
        super(context);
    }

    /**
     * Destroys the last ad passed to setNativeAd, if any; the field keeps its reference.
     */
    public void destroyAd() {
        if (nativeAd != null) {
            nativeAd.destroy();
        }
    }

    public NativeAdView getNativeAdView() {
        return nativeAdView;
    }

    public NativeStyles getStyles() {
        return styles;
    }

    /**
     * Compares the stored layout id with the two template layouts and returns "" for anything
     * else, for example 0 when no attributes were read.
     */
    public String getTemplateTypeName() {
        if (templateType == R.layout.gnt_medium_template_view) {
            return MEDIUM_TEMPLATE;
        }
        if (templateType == R.layout.gnt_small_template_view) {
            return SMALL_TEMPLATE;
        }

        return "";
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        nativeAdView = findViewById(R.id.native_ad_view);

        primaryText = findViewById(R.id.primary);
        secondaryText = findViewById(R.id.secondary);
        bodyText = findViewById(R.id.body);
        ratingBar = findViewById(R.id.rating_bar);
        // The template must contain rating_bar, since it is used here without a null check;
        // disabling it makes the stars display-only.
        ratingBar.setEnabled(false);
        ctaButton = findViewById(R.id.cta);

        iconView = findViewById(R.id.icon);
        mediaView = findViewById(R.id.media_view);
        rootLayout = findViewById(R.id.background);
    }

    /**
     * True only for a non-empty store with an empty advertiser; TextUtils.isEmpty treats null as
     * empty, e.g. store "X" with advertiser null gives true.
     */
    private boolean isStoreOnly(NativeAd nativeAd) {
        String store = nativeAd.getStore();
        String advertiser = nativeAd.getAdvertiser();
        return !TextUtils.isEmpty(store) && TextUtils.isEmpty(advertiser);
    }

    /**
     * Requires onFinishInflate to have found the required views; without them the ad is stored but
     * nothing is bound.
     */
    public void setNativeAd(final NativeAd nativeAd) {
        this.nativeAd = nativeAd;
        if (!hasRequiredViews()) {
            return;
        }

        String store = nativeAd.getStore();
        String advertiser = nativeAd.getAdvertiser();
        String headline = nativeAd.getHeadline();
        String body = nativeAd.getBody();
        String cta = nativeAd.getCallToAction();
        Double starRating = nativeAd.getStarRating();
        NativeAd.Image icon = nativeAd.getIcon();


        nativeAdView.setCallToActionView(ctaButton);
        nativeAdView.setHeadlineView(primaryText);
        nativeAdView.setMediaView(mediaView);

        secondaryText.setVisibility(View.VISIBLE);

        // Chooses what the secondary line shows: the store for a store-only ad, otherwise the
        // advertiser if present (even when a store is set too), otherwise an empty string. Only
        // the first two cases register the text view as a store or advertiser view.
        if (isStoreOnly(nativeAd)) {
            nativeAdView.setStoreView(secondaryText);
        } else if (!TextUtils.isEmpty(advertiser)) {
            store = advertiser;
            nativeAdView.setAdvertiserView(secondaryText);
        } else {
            store = "";
        }

        primaryText.setText(headline);
        ctaButton.setText(cta);

        //  Set the secondary view to be the star rating if available.
        if (starRating != null && starRating > 0) {
            secondaryText.setVisibility(GONE);
            ratingBar.setVisibility(VISIBLE);
            ratingBar.setRating(starRating.floatValue());
            nativeAdView.setStarRatingView(ratingBar);
        } else {
            secondaryText.setText(store);
            secondaryText.setVisibility(VISIBLE);
            ratingBar.setVisibility(GONE);
        }

        // With no icon the view is hidden and not registered as the icon view.
        if (icon != null) {
            iconView.setVisibility(VISIBLE);
            iconView.setImageDrawable(icon.getDrawable());
            nativeAdView.setIconView(iconView);
        } else {
            iconView.setVisibility(GONE);
        }

        // The body view is optional, since hasRequiredViews does not check it, so templates
        // without a body still bind.
        if (bodyText != null) {
            bodyText.setText(body);
            nativeAdView.setBodyView(bodyText);
        }


        // Done last, after every asset view has been assigned, so the ad view has all of them when
        // it takes the ad.
        nativeAdView.setNativeAd(nativeAd);
    }

    /**
     * The rating bar, body and media views are not checked here.
     */
    private boolean hasRequiredViews() {
        return nativeAdView != null &&
                ctaButton != null &&
                primaryText != null &&
                secondaryText != null &&
                iconView != null;

    }

    /**
     * Styles are applied at once to the views that exist now; styles must not be null, because
     * applyStyles reads from it without a check.
     */
    public void setStyles(NativeStyles styles) {
        this.styles = styles;
        applyStyles();
    }

    /**
     * The general background goes first onto the root and all three text views, and the
     * per-element backgrounds further down override it. For example, with backgroundColor A and
     * primaryBackground B the headline ends up with B and the other texts with A.
     */
    private void applyStyles() {
        ColorDrawable background = styles.getBackgroundColor();
        if (background != null) {
            if (rootLayout != null) {
                rootLayout.setBackground(background);
            }
            if (primaryText != null) {
                primaryText.setBackground(background);
            }
            if (secondaryText != null) {
                secondaryText.setBackground(background);
            }
            if (bodyText != null) {
                bodyText.setBackground(background);
            }
        }

        Typeface primaryFont = styles.getPrimaryTypeface();
        if (primaryFont != null && primaryText != null) {
            primaryText.setTypeface(primaryFont);
        }

        Typeface secondaryFont = styles.getSecondaryTypeface();
        if (secondaryFont != null && secondaryText != null) {
            secondaryText.setTypeface(secondaryFont);
        }

        Typeface bodyFont = styles.getBodyTypeface();
        if (bodyFont != null && bodyText != null) {
            bodyText.setTypeface(bodyFont);
        }

        Typeface ctaFont = styles.getCtaTypeface();
        if (ctaFont != null && ctaButton != null) {
            ctaButton.setTypeface(ctaFont);
        }

        Integer primaryTextColor = styles.getPrimaryTextColor();
        if (primaryTextColor != null && primaryText != null) {
            primaryText.setTextColor(primaryTextColor);
        }

        Integer secondaryTextColor = styles.getSecondaryTextColor();
        if (secondaryTextColor != null && secondaryText != null) {
            secondaryText.setTextColor(secondaryTextColor);
        }

        Integer bodyTextColor = styles.getBodyTextColor();
        if (bodyTextColor != null && bodyText != null) {
            bodyText.setTextColor(bodyTextColor);
        }

        Integer ctaTextColor = styles.getCtaTextColor();
        if (ctaTextColor != null && ctaButton != null) {
            ctaButton.setTextColor(ctaTextColor);
        }

        // A size of 0 means unset and is skipped; TextView.setTextSize(float) takes scaled-pixel
        // units.
        float ctaTextSize = styles.getCtaTextSize();
        if (ctaTextSize > 0 && ctaButton != null) {
            ctaButton.setTextSize(ctaTextSize);
        }

        float primaryTextSize = styles.getPrimaryTextSize();
        if (primaryTextSize > 0 && primaryText != null) {
            primaryText.setTextSize(primaryTextSize);
        }

        float secondaryTextSize = styles.getSecondaryTextSize();
        if (secondaryTextSize > 0 && secondaryText != null) {
            secondaryText.setTextSize(secondaryTextSize);
        }

        float bodyTextSize = styles.getBodyTextSize();
        if (bodyTextSize > 0 && bodyText != null) {
            bodyText.setTextSize(bodyTextSize);
        }

        ColorDrawable ctaBackground = styles.getCtaBackground();
        if (ctaBackground != null && ctaButton != null) {
            ctaButton.setBackground(ctaBackground);
        }

        ColorDrawable primaryBackground = styles.getPrimaryBackground();
        if (primaryBackground != null && primaryText != null) {
            primaryText.setBackground(primaryBackground);
        }

        ColorDrawable secondaryBackground = styles.getSecondaryBackground();
        if (secondaryBackground != null && secondaryText != null) {
            secondaryText.setBackground(secondaryBackground);
        }

        ColorDrawable bodyBackground = styles.getBodyBackground();
        if (bodyBackground != null && bodyText != null) {
            bodyText.setBackground(bodyBackground);
        }

        // Redraws and re-measures, since new text sizes and typefaces can change the layout's
        // size.
        invalidate();
        requestLayout();
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        // Load attributes
        if (attrs != null) {
            // Reads only from the attribute set and the theme; both default-style arguments are 0.
            final TypedArray attributes = context.getTheme().obtainStyledAttributes(
                    attrs,
                    R.styleable.AdmobBannerNativeView,
                    0,
                    0
            );

            if (attributes != null) {
                try {
                    // Falls back to the medium template when the attribute is absent.
                    templateType = attributes.getResourceId(
                            R.styleable.AdmobBannerNativeView_gnt_template_type,
                            R.layout.gnt_medium_template_view
                    );
                } finally {
                    // Recycled in finally so the TypedArray is returned even if reading the
                    // attribute throws.
                    attributes.recycle();
                }

                if (layoutInflater == null) {
                    setLayoutInflater(context);
                }

                // Attaches the template as a child of this frame, which is where onFinishInflate
                // later finds the ad views.
                layoutInflater.inflate(templateType, this);
            }
        }
    }

    private void setLayoutInflater(Context context) {
        // Created on first use and reused for later inflations.
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
}
