/*
 * Ad button backed by app resources instead of downloaded files. All URL, file and text fields of
 * the parent are null. Validity depends on non-zero resource ids and a link, and text and bitmaps
 * are loaded from resources through the given Context. createAd builds an IconMenuItem carrying
 * the icon and text resource ids.
 */
package com.mobile.bizo.adbutton;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.mobile.bizo.common.AdData;
import com.mobile.bizo.common.IconMenuItem;

public class ResourceAppAdButtonData extends AppAdButtonData {
    protected int bannerResId;
    protected int iconResId;
    /**
     * Boxed, but always set from an int, and auto-unboxed in getString.
     */
    protected Integer textResId;

    public ResourceAppAdButtonData(int id, AdData.AdStore type, String url, int bannerResId, int iconResId,
            int textResId, String packageName) {

        super(id, null, null, type, url, null, null, packageName, null, null);

        this.bannerResId = bannerResId;
        this.iconResId = iconResId;
        this.textResId = textResId;
    }

    @Override
    public AdData createAd() {
        if (!isValid()) {
            return null;
        }

        // An empty string takes the banner-link position, and the icon and text come from resource
        // ids.
        AdData adData = new IconMenuItem(buttonId + 10000, "", type,
                link, iconResId, textResId);
        adData.setPackageName(getPackageName());
        adData.setLayout(AdData.AdLayout.WINDOW);
        // This map is always null because the constructor passes null to the parent.
        adData.setTextPerLanguage(textPerLanguage);

        return adData;
    }

    @Override
    public String getText(Context context) {
        // Context.getString throws Resources.NotFoundException for an id that does not exist.
        return context.getString(textResId);
    }

    @Override
    public boolean isValid() {
        // Android never assigns resource id 0, so 0 means that no resource was given.
        boolean bannerValid = bannerResId != 0;
        boolean iconValid = iconResId != 0;
        boolean textValid = textResId != 0;

        return !TextUtils.isEmpty(link) && textValid && bannerValid && iconValid;
    }

    @Override
    public Bitmap loadIconBitmap(Context context) {
        return BitmapFactory.decodeResource(context.getResources(), iconResId,
                createDecodeOptions());
    }

    @Override
    public Bitmap loadBannerBitmap(Context context) {
        return BitmapFactory.decodeResource(context.getResources(), bannerResId,
                createDecodeOptions());
    }
}
