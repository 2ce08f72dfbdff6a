/*
 * Holds one ad button: icon and banner links, their local file paths, the store type, the target
 * link, the package and the texts. isValid requires a link, a non-null text, and an existing local
 * file for both the icon and the banner. createAd turns a valid button into an AdData with the
 * WINDOW layout. getText and getSpannableText choose the text for the current locale, and the load
 * methods decode the local files into bitmaps. ResourceAppAdButtonData overrides the text,
 * validity, ad and bitmap parts to use app resources instead.
 */
package com.mobile.bizo.adbutton;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;

import com.mobile.bizo.common.AdData;
import com.mobile.bizo.common.LocaleHelper;

import java.io.File;
import java.util.Locale;
import java.util.Map;

/**
 * Data of a single app ad button: links, downloaded files, store type and texts.
 */
public class AppAdButtonData {

    /* ===== VARIABLES =================================================== */

    protected int buttonId;
    /**
     * Links are the remote URLs; the *Filepath fields hold the matching local files that isValid
     * and the load methods read.
     */
    protected String iconLink;
    protected String bannerLink;
    protected AdData.AdStore type;
    protected String link;
    protected String iconFilepath;
    protected String bannerFilepath;
    protected String packageName;
    protected String text;
    /**
     * Keys are lower-cased language suffixes from extractPrefixedValues; the "" key holds the
     * general fallback.
     */
    protected Map<String, String> textPerLanguage;

    /* ===== PUBLIC METHODS ============================================== */

    public AppAdButtonData(int id, String iconUrl, String bannerUrl,
            AdData.AdStore type, String url, String iconFilepath,
            String bannerFilepath, String packageName, String text,
            Map<String, String> textPerLanguage) {

        super();

        this.buttonId = id;
        this.iconLink = iconUrl;
        this.bannerLink = bannerUrl;
        this.type = type;
        this.link = url;
        this.iconFilepath = iconFilepath;
        this.bannerFilepath = bannerFilepath;
        this.packageName = packageName;
        this.text = text;
        this.textPerLanguage = textPerLanguage;
    }

    /**
     * Tries the current locale code, then the "" entry, then the plain text. Example: with
     * {"de":"Hallo", "":"Hi"}, locale "de" gives "Hallo", locale "fr" gives "Hi", and an empty map
     * gives texts. Keys are lower-case, so a code only matches when it has the same case.
     */
    private String lookupText(Map<String, String> localized, String texts) {
        String locale = LocaleHelper.getLocaleCode();
        String str = localized.get(locale);
        if (str == null) {
            str = localized.get("");
        }
        if (str == null) {
            str = texts;
        }
        return str;
    }

    /**
     * Returns null when the button is invalid. The AdData id is offset by 10000, so button 3
     * becomes 10003. The raw text and the per-language map are both passed on, leaving the
     * language choice to AdData.
     */
    public AdData createAd() {
        if (!isValid()) {
            return null;
        }
        AdData adData = new AdData(buttonId + 10000,
                bannerLink, type, link);
        adData.setBannerFilepath(bannerFilepath);
        adData.setPackageName(getPackageName());
        adData.setLayout(AdData.AdLayout.WINDOW);
        adData.setText(text);
        adData.setTextPerLanguage(textPerLanguage);

        return adData;
    }

    public String getBannerFilepath() {
        return bannerFilepath;
    }

    public String getBannerLink() {
        return bannerLink;
    }

    /**
     * inScaled=false keeps the decoded bitmap at its stored pixel size instead of scaling it for
     * screen density.
     */
    protected BitmapFactory.Options createDecodeOptions() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inScaled = false;
        return options;
    }

    public String getIconFilepath() {
        return iconFilepath;
    }

    public String getIconLink() {
        return iconLink;
    }

    public int getId() {
        return buttonId;
    }

    public String getLink() {
        return link;
    }

    public String getPackageName() {
        return packageName;
    }

    /**
     * context is not used here; the resource-based subclass needs it to resolve its string id.
     */
    public String getText(Context context) {
        return lookupText(textPerLanguage, text);
    }

    /**
     * Upper-cases the label with the default locale when asked. It then highlights everything up
     * to and including the first ':' in semi-transparent yellow. Example: "NEW: Game" gets the
     * span 0..4 over "NEW:". A null label gives an empty SpannableString with no span.
     */
    public SpannableString getSpannableText(Context context, boolean capitalize) {
        String label = getText(context);
        if (label != null && capitalize) {
            label = label.toUpperCase(Locale.getDefault());
        }

        SpannableString res = new SpannableString(label != null ? label : "");
        if (!TextUtils.isEmpty(label)) {
            int pos = label.indexOf(':');
            if (pos >= 0) {
                res.setSpan(new BackgroundColorSpan(Color.argb(128, 255, 255, 0)), 0, pos + 1, 0);
            }
        }
        return res;
    }

    public AdData.AdStore getType() {
        return type;
    }

    /**
     * Checks the file system on every call, so a button can turn invalid once its downloaded icon
     * or banner file is removed.
     */
    public boolean isValid() {
        boolean iconValid = !TextUtils.isEmpty(iconLink) &&
                !TextUtils.isEmpty(iconFilepath) &&
                new File(iconFilepath).exists();

        boolean bannerValid = !TextUtils.isEmpty(bannerLink) &&
                !TextUtils.isEmpty(bannerFilepath) &&
                new File(bannerFilepath).exists();

        boolean textValid = text != null;

        return !TextUtils.isEmpty(link) && textValid && iconValid && bannerValid;
    }

    /**
     * BitmapFactory.decodeFile returns null when the file is missing or cannot be decoded.
     */
    public Bitmap loadIconBitmap(Context context) {
        return BitmapFactory.decodeFile(getIconFilepath(), createDecodeOptions());
    }

    public Bitmap loadBannerBitmap(Context context) {
        return BitmapFactory.decodeFile(getBannerFilepath(), createDecodeOptions());
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("AppAdButtonData{");
        sb.append("id=").append(buttonId);
        sb.append(", iconLink='").append(iconLink).append('\'');
        sb.append(", type=").append(type);
        sb.append(", link='").append(link).append('\'');
        sb.append(", iconFilepath='").append(iconFilepath).append('\'');
        sb.append(", bannerFilepath='").append(bannerFilepath).append('\'');
        sb.append(", packageName='").append(packageName).append('\'');
        sb.append(", text='").append(text).append('\'');
        sb.append(", textPerLanguage=").append(textPerLanguage);
        sb.append('}');
        return sb.toString();
    }
}
