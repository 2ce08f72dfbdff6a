/*
 * Page descriptors for the inpainting onboarding: GeneratePage carries a main image and three
 * style thumbnails, and ResultPage carries one result image per style, picked by the style index
 * chosen on the generate page.
 */
package com.mobile.bizo.inpaintinglibrary;

import android.content.Context;

import com.mobile.bizo.common.OnboardingDialog;

public class OnboardingPages extends OnboardingDialog {
  public OnboardingPages(Context context, ViewIds[] pages) {
    super(context, pages);
  }

  public static class GeneratePage extends ViewIds {
    final int style0Image;
    final int style1Image;
    final int style2Image;

    public GeneratePage(int titleResId, int subtitleResId, int imageResId, int style0Image, int style1Image, int style2Image) {
      super(imageResId, 0, titleResId, subtitleResId);
      this.style0Image = style0Image;
      this.style1Image = style1Image;
      this.style2Image = style2Image;
    }
  }

  public static class ResultPage extends ViewIds {
    final int defaultImage;
    final int style1Image;
    final int style2Image;

    public ResultPage(int titleResId, int subtitleResId, int defaultImage, int style1Image, int style2Image) {
      // Passes 0 as the base image, since the result image is chosen from these fields when the
      // page is bound.
      super(0, 0, titleResId, subtitleResId);
      this.defaultImage = defaultImage;
      this.style1Image = style1Image;
      this.style2Image = style2Image;
    }
  }
}
