/*
 * Fragment that shows the inpainting onboarding, building its controller lazily from the pages
 * passed to createWithPages.
 */
package com.mobile.bizo.inpaintinglibrary;

import android.content.Context;
import android.view.View;

import com.mobile.bizo.common.OnboardingDialog;
import com.mobile.bizo.common.OnboardingFragment;
import com.mobile.bizo.common.OnboardingScreen;

public class InpaintingOnboardingFragment extends OnboardingFragment {
  public static InpaintingOnboardingFragment createWithPages(OnboardingDialog.ViewIds[] pages) {
    InpaintingOnboardingFragment fragment = new InpaintingOnboardingFragment();
    fragment.viewIds = pages;
    return fragment;
  }

  @Override
  protected OnboardingScreen getOnboardingController() {
    // Built once and cached. The host resolves views against the fragment's root view and returns
    // null while that view does not exist, so lookups made before the view is created find
    // nothing.
    if (controller == null) {
      controller = new InpaintingOnboardingDialog(new OnboardingScreen.OnboardingHost() {
        @Override
        public <T extends View> T findViewById(int id) {
          View root = InpaintingOnboardingFragment.this.getView();
          if (root != null) {
            return root.findViewById(id);
          }
          return null;
        }

        @Override
        public Context getContext() {
          return InpaintingOnboardingFragment.this.getContext();
        }
      }, viewIds);
    }
    return controller;
  }
}
