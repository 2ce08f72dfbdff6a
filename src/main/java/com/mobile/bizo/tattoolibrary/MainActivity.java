/*
 * Routes the user between screens: each fragment callback lands here and then replaces, adds or
 * pops a fragment in main_container, or opens a dialog by tag. Slow work such as photo loading,
 * picture loading, rotation, style creation and saving is queued on taskRunner. When a task
 * finishes, the LoadCallback built in onCreate passes it to the OnTaskCompleteCallback given at
 * enqueue. A photo must load before an effect fragment exists. An item picked earlier waits in
 * pendingTattoo and the photo source dialog opens. The four ad lists start empty and are filled
 * only in markProInitDone, so ad calls before then show or load nothing.
 */
package com.mobile.bizo.tattoolibrary;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.mobile.bizo.ads.Ad2;
import com.mobile.bizo.ads.AdMobInterstitial;
import com.mobile.bizo.ads.AdUtils;
import com.mobile.bizo.ads.AdWindowAd;
import com.mobile.bizo.ads.AdmobNativeInterstitial;
import com.mobile.bizo.ads.NotificationPermissionAd;
import com.mobile.bizo.common.BaseApplication;
import com.mobile.bizo.common.ImagePicker;
import com.mobile.bizo.common.OnboardingFragment;
import com.mobile.bizo.common.PrivacyPolicyLauncher;
import com.mobile.bizo.tattoolibrary.inpainting.InpaintingFreebieManager;
import com.mobile.bizo.tattoolibrary.inpainting.InpaintingGenerateTask;
import com.mobile.bizo.tattoolibrary.social.RankingEntry;
import com.mobile.bizo.tattoolibrary.social.UsersContentFragment;
import com.mobile.bizo.tattoolibrary.social.UsersContentGalleryFragment;
import com.mobile.bizo.tattoolibrary.social.UsersContentHelper;
import com.mobile.bizo.tattoolibrary.social.UsersContentItem;
import com.mobile.bizo.tattoolibrary.social.UsersContentRankingFragment;
import com.mobile.bizo.tattoolibrary.social.UsersContentRankingProfileFragment;
import com.mobile.bizo.tattoolibrary.social.UsersContentUploader;
import com.mobile.bizo.tattoolibrary.social.UsersContentViewerFragment;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * The main screen: menu, photo source, catalog chooser, effect, generation and its result, and
 * the users' content screens are its fragments. The bitmaps and pools every screen reuses are
 * static, so they are allocated once per process.
 */
