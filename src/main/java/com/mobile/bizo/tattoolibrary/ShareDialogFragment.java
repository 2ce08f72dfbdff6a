/*
 * Shows a full-screen share dialog for a saved photo: a thumbnail with its save path, up to three
 * share buttons, and optionally an ad banner, a feedback row and a publish row. onCreateView binds
 * the views, restores the photo fields or counts a fresh show, then lays out the thumbnail, share
 * options, feedback row and publish row in that order. setPhoto can supply the Uri and size later
 * and re-runs the thumbnail layout. The host activity must implement ShareCallback, which receives
 * dismiss, back-key and feedback events. View and share intents both take their Uri from
 * getShareUri.
 */
package com.mobile.bizo.tattoolibrary;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.ads.AdSize;
import com.mobile.bizo.common.AppUtils;
import com.mobile.bizo.common.FileHelper;
import com.mobile.bizo.common.Logger;
import com.mobile.bizo.common.RemoteConfigHelper;
import com.mobile.bizo.common.ShareIntents;
import com.mobile.bizo.rating.InAppRating;
import com.mobile.bizo.tattoolibrary.social.UsersContentUploader;
import com.mobile.bizo.widget.TextFitTextView;
import com.mobile.bizo.widget.TextSizeGroup;

import java.io.File;
import java.io.FileInputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ShareDialogFragment extends TattooFragment {

	/**
	 * Implemented by the host activity; onAttach casts the activity to this type, so a host
	 * without it fails at attach time instead of at the first click.
	 */
	public interface ShareCallback {
		void onShareFinished(ShareDialogFragment dialog);
		void onShareCancelled(ShareDialogFragment dialog);
		void onFeedbackShare(ShareDialogFragment dialog);
		void onFeedbackAction(ShareDialogFragment dialog);
	}
	
	/**
	 * Bundle keys written in onSaveInstanceState and read back in onCreateView.
	 */
	protected static final String PHOTO_HEIGHT_KEY = "photoHeight";
	protected static final String PHOTO_WIDTH_KEY = "photoWidth";
	protected static final String SAVED_PHOTO_URI_KEY = "savedPhotoUri";
	
	protected ShareCallback callback;
	/**
	 * Stays null until setPhoto or a state restore; while it is null, updateThumbnailLayout and
	 * updateSavePathText do nothing.
	 */
	protected Uri photoUri;
	/**
	 * Width and height give the photo's aspect ratio in updateThumbnailLayout; a restore without
	 * the keys falls back to 256 for each.
	 */
	protected int photoWidth;
	protected int photoHeight;

	protected int getLayoutId() {
		return R.layout.share_dialog;
	}

	@Override
	public void onAttach(Activity activity) {
		// Every later use of callback relies on this cast, so a host that does not implement
		// ShareCallback is rejected here with a message naming the activity.
		super.onAttach(activity);
		try {
			callback = (ShareCallback) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement OnShareCallback");
		}
	}
	
	/**
	 * Turns photoUri into a file path; if the path is non-empty and the file opens, returns a
	 * FileProvider Uri under the package name plus ".shareprovider". Any exception, such as an
	 * unreadable file or a path the provider does not cover, is logged and the stored photoUri is
	 * returned unchanged.
	 */
	protected Uri getShareUri() {
		Uri res = null;
		String path = FileHelper.getPath(getActivity(), photoUri);
		if (!TextUtils.isEmpty(path)) {
			FileInputStream stream = null;
			try {
				File file = new File(path);
				// The stream is used only to check that the file can be read; it is closed in the
				// finally block whether or not the provider lookup succeeds.
				stream = new FileInputStream(file); //check if file can be accessed directly
				res = FileProvider.getUriForFile(getActivity(), getActivity().getPackageName() + ".shareprovider", file);
			} catch (Exception e) {
				Logger.warn("ShareDialogFragment", "No direct access to uri: " + path);
			} finally {
				if (stream != null) {
					try {
						stream.close();
					} catch (Exception ex) {
						//ignore
					}
				}
			}
		}
		if (res == null) {
			res = photoUri;
		}
		return res;
	}
	
	/**
	 * Example: a 1080x1920 display gives (405, 307), since 1080*0.375 = 405 and 1920*0.16 = 307.2
	 * truncates to 307.
	 */
	public static Point getThumbnailSize(Context context) {
		int maxWidth = (int)(context.getResources().getDisplayMetrics().widthPixels * THUMBNAIL_WIDTH_RATIO);
		int maxHeight = (int)(context.getResources().getDisplayMetrics().heightPixels * THUMBNAIL_HEIGHT_RATIO);
		
		return new Point(maxWidth, maxHeight);
	}
	
	/**
	 * Passed to Glide's override in loadThumbnail as the size limit for the decoded thumbnail.
	 */
	protected int getThumbnailMaxSize() {
		return 384;
	}

	/**
	 * Change of base from the natural log, so log2(8) = 3.
	 */
	protected double log2(double x) {
		return Math.log(x) / Math.log(2);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Style 0 with a fullscreen, title-less theme; this runs in onCreate, before
		// onCreateDialog builds the dialog that uses it.
		int style = 0;
		int theme = android.R.style.Theme_Black_NoTitleBar_Fullscreen;
		setStyle(style, theme);
	}

	/**
	 * Picks slots so the buttons look centred: one option uses the middle slot, two use the outer
	 * slots and leave the middle empty, three fill all slots in order. A count of zero or above
	 * three returns an empty list, so no button is bound.
	 */
	private List<ImageView> getOptionViews(int optionsCount) {
		List<ImageView> optionViews = new ArrayList<ImageView>();
		
		if (optionsCount <= 3) {
			if (optionsCount == 1) {
				optionViews.add(upperOptionSecond);
			} else if (optionsCount == 2) {
				optionViews.add(upperOptionFirst);
				optionViews.add(upperOptionThird);
			} else {
				for (int i = 0; i < optionsCount; ++i) {
					optionViews.add(upperOptionViews.get(i));
				}
			}
		}
		
		return optionViews;
	}
	
	/**
	 * Keeps at most the first two app targets and appends the generic chooser target, so the count
	 * is always 1 to 3 and fits getOptionViews. Example: no matching apps gives [other] in the
	 * middle slot; four apps are trimmed to two plus other, filling all three slots.
	 */
	protected void setupShareOptions() {
		List<ShareIntents.ShareTarget> targets = ShareIntents.buildShareTargets(getActivity(), null, getString(R.string.app_name), getString(R.string.share_text));
		// Removing index 2 repeatedly drops everything past the first two targets.
		while (targets.size() > 2) {
			targets.remove(2);
		}
		targets.add(ShareIntents.buildOtherShare(getActivity(), null, getString(R.string.app_name), getString(R.string.share_text)));
		
		List<ImageView> optionViews = getOptionViews(targets.size());
		for (int i = 0; i < Math.min(targets.size(), optionViews.size()); i++) {
			bindShareOption(optionViews.get(i), targets.get(i));
		}

		// bindShareOption makes the used slots visible, and this loop hides the rest, so a slot
		// left over from an earlier layout does not stay on screen.
		for (ImageView view : upperOptionViews) {
			if (!optionViews.contains(view)) {
				view.setVisibility(View.GONE);
			}
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Every view field must be bound before updateThumbnailLayout and setupShareOptions run
		// below, since both dereference them.
		View root = inflater.inflate(getLayoutId(), container, false);
		backContainer = root.findViewById(R.id.share_back_container);
		adContainer = (ViewGroup)root.findViewById(R.id.share_ad_container);
		menuView = root.findViewById(R.id.share_menu);
		thumbView = (ImageView) root.findViewById(R.id.share_thumb);
		pathSeparator = root.findViewById(R.id.share_path_separator);
		savePathView = (TextFitTextView) root.findViewById(R.id.share_save_path);
		optionsContainer = (ViewGroup) root.findViewById(R.id.share_options_container);
		upperOptionsContainer = (ViewGroup) root.findViewById(R.id.share_upper_options_container);
		upperOptionFirst = (ImageView) root.findViewById(R.id.share_upper_option_first);
		upperOptionSecond = (ImageView) root.findViewById(R.id.share_upper_option_second);
		upperOptionThird = (ImageView) root.findViewById(R.id.share_upper_option_third);
		upperOptionViews = Arrays.asList(upperOptionFirst, upperOptionSecond, upperOptionThird);
		
		backContainer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();

				callback.onShareFinished(ShareDialogFragment.this);
			}
		});
		
		// The menu view may be missing from the layout returned by getLayoutId, so its listener is
		// optional.
		if (menuView != null) {
			menuView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
					
					callback.onShareCancelled(ShareDialogFragment.this);
				}
			});
		}
		
		// A restore reloads the photo fields before updateThumbnailLayout runs. Only a fresh show
		// increments the share-feedback count, so recreating the fragment does not count twice,
		// and the increment comes before setupFeedbackViews reads it through shouldShowAd.
		if (savedInstanceState != null) {
			photoUri = savedInstanceState.getParcelable(SAVED_PHOTO_URI_KEY);
			photoWidth = savedInstanceState.getInt(PHOTO_WIDTH_KEY, 256);
			photoHeight = savedInstanceState.getInt(PHOTO_HEIGHT_KEY, 256);
		} else {
			TattooApp app = getTattooApp();
			PurchasePrefs.incrementShareFeedbackShowsCount(app);
		}

		updateThumbnailLayout();
		setupShareOptions();
		setupFeedbackViews(root);
		setupPreOptions(root);

		return root;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * Limits error reporting to the first launch failure per fragment instance; the toast still
	 * appears on every failure.
	 */
	protected boolean exceptionReported;
	
	/**
	 * Returns true only if the intent resolves and startActivity does not throw. An intent with no
	 * handler shows the not-found toast, and a throwing launch shows the generic error toast.
	 */
	protected boolean launchShareIntent(Intent intent) {
		if (ShareIntents.canResolve(getActivity(), intent)) {
			try {
				startActivity(intent);
				return true;
			} catch (Exception e) {
				Toast.makeText(getContext(), R.string.unknown_error, Toast.LENGTH_SHORT).show();
				if (!exceptionReported) {
					getTattooApp().reportError(e, null);
					exceptionReported = true;
				}
				return false;
			}
		} else {
			Toast.makeText(getActivity(), R.string.share_app_not_found, Toast.LENGTH_SHORT).show();
			return false;
		}
	}

	@Override
	public void onDestroyView() {
		// Clears the Glide request for thumbView while the view still exists.
		if(imageRequest != null) {
			imageRequest.clear(thumbView);
		}

		super.onDestroyView();
	}

	/**
	 * Needs thumbView inside a horizontal LinearLayout row that itself sits in a LinearLayout. The
	 * row's share of the root weight sets the available height. The thumbnail width is the smaller
	 * of 37.5% of screen width and the width the photo's aspect ratio needs at that height; the
	 * row weight is then split among thumbnail, separator and path in proportion.
	 */
	protected synchronized void updateThumbnailLayout() {
		if(thumbView != null && pathSeparator != null && savePathView != null && photoUri != null) {
			LinearLayout thumbAndPathLayout = (LinearLayout) thumbView.getParent();
			LinearLayout.LayoutParams thumbAndPathLayoutParams = (LinearLayout.LayoutParams) thumbAndPathLayout.getLayoutParams();
			LinearLayout rootLayout = (LinearLayout) thumbAndPathLayout.getParent();
			float thumbAndPathWeight = thumbAndPathLayoutParams.weight / rootLayout.getWeightSum();
			float layoutSum = thumbAndPathLayout.getWeightSum();

			int maxWidth = getResources().getDisplayMetrics().widthPixels;
			int maxHeight = (int) (getResources().getDisplayMetrics().heightPixels * thumbAndPathWeight);

			// Example: 1080x1920 screen, row weight 2 of 10 gives maxHeight 384; a 1000x2000 photo
			// needs 1000*384/2000 = 192 px, less than 405, so thumbMaxWidth is 192.
			int thumbMaxWidth = Math.min((int) (maxWidth * THUMBNAIL_WIDTH_RATIO), (int) (1.0f * photoWidth * maxHeight / photoHeight));

			LinearLayout.LayoutParams thumbLayoutParams = (LinearLayout.LayoutParams) thumbView.getLayoutParams();
			// Continuing the example with a row weight sum of 10: thumbnail weight 10*192/1080 ≈
			// 1.78, and with separator weight 0.5 the path gets 10 - 1.78 - 0.5 ≈ 7.72.
			thumbLayoutParams.weight = layoutSum * thumbMaxWidth / maxWidth;
			thumbView.setLayoutParams(thumbLayoutParams);

			loadThumbnail();

			LinearLayout.LayoutParams dotLayoutParams = (LinearLayout.LayoutParams) pathSeparator.getLayoutParams();
			LinearLayout.LayoutParams pathLayoutParams = (LinearLayout.LayoutParams) savePathView.getLayoutParams();
			pathLayoutParams.weight = layoutSum - thumbLayoutParams.weight - dotLayoutParams.weight;
			savePathView.setLayoutParams(pathLayoutParams);
			
			updateSavePathText();
			
			// Tapping the row opens the photo in a viewer with temporary read permission on the
			// Uri.
			thumbAndPathLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setDataAndType(getShareUri(), "image/*");
					intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					launchShareIntent(intent);
				}
			});
		}
	}
	
	/**
	 * Shows the resolved file path after the save label, or the raw Uri string when no path can be
	 * found.
	 */
	protected synchronized void updateSavePathText() {
		if(savePathView != null && photoUri != null) {
			String path = FileHelper.getPath(getActivity(), photoUri);
			if(TextUtils.isEmpty(path)) {
				path = photoUri.toString();
			}
			
			savePathView.setText(getString(R.string.share_dialog_save_label) + " " + path);
		}
	}

	/**
	 * Each click computes the share Uri again and puts it as EXTRA_STREAM on the target's own
	 * intent, replacing the value from any earlier click.
	 */
	private void bindShareOption(ImageView view, final ShareIntents.ShareTarget option) {
		view.setImageResource(option.selectorId);
		
		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = option.intent;
				intent.putExtra(Intent.EXTRA_STREAM, getShareUri());
				
				launchShareIntent(intent);
			}
		};

		view.setOnClickListener(listener);
		view.setVisibility(View.VISIBLE);
	}
	
	protected com.bumptech.glide.RequestManager imageRequest;
	
	protected void loadThumbnail() {
		// Created once per fragment and reused by later loads; onDestroyView passes it thumbView before
		// calling super.
		if(imageRequest == null) {
			imageRequest = com.bumptech.glide.Glide.with(thumbView);
		}

		// Both Glide caches are off, so every load reads the Uri again instead of reusing an
		// earlier decode. override caps the size and CenterInside fits the image inside thumbView
		// without cropping.
		imageRequest.load(photoUri)
				.skipMemoryCache(true)
				.diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE)
				.override(getThumbnailMaxSize())
				.transform(new com.bumptech.glide.load.resource.bitmap.CenterInside())
				.into(thumbView);
	}
	
	/**
	 * Off for pro users; otherwise follows the remote flag, which counts as true when no value is
	 * available.
	 */
	public static boolean isShareBannerEnabled(Context context) {
		return !AppConstants.isPro(context) && RemoteConfigHelper.getBoolean(context, "banner_share_enabled", true);
	}
	
	/**
	 * Decides whether the feedback row shows: only for a rewarded-first user who has never clicked
	 * a feedback action, and only when the show count is a multiple of the share-target count. The
	 * max with 1 keeps the modulo from dividing by zero. Example: with 3 targets, counts 0, 3, 6
	 * pass and 4 fails.
	 */
	public static boolean shouldShowAd(TattooApp tattooApp) {
		boolean firstPhoto = tattooApp.isRewardedFirst();
		int shareTargetCount = Math.max(1, tattooApp.getShareTargetCount());
		int shownCount = PurchasePrefs.getShareFeedbackShowsCount(tattooApp);
		boolean feedbackClicked = PurchasePrefs.isShareFeedbackClicked(tattooApp);
		int adFrequency = shareTargetCount;
		boolean frequencyCheck = shownCount % adFrequency == 0;
		return firstPhoto && !feedbackClicked && frequencyCheck;
	}

	@Override
	protected void markInitialized() {

		// The banner appears only when the feedback row does not, so the two never show together.
		// The size is first set to a medium rectangle, then overridden with an inline adaptive
		// size for the full screen width in dp.
		if (isShareBannerEnabled(getTattooApp()) && !shouldShowAd(getTattooApp())) {
			if (adsHelper != null) {
				adsHelper.setAdSize(AdSize.MEDIUM_RECTANGLE);

				int adWidthInPixels = getResources().getDisplayMetrics().widthPixels;
				int adWidthInDps = (int) AppUtils.pxToDp(getContext(), adWidthInPixels);

				// Compute the adaptive ad size. Set the AdSize
				AdSize adaptiveAdSize = AdSize.getCurrentOrientationInlineAdaptiveBannerAdSize(getTattooApp(), adWidthInDps);
				adsHelper.setAdSizeOverride(adaptiveAdSize);
			}

			showBanner(getTattooApp().getInterstitialAdUnit(), getTattooApp().getShareMessageBase(), getTattooApp().getShareMessage(), adContainer, false);
		}
		super.markInitialized();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Saves the three fields that onCreateView reads back on restore.
		super.onSaveInstanceState(outState);
		
		outState.putParcelable(SAVED_PHOTO_URI_KEY, photoUri);
		outState.putInt(PHOTO_WIDTH_KEY, photoWidth);
		outState.putInt(PHOTO_HEIGHT_KEY, photoHeight);
	}

	@Override
	public void onStart() {
		super.onStart();
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// onAttach runs before this, so callback is set by the time it is captured. The back
		// listener reports onShareFinished only once, on key-up, through a weak reference. It
		// returns false so the dialog still handles back itself.
		shareDialog = super.onCreateDialog(savedInstanceState);
		
		final WeakReference<ShareCallback> callbackRef = new WeakReference<ShareCallback>(callback);
		
		shareDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			boolean onBack = false;
			
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
					if (!onBack) {
						ShareCallback shareCallback = callbackRef.get();
						if (shareCallback != null) {
							shareCallback.onShareFinished(ShareDialogFragment.this);
						}
						onBack = true;
					}
				}
				return false;
			}
			
		});
		
		shareDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		return shareDialog;
	}
	
	/**
	 * Hidden with INVISIBLE when disabled, so the container keeps its space and no weight or
	 * listener is set. When enabled, it records the base weight and handles taps: an already
	 * uploading or published photo shows an info toast, otherwise the photo goes to MainActivity's
	 * uploader.
	 */
	protected void setupPreOptions(View root) {
		this.preOptionsContainer = (LinearLayout)root.findViewById(R.id.share_preoptions_container);
		if(!isPreOptionsEnabled()) {
			if(preOptionsContainer != null) {
				preOptionsContainer.setVisibility(View.INVISIBLE);
			}
			return;
		}
		
		// When enabled, this code expects the layout to contain the container and its root.
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) preOptionsContainer.getLayoutParams();
		preOptionsBaseWeight = layoutParams.weight;
		preOptionsRoot = (ViewGroup)root.findViewById(R.id.share_preoptions_root);
		preOptionsRoot.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(hasPublishedPhoto()) {
					Toast.makeText(getActivity(), R.string.photo_publish_info, Toast.LENGTH_LONG).show();
				} else if(photoUri != null) {
					FragmentActivity activity = getActivity();
					if(activity == null) {
						return;
					}
					
					((MainActivity) activity).getUsersContentUploader().upload(photoUri, true, new UpdateContestTitleListener());
				}
			}
		});
		
		updateLayoutWeights();
	}
	
	/**
	 * Refreshes weights after a successful upload. Failures give a toast only when the upload was
	 * not cancelled; cancellations are silent.
	 */
	private class UpdateContestTitleListener implements UsersContentUploader.UploadListener {
		@Override
		public void onUploaded(UsersContentUploader uploader) {
			// getActivity is null once the fragment is detached, so the result is dropped instead
			// of updating views or showing a toast.
			if(getActivity() == null) {
				return;
			}
			updateLayoutWeights();
			Toast.makeText(getActivity(), R.string.photo_publish_confirmation, Toast.LENGTH_LONG).show();
		}

		@Override
		public void onFailed(UsersContentUploader uploader, boolean cancelled) {
			if(!cancelled && getActivity() != null) {
				Toast.makeText(getActivity(), R.string.photo_publish_error, Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	/**
	 * Calls getActivity without a null check, so it must run while the fragment is attached.
	 */
	protected boolean hasPublishedPhoto() {
		return ResultPhotoFragment.isUploading((TattooApp)getActivity().getApplication(), photoUri);
	}
	
	protected boolean isPreOptionsEnabled() {
		TattooApp tapp = (TattooApp)getActivity().getApplication();
		// Both modes must be on; every publish-row path checks this first.
		return tapp.isGdprMode() && tapp.isLegacyMode();
	}
	
	/**
	 * Fractions of screen width and height used by getThumbnailSize; the width fraction also caps
	 * the thumbnail in updateThumbnailLayout.
	 */
	protected static final float THUMBNAIL_WIDTH_RATIO = 0.375f;
	protected static final float THUMBNAIL_HEIGHT_RATIO = 0.16f;

	/**
	 * Added to the base weight in updateLayoutWeights while the publish row is visible.
	 */
	protected static final float PREOPTIONS_HIDDEN_WEIGHT = 60f;

	protected Dialog shareDialog;

	protected View backContainer;
	protected ViewGroup adContainer;
	protected View menuView;

	protected ImageView thumbView;
	protected View pathSeparator;
	protected TextFitTextView savePathView;

	protected ViewGroup optionsContainer;
	
	protected ViewGroup upperOptionsContainer;
	protected ImageView upperOptionFirst, upperOptionSecond, upperOptionThird;
	
	protected List<ImageView> upperOptionViews;

	/**
	 * Returns early when the publish row is disabled, because preOptionsRoot is then never bound.
	 * Example: a base weight of 20 becomes 80 while the row shows and goes back to 20 once the
	 * photo counts as published.
	 */
	protected void updateLayoutWeights() {
		if(!isPreOptionsEnabled()) {
			return;
		}
		
		boolean showFeedback = !hasPublishedPhoto();
		preOptionsRoot.setVisibility(showFeedback ? View.VISIBLE : View.INVISIBLE);
		
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) preOptionsContainer.getLayoutParams();
		params.weight = preOptionsBaseWeight + (showFeedback ? PREOPTIONS_HIDDEN_WEIGHT : 0f);
		preOptionsContainer.setLayoutParams(params);
	}

	protected ViewGroup preOptionsRoot;
	protected LinearLayout preOptionsContainer;
	protected float preOptionsBaseWeight;

	protected ViewGroup feedbackContent;
	protected TextView feedbackText;

	protected View feedbackTextSeparator;
	protected ViewGroup feedbackGood, feedbackNeutral, feedbackBad;
	protected TextFitTextView feedbackGoodText, feedbackNeutralText, feedbackBadText;

	protected TextView feedbackActionText;
	protected Button feedbackActionButton;

	/**
	 * name() forms event names such as "feedback_GOOD" and "feedback_action_BAD".
	 */
	protected enum FeedbackLevel {
		GOOD,
		NEUTRAL,
		BAD
	}

	/**
	 * Returns false when the layout has no feedback content or shouldShowAd is false; the row is
	 * then GONE and nothing else is bound. onCreateView ignores the result.
	 */
	protected boolean setupFeedbackViews(View root) {
		feedbackContent = root.findViewById(R.id.share_feedback_content);
		if(feedbackContent == null) {
			return false;
		}

		boolean showAd = shouldShowAd(getTattooApp());
		feedbackContent.setVisibility(showAd ? View.VISIBLE : View.GONE);
		if(!showAd) {
			return false;
		}

		feedbackText = root.findViewById(R.id.share_feedback_text);
		feedbackTextSeparator = root.findViewById(R.id.share_feedback_text_separator);

		feedbackBad = root.findViewById(R.id.share_feedback_bad);
		feedbackNeutral = root.findViewById(R.id.share_feedback_neutral);
		feedbackGood = root.findViewById(R.id.share_feedback_good);

		feedbackBadText = root.findViewById(R.id.share_feedback_bad_text);
		feedbackNeutralText = root.findViewById(R.id.share_feedback_neutral_text);
		feedbackGoodText = root.findViewById(R.id.share_feedback_good_text);

		feedbackActionText = root.findViewById(R.id.share_feedback_action_text);
		feedbackActionButton = root.findViewById(R.id.share_feedback_action);

		// The three level labels share one TextSizeGroup.
		TextSizeGroup textGroup = new TextSizeGroup();
		textGroup.addAll(feedbackBadText, feedbackNeutralText, feedbackGoodText);

		feedbackGood.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				handleFeedback(FeedbackLevel.GOOD);
			}
		});

		feedbackNeutral.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				handleFeedback(FeedbackLevel.NEUTRAL);
			}
		});

		feedbackBad.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				handleFeedback(FeedbackLevel.BAD);
			}
		});

		return true;
	}

	/**
	 * Logs the choice first; the remote flag, false by default, picks filtered or plain handling.
	 */
	protected void handleFeedback(FeedbackLevel feedbackLevel) {
		getTattooApp().logEvent("feedback_" + feedbackLevel.name());
		if(RemoteConfigHelper.getBoolean(getActivity(), "rate_share_filtering_enabled", false)) {
			bindFilteredFeedback(feedbackLevel);
		} else {
			bindFeedbackAction(feedbackLevel);
		}

	}

	/**
	 * GOOD binds the button to onFeedbackAction and shows the review prompt at once when review
	 * info is ready. NEUTRAL and BAD bind it to onFeedbackShare. Any button press marks feedback
	 * as clicked, so shouldShowAd returns false from then on. The prompt text is hidden and only
	 * the chosen level stays selected.
	 */
	protected void bindFilteredFeedback(final FeedbackLevel level) {

		View.OnClickListener actionListener = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				callback.onFeedbackShare(ShareDialogFragment.this);
				PurchasePrefs.setShareFeedbackClicked(getActivity(), true);

				getTattooApp().logEvent("feedback_action_" + level.name());
			}
		};

		if(level == FeedbackLevel.GOOD) {
			feedbackActionText.setText(R.string.share_feedback_good_action_info);
			feedbackActionButton.setText(R.string.share_feedback_good_action);
			feedbackActionButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					callback.onFeedbackAction(ShareDialogFragment.this);
					PurchasePrefs.setShareFeedbackClicked(getActivity(), true);

					getTattooApp().logEvent("feedback_action_" + level.name());
				}
			});
			InAppRating ratingManager = (getMainActivity() != null ? getMainActivity().ratingManager : null);
			if(ratingManager != null && ratingManager.hasReviewInfo()) {
				ratingManager.showReview(getMainActivity());
			}
		} else if(level == FeedbackLevel.BAD) {
			feedbackActionText.setText(R.string.share_feedback_bad_action_info);
			feedbackActionButton.setText(R.string.share_feedback_bad_action);
			feedbackActionButton.setOnClickListener(actionListener);
		} else {
			feedbackActionText.setText(R.string.share_feedback_neutral_action_info);
			feedbackActionButton.setText(R.string.share_feedback_neutral_action);
			feedbackActionButton.setOnClickListener(actionListener);
		}

		feedbackText.setVisibility(View.GONE);
		feedbackTextSeparator.setVisibility(View.GONE);

		feedbackGood.setSelected(level == FeedbackLevel.GOOD);
		feedbackBad.setSelected(level == FeedbackLevel.BAD);
		feedbackNeutral.setSelected(level == FeedbackLevel.NEUTRAL);
	}

	/**
	 * Only the info text depends on the level; the button label and the onFeedbackAction call are
	 * the same for all three. Unlike the filtered path, this one offers the review prompt for any
	 * level.
	 */
	protected void bindFeedbackAction(FeedbackLevel level) {
		if(level == FeedbackLevel.GOOD) {
			feedbackActionText.setText(R.string.share_feedback_good_action_info);
		} else if(level == FeedbackLevel.BAD) {
			feedbackActionText.setText(R.string.share_feedback_bad_action_info);
		} else {
			feedbackActionText.setText(R.string.share_feedback_neutral_action_info);
		}
		feedbackActionButton.setText(R.string.share_feedback_good_action);
		feedbackActionButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				callback.onFeedbackAction(ShareDialogFragment.this);
				PurchasePrefs.setShareFeedbackClicked(getActivity(), true);

				getTattooApp().logEvent("feedback_action_" + level.name());
			}
		});

		feedbackText.setVisibility(View.GONE);
		feedbackTextSeparator.setVisibility(View.GONE);

		feedbackGood.setSelected(level == FeedbackLevel.GOOD);
		feedbackBad.setSelected(level == FeedbackLevel.BAD);
		feedbackNeutral.setSelected(level == FeedbackLevel.NEUTRAL);


		InAppRating ratingManager = (getMainActivity() != null ? getMainActivity().ratingManager : null);
		if(ratingManager != null && ratingManager.hasReviewInfo()) {
			ratingManager.showReview(getMainActivity());
		}
	}

	/**
	 * Safe to call before the view exists: updateThumbnailLayout does nothing while the views are
	 * null, and onCreateView lays out the stored photo later.
	 */
	public void setPhoto(Uri photoUri, int width, int height) {
		this.photoUri = photoUri;
		photoWidth = width;
		photoHeight = height;
		updateThumbnailLayout();
	}
}
