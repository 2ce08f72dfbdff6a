/*
 * Runs the inpainting version of the app's main screen by overriding MainActivity's factory and
 * callback hooks: it supplies the inpainting fragments, dialogs and tasks, and routes prompt,
 * style-example, generation-result and share events between them. A generation goes through
 * storeEffectParams, which copies prompt, seed and style from the effect fragment into fields;
 * then createSaveTask, which builds the generation task from those fields; then runSaveTask and
 * onSaveTaskCompleted; and finally launchGenerateResultFragment, which opens the result screen
 * with the produced URIs. Most handlers check the inherited currentEffectFragment to decide
 * whether to act on the open effect screen or start a new flow. resultBackDialog is built in
 * onCreate and must exist before showBackConfirmation runs.
 */
package com.mobile.bizo.inpaintinglibrary;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.mobile.bizo.ads.Ad2;
import com.mobile.bizo.common.BaseApplication;
import com.mobile.bizo.common.RemoteConfigHelper;
import com.mobile.bizo.content.ContentHelper;
import com.mobile.bizo.tattoolibrary.AdPanel;
import com.mobile.bizo.tattoolibrary.AspectRatio;
import com.mobile.bizo.tattoolibrary.ChoosePhotoSourceDialogFragment;
import com.mobile.bizo.tattoolibrary.CreateTattooFragment;
import com.mobile.bizo.tattoolibrary.EffectFragment;
import com.mobile.bizo.tattoolibrary.FilterPreset;
import com.mobile.bizo.tattoolibrary.ImageLoadTask;
import com.mobile.bizo.tattoolibrary.ImageSource;
import com.mobile.bizo.tattoolibrary.LibraryItem;
import com.mobile.bizo.tattoolibrary.MainActivity;
import com.mobile.bizo.tattoolibrary.MenuExamplesFragment;
import com.mobile.bizo.tattoolibrary.MenuFragment;
import com.mobile.bizo.tattoolibrary.PhotoItem;
import com.mobile.bizo.tattoolibrary.PromptLibraryItem;
import com.mobile.bizo.tattoolibrary.SaveImageTask;
import com.mobile.bizo.tattoolibrary.SaveTattooTask;
import com.mobile.bizo.tattoolibrary.ScratchBitmapBuffer;
import com.mobile.bizo.tattoolibrary.SettingsFragment;
import com.mobile.bizo.tattoolibrary.ShareDialogFragment;
import com.mobile.bizo.tattoolibrary.TaskInfo;
import com.mobile.bizo.tattoolibrary.TattooApp;
import com.mobile.bizo.tattoolibrary.TattooChooserDialogFragment;
import com.mobile.bizo.tattoolibrary.TattooEditView;
import com.mobile.bizo.tattoolibrary.TattooItem;
import com.mobile.bizo.tattoolibrary.TutorialHighlight;
import com.mobile.bizo.tattoolibrary.PurchasePrefs;
import com.mobile.bizo.tattoolibrary.inpainting.DynamicModuleInstaller;
import com.mobile.bizo.tattoolibrary.inpainting.InpaintingGenerateTask;

import java.util.Objects;

import java.util.ArrayList;
import java.util.List;

