/*
 * Settings subclass whose shouldShowPolicy hook always returns true.
 */
package com.mobile.bizo.inpaintinglibrary;

import com.mobile.bizo.tattoolibrary.SettingsFragment;

public class InpaintingEnabledFeature extends SettingsFragment {
  @Override
  protected boolean shouldShowPolicy() {
    return true;
  }
}
