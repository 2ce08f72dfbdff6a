/*
 * Inflates the native ad layout, fills it from a NativeAdData and makes the whole view open the
 * ad's link on click. The icon and the button label depend on hasLocalFiles. The description is
 * set only when the ad has no image drawable. openLink first checks that some activity can handle
 * the ACTION_VIEW intent and starts it only in that case.
 */
package com.mobile.bizo.ads;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobile.bizo.widget.TextFitTextView;

import java.util.List;

import com.mobile.bizo.tattoolibrary.R;

public class NativeAdRenderer {

	public View createView(final Context context, final NativeAdData ad, int width, int height) {
		View view = LayoutInflater.from(context).inflate(R.layout.native_ad_layout,
				null);
		
		View root = view.findViewById(R.id.native_container);
		// native_container needs a parent inside the layout, because a top-level view inflated
		// with a null parent has no layout params to resize.
		root.getLayoutParams().width = width;
		root.getLayoutParams().height = height;
		root.setBackgroundColor(Color.WHITE);
		
		TextView textView = (TextView) view.findViewById(R.id.native_title);
		textView.setTextColor(Color.BLACK);
		textView.setText(ad.getTitle(context));

		ImageView iconView = (ImageView) view.findViewById(R.id.native_icon);
		// Only ads with downloaded files show an icon; link-only ads hide it and clear any
		// drawable.
		if (ad.hasLocalFiles()) {
			iconView.setVisibility(View.VISIBLE);
			iconView.setImageDrawable(ad.getIcon(context));
		} else {
			iconView.setVisibility(View.GONE);
			iconView.setImageDrawable(null);
		}

		TextView buttonView = (TextView) view.findViewById(R.id.native_button);
		buttonView.setTextColor(Color.WHITE);
		buttonView.setText(ad.hasLocalFiles() ? R.string.native_ad_button : R.string.native_ad_button_external);

		Drawable imageDrawable = ad.getImageDrawable(context);
		ImageView imageView = (ImageView) view.findViewById(R.id.native_image);
		imageView.setImageDrawable(imageDrawable);

		if (imageDrawable == null) {
			TextFitTextView description = (TextFitTextView) view.findViewById(R.id.native_description);
			// Caps the fitted description text at size 24.
			description.setMaxSize(24);
			description.setTextColor(Color.BLACK);
			description.setText(ad.getDescription(context));
		}

		view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
                        openLink(context, ad);
					}
				});
		
		return view;
	}

    protected boolean openLink(Context context, NativeAdData ad) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(ad.getLink()));
        PackageManager packageManager = context.getPackageManager();
        List<ResolveInfo> activities = packageManager.queryIntentActivities(intent, 0);
        // Starting the intent only when an activity resolves it avoids ActivityNotFoundException,
        // and the caller learns the outcome from the return value.
        final boolean opened = activities.size() > 0;
        if(opened) {
            context.startActivity(intent);
        }

        return opened;
    }
}
