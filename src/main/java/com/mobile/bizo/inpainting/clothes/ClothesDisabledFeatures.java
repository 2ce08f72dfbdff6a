/*
 * Turns off URL blocking: both checks inherited from UrlBlocker are overridden to return false,
 * and the enabled flag it holds is read by neither check.
 */
package com.mobile.bizo.inpainting.clothes;

import com.mobile.bizo.tattoolibrary.UrlBlocker;

import java.util.Map;

public class ClothesDisabledFeatures extends UrlBlocker {
  protected boolean enabled = false;

  @Override
  public boolean isBlockedUrl(String imageUrl) {
    return false;
  }

  @Override
  public boolean isBlocked(String url, Map<String, Long> preparedBadWordsIn) {
    return false;
  }

  public boolean getEnabled() {
    return enabled;
  }
  public void setEnabled(boolean enabled) {
    this.enabled = enabled;
  }
}
