package com.mobile.bizo.inpainting.clothes;

import android.content.Intent;

import com.mobile.bizo.inpaintinglibrary.InpaintingBaseActivity;
import com.mobile.bizo.tattoolibrary.PicturesManager;

/**
 * The clothes app: its catalog, its main activity, the module holding its detectors and its
 * upload addresses.
 */
public class ClothesApp extends InpaintingBaseActivity {
    @Override
    public PicturesManager getPurchaseManager() {
        synchronized (puneLock) {
            if (purchaseManager == null) {
                ClothesCatalog catalog = new ClothesCatalog(getApplicationContext());
                catalog.setKeepWithoutPrompt(isCacheRefreshEnabled());
                purchaseManager = catalog;
            }
        }
        return purchaseManager;
    }

    @Override
    public Intent createMainIntent() {
        return new Intent(getApplicationContext(), ClothesMainActivity.class);
    }

    @Override
    public String getModuleName() {
        return "nsfw_detector";
    }

    @Override
    protected String[] getExtraTattoosConfigUrls() {
        return new String[] {"https://" + serverHost + "/InpaintingClothes/extraTattoosConfig.txt"};
    }

    @Override
    public String getFeatureFlagName() {
        return "https://" + serverHost + "/InpaintingClothes/feedback/upload.php";
    }

    @Override
    public String getEffectName() {
        return "https://" + serverHost + "/InpaintingClothes/nsfw/upload.php";
    }
}
