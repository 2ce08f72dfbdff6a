/*
 * Wires the clothes variant of the inpainting main activity. It supplies clothes-specific menu,
 * effect, create, result and photo-source fragments, a load task that runs clothes detection, and
 * a generate task that carries the gender choice. Camera and gallery picks from a style-mode V2
 * chooser open the source with style true. The first time either source is opened, the style
 * chooser dialog is shown instead and marked as shown in GeneratePrefs.
 */
package com.mobile.bizo.inpainting.clothes;

import com.mobile.bizo.common.OnboardingDialog;
import com.mobile.bizo.common.OnboardingFragment;
import com.mobile.bizo.inpaintinglibrary.GenerateResultFragment;
import com.mobile.bizo.inpaintinglibrary.InpaintingChoosePhotoSourceV2DialogFragment;
import com.mobile.bizo.inpaintinglibrary.InpaintingMainActivity;
import com.mobile.bizo.inpaintinglibrary.InpaintingOnboardingFragment;
import com.mobile.bizo.inpaintinglibrary.OnboardingPages;
import com.mobile.bizo.tattoolibrary.AspectRatio;
import com.mobile.bizo.tattoolibrary.ChoosePhotoSourceDialogFragment;
import com.mobile.bizo.tattoolibrary.CreateTattooFragment;
import com.mobile.bizo.tattoolibrary.EffectFragment;
import com.mobile.bizo.tattoolibrary.FilterPreset;
import com.mobile.bizo.tattoolibrary.ImageLoadTask;
import com.mobile.bizo.tattoolibrary.MenuFragment;
import com.mobile.bizo.tattoolibrary.PhotoItem;
import com.mobile.bizo.tattoolibrary.SaveImageTask;
import com.mobile.bizo.tattoolibrary.ScratchBitmapBuffer;
import com.mobile.bizo.tattoolibrary.TattooItem;
import com.mobile.bizo.tattoolibrary.TutorialHighlight;
import com.mobile.bizo.tattoolibrary.inpainting.GeneratePrefs;

public class ClothesMainActivity extends InpaintingMainActivity {
    public ClothesMainActivity() {
        super();
    }

    @Override
    public OnboardingFragment createOnboardingDialog() {
        return InpaintingOnboardingFragment.createWithPages(
                new OnboardingDialog.ViewIds[]{
                        new OnboardingPages.GeneratePage(
                                R.string.onboarding_page_generate_title,
                                R.string.onboarding_page_generate_subtitle,
                                R.drawable.onboarding_page_generate_base,
                                R.drawable.onboarding_page_generate_style0,
                                R.drawable.onboarding_page_generate_style1,
                                R.drawable.onboarding_page_generate_style2
                        ),
                        new OnboardingPages.ResultPage(
                                R.string.onboarding_page_result_title,
                                R.string.onboarding_page_result_subtitle,
                                R.drawable.onboarding_page_generate_result0,
                                R.drawable.onboarding_page_generate_result1,
                                R.drawable.onboarding_page_generate_result2
                        ),
                        new OnboardingDialog.ViewIds(
                                R.drawable.onboarding3,
                                R.raw.onboarding3,
                                R.string.onboarding_page3_title,
                                R.string.onboarding_page3_subtitle
                        )
                }
        );
    }

    @Override
    public void onCameraChosen(ChoosePhotoSourceDialogFragment f) {
        // Any other dialog type, or a V2 dialog not in style mode, goes to the base handler. Only
        // a style-mode dialog opens the camera with a null item and style true, and then dismisses
        // itself.
        if(
                !(f instanceof InpaintingChoosePhotoSourceV2DialogFragment)
                        || !((InpaintingChoosePhotoSourceV2DialogFragment) f).isStyle()
        ) {
            super.onCameraChosen(f);
        } else {
            openCameraSource(null, true);
            f.dismiss();
        }
    }