public class MainActivity extends PicsActivity implements MenuExamplesFragment.ExampleListener,
		ChoosePhotoSourceDialogFragment.OnPhotoSourceChosenCallback, TattooChooserDialogFragment.OnTattooChooserActionListener,
		EffectFragment.EffectHost, CreateTattooFragment.CreateTattooCallback, ShareDialogFragment.ShareCallback,
		ResultPhotoFragment.ResultPhotoCallback, GalleryFragment.OnGalleryCallback, SettingsFragment.OnSettingsChosenCallback,
		UsersContentGalleryFragment.Callback2, UsersContentRankingFragment.RankingActionListener,
		UsersContentRankingProfileFragment.ProfileActionListener, UsersContentViewerFragment.OnUsersContentViewerActionSelectedCallback {
	/**
	 * The camera and gallery pickers share this code. onActivityResult tells a style pick from a
	 * photo pick by pickForStyle, not by the request code.
	 */
	protected static final int REQUEST_PICK_PHOTO = 301;
	/**
	 * Equals 24 × 60 × 60 × 1000 = 86,400,000 ms. buildAdItems passes it as the cooldown of each
	 * local prompt ad.
	 */
	protected static final long LOCAL_AD_COOLDOWN_MS = 24 * 60 * 60 * 1000L;

	/**
	 * Each constant is both a fragment tag and a back-stack name. That is how
	 * popToFragment(EFFECT) finds the entry that replaceFragment pushed under the same name.
	 */
	public enum FragmentTag {
		MENU, PHOTO_SOURCE, PHOTO_SOURCE_STYLE, TATTOO_CHOOSER, EXAMPLE_DIALOG, PROMPT_INPUT_DIALOG, EFFECT, CREATE_TATTOO,
		GENERATE, SHARE, PRO_DIALOG, SETTINGS, GALLERY, RESULT_PHOTO, USERS_CONTENT, USERS_CONTENT_VIEWER, RANKING_PROFILE;

		public String getName() {
			return name();
		}
	}

	/**
	 * requestGoogleAccount keeps it in authCallback until onActivityResult gets REQUEST_SIGN_IN.
	 * Exactly one of its methods is then called, and the field is cleared.
	 */
	public interface AuthResultCallback {
		void onSuccess(String account);
		void onAuthCancelled();
	}

	/**
	 * Passed as the callback object of taskRunner.enqueue. The LoadCallback in onCreate casts it
	 * back, so every enqueue must pass one of these.
	 */
	public interface OnTaskCompleteCallback {
		void onTaskComplete(ImageLoadTask2 task, TaskInfo taskInfo);
	}

	/**
	 * The loaded photo. resetPhoto sets it to null, and only a successful load in
	 * startPhotoLoading sets it again. Being static, it outlives a recreated activity.
	 */
	public static PhotoItem currentBitmapInfo;
	/**
	 * createSaveCallback sets this together with lastSaveError. On success this holds the task's
	 * result and the error is null. On failure the result is null and the error holds the task's
	 * result.
	 */
	public static SaveImageTask.SaveResult lastSaveResult;
	public static Throwable lastSaveError;
	protected static SizedBitmapPool tattooCache;
	protected static SizedBitmapPool tattooThumbCache;
	protected static SizedBitmapPool galleryThumbCache;
	protected static Bitmap rightBitmap;
	protected static Bitmap menuBitmap;
	/**
	 * The effect's layers. resetPhoto clears them, and storeEffectParams copies them into
	 * savedTattoos so the save works on a snapshot.
	 */
	protected static final LinkedList<TattooEditor> tattoos = new LinkedList<TattooEditor>();
	/**
	 * The item kept for the next photo (the pending item); the photo's load replaces it with the
	 * mask picture that carries its prompt, and the effect adds that as its mask layer.
	 */
	protected static LibraryItem pendingTattoo;

	public TaskDialogQueue taskRunner;
	/**
	 * A buffer of the screen's size, made again on each onCreate. The rotation and save tasks
	 * receive it.
	 */
	protected ScaledBitmapPair photoMemoryCache;
	protected List<TattooEditor> savedTattoos;
	protected EffectFragment currentEffectFragment;
	protected Uri photoUri;
	protected ControlPanel controlPanel = new ControlPanel();
	/**
	 * While true, createSaveCallback only stores the outcome in lastSaveResult and lastSaveError
	 * and does not deliver it.
	 */
	protected boolean saveResultHandled;
	protected final Object saveInterstitialLock = new Object();
	/**
	 * Each ad list is empty until markProInitDone builds it.
	 */
	protected List<Ad2> menuAds = Collections.emptyList();
	protected List<Ad2> saveAds = Collections.emptyList();
	protected List<Ad2> shareAds = Collections.emptyList();
	protected List<Ad2> galleryAds = Collections.emptyList();
	protected ImageLoader galleryThumbLoader;
	protected OptionsDrawer optionsDrawer;
	protected RightDrawerPanel rightDrawerPanel;
	protected Picasso picasso;
	protected UsersContentUploader usersContentUploader;
	protected AuthResultCallback authCallback;
	/**
	 * Set once a picker starts, gallery picks included, and cleared when any REQUEST_PICK_PHOTO
	 * result returns.
	 */
	protected boolean cameraLaunched;
	/**
	 * Chosen by startPicker and read when the result comes back. True routes the picked picture to
	 * loadStylePhoto instead of the photo.
	 */
	protected boolean pickForStyle;
	protected ReferrerHandler referrerHandler;

	public static SizedBitmapPool getTattooCache() {
		return tattooCache;
	}

	public static SizedBitmapPool getTattooThumbCache() {
		return tattooThumbCache;
	}

	public static Bitmap getRightBitmap() {
		return rightBitmap;
	}

	public static Bitmap getMenuBitmap() {
		return menuBitmap;
	}

	/**
	 * The tutorial animations decode into these when they exist; this app keeps none.
	 */
	public static Bitmap getSketchBitmap() {
		return null;
	}

	public static Bitmap getSketchResultBitmap() {
		return null;
	}

	public static LinkedList<TattooEditor> getTattoos() {
		return tattoos;
	}

	public static LibraryItem getPendingItem() {
		return pendingTattoo;
	}

	public static void setPendingItem(LibraryItem item) {
		pendingTattoo = item;
	}

	public static LibraryItem getPendingTattoo() {
		return pendingTattoo;
	}

	public static void setPendingTattoo(LibraryItem item) {
		pendingTattoo = item;
	}

	/**
	 * The application context must be a BaseApplication, or the cast throws.
	 */
	public static void sendStatEvent(Context context, String name, long value) {
		((BaseApplication) context.getApplicationContext()).logEventWithValue(name, value);
	}

	public static void logEvent(Context context, String category, String action, String label, long value) {
		// For example, ("menu", "click", "start", 1) sends the event "menu_click_start" with value
		// 1.
		sendStatEvent(context, category + "_" + action + "_" + label, value);
	}

	static void finishSavePhotoRequest(MainActivity activity) {
		activity.getAnalytics().log("savePhoto request finished");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_activity);
		// After a recreation the fragment manager restores the effect. Looking it up by tag keeps
		// the back handling and item loading pointed at that restored instance.
		currentEffectFragment = (EffectFragment) getSupportFragmentManager().findFragmentByTag(FragmentTag.EFFECT.getName());
		// This runs before the drawers and the task queue. The static pools and bitmaps are made
		// only by the first activity of the process, because later ones find tattooCache set.
		initMemoryCaches();
		initDrawers();
		initMoreApps();
		initInpaintingModules();
		// Progress reports are ignored, and each finished task goes straight to the callback it
		// was enqueued with.
		taskRunner = new TaskDialogQueue(this, new LoadCallback() {
			@Override
			public void onProgress(String message, Integer progress) {
			}

			@Override
			public void onLoaded(ImageLoadTask2 task, TaskInfo info, Object callback) {
				((OnTaskCompleteCallback) callback).onTaskComplete(task, info);
			}
		});
		// The install referrer is asked a second after a launch until a link's prompt has been opened; its prompt opens
		// once it is parsed.
		referrerHandler = new ReferrerHandler(this, savedInstanceState == null && !PurchasePrefs.isReferrerDeepLinkHandled(this), 1000L) {
			@Override
			protected void parseReferrer(String referrer) {
				super.parseReferrer(referrer);
				// While the referrer was being read, the activity may have been destroyed, or a
				// link intent may already have opened the prompt.
				if (!isDestroyed() && !PurchasePrefs.isReferrerDeepLinkHandled(MainActivity.this)) {
					openLinkedPrompt();
				}
			}
		};
		// The menu replaces this placeholder once the activity has resumed.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().add(R.id.main_container, new DummyStartFragment()).commit();
			// Each launch counts and starts the background work that then keeps itself going: the rate
			// notification, free generations, the extra catalog and the users' gallery downloads, and the
			// notification offering pro for installing another app.
			PurchasePrefs.incrementAppLaunchCount(this);
			RateNotificationManager.scheduleSoon(this);
			InpaintingFreebieManager.scheduleNextFreebie(this);
			getAppInstance2().createContentProvider().scheduleDownload(getAppInstance2(), true);
			new UsersContentHelper().scheduleDownload(getAppInstance2(), true);
			FRCAppInstallNotifService.schedule(this);
			// Only a fresh launch reads the intent here. Intents sent to a running activity arrive
			// through onNewIntent.
			handleStartIntent(getIntent());
			// Onboarding is shown here only when showTrackingIfRequired returns false.
			// onOnboardingComplete is the other path that calls showOnboarding.
			if (!showTrackingIfRequired()) {
				showOnboarding();
			}
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		handleStartIntent(intent);
	}

	/**
	 * The intent the app is opened or brought back with: a link's prompt opens, and a notification's
	 * autoloadProBuyIfNecessary opens the pro offer to a user who isn't pro.
	 */
	protected void handleStartIntent(Intent intent) {
		// The handler reads the intent first so that openLinkedPrompt finds the prompt the intent
		// carries.
		referrerHandler.handleIntent(intent);
		openLinkedPrompt();
		if (intent.getBooleanExtra("autoloadProBuyIfNecessary", false) && !isProUnlocked()) {
			createProDialog(true);
		}
	}

	/**
	 * The prompt of a link or of the install referrer, once: it becomes the "autoload_picture" item, whose
	 * preview fetches the link's picture; a prompt without a picture is taken as typed.
	 */
	protected void openLinkedPrompt() {
		String prompt = referrerHandler.getPrompt();
		if (!TextUtils.isEmpty(prompt)) {
			// A null image link sends the prompt to onPromptLinked instead of the example dialog.
			String imageLink = referrerHandler.resolveImageUrl("https://" + BaseApplication.serverHost + "/");
			referrerHandler.reset(false);
			// The handled flag is stored before any dialog opens. The referrer callback checks it,
			// so the same prompt is not opened twice.
			PurchasePrefs.setReferrerDeepLinkHandled(this, true);
			PurchasePrefs.setAutoloadPicturePrompt(this, prompt);
			PurchasePrefs.setAutoloadPictureImageLink(this, imageLink);
			// An earlier link's picture goes, so that this link's is fetched.
			PicturesManager.getAutoloadFile(this).delete();
			if (imageLink != null) {
				// There is no chooser to dismiss and no category, so canUseItem is asked with a
				// null style.
				showExampleDialog(null, PicturesManager.createAutoloadPicture(this), null);
			} else {
				onPromptLinked(prompt);
			}
		}
	}

	/**
	 * A link's prompt without a picture; the inpainting activity takes it as a typed prompt.
	 */
	protected void onPromptLinked(String prompt) {
	}

	@Override
	protected void onDestroy() {
		// The uploader and Picasso are made lazily, so either may still be null here.
		if (usersContentUploader != null) {
			usersContentUploader.destroy();
		}
		if (picasso != null) {
			picasso.shutdown();
		}
		super.onDestroy();
	}

	@Override
	protected void markProInitDone() {
		super.markProInitDone();
		// The ad lists are built once pro status is known. Until then, every show and load loop
		// over them does nothing.
		menuAds = createDefaultItems();
		saveAds = createGenerateItems();
		shareAds = buildSharedAdList();
		galleryAds = createDiscountItems();
	}

	@Override
	protected void onOnboardingComplete() {
		showOnboarding();
	}

	@Override
	public void onOnboardingFinished(OnboardingFragment fragment) {
		super.onOnboardingFinished(fragment);
		getSupportFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
	}

	protected void showOnboarding() {
		if (shouldShowOnboarding()) {
			// It is added over the whole content view, not main_container, so the replace
			// transactions on main_container leave it in place.
			getSupportFragmentManager().beginTransaction().add(android.R.id.content, createOnboardingDialog()).commitAllowingStateLoss();
			getAppInstance().logEvent("onboarding_showed");
		}
	}

	@Override
	public void onDismiss(OnboardingFragment fragment, boolean purchased) {
		getSupportFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
		super.onDismiss(fragment, purchased);
	}

	/**
	 * One pool of full-size bitmaps for the catalog pictures, one of thumbnails, and two scratch
	 * bitmaps of 1024x1024 that decoding and mask building draw into.
	 */
	protected void initMemoryCaches() {
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		if (tattooCache == null) {
			// The pool's side is the shorter screen edge. A 1080×2340 screen gives 1080×1080 pool
			// bitmaps.
			int size = Math.min(metrics.widthPixels, metrics.heightPixels);
			tattooCache = new SizedBitmapPool(size, size);
			tattooThumbCache = new SizedBitmapPool(256, 256);
			galleryThumbCache = new SizedBitmapPool(256, 256);
			rightBitmap = Bitmap.createBitmap(1024, 1024, Bitmap.Config.ARGB_8888);
			menuBitmap = Bitmap.createBitmap(1024, 1024, Bitmap.Config.ARGB_8888);
		}
		// Unlike the statics, this is screen-sized with both edges, for example 1080×2340, and it
		// is remade on every creation.
		photoMemoryCache = new ScratchBitmapBuffer(metrics.widthPixels, metrics.heightPixels);
	}

	protected void initDrawers() {
		DrawerLayout drawerLayout = (DrawerLayout) findViewById(R.id.main_drawer_layout);
		optionsDrawer = new OptionsDrawer(this, drawerLayout);
		// getCropTypes supplies the crop choices. Here that is one free crop.
		rightDrawerPanel = new RightDrawerPanel(this, drawerLayout, getCropTypes());
	}

	/**
	 * Does nothing here. onCreate calls it once.
	 */
	public void initMoreApps() {
	}

	/**
	 * Does nothing here. onCreate calls it once, after the drawers are set up.
	 */
	protected void initInpaintingModules() {
	}

	public void onDummyStarted(DummyStartFragment fragment) {
		// The menu replaces the placeholder without a back-stack entry, so back from the menu
		// leaves the activity. showMenu pops back to this menu.
		getSupportFragmentManager().beginTransaction().replace(R.id.main_container, createMenuFragment(), FragmentTag.MENU.getName()).commitAllowingStateLoss();
	}

	// ***** Fragments

	protected MenuFragment createMenuFragment() {
		return new MenuExamplesFragment();
	}

	protected ChoosePhotoSourceDialogFragment createPhotoSourceFragment() {
		return new ChoosePhotoSourceDialogFragment();
	}

	protected TattooChooserDialogFragment createTattooChooser(Bundle args) {
		return new TattooChooserDialogFragment();
	}

	protected EffectFragment createEffectFragment() {
		return new EffectFragment();
	}

	protected CreateTattooFragment createCreateTattooFragment() {
		return new CreateTattooFragment();
	}

	protected ShareDialogFragment createShareDialog() {
		return new ShareDialogFragment();
	}

	/**
	 * Builds the settings screen that onSettingsClicked pushes.
	 */
	protected SettingsFragment createTaskListener() {
		return new SettingsFragment();
	}

	/**
	 * Back on the effect is the effect's own: a tutorial closes first, a busy effect stays, and
	 * otherwise it closes to the menu.
	 */
	@Override
	public void onBackPressed() {
		// The effect must be the fragment shown in main_container. With the gallery or settings
		// pushed over it, back pops as usual.
		if (currentEffectFragment != null && getCurrentFragment() == currentEffectFragment) {
			currentEffectFragment.handleBack();
		} else {
			super.onBackPressed();
		}
	}

	public Fragment getCurrentFragment() {
		return getSupportFragmentManager().findFragmentById(R.id.main_container);
	}

	protected void replaceFragment(Fragment fragment, String tag) {
		// The back-stack name equals the tag, which popToFragment relies on.
		// executePendingTransactions makes the new fragment current at once, so a
		// getCurrentFragment call right afterwards sees it.
		getSupportFragmentManager().beginTransaction().replace(R.id.main_container, fragment, tag).addToBackStack(tag).commitAllowingStateLoss();
		executePendingTransactions();
	}

	protected void showDialogFragment(Fragment dialog, FragmentTag tag) {
		// Any fragment already under the tag is removed first, so each tag shows at most one
		// dialog.
		removeFragment(tag);
		getSupportFragmentManager().beginTransaction().add(dialog, tag.getName()).commitAllowingStateLoss();
		executePendingTransactions();
	}

	protected void removeFragment(FragmentTag tag) {
		Fragment fragment = getSupportFragmentManager().findFragmentByTag(tag.getName());
		if (fragment != null) {
			getSupportFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
		}
	}

	protected void popToFragment(FragmentTag tag, boolean immediate) {
		if (immediate) {
			// Flag 0 pops every entry above the named one and keeps that entry, so the named
			// screen ends up on top.
			getSupportFragmentManager().popBackStackImmediate(tag.getName(), 0);
		} else {
			getSupportFragmentManager().popBackStack(tag.getName(), 0);
		}
	}

	public void closeDialogs() {
		for (Fragment fragment : getSupportFragmentManager().getFragments()) {
			// Only fragments shown as dialogs are dismissed. A DialogFragment embedded in a
			// container stays. dismissAllowingStateLoss still works after the state has been
			// saved.
			if (fragment instanceof DialogFragment && ((DialogFragment) fragment).getShowsDialog()) {
				((DialogFragment) fragment).dismissAllowingStateLoss();
			}
		}
	}

	/**
	 * Back to the menu with every screen above it closed; a given picture waits for the next
	 * photo.
	 */
	protected void showMenu(LibraryItem picture) {
		closeDialogs();
		pendingTattoo = picture;
		// A null name with POP_BACK_STACK_INCLUSIVE pops the whole back stack, which leaves the
		// menu that onDummyStarted added without an entry.
		getSupportFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
		// Cleared so that the next loaded photo builds a fresh effect instead of refreshing this
		// one.
		currentEffectFragment = null;
	}

	protected void openMenuWithPicture(LibraryItem item) {
		// Goes through startWithItem without closing dialogs. With an effect open, the example
		// goes on the current photo instead.
		startWithItem(item, false);
	}

	protected boolean canGoBackToMenu() {
		return true;
	}

	// ***** Menu

	@Override
	public void onStartClicked(MenuFragment menuFragment) {
		openPhotoSourceDialog();
	}

	@Override
	public void onGalleryClicked(MenuFragment menuFragment) {
		replaceFragment(new GalleryFragment(), FragmentTag.GALLERY.getName());
	}

	@Override
	public void onUsersContentClicked(MenuFragment menuFragment) {
		openUsersContentGallery();
	}

	@Override
	public void onHelpClicked(MenuFragment menuFragment) {
		showTutorial(null, TutorialFactory.TutorialSlot.FIRST);
	}

	@Override
	public void onLikeClicked(MenuFragment menuFragment) {
		shareApplication();
	}

	@Override
	public void onRateClicked(MenuFragment menuFragment) {
		showDefaultRating(false);
	}

	@Override
	public void onMoreAppsClicked(MenuFragment menuFragment) {
		startActivity(new Intent(this, TattooMoreAppsActivity.class));
	}

	/**
	 * The chooser opens with no default category or variant and logs
	 * "opened_tattoochooser_MenuExtra".
	 */
	@Override
	public void onExtraClicked(MenuFragment menuFragment) {
		showTattooChooser(null, null, "MenuExtra");
	}

	@Override
	public void onSettingsClicked(MenuFragment menuFragment) {
		replaceFragment(createTaskListener(), FragmentTag.SETTINGS.getName());
	}

	@Override
	public void onExampleClicked(MenuExamplesFragment fragment, LibraryItem example, ImageSource source) {
		openMenuWithPicture(example);
	}

	public boolean isCameraLaunched() {
		return cameraLaunched;
	}

	public void showMenuInterstitial() {
		// AdUtils picks from menuAds. Nothing shows for pro users or before markProInitDone.
		if (!isProUnlocked()) {
			AdUtils.showAnyAdWithoutListener(menuAds.toArray(new Ad2[0]));
		}
	}

	// ***** Photo

	protected void openPhotoSourceDialog() {
		showDialogFragment(createPhotoSourceFragment(), FragmentTag.PHOTO_SOURCE);
	}

	@Override
	public void onCameraChosen(ChoosePhotoSourceDialogFragment dialog) {
		dialog.dismiss();
		// Null item and false style: the picked picture becomes the photo.
		openCameraSource(null, false);
	}

	@Override
	public void onGalleryChosen(ChoosePhotoSourceDialogFragment dialog) {
		dialog.dismiss();
		openGallerySource(null, false);
	}

	/**
	 * The camera writes to ImagePicker's temp file, shared through the app's FileProvider. With
	 * style set, the picture becomes a new catalog style instead of the photo.
	 */
	protected void openCameraSource(TattooItem item, boolean style) {
		// The authority must match the app's FileProvider declaration. The write grant lets the
		// camera app write into the temp file.
		Uri output = FileProvider.getUriForFile(this, getPackageName() + ".shareprovider", ImagePicker.getTempFile(this));
		startPicker(new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, output)
				.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION), style);
	}

	protected void openGallerySource(TattooItem item, boolean style) {
		startPicker(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), style);
	}

	/**
	 * pickForStyle is stored before the launch so the result can be routed.
	 */
	protected void startPicker(Intent intent, boolean style) {
		pickForStyle = style;
		try {
			startActivityForResult(intent, REQUEST_PICK_PHOTO);
			cameraLaunched = true;
		} catch (RuntimeException e) {
			Toast.makeText(this, R.string.loading_error, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_PICK_PHOTO) {
			cameraLaunched = false;
			Uri uri = ImagePicker.getPickedUri(this, resultCode, data);
			// A null uri, as ImagePicker gives for a pick that returns nothing, leaves the photo
			// and the effect as they were.
			if (uri != null && pickForStyle) {
				loadStylePhoto(uri);
			} else if (uri != null) {
				closeDialogs();
				// The old layers go before the new uri is stored, so they never land on the new
				// photo.
				resetPhoto();
				photoUri = uri;
				// The menu interstitial runs only for a first photo picked from the menu, not when
				// the photo changes inside the effect.
				if (currentEffectFragment == null) {
					showMenuInterstitial();
				}
				startPhotoLoading();
			}
		} else if (requestCode == REQUEST_SIGN_IN && authCallback != null) {
			GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
			if (result != null && result.isSuccess() && result.getSignInAccount() != null) {
				authCallback.onSuccess(result.getSignInAccount().getEmail());
			} else {
				authCallback.onAuthCancelled();
			}
			authCallback = null;
		}
		// super runs for every request code, including REQUEST_PICK_PHOTO and REQUEST_SIGN_IN.
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * The effect keeps its fragment; its photo, tattoos and mask go.
	 */
	protected void resetPhoto() {
		currentBitmapInfo = null;
		tattoos.clear();
	}

	protected ImageLoadTask createLoadTask(PhotoItem photo, boolean onlyInfo) {
		return new ImageLoadTask(photo.getUri(), this, true);
	}

	protected void startPhotoLoading() {
		// Each call wraps the current photoUri in a new PhotoItem, and the callback fills in that
		// same instance.
		final PhotoItem photo = new PhotoItem(photoUri);
		taskRunner.enqueue(createLoadTask(photo, false), new OnTaskCompleteCallback() {
			@Override
			public void onTaskComplete(ImageLoadTask2 task, TaskInfo info) {
				// Here isIndeterminate() true means success. Otherwise the task's message is
				// shown, and the photo and effect stay unchanged.
				if (!info.isIndeterminate()) {
					Toast.makeText(MainActivity.this, info.getMessage(), Toast.LENGTH_SHORT).show();
					return;
				}
				ImageLoadTask.LoadResult result = (ImageLoadTask.LoadResult) info.getResult();
				photo.setBitmap(result.bitmap);
				currentBitmapInfo = photo;
				// An open effect is told to restart on the new photo. Otherwise a new effect is
				// pushed under the EFFECT tag, which popToFragment and the lookup in onCreate use.
				if (currentEffectFragment != null) {
					currentEffectFragment.onEffectStop();
				} else {
					currentEffectFragment = createEffectFragment();
					currentEffectFragment.setArguments(new Bundle());
					replaceFragment(currentEffectFragment, FragmentTag.EFFECT.getName());
				}
			}
		});
	}

	public PhotoItem getCurrentPhoto() {
		return currentBitmapInfo;
	}

	public MainActivity getItemsManager() {
		return this;
	}

	/**
	 * The picture a new effect layer is made from.
	 */
	public LibraryItem getCurrentItem() {
		return pendingTattoo;
	}

	// ***** Catalog

	public void showTattooChooser(String categoryName, ImageSource.CategoryVariant variant, String source) {
		Bundle args = new Bundle();
		args.putString(TattooChooserDialogFragment.defaultCategoryNameKey, categoryName);
		// The chooser gets the variant's suffix, for example "clothes_color" for CLOTHES_COLOR, or
		// null when no variant is given.
		args.putString(TattooChooserDialogFragment.defaultCategoryTypeKey, variant != null ? variant.getSuffix() : null);
		// Tells the chooser whether an effect is open, which decides whether a picked item goes on
		// a photo or waits.
		args.putBoolean(TattooChooserDialogFragment.effectFragmentLaunchedKey, currentEffectFragment != null);
		TattooChooserDialogFragment chooser = createTattooChooser(args);
		// createTattooChooser does not store the arguments, so they are set here.
		chooser.setArguments(args);
		showDialogFragment(chooser, FragmentTag.TATTOO_CHOOSER);
		getAppInstance2().logEvent("opened_tattoochooser_" + source);
	}

	@Override
	public void onTattooSelected(TattooChooserDialogFragment chooser, LibraryItem item, ImageSource category) {
		// Camera and gallery tiles start a style pick. Any other TattooItem origin goes to
		// onEffectSaveClicked, with true when no effect is open. Items that are not TattooItems
		// open the example path.
		TattooItem.TattooOrigin origin = item instanceof TattooItem ? ((TattooItem) item).getOrigin() : null;
		if (origin == TattooItem.TattooOrigin.CAMERA) {
			openCameraSource((TattooItem) item, true);
		} else if (origin == TattooItem.TattooOrigin.GALLERY) {
			openGallerySource((TattooItem) item, true);
		} else if (origin != null) {
			onEffectSaveClicked((TattooItem) item, currentEffectFragment == null);
		} else {
			showExampleDialog(chooser, item, category);
		}
	}

	/**
	 * A usable picture goes on the photo at once; a locked one opens the buy dialog.
	 */
	public void showExampleDialog(TattooChooserDialogFragment chooser, LibraryItem item, ImageSource style) {
		if (!canUseItem(item, style)) {
			showBuyDialog(item.getName());
			return;
		}
		// The chooser is null when the call comes from a link. Otherwise
		// shouldDismissTattooChooser decides, and it returns true here.
		if (chooser != null && shouldDismissTattooChooser(chooser, item, style)) {
			chooser.dismiss();
		}
		startWithItem(item, false);
	}

	protected boolean shouldDismissTattooChooser(TattooChooserDialogFragment chooser, LibraryItem item, ImageSource style) {
		return true;
	}

	/**
	 * Puts the item on the open photo, or keeps it for the photo the user picks next.
	 */
	protected void startWithItem(LibraryItem item, boolean closeDialogs) {
		if (closeDialogs) {
			closeDialogs();
		}
		if (currentEffectFragment != null) {
			showTattooOnPhoto(item);
		} else {
			pendingTattoo = item;
			openPhotoSourceDialog();
		}
	}

	public void showTattooOnPhoto(final LibraryItem item) {
		// The effect is captured at call time, so the result reaches the effect that started the
		// load even if currentEffectFragment changes meanwhile. An effect must be open.
		final EffectFragment effect = currentEffectFragment;
		effect.onItemLoadStarted(item);
		taskRunner.enqueue(new TattooLoadTask(this, item), new OnTaskCompleteCallback() {
			@Override
			public void onTaskComplete(ImageLoadTask2 task, TaskInfo info) {
				// Success again reads as isIndeterminate() true. The effect gets exactly one of
				// onItemLoaded or onItemLoadFailed.
				if (info.isIndeterminate()) {
					effect.onItemLoaded(item);
				} else {
					effect.onItemLoadFailed(item);
				}
			}
		});
	}

	protected void openStyleExample(EffectFragment effect, ImageSource.PromptConfig style) {
		// Opens the same chooser as the effect's picker button, logged with source "Effect".
		showTattooChooser(null, null, "Effect");
	}

	@Override
	protected void onItemSelected(ThumbnailLoader item, boolean canUseImage) {
		if (canUseImage) {
			// The item is cast to LibraryItem. Items that cannot be used are ignored here.
			startWithItem((LibraryItem) item, false);
		}
	}

	@Override
	protected List<ImageSource> getCategories() {
		return getEditingController().getCategories();
	}

	public PicturesManager getEditingController() {
		// The manager that holds the categories and the custom pictures comes from
		// getAppInstance2().getPurchaseManager().
		return getAppInstance2().getPurchaseManager();
	}

	@Override
	public void onShareSelected(TattooChooserDialogFragment chooser) {
		shareApplication();
	}

	@Override
	public void onBuyProSelected(TattooChooserDialogFragment chooser) {
		createProDialog(true);
	}

	@Override
	public void onProOnlySelected(TattooChooserDialogFragment chooser, TattooChooserDialogFragment.ProOnlyItem item) {
		createProDialog(true);
	}

	@Override
	public void onBuyAllSelected(TattooChooserDialogFragment chooser) {
		createProDialog(true);
	}

	// ***** Own style from a picked picture

	protected void loadStylePhoto(Uri uri) {
		taskRunner.enqueue(new TattooLoadTask2(this, uri), new OnTaskCompleteCallback() {
			@Override
			public void onTaskComplete(ImageLoadTask2 task, TaskInfo info) {
				// A null result or success false means the picture could not be decoded. Otherwise
				// the create screen gets the decoded bitmap and the blank bitmap.
				TattooLoadTask2.LoadResult result = (TattooLoadTask2.LoadResult) info.getResult();
				if (result == null || !result.success) {
					Toast.makeText(MainActivity.this, R.string.loading_error, Toast.LENGTH_SHORT).show();
					return;
				}
				CreateTattooFragment fragment = createCreateTattooFragment();
				fragment.setImages(result.decoded, result.blank, true);
				replaceFragment(fragment, FragmentTag.CREATE_TATTOO.getName());
			}
		});
	}

	protected SaveTattooTask createBillingHelper(SaveTattooTask.SaveRequest request) {
		return new SaveTattooTask(this, request);
	}

	@Override
	public void onTattooAreaSelected(final CreateTattooFragment source, Bitmap image, Bitmap mask, RectF area, final ImageSource.CategoryVariant variant) {
		// Once saved, the task's result is the picture's File. addCustomPicture registers it under
		// the variant chosen on the create screen.
		taskRunner.enqueue(createBillingHelper(new SaveTattooTask.SaveRequest(image, mask, area, variant)), new OnTaskCompleteCallback() {
			@Override
			public void onTaskComplete(ImageLoadTask2 task, TaskInfo info) {
				if (!info.isIndeterminate()) {
					onCreateTattooError(source, info);
					return;
				}
				LibraryItem item = getEditingController().addCustomPicture((java.io.File) info.getResult(), variant);
				// The create screen is popped at once, before startWithItem closes the dialogs and
				// puts the item on the photo or asks for a photo.
				getSupportFragmentManager().popBackStackImmediate();
				startWithItem(item, true);
			}
		});
	}

	protected void onCreateTattooError(CreateTattooFragment fragment, TaskInfo info) {
		Toast.makeText(this, info.getMessage(), Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onTattooError(CreateTattooFragment source, Exception e) {
		// The error is reported through the app, and the create screen is popped without waiting.
		getAppInstance2().reportError(e, null);
		Toast.makeText(this, R.string.loading_error, Toast.LENGTH_SHORT).show();
		getSupportFragmentManager().popBackStack();
	}

	// ***** Effect

	public OptionsDrawer getOptionsDrawer() {
		return optionsDrawer;
	}

	public RightDrawerPanel getRightDrawerPanel() {
		return rightDrawerPanel;
	}

	public List<AspectRatio> getCropTypes() {
		return Collections.<AspectRatio>singletonList(new AspectRatio.FreeAspectRatio(R.string.option_crops));
	}

	public TutorialHighlight getWatermarkInfo() {
		return null;
	}

	@Override
	public void onEffectClosed(EffectFragment fragment) {
		// Order matters: the pending item is cleared and the photo reset before showMenu pops
		// every screen and forgets the effect.
		onEffectFinished();
		resetPhoto();
		showMenu(null);
	}

	@Override
	public void onEffectFinished(EffectFragment fragment) {
		onEffectFinished();
	}

	protected void onEffectFinished() {
		pendingTattoo = null;
	}

	/**
	 * The layers kept for the last save are let go.
	 */
	protected void releaseEffect() {
		savedTattoos = null;
	}

	protected void refreshEffectFragment() {
		closeDialogs();
		// An immediate pop, so the effect is on top when this returns.
		popToFragment(FragmentTag.EFFECT, true);
	}

	@Override
	public void showTutorial(EffectFragment fragment, TutorialFactory.TutorialSlot slot) {
		// The FIRST slot shows the add tutorial. Any other slot shows the effects tutorial.
		TutorialFactory.TutorialViewHolder holder = slot == TutorialFactory.TutorialSlot.FIRST
				? TutorialFactory.createAddTutorial(this) : TutorialFactory.createEffectsTutorial(this);
		TutorialFactory.createDialog(this, holder, null).show();
	}

	public void prepareTutorial() {
		PurchasePrefs.setTutorialEverShowed(this, true);
	}

	@Override
	public void onRateRequested(EffectFragment fragment) {
		showDefaultRating(false);
	}

	@Override
	public void onShareRequested(EffectFragment fragment) {
		shareApplication();
	}

	@Override
	public void onWatermarkClicked(EffectFragment fragment) {
		createProDialog(true);
	}

	@Override
	public void onProRequested(EffectFragment fragment) {
		createProDialog(true);
	}

	@Override
	public void onTattooMenuRequested(EffectFragment fragment) {
		// An app that goes back to the menu from the options drawer (its MENU item) opens it;
		// otherwise the effect closes to the menu.
		if (canGoBackToMenu()) {
			optionsDrawer.openDrawer();
		} else {
			fragment.onEffectStart();
		}
	}

	@Override
	public void onTattooPickerRequested(EffectFragment fragment) {
		showTattooChooser(null, null, "Effect");
	}

	@Override
	public void rotatePhoto(EffectFragment fragment, final RotateBitmapTask.RotationAngle angle, final EffectFragment.EffectListener listener) {
		// A loaded photo is required. The scratch buffer is passed along with the photo and angle.
		taskRunner.enqueue(new RotateBitmapTask(this, currentBitmapInfo.getBitmap(), angle, photoMemoryCache), new OnTaskCompleteCallback() {
			@Override
			public void onTaskComplete(ImageLoadTask2 task, TaskInfo info) {
				if (info.isIndeterminate()) {
					// Only success replaces the photo's bitmap. The listener hears success or
					// failure either way.
					currentBitmapInfo.setBitmap((Bitmap) info.getResult());
				}
				listener.onResult(info.isIndeterminate());
			}
		});
	}

	/**
	 * A tile that makes a picture from a prompt was picked.
	 */
	protected void onEffectSaveClicked(TattooItem item, boolean originalPhoto) {
	}

	// ***** Saving and generating

	@Override
	public void saveOrShare(EffectFragment fragment, boolean shareMode, Matrix baseMatrix, FilterPreset filter, AspectRatio crop, TutorialHighlight watermark, int bgColor, EffectFragment.EffectListener listener) {
		storeEffectParams(fragment, shareMode, baseMatrix, filter, crop, watermark, bgColor, listener);
	}

	/**
	 * The save task reads what is stored here, not the live effect.
	 */
	public void storeEffectParams(EffectFragment fragment, boolean shareMode, Matrix matrix, FilterPreset filter, AspectRatio crop,
			TutorialHighlight watermark, int bgColor, EffectFragment.EffectListener listener) {
		// A copy, so changes to the layers after the tap don't reach the save. createSaveTask
		// reads this list.
		savedTattoos = new ArrayList<TattooEditor>(tattoos);
		// The runnable runs synchronously on the calling thread and receives every setting the
		// save needs.
		new SavePhotoRunnable(this, matrix, shareMode, listener, filter, crop, watermark, bgColor).run();
	}

	protected SaveImageTask createSaveTask(FilterPreset filter, AspectRatio crop, TutorialHighlight watermark, int bgColor) {
		SaveImageTask task = new SaveImageTask(this, currentBitmapInfo, savedTattoos, photoMemoryCache, filter, crop);
		// The watermark goes in through setCallback and bgColor through setQuality.
		task.setCallback(watermark);
		task.setQuality(bgColor);
		return task;
	}

	protected void runSaveTask(SaveImageTask task, OnTaskCompleteCallback callback) {
		taskRunner.enqueue(task, callback);
	}

	/**
	 * The outcome is kept in lastSaveResult/lastSaveError; while the save interstitial shows it is
	 * delivered when the ad closes.
	 */
	protected OnTaskCompleteCallback createSaveCallback(final boolean shareMode, final EffectFragment.EffectListener listener) {
		return new OnTaskCompleteCallback() {
			@Override
			public void onTaskComplete(ImageLoadTask2 task, TaskInfo info) {
				// The stored outcome and the saveResultHandled check are read and written under
				// saveInterstitialLock. Code that holds the same lock sees a matching pair.
				synchronized (saveInterstitialLock) {
					lastSaveResult = info.isIndeterminate() ? (SaveImageTask.SaveResult) info.getResult() : null;
					lastSaveError = info.isIndeterminate() ? null : (Throwable) info.getResult();
					if (!saveResultHandled) {
						onSaveTaskCompleted(lastSaveResult, lastSaveError, shareMode, listener);
					}
				}
			}
		};
	}

	public boolean showAdIfAllowed(SaveInterstitialAd listener) {
		// Short-circuits: pro users get false with no ad attempt. Otherwise this returns whether
		// AdUtils showed one of saveAds.
		return !isProUnlocked() && AdUtils.showAnyAd(listener, saveAds.toArray(new Ad2[0]));
	}

	public void showInterstitialBlock(String placement) {
		getAnalytics().log("showInterstitialBlock " + placement);
	}

	protected void onSaveTaskCompleted(SaveImageTask.SaveResult result, Throwable error, boolean shareMode, EffectFragment.EffectListener listener) {
		// handleSaveError returns false here, so a failure reaches the listener as onResult(false)
		// and nothing else happens.
		if (result == null && handleSaveError(result, error, shareMode, listener)) {
			return;
		}
		if (listener != null) {
			listener.onResult(result != null);
		}
		if (result != null && shareMode) {
			// Share mode opens the share dialog with the saved uri and size. A plain save goes to
			// the result step, which here only closes dialogs.
			showShareFragment(createShareDialog(), result.uri, result.width, result.height, "Effect");
		} else if (result != null) {
			launchGenerateResultFragment(result);
		}
	}

	/**
	 * True when the error was shown here; otherwise the effect's listener reports it.
	 */
	protected boolean handleSaveError(SaveImageTask.SaveResult result, Throwable error, boolean shareMode, EffectFragment.EffectListener listener) {
		return false;
	}

	/**
	 * The effect that asked for the save shows its own error and takes taps again.
	 */
	protected void showSaveError(Throwable error) {
		if (currentEffectFragment != null) {
			// Two false flags are passed to the effect. The toast is used only when no effect is
			// open.
			currentEffectFragment.onSaveResult(false, false);
		} else {
			Toast.makeText(this, R.string.save_error, Toast.LENGTH_SHORT).show();
		}
	}

	protected void launchGenerateResultFragment(SaveImageTask.SaveResult result) {
		closeDialogs();
	}

	public boolean isGenerationPending() {
		// Pending whenever InpaintingGenerateTask reports a running job id for this context.
		return InpaintingGenerateTask.getRunningJobId(this) != null;
	}

	public boolean isProOnlyAds() {
		return false;
	}

	protected int getNotificationLimit() {
		// Passed to each local ad in buildAdItems.
		return 1;
	}

	// ***** Ads

	protected List<Ad2> createDefaultItems() {
		// Empty here, so the menu shows no ads unless a subclass builds them.
		return new ArrayList<Ad2>();
	}

	protected List<Ad2> createGenerateItems() {
		return new ArrayList<Ad2>();
	}

	protected List<Ad2> buildSharedAdList() {
		return new ArrayList<Ad2>();
	}

	protected List<Ad2> createDiscountItems() {
		return new ArrayList<Ad2>();
	}

	/**
	 * An interstitial per ad unit id given; the menu's list also takes the pro, share-app, rate and
	 * notification-permission prompts and the ad window.
	 */
	protected List<Ad2> buildAdItems(String interstitialId, String nativeInterstitialId, String unityPlacementId, boolean withLocalAds, boolean autoReload) {
		List<Ad2> ads = new ArrayList<Ad2>();
		// Local prompts go first, then one ad for each non-empty id. With withLocalAds false and
		// only interstitialId set, the list holds a single AdMobInterstitial.
		if (withLocalAds) {
			ads.add(new ProDialogAd(this, ProDialogAd.TAG, getNotificationLimit(), LOCAL_AD_COOLDOWN_MS));
			ads.add(new ShareAppAd(this, ShareAppAd.SHARE_APP_PLACEMENT, getNotificationLimit(), LOCAL_AD_COOLDOWN_MS));
			ads.add(new RateAd(this, "menu", getNotificationLimit(), LOCAL_AD_COOLDOWN_MS));
			ads.add(new NotificationPermissionAd(this, "menu", getNotificationLimit(), LOCAL_AD_COOLDOWN_MS));
			ads.add(new AdWindowAd(this, "menu", getNotificationLimit(), LOCAL_AD_COOLDOWN_MS));
		}
		if (!TextUtils.isEmpty(interstitialId)) {
			ads.add(new AdMobInterstitial(this, interstitialId, null, autoReload));
		}
		if (!TextUtils.isEmpty(nativeInterstitialId)) {
			ads.add(new AdmobNativeInterstitial(this, nativeInterstitialId));
		}
		if (!TextUtils.isEmpty(unityPlacementId)) {
			ads.add(new UnityInterstitialAd(this, unityPlacementId));
		}
		return ads;
	}

	public void showShareApp(Runnable onDone) {
		// The date is stored first. onDone runs as soon as shareApplication returns, not when the
		// share finishes.
		PurchasePrefs.setLastShowedDate(this, ShareAppAd.SHARE_APP_PLACEMENT);
		shareApplication();
		onDone.run();
	}

	public boolean shouldShowShareExitAd() {
		// False for pro users and while shareAds is empty, which includes before markProInitDone.
		return !isProUnlocked() && !shareAds.isEmpty();
	}

	/**
	 * The view a native ad slot shows; it stays empty until an ad is bound to it.
	 */
	public View effectReady() {
		// Each call returns a new view.
		return new AdmobBannerNativeView(this);
	}

	public void loadBannerAd() {
		for (Ad2 ad : galleryAds) {
			ad.loadAd();
		}
	}

	public void loadInterstitialAd() {
		for (Ad2 ad : shareAds) {
			ad.loadAd();
		}
	}

	public void logEvent(String name) {
		getAppInstance().logEvent(name);
	}

	public void reportAction(String action) {
		getAnalytics().log("action " + action);
	}

	// ***** Share, result photos, gallery

	protected void showShareFragment(ShareDialogFragment dialog, Uri photoUri, int width, int height, String source) {
		dialog.setPhoto(photoUri, width, height);
		// Once a share dialog opens, the gallery button is set to show.
		PurchasePrefs.setShowGalleryButton(this, true);
		showDialogFragment(dialog, FragmentTag.SHARE);
		getAnalytics().log("showShareFragment source=" + source);
	}

	@Override
	public void onShareFinished(ShareDialogFragment dialog) {
		// Finishing a share goes home, the same as the home button.
		onShareHomeRequested(dialog);
	}

	/**
	 * Home from the share screen is the menu.
	 */
	public void onShareHomeRequested(ShareDialogFragment dialog) {
		resetPhoto();
		showMenu(null);
	}

	@Override
	public void onShareCancelled(ShareDialogFragment dialog) {
	}

	@Override
	public void onFeedbackShare(ShareDialogFragment dialog) {
		shareApplication();
	}

	@Override
	public void onFeedbackAction(ShareDialogFragment dialog) {
		showDefaultRating(false);
	}

	@Override
	public void onGalleryItemClick(GalleryFragment fragment, List<PictureFilesManager.PictureFile> items, int position) {
		// The viewer receives every uri in list order and starts at the tapped position.
		Uri[] uris = new Uri[items.size()];
		for (int i = 0; i < uris.length; i++) {
			uris[i] = items.get(i).uri;
		}
		Bundle args = new Bundle();
		args.putParcelableArray(ResultPhotoFragment.KEY_PHOTOS_URIS, uris);
		args.putInt(ResultPhotoFragment.KEY_PHOTO_INDEX, position);
		ResultPhotoFragment photoFragment = new ResultPhotoFragment();
		photoFragment.setArguments(args);
		replaceFragment(photoFragment, FragmentTag.RESULT_PHOTO.getName());
	}

	@Override
	public void onPhotoLoadFailed(ResultPhotoFragment fragment, Uri photoUri) {
		Toast.makeText(this, R.string.loading_error, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onDelete(ResultPhotoFragment fragment, Uri photoUri) {
		// The delete goes through the content resolver. The result screen is popped whether or not
		// a row was deleted.
		getContentResolver().delete(photoUri, null, null);
		getSupportFragmentManager().popBackStack();
	}

	@Override
	public void onShare(ResultPhotoFragment fragment, Uri photoUri) {
		// The real size of a gallery photo isn't read here, so 256×256 is passed as its size.
		showShareFragment(createShareDialog(), photoUri, 256, 256, "Gallery");
	}

	public PhotosLruManager getPhotosLruManager() {
		return getAppInstance2().getPhotoCache();
	}

	public SizedBitmapPool getSecondaryBitmapCache() {
		return galleryThumbCache;
	}

	public ImageLoader getGalleryThumbLoader() {
		return galleryThumbLoader;
	}

	public void setGalleryThumbLoader(ImageLoader thumbLoader) {
		galleryThumbLoader = thumbLoader;
	}

	public Bitmap getCurrentTattooBitmap() {
		return rightBitmap;
	}

	// ***** Settings

	@Override
	public void onGdprChanged(SettingsFragment fragment, boolean enabled) {
		setPersonalizedAdsAccepted(this, enabled);
	}

	@Override
	public void onDeleteDataChosen(SettingsFragment fragment) {
		// Asking to delete data opens the same privacy policy page as onPolicyChosen.
		PrivacyPolicyLauncher.openUrl(this, getAppInstance().getPrivacyPolicyUrl());
	}

	@Override
	public void onPolicyChosen(SettingsFragment fragment) {
		PrivacyPolicyLauncher.openUrl(this, getAppInstance().getPrivacyPolicyUrl());
	}

	@Override
	public void onTosChosen(SettingsFragment fragment) {
		PrivacyPolicyLauncher.openUrl(this, getAppInstance2().getTermsOfUseUrl());
	}

	@Override
	public void onVersionChosen(SettingsFragment fragment) {
		createProDialog(true);
	}

	@Override
	public void onPhotosChosen(SettingsFragment fragment) {
		replaceFragment(new GalleryFragment(), FragmentTag.GALLERY.getName());
	}

	// ***** Users' content

	protected void openUsersContentGallery() {
		replaceFragment(new UsersContentFragment(), FragmentTag.USERS_CONTENT.getName());
	}

	public void openUsersContentRanking() {
		// The ranking shares the USERS_CONTENT tag and back-stack name with the gallery.
		replaceFragment(new UsersContentRankingFragment(), FragmentTag.USERS_CONTENT.getName());
	}

	/**
	 * Uploads queued by the uploader are sent by the users' content download work.
	 */
	public void openSocialFeature() {
		// A 100 ms delay, with true as the second argument, as in onCreate's download scheduling.
		new UsersContentHelper().scheduleDownloadWithDelay(getAppInstance2(), true, 100L);
	}

	public Picasso getPicasso() {
		if (picasso == null) {
			// Built on first use and shut down in onDestroy.
			picasso = new Picasso.Builder(this).build();
		}
		return picasso;
	}

	public UsersContentUploader getUsersContentUploader() {
		if (usersContentUploader == null) {
			usersContentUploader = new UsersContentUploader(this);
		}
		return usersContentUploader;
	}

	public Bitmap getPlaceholderBitmap() {
		// A new bitmap is decoded on every call.
		return BitmapFactory.decodeResource(getResources(), R.drawable.users_content_default_thumb);
	}

	public UsersContentItem getPhotoById(Integer id) {
		return getAppInstance2().getUsersContentDb().getPhoto(id);
	}

	public List<Integer> getPopularContentIds(Integer categoryId, String authorHash, int offset, int count) {
		// offset and count page through the ids. Popular content is sorted by likes and recent
		// content by date, with the same filters.
		return getAppInstance2().getUsersContentDb().getIdsSortedByLikes(false, false, categoryId, authorHash, offset, count, null);
	}

	public List<Integer> getRecentContentIds(Integer categoryId, String authorHash, int offset, int count) {
		return getAppInstance2().getUsersContentDb().getIdsSortedByDate(false, false, categoryId, authorHash, offset, count, null);
	}

	public void requestGalleryImage(int requestCode, UsersContentGalleryFragment fragment) {
		// The fragment starts the request, so the result goes to that fragment's onActivityResult,
		// not to this activity's.
		fragment.startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), requestCode);
	}

	public void requestGoogleAccount(AuthResultCallback callback) {
		// Replaces any callback still waiting. onActivityResult answers only the one stored last.
		authCallback = callback;
		startSignIn(null);
	}

	@Override
	public void onAppGalleryUploadRequested(UsersContentGalleryFragment fragment) {
		replaceFragment(new GalleryFragment(), FragmentTag.GALLERY.getName());
	}

	@Override
	public void onContentSelected(UsersContentGalleryFragment fragment, List<Integer> ids, int position) {
		showUsersContent(ids, position);
	}

	@Override
	public void onPhotoClick(UsersContentRankingProfileFragment fragment, List<Integer> ids, int position) {
		showUsersContent(ids, position);
	}

	protected void showUsersContent(List<Integer> ids, int position) {
		// Copied into an int array because the viewer takes its ids through putIntArray.
		int[] photoIds = new int[ids.size()];
		for (int i = 0; i < photoIds.length; i++) {
			photoIds[i] = ids.get(i);
		}
		Bundle args = new Bundle();
		args.putIntArray(UsersContentViewerFragment.EXTRA_PHOTOS_IDS, photoIds);
		args.putInt(UsersContentViewerFragment.EXTRA_PHOTO_INDEX, position);
		UsersContentViewerFragment viewer = new UsersContentViewerFragment();
		viewer.setArguments(args);
		replaceFragment(viewer, FragmentTag.USERS_CONTENT_VIEWER.getName());
	}

	@Override
	public void onRankingItemSelected(UsersContentRankingFragment fragment, RankingEntry author) {
		// No viewer is involved, so the author profile opens with a null fragment.
		onAuthorClicked(null, author);
	}

	@Override
	public void onAuthorClicked(UsersContentViewerFragment fragment, RankingEntry author) {
		Bundle args = new Bundle();
		args.putSerializable(UsersContentRankingProfileFragment.AUTHOR_KEY, author);
		UsersContentRankingProfileFragment profile = new UsersContentRankingProfileFragment();
		profile.setArguments(args);
		replaceFragment(profile, FragmentTag.RANKING_PROFILE.getName());
	}

	/**
	 * A user's picture is tried on the user's own photo.
	 */
	@Override
	public void onTattooClicked(UsersContentViewerFragment fragment, Uri photoUri) {
		// Goes through the same task as a picked style picture and ends on the create screen.
		loadStylePhoto(photoUri);
	}

	@Override
	public void onPhotoLoadFinished(UsersContentViewerFragment fragment, Uri photoUri, boolean success) {
		if (!success) {
			Toast.makeText(this, R.string.loading_error, Toast.LENGTH_SHORT).show();
		}
	}
}
