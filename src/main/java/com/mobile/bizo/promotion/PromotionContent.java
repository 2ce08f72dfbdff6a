package com.mobile.bizo.promotion;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.mobile.bizo.common.BaseApplication;
import com.mobile.bizo.common.ConfigDataManager;
import com.mobile.bizo.content.ConfigManagerFactory;
import com.mobile.bizo.content.ContentHelper;
import com.mobile.bizo.content.ContentListener;

import java.util.Map;

/**
 * Promotion config kept up to date by the content worker; its entries come from the application's
 * promotion manager.
 */
public class PromotionContent extends ContentHelper {
    public static final String KEY_SKU = "sku";

    public interface Listener extends ContentListener {
    }

    public PromotionContent(int helperId) {
        super(helperId, new PromotionDataSource());
    }

    /**
     * The first saved entry that names a product, or null.
     */
    public PromotionInfo getPromotionInfo(Context context) {
        for (Map<String, String> entry : getConfigManager((Application) context.getApplicationContext()).readSavedConfigs()) {
            if (!TextUtils.isEmpty(entry.get(KEY_SKU))) {
                return new PromotionInfo(entry.get(KEY_SKU));
            }
        }
        return null;
    }

    static class PromotionDataSource implements ConfigManagerFactory {
        private static final long serialVersionUID = 1L;

        @Override
        public ConfigDataManager create(Application application) {
            return ((BaseApplication) application).getPromotionManager();
        }
    }
}
