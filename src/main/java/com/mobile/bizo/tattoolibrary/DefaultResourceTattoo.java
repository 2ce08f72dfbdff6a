package com.mobile.bizo.tattoolibrary;

/**
 * Static resource default tattoo model.
 */
public class DefaultResourceTattoo extends ResourceTattoo {
    /**
     * Always locked and never selectable. assetUrl is handed to setSourceFromPath.
     */
    public DefaultResourceTattoo(int resId, String thumbAssetUrl, String assetUrl) {
        super(resId, thumbAssetUrl, true, -1, false, false);
        setSourceFromPath(assetUrl);
    }

    @Override
    public boolean isSelectable() {
        return false;
    }
}