    @Override
    public void onGalleryChosen(ChoosePhotoSourceDialogFragment f) {
        // Same routing as onCameraChosen, applied to the gallery.
        if(
                !(f instanceof InpaintingChoosePhotoSourceV2DialogFragment)
                        || !((InpaintingChoosePhotoSourceV2DialogFragment) f).isStyle()
        ) {
            super.onGalleryChosen(f);
        } else {
            openGallerySource(null, true);
            f.dismiss();
        }
    }

    @Override
    protected MenuFragment createMenuFragment() {
        return new ClothesMenuFragment();
    }

    @Override
    protected EffectFragment createEffectFragment() {
        return new ClothesEffectFragment();
    }

    @Override
    protected CreateTattooFragment createCreateTattooFragment() {
        return new ClothesCreateTattooFragment();
    }

    @Override
    protected GenerateResultFragment createGenerateFragment() {
        return new ClothesGenerateResultFragment();
    }

    @Override
    protected ChoosePhotoSourceDialogFragment createPhotoSourceFragment() {
        // The regular chooser is built with false, while showPhotoSourceDialog builds the same
        // type with true.
        return InpaintingChoosePhotoSourceV2DialogFragment.newInstance(false);
    }

    @Override
    protected ImageLoadTask createLoadTask(PhotoItem photo, boolean finalLoad) {
        // finalLoad is not used. photoMemoryCache is cast to ScratchBitmapBuffer, so a cache of
        // any other type throws ClassCastException here.
        ClothesLoadPhotoTask task = new ClothesLoadPhotoTask(
                photo.getUri(),
                this,
                (ScratchBitmapBuffer) photoMemoryCache
        );
        return task;
    }

    @Override
    protected SaveImageTask createSaveTask(FilterPreset savedFilterPreset, AspectRatio selectedAspectRatio, TutorialHighlight tutorialHighlight, int choosenPhoto) {
        // None of the parameters are used; the task takes every setting from activity fields.
        // effectGenderFemale fills the womenStyle slot, which picks the prompt prefix.
        return new ClothesGenerateTask(
                this,
                currentBitmapInfo,
                savedTattoos,
                photoMemoryCache,
                effectPrompt,
                effectNegativePrompt,
                effectSeed,
                effectStyleName,
                effectStyleInfo,
                effectGenderFemale
        );
    }

    @Override
    protected void openCameraSource(TattooItem item, boolean style) {
        // On the first call the flag is false, so the style chooser appears and the flag is stored
        // as true. Picking the camera in that chooser calls this method again, and this time it
        // reaches super.openCameraSource with style true. The item and style of the first call are
        // dropped.
        if(!GeneratePrefs.isCustomStyleChooserEverShowed(getApplicationContext())) {
            showPhotoSourceDialog();
            GeneratePrefs.setCustomStyleChooserEverShowed(getApplicationContext(), true);
        } else {
            super.openCameraSource(item, style);
        }
    }

    @Override
    protected void openGallerySource(TattooItem item, boolean style) {
        // This is the same one-time gate as in openCameraSource and uses the same flag, so
        // whichever source is opened first shows the chooser.
        if(!GeneratePrefs.isCustomStyleChooserEverShowed(getApplicationContext())) {
            showPhotoSourceDialog();
            GeneratePrefs.setCustomStyleChooserEverShowed(getApplicationContext(), true);
        } else {
            super.openGallerySource(item, style);
        }
    }

    protected void showPhotoSourceDialog() {
        InpaintingChoosePhotoSourceV2DialogFragment photoSourceFragment = InpaintingChoosePhotoSourceV2DialogFragment.newInstance(true);

        // commitAllowingStateLoss does not throw if the activity state was already saved, but the
        // added dialog may then be lost on restore.
        getSupportFragmentManager().beginTransaction().add(photoSourceFragment, FragmentTag.PHOTO_SOURCE_STYLE.getName()).commitAllowingStateLoss();
        executePendingTransactions();
    }
}
