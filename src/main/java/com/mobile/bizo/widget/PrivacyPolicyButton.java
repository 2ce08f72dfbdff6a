/*
 * Sets up a text-fitting button as a privacy-policy link. It has a transparent background, one
 * left-aligned line of fixed label text, an icon tinted to the text colour, and a click handler
 * that opens the URL the application object supplies.
 */
package com.mobile.bizo.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

import com.mobile.bizo.common.BaseApplication;
import com.mobile.bizo.common.PrivacyPolicyLauncher;

import com.mobile.bizo.tattoolibrary.R;

public class PrivacyPolicyButton extends TextFitButton {
    protected boolean initialized = false;
    protected Bitmap icon;

    public PrivacyPolicyButton(Context context) {
        super(context);
        init(null);
    }

    public PrivacyPolicyButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public PrivacyPolicyButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    protected void init(AttributeSet attrs) {
        // The flag limits the setup to once per instance, though every constructor calls init.
        if(!initialized) {
            setBackgroundColor(Color.argb(0, 0, 0, 0));
            setRelPadding(new TextFitter.RelPadding(0.25f, 0.1f, 0.05f, 0.1f));
            setMaxLines(1);
            setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

            int textColor = Color.WHITE;
            // Without attributes, as from the one-argument constructor, text and icon colour stay
            // white.
            if(attrs != null) {
                TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.PrivacyPolicyButton);
                textColor = a.getColor(R.styleable.PrivacyPolicyButton_contentColor, Color.WHITE);
                a.recycle();
            }
            setTextColor(textColor);

            setText(R.string.privacy_policy);

            icon = BitmapFactory.decodeResource(getResources(), R.drawable.privacy_policy);
            setIcon(icon, new RectF(0.025f, 0.1f, 0.775f, 0.1f), Matrix.ScaleToFit.CENTER);

            // The 4x5 row-major matrix multiplies each icon channel by the matching text-colour
            // component, so a white icon takes the text colour. For example, opaque red text gives
            // r=1, g=0, b=0, a=1, which keeps only the icon's red channel and its alpha.
            float r = Color.red(textColor) / 255f, g = Color.green(textColor) / 255f, b = Color.blue(textColor) / 255f, a = Color.alpha(textColor) / 255f;
            ColorMatrix iconColorMatrix = new ColorMatrix(new float[]{
                    r, 0, 0, 0, 0, 0, g, 0, 0, 0, 0, 0, b, 0, 0, 0, 0, 0, a, 0
            });
            setIconColorFilter(iconColorMatrix);

            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // The application context must be a BaseApplication, because it is cast to
                    // read the policy URL at click time.
                    PrivacyPolicyLauncher.openUrl(getContext(), ((BaseApplication) getContext().getApplicationContext()).getPrivacyPolicyUrl());
                }
            });

            initialized = true;
        }
    }
}