public class InpaintingMainActivity extends MainActivity implements InpaintingTattooChooserDialogFragment.OnInpaintingTattooChooserListener,
        InpaintingEffectFragment.InpaintingActionListener,
        GenerateResultFragment.GenerateActionListener,
        ExampleDialogFragment.GenerateListener,
        PromptInputDialogFragment.PromptInputDialogCallback,
        InpaintingShareDialogFragment.OnSaveAllListener,
        InpaintingChoosePhotoSourceV2DialogFragment.PhotoSourceListener {
    /**
     * Id passed to showDialog when the ad-backed back dialog cannot be shown; onCreateDialog
     * matches it to build the fallback dialog from resultBackDialog.
     */
    private static final int RESULT_BACK_DIALOG_ID = 31;
    /**
     * Last prompt typed in the prompt dialog. showPromptInputDialog uses it when no suggestion is
     * given, and onStartClicked clears it.
     */
    protected String savedPrompt;
    /**
     * The effect* fields are written only by storeEffectParams and read by createSaveTask, so they
     * hold the settings of the latest generation request.
     */
    protected String effectPrompt;
    protected String effectNegativePrompt;
    protected int effectSeed;
    protected String effectStyleName;
    protected ImageSource.PromptConfig effectStyleInfo;
    protected Boolean effectGenderFemale;
    protected AdPanel resultBackDialog;
    /**
     * Static, so one erase area is shared by every instance of this activity in the process and
     * outlives any single activity.
     */
    protected static TattooEditView.TattooEraseArea sharedInstance;

    public static TattooEditView.TattooEraseArea getSharedInstance() {
        return sharedInstance;
    }

    public static void setSharedInstance(TattooEditView.TattooEraseArea sharedInstance) {
        InpaintingMainActivity.sharedInstance = sharedInstance;
    }

    @Override
    protected void markProInitDone() {
        super.markProInitDone();
    }

    @Override
    public void initMoreApps() {
    }

    @Override
    protected CreateTattooFragment createCreateTattooFragment() {
        return new InpaintingCreateTattooFragment();
    }

    /**
     * When an inpainting effect screen is registered under the EFFECT tag, a picked library
     * picture opens the example dialog for it instead of the base menu flow.
     */
    @Override
    protected void openMenuWithPicture(LibraryItem item) {
        Fragment ef = this.getSupportFragmentManager().findFragmentByTag(FragmentTag.EFFECT.getName());
        if (ef instanceof InpaintingEffectFragment) {
            this.showExampleDialog(null, item, null);
        } else {
            super.openMenuWithPicture(item);
        }

    }

    @Override
    protected ChoosePhotoSourceDialogFragment createPhotoSourceFragment() {
        return new InpaintingChoosePhotoSourceDialogFragment();
    }

    @Override
    protected SettingsFragment createTaskListener() {
        return new InpaintingEnabledFeature();
    }

    /**
     * Stop exceptions, thrown directly or wrapped as the cause, end handling here without logging
     * or calling super. Any other outcome logs "generate_success" when a result exists and
     * "generate_fail" when it is null, then goes to the base handling.
     */
    @Override
    protected void onSaveTaskCompleted(SaveImageTask.SaveResult result, Throwable throwable, boolean isSavingOriginal, EffectFragment.EffectListener effectFragment) {
        if (throwable != null && (
                throwable instanceof InpaintingGenerateTask.SaveTaskStoppedException
                        || throwable.getCause() instanceof InpaintingGenerateTask.SaveTaskStoppedException)) {
            return;
        }
        boolean isSuccessful = result != null;
        this.getAppInstance2().logEvent("generate_" + (isSuccessful ? "success" : "fail"));
        super.onSaveTaskCompleted(result, throwable, isSavingOriginal, effectFragment);
    }

    /**
     * A pro-generation-limit exception, direct or as the cause, does not show an error; it cancels
     * the effect fragment instead. That cast requires effectFragment to implement
     * CancelableListener. Both branches return true, so the error always counts as handled.
     */
    @Override
    protected boolean handleSaveError(SaveImageTask.SaveResult result, Throwable throwable, boolean isSavingOriginal, EffectFragment.EffectListener effectFragment) {
        if (!(throwable instanceof InpaintingGenerateTask.SaveProGenerationsLimitReachedException)
                && !(throwable.getCause() instanceof InpaintingGenerateTask.SaveProGenerationsLimitReachedException)) {
            this.showSaveError(throwable);
            return true;
        } else {
            InpaintingEffectFragment.CancelableListener cf = (InpaintingEffectFragment.CancelableListener) effectFragment;
            cf.onCancelled();

            return true;
        }
    }

    /**
     * Opens the pro dialog when the app has a web app URL; otherwise it restores subscriptions.
     * onProRequested for the result screen and onGenerationStarted follow the same rule but log
     * different events.
     */
    @Override
    public void onProRequested(InpaintingEffectFragment ef) {
        if (this.getAppInstance2().hasWebAppUrl()) {
            this.createProDialog(true);
            this.getAppInstance2().logEvent("opened_prodialog_effect");
        } else {
            this.restoreSubscriptions();
        }

    }

    @Override
    public void onProRequested(GenerateResultFragment gf) {
        if (this.getAppInstance2().hasWebAppUrl()) {
            this.createProDialog(true);
            this.getAppInstance2().logEvent("opened_prodialog_generate");
        } else {
            this.restoreSubscriptions();
        }

    }

    public InpaintingBaseActivity getInpaintingState() {
        return (InpaintingBaseActivity) this.getAppInstance2();
    }

    /**
     * Remembers the requesting fragment first, so that after a new photo is chosen,
     * onPhotoSourceChosen sees an open effect screen and skips the menu interstitial.
     */
    @Override
    public void onChangePhotoRequested(InpaintingEffectFragment ef) {
        this.currentEffectFragment = ef;
        this.openPhotoSourceDialog();
    }

    @Override
    public void onPromptChanged(PromptInputDialogFragment dialog, String prompt) {
        this.savedPrompt = prompt;
    }

    /**
     * The chosen item is applied only when the open effect screen is the inpainting type;
     * otherwise the dialog just closes.
     */
    @Override
    public void onTattooSelected(PromptInputDialogFragment dialog, LibraryItem item) {
        if (dialog != null) {
            dialog.dismiss();
        }

        if (this.currentEffectFragment instanceof InpaintingEffectFragment) {
            InpaintingEffectFragment ef = (InpaintingEffectFragment) this.currentEffectFragment;
            ef.applyTattoo(item);
        }

    }

    /**
     * Casts currentEffectFragment without a type check. A null item passes a null style name,
     * which findStyleByName maps to no style, so the example opens with null prompt info.
     */
    @Override
    public void onTattooDeselected(PromptInputDialogFragment dialog, LibraryItem item) {
        if (dialog != null) {
            dialog.dismiss();

        }
        onExampleRequested((InpaintingEffectFragment) this.currentEffectFragment, (item != null) ? item.getName() : null);
    }

    /**
     * With an inpainting effect screen open, the prompt replaces the current one on that screen,
     * and an edit is logged only when the text actually differs. With no such screen, a brand-new
     * prompt starts a generation through onPromptConfirmed.
     */
    @Override
    public void onPromptSubmitted(PromptInputDialogFragment dialog, String prompt) {
        if (dialog != null) {
            dialog.dismiss();
        }

        if (currentEffectFragment instanceof InpaintingEffectFragment) {
            InpaintingEffectFragment ef = (InpaintingEffectFragment) currentEffectFragment;
            // Check whether the submitted prompt differs from the current one
            String previousPrompt = ef.getPromptText();
            boolean isPromptModified = !Objects.equals(previousPrompt, prompt);
            if (isPromptModified) {
                getInpaintingState().logEvent("custom_prompt_modified");
            }

            ef.setPrompts(prompt, null);
            closeDialogs();
        } else {
            getInpaintingState().logEvent("custom_prompt_created");
            onPromptConfirmed(null, prompt);
        }

    }

    /**
     * Wraps the free-text prompt in a PromptLibraryItem whose path is the prompt text, then
     * generates with no example dialog to dismiss.
     */
    @Override
    public void onPromptConfirmed(InpaintingTattooChooserDialogFragment tattooChooser, String prompt) {
        this.savedPrompt = prompt;
        LibraryItem item = new PromptLibraryItem(0, "custom_prompt", true, 0, false, false);
        item.setPath(prompt);
        onGenerate(null, item);
    }

    @Override
    protected void onPromptLinked(String prompt) {
        onPromptConfirmed(null, prompt);
    }

    /**
     * Looks up the named style and passes its prompt config, or null for an unknown or empty name,
     * to openStyleExample.
     */
    @Override
    public void onExampleRequested(InpaintingEffectFragment ef, String styleName) {
        ImageSource style = this.findStyleByName(styleName);
        ImageSource.PromptConfig info = style != null ? style.getPromptConfig() : null;
        this.openStyleExample(ef, info);
    }

    @Override
    public void onGenerationStarted(InpaintingEffectFragment ef) {
        if (this.getAppInstance2().hasWebAppUrl()) {
            this.createProDialog(true);
            this.getAppInstance2().logEvent("opened_prodialog_generate");
        } else {
            this.restoreSubscriptions();
        }

    }

    /**
     * Uses request code 470, which onActivityResult checks for, to hand the app state back to the
     * effect fragment on return.
     */
    @Override
    public void onGenerationEnded(InpaintingEffectFragment ef) {
        this.shareAppForResult(470);
    }

    @Override
    public void onPromptRequested(InpaintingEffectFragment ef, String currentPrompt) {
        showPromptInputDialog(currentPrompt, ef);
    }

    @Override
    public void onDirectGenerate(InpaintingTattooChooserDialogFragment tattooChooser, String promptText) {
        showPromptInputDialog(promptText, tattooChooser);
    }

    /**
     * An inpainting chooser stays open after a pick when keepsOpenOnSelect is true; other choosers
     * keep the base rule.
     */
    @Override
    protected boolean shouldDismissTattooChooser(TattooChooserDialogFragment tattooChooser, LibraryItem item, ImageSource style) {
        if (tattooChooser instanceof InpaintingTattooChooserDialogFragment) {
            return !((InpaintingTattooChooserDialogFragment) tattooChooser).keepsOpenOnSelect();
        }
        return super.shouldDismissTattooChooser(tattooChooser, item, style);
    }

    /**
     * The inpainting example dialog is shown only for usable, non-TattooItem items while ads are
     * allowed; otherwise the base dialog is used. Any earlier dialog under the same tag is removed
     * first so two never stack. The confirm label depends on whether an effect screen is already
     * open. The favorite and delete listeners keep the chooser's checked state in sync when a
     * chooser was passed in.
     */
    @Override
    public void showExampleDialog(TattooChooserDialogFragment tattooChooser, LibraryItem item, ImageSource style) {
        if (this.canUseItem(item, style) && this.getInpaintingState().isAdsAllowed() && !(item instanceof TattooItem)) {
            MainActivity.FragmentTag exampleTag = FragmentTag.EXAMPLE_DIALOG;
            this.removeFragment(exampleTag);
            ExampleDialogFragment examplePopUp = ExampleDialogFragment.newInstance(item, this.currentEffectFragment == null ? R.string.example_dialog_confirm : R.string.example_dialog_confirm_style);
            examplePopUp.setFavoriteListener(new ExampleDialogFragment.FavoriteListener() {
                @Override
                public void onFavoriteChanged(ExampleDialogFragment exampleDialog, LibraryItem item, boolean isFavorite) {
                    if (tattooChooser != null) {
                        tattooChooser.setTattooChecked(item, isFavorite);
                    }
                }
            });
            examplePopUp.setDeleteListener(new ExampleDialogFragment.DeleteListener() {
                @Override
                public void onDelete(ExampleDialogFragment exampleDialog, LibraryItem item) {
                    if (tattooChooser != null) {
                        tattooChooser.setTattooChecked(item, false);
                        tattooChooser.refreshList();
                    }
                }
            });
            this.getSupportFragmentManager().beginTransaction().add(examplePopUp, exampleTag.getName()).commitAllowingStateLoss();
            this.executePendingTransactions();
        } else {
            super.showExampleDialog(tattooChooser, item, style);
        }

    }

    /**
     * Applies the item to the open inpainting effect screen and closes dialogs; with no such
     * screen it starts a new editing flow with the item.
     */
    @Override
    public void onGenerate(ExampleDialogFragment exampleDialog, LibraryItem item) {
        if (exampleDialog != null) {
            exampleDialog.dismiss();
        }

        if (this.currentEffectFragment instanceof InpaintingEffectFragment) {
            InpaintingEffectFragment ef = (InpaintingEffectFragment) this.currentEffectFragment;
            ef.applyTattoo(item);
            closeDialogs();
        } else {
            this.startWithItem(item, true);
        }

    }

    /**
     * Empty or null names return null without querying the pictures manager.
     */
    protected ImageSource findStyleByName(String styleName) {
        if (TextUtils.isEmpty(styleName)) {
            return null;
        } else {
            InpaintingPicturesManager beauty = this.getEditingController();
            ImageSource style = beauty.getCategoryByName(styleName, false);
            return style;
        }
    }

    @Override
    protected EffectFragment createEffectFragment() {
        InpaintingEffectFragment inpainting = new InpaintingEffectFragment();
        return inpainting;
    }

    @Override
    protected MenuFragment createMenuFragment() {
        MenuFragment mf = (MenuFragment) new MenuExamplesFragment();
        return mf;
    }

    /**
     * Casts the app's purchase manager, so that manager must be an InpaintingPicturesManager or
     * this throws ClassCastException.
     */
    @Override
    public InpaintingPicturesManager getEditingController() {
        InpaintingPicturesManager beauty = (InpaintingPicturesManager) this.getAppInstance2().getPurchaseManager();
        return beauty;
    }

    @Override
    protected void initDrawers() {
    }

    @Override
    public void onStartClicked(MenuFragment menuFragment) {
        super.onStartClicked(menuFragment);
        this.savedPrompt = null;
    }

    @Override
    protected void initMemoryCaches() {
        super.initMemoryCaches();
    }

    @Override
    protected int getNotificationLimit() {
        int limit = 3;
        return limit;
    }

    /**
     * createGenerateItems and createDefaultItems feed different app settings into the same
     * buildAdItems call and differ only in the first boolean flag.
     */
    @Override
    protected List<Ad2> createGenerateItems() {
        String suffix = this.getAppInstance2().getShareHashtag();
        String url = this.getAppInstance2().getCampaignId();
        String subject = this.getAppInstance2().getLicenseUrl();
        return this.buildAdItems(suffix, url, subject, false, false);
    }

    /**
     * Returns a new empty list on each call, so callers get no shared ads and may change the list
     * freely. createDiscountItems behaves the same way.
     */
    @Override
    protected List<Ad2> buildSharedAdList() {
        List<Ad2> list = new ArrayList<>();
        return list;
    }

    @Override
    protected List<Ad2> createDefaultItems() {
        String suffix = this.getAppInstance2().getLocaleCode();
        String url = this.getAppInstance2().getPushTopic();
        String subject = this.getAppInstance2().getNativeAdUnit();
        return this.buildAdItems(suffix, url, subject, true, false);
    }

    @Override
    protected List<Ad2> createDiscountItems() {
        ArrayList<Ad2> list = new ArrayList<>();
        return list;
    }

    /**
     * Shows the ad-backed dialog only when it has a dialog, its ad has loaded and pro is locked;
     * otherwise it falls back to the dialog with RESULT_BACK_DIALOG_ID. Dereferences
     * resultBackDialog, so it needs onCreate to have run.
     */
    protected void showBackConfirmation() {
        if (this.resultBackDialog.hasDialog() && this.resultBackDialog.isAdLoaded() && !isProUnlocked()) {
            this.resultBackDialog.showDialog();
        } else {
            this.showDialog(RESULT_BACK_DIALOG_ID);
        }
    }

    /**
     * Pro users get null, meaning no watermark. Otherwise the watermark box is given as fractions
     * of the image, from 70% to 98% across and 94% to 99% down.
     */
    @Override
    public TutorialHighlight getWatermarkInfo() {
        TutorialHighlight fileHelper = null;
        if (!this.isProUnlocked()) {
            RectF buttonRegion = new RectF(0.7f, 0.94f, 0.98f, 0.99f);
            fileHelper = new TutorialHighlight("#AITattoo", buttonRegion, 85, -1, -16777216);
        }
        return fileHelper;
    }

    @Override
    protected boolean canGoBackToMenu() {
        return false;
    }

    /**
     * The back dialog's Runnable calls returnToGenerate. The title, message and yes/no strings
     * come from resources, so they exist only after super.onCreate has set up the context.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        resultBackDialog = new AdPanel(
                getInpaintingState().getSecondaryInfoOverride(),
                getInpaintingState().getSecondaryInfo(),
                getInpaintingState().getTertiaryInfo(),
                new Runnable() {
                    @Override
                    public void run() {
                        returnToGenerate();
                    }
                },
                getString(R.string.generate_result_back_dialog_title),
                getString(R.string.generate_result_back_dialog_message),
                getString(R.string.effect_menu_dialog_yes),
                getString(R.string.effect_menu_dialog_no));
        scheduleAdsLoad();
    }

    /**
     * Module installation is postponed by BaseApplication.longTimeoutMs after the base setup and
     * skipped when no installer exists. The no-argument Handler posts to the looper of the thread
     * calling this method.
     */
    @Override
    protected void initInpaintingModules() {
        super.initInpaintingModules();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                DynamicModuleInstaller moduleInstaller = getInpaintingState().getModuleInstaller();
                if (moduleInstaller != null) {
                    moduleInstaller.startInstall();
                }
            }
        }, BaseApplication.longTimeoutMs);
    }

    protected void returnToGenerate() {
        popToFragment(FragmentTag.GENERATE, true);
        this.getAppInstance2().logEvent("genresult_back");
    }

    protected GenerateResultFragment createGenerateFragment() {
        return new GenerateResultFragment();
    }

    @Override
    protected Dialog onCreateDialog(int id, Bundle args) {
        if (id == RESULT_BACK_DIALOG_ID) {
            return this.resultBackDialog.createDialog(this, false);
        }

        return super.onCreateDialog(id, args);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (resultBackDialog != null) {
            resultBackDialog.destroyAds();
            resultBackDialog.dismiss();
        }

    }

    /**
     * The progress notification is titled with the app subtitle, or with app_name when the
     * subtitle is null or empty.
     */
    @Override
    protected void runSaveTask(SaveImageTask task, OnTaskCompleteCallback callback) {
        String hashtag = this.getAppInstance2().getAppSubtitle();
        String appName = TextUtils.isEmpty(hashtag) ? this.getString(R.string.app_name) : hashtag;
        this.taskRunner.enqueueWithProgress(task, true, false, 0l, appName, R.drawable.icon, callback);
        this.getAppInstance2().logEvent("generate_start");
    }

    @Override
    public void onPause() {
        super.onPause();
        if (resultBackDialog != null) {
            resultBackDialog.pauseAds();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        if (resultBackDialog != null) {
            resultBackDialog.resumeAds();
        }

    }

    /**
     * Builds the generation task from the effect* fields. These are only current if
     * storeEffectParams ran first for this request.
     */
    @Override
    protected SaveImageTask createSaveTask(FilterPreset filterPreset, AspectRatio ratioPreset, TutorialHighlight overlayAsset, int resList) {
        return new InpaintingGenerateRunpodTask(this, currentBitmapInfo, savedTattoos,
                photoMemoryCache, effectPrompt, effectNegativePrompt, effectSeed,
                effectStyleName, effectStyleInfo);
    }

    @Override
    protected SaveTattooTask createBillingHelper(SaveTattooTask.SaveRequest request) {
        return new InpaintingSaveTattooTask(this, request);
    }

    /**
     * Uses only the photo URI, so onlyInfo has no effect on the task built here.
     */
    @Override
    protected ImageLoadTask createLoadTask(PhotoItem photoItem, boolean onlyInfo) {
        // photoMemoryCache must be a ScratchBitmapBuffer, or this cast throws.
        ImageLoadTask task = new InpaintingLoadPhotoTask(photoItem.getUri(), this,
                (ScratchBitmapBuffer) photoMemoryCache);
        return task;
    }

    /**
     * The cast requires result to be an InpaintingGenerateTask.ResultSet. If the activity is
     * already destroyed, the results are stored through setRunningJobResults instead of building
     * UI; otherwise any stored results are cleared and the result screen opens at the first photo.
     * NSFW labels are passed only when present.
     */
    @Override
    protected void launchGenerateResultFragment(SaveImageTask.SaveResult result) {
        super.launchGenerateResultFragment(result);
        InpaintingGenerateTask.ResultSet resultSet = (InpaintingGenerateTask.ResultSet) result;
        if (this.isDestroyed()) {
            InpaintingGenerateTask.setRunningJobResults(this, resultSet);
        } else {
            InpaintingGenerateTask.setRunningJobResults(this, null);
            TattooApp.sharedTracker.startTrace("InpaintingMainActivity_launchGenerateResultFragment");
            TattooApp.sharedTracker.startTrace("InpaintingMainActivity_launchGenerateResultFragment_prepare");
            Uri[] uris = resultSet.uris.toArray(new Uri[0]);
            Bundle arguments = new Bundle();
            arguments.putParcelableArray("photosUris", uris);
            arguments.putInt("photoIndex", 0);
            if (resultSet.nsfwLabels != null) {
                arguments.putStringArrayList("photosNSFWS", new ArrayList<>(resultSet.nsfwLabels));
            }

            Fragment generateFragment = this.createGenerateFragment();
            generateFragment.setArguments(arguments);
            this.replaceFragment(generateFragment, FragmentTag.GENERATE.getName());
            TattooApp.sharedTracker.stopTrace("InpaintingMainActivity_launchGenerateResultFragment_prepare");
        }

    }

    @Override
    protected ShareDialogFragment createShareDialog() {
        return new InpaintingShareDialogFragment();
    }

    @Override
    protected TattooChooserDialogFragment createTattooChooser(Bundle args) {
        return new InpaintingTattooChooserDialogFragment();
    }

    /**
     * Only an "nsfw_detected" message on an inpainting create screen goes to onNsfwDetected; every
     * other case uses the base error handling.
     */
    @Override
    protected void onCreateTattooError(CreateTattooFragment createTattooFragment, TaskInfo taskInfo) {
        if ("nsfw_detected".equals(taskInfo.getMessage())) {
            if (createTattooFragment instanceof InpaintingCreateTattooFragment) {
                ((InpaintingCreateTattooFragment) createTattooFragment).onNsfwDetected();
            } else {
                super.onCreateTattooError(createTattooFragment, taskInfo);
            }
        } else {
            super.onCreateTattooError(createTattooFragment, taskInfo);
        }

    }

    /**
     * From the result screen, the effect fragment is marked to reuse its result, the effect is
     * finished, and the stack pops back to the effect screen. From anywhere else the base refresh
     * runs.
     */
    @Override
    protected void refreshEffectFragment() {
        this.closeDialogs();
        if (this.getCurrentFragment() instanceof GenerateResultFragment) {
            if (this.currentEffectFragment instanceof EffectFragment) {
                EffectFragment resultReusedFragment = (EffectFragment) this.currentEffectFragment;
                resultReusedFragment.setReuseResult(true);
            }

            this.onEffectFinished();
            this.popToFragment(FragmentTag.EFFECT, true);
            this.getAppInstance2().logEvent("genresult_menu");
        } else {
            super.refreshEffectFragment();
        }

    }

    /**
     * The chooser lookup is cast to the inpainting chooser type, which matches what
     * createTattooChooser builds. With promo off and a chooser open, the chooser shows its own
     * prompt dialog and the generic prompt dialog is skipped.
     */
    @Override
    protected void onEffectSaveClicked(TattooItem tattooItem, boolean originalPhoto) {
        String suggestion = "";
        if (this.currentEffectFragment instanceof InpaintingEffectFragment) {
            InpaintingEffectFragment inpainting = (InpaintingEffectFragment) this.currentEffectFragment;
            suggestion = inpainting.getPromptText();
        }

        InpaintingTattooChooserDialogFragment chooser = (InpaintingTattooChooserDialogFragment) this.getSupportFragmentManager().findFragmentByTag(FragmentTag.TATTOO_CHOOSER.getName());
        if (!this.getInpaintingState().isPromoEnabled2() && chooser != null) {
            chooser.showPromptDialog();
            return;
        }

        showPromptInputDialog(suggestion, null);
    }

    /**
     * Does nothing when a prompt dialog is already open under its tag, which prevents duplicates.
     * A null suggestion falls back to savedPrompt. The image tab appears only when the remote flag
     * is on and the caller is an inpainting effect screen.
     */
    protected void showPromptInputDialog(String suggestion, Fragment caller) {
        FragmentTag issueTag = FragmentTag.PROMPT_INPUT_DIALOG;
        Fragment existing = this.getSupportFragmentManager().findFragmentByTag(issueTag.getName());
        if (existing == null) {
            PromptInputDialogFragment dialog = PromptInputDialogFragment.newInstance(
                    this, suggestion != null ? suggestion : this.savedPrompt);

            boolean enableImageTab = RemoteConfigHelper.getBoolean(this, "custom_prompt_image_tab_enabled", Boolean.FALSE);
            boolean openImageTab = enableImageTab && caller instanceof InpaintingEffectFragment;
            dialog.promptPresenter.setTypeVisible(openImageTab);

            if (openImageTab) {
                InpaintingEffectFragment ef = (InpaintingEffectFragment) caller;
                String styleName = ef.getExampleName();
                LibraryItem style = InpaintingGenerateTask.findPicture(this.getAppInstance2(), styleName, null);
                dialog.promptPresenter.setImageSource(style);

                // Check whether the current prompt differs from the style's own prompt
                String previousPrompt = ef.getPromptText();
                boolean isSamePrompt = style != null && style.getPath().equalsIgnoreCase(previousPrompt);
                dialog.promptPresenter.setTextMode(!isSamePrompt);
            }

            // An effect-screen caller without the image tab gets a back button and no style picker
            // instead.
            if (!openImageTab && caller instanceof InpaintingEffectFragment) {
                dialog.promptPresenter.setBackVisible(true);
                dialog.promptPresenter.setStyleVisible(false);
            }

            this.getSupportFragmentManager().beginTransaction().add(
                    dialog, issueTag.getName()).commitAllowingStateLoss();
            this.executePendingTransactions();
        }
    }

    @Override
    protected void onEffectFinished() {
        super.onEffectFinished();
        this.releaseEffect();
    }

    /**
     * The fields are set before super runs, so any save task that the base call creates already
     * sees this request's prompt, seed and style. The seed is the fragment's inpainting count. The
     * cast requires an InpaintingEffectFragment.
     */
    @Override
    public void storeEffectParams(EffectFragment effectFragment, boolean isOriginal,
                                     Matrix matrix, FilterPreset filterPreset, AspectRatio ratioPreset,
                                     TutorialHighlight overlayAsset, int resList, EffectFragment.EffectListener listener) {
        InpaintingEffectFragment inpainting = (InpaintingEffectFragment) effectFragment;
        effectPrompt = inpainting.getPromptText();
        effectNegativePrompt = inpainting.getNegativePrompt();
        effectSeed = inpainting.getInpaintingCount();
        effectStyleName = inpainting.getExampleName();
        effectStyleInfo = inpainting.getTypeObject();
        effectGenderFemale = inpainting.getGenderFemale();
        super.storeEffectParams(effectFragment, isOriginal, matrix, filterPreset, ratioPreset, overlayAsset, resList, listener);
    }

    @Override
    public void onBlockedTosRequested(GenerateResultFragment result) {
        this.refreshEffectFragment();
    }

    @Override
    public void onMenuRequested(GenerateResultFragment result) {
        this.showMenu(null);
    }

    /**
     * From the result screen, "home" opens the menu directly instead of running the base
     * share-dialog handling.
     */
    @Override
    public void onShareHomeRequested(ShareDialogFragment shareDialog) {
        if (this.getCurrentFragment() instanceof GenerateResultFragment) {
            this.showMenu(null);
            return;
        }
        super.onShareHomeRequested(shareDialog);
    }

    @Override
    public void onBackRequested(GenerateResultFragment result) {
        this.onBackPressed();
    }

    /**
     * Casts without a type check when an effect fragment exists. It flags an ad-gated generation
     * as pending before returning to the effect screen; with no effect fragment it does nothing.
     */
    @Override
    public void onRefreshRequested(GenerateResultFragment result) {
        if (this.currentEffectFragment != null) {
            InpaintingEffectFragment ef = (InpaintingEffectFragment) this.currentEffectFragment;
            ef.setAdGenerationPending(true);
            this.popToFragment(FragmentTag.EFFECT, false);
            this.getAppInstance2().logEvent("genresult_refresh");
        }

    }

    @Override
    public void onRateRequested(GenerateResultFragment result) {
        this.openUsersContentGallery();
    }

    @Override
    public void onSaveRequested(GenerateResultFragment result, boolean allowSaveAll, SaveImageTask.SaveResult saveResult) {
        saveAndShare(saveResult.uri, saveResult.width, saveResult.height, allowSaveAll, "Save");
    }

    /**
     * The "showSaveAll" argument tells the share dialog whether to offer saving all results, which
     * comes back through onSaveAll.
     */
    protected void saveAndShare(Uri photoUri, int width, int height, boolean allowSaveAll, String source) {
        ShareDialogFragment dialog = createShareDialog();
        Bundle arguments = new Bundle();
        arguments.putBoolean("showSaveAll", allowSaveAll);
        dialog.setArguments(arguments);
        showShareFragment(dialog, photoUri, width, height, source);
    }

    /**
     * Order is kept: dialogs close and the old photo is reset before the new URI is stored, and
     * loading starts last. The interstitial runs only when no effect screen is open.
     */
    @Override
    public void onPhotoSourceChosen(InpaintingChoosePhotoSourceV2DialogFragment dialog, Uri uri) {
        dialog.dismiss();
        closeDialogs();
        resetPhoto();
        this.photoUri = uri;

        if (currentEffectFragment == null) {
            showMenuInterstitial();
        }

        startPhotoLoading();
    }

    @Override
    public void onSaveAll(InpaintingShareDialogFragment fragment) {
        fragment.dismiss();
        GenerateResultFragment results = (GenerateResultFragment) this.getSupportFragmentManager().findFragmentByTag(FragmentTag.GENERATE.getName());
        if (results != null) {
            results.requestSaveAll();
        }

    }

    /**
     * The same SavePhotoTask is passed as both arguments of the permission request. Its run method
     * starts the save, and SavePhotoCallback handles the outcome.
     */
    @Override
    public void requestSave(GenerateResultFragment result, Uri uri, int width, int height, boolean saveAll, boolean share, GenerateResultFragment.SaveResultCallback callback) {
        SavePhotoTask task = new SavePhotoTask(this, uri, width, height, share, saveAll, callback);
        requestStoragePermission(task, task);
    }

    /**
     * No content source means nothing is scheduled. On early launches, when the count is 0 or 1,
     * the download is scheduled after 7000 ms, otherwise after 4000 ms; the helper then adds its
     * own 1000 ms delay.
     */
    protected void scheduleAdsLoad() {
        InpaintingBaseActivity base = getInpaintingState();
        ContentHelper helper = base.createAmazonContentSource();
        if (helper != null) {
            long delay = PurchasePrefs.getAppLaunchCount(this) < 2 ? 7000 : 4000;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    helper.scheduleDownloadWithDelay(base, true, 1000L);
                }
            }, delay);
        }
    }

    /**
     * Code 470 is the one used by onGenerationEnded. The effect fragment gets the app state again
     * before the base handling runs.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 470) {
            if (getCurrentFragment() instanceof InpaintingEffectFragment) {
                ((InpaintingEffectFragment) getCurrentFragment()).setApp(getInpaintingState());
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * On the result screen, an open tutorial uses up the back press first. An unsaved result asks
     * for confirmation instead of leaving, while a saved one is logged and goes back normally. A
     * create screen may use up the press through handleBackPress.
     */
    @Override
    public void onBackPressed() {
        Fragment current = getCurrentFragment();
        if (current instanceof GenerateResultFragment) {
            GenerateResultFragment gf = (GenerateResultFragment) current;
            if (gf.dismissTutorialIfShowing()) {
                return;
            }
            if (!gf.hasSavedResult()) {
                this.showBackConfirmation();
                return;
            } else {
                getAppInstance2().logEvent("genresult_back");
            }
        } else if (current instanceof InpaintingCreateTattooFragment) {
            InpaintingCreateTattooFragment ct = (InpaintingCreateTattooFragment) current;
            if (ct.handleBackPress()) {
                return;
            }

        }
        super.onBackPressed();
    }
}
