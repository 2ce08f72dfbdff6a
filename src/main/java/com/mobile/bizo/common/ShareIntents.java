/*
 * Builds ACTION_SEND intents that share an image or video Uri with particular installed apps.
 * buildShareIntent fills the extras, pins the intent to the preferred package if it is installed
 * or to the fallback otherwise, and returns null unless an activity resolves it. buildShareTargets
 * runs the image builders in a fixed order and uses addTarget to keep only the non-null results,
 * each paired with a selector drawable id as a ShareTarget.
 */
package com.mobile.bizo.common;

import com.mobile.bizo.tattoolibrary.R;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

public class ShareIntents {
	public static final String pkgBluetooth = "com.android.bluetooth";
	public static final String pkgInstagram = "com.instagram.android";
	public static final String pkgFacebook = "com.facebook.katana";
	public static final String pkgGooglePlus = "com.google.android.apps.plus";
	public static final String pkgGmail = "com.google.android.gm";
	public static final String pkgMail = "com.android.mail";
	public static final String pkgHangouts = "com.google.android.talk";
	public static final String pkgMms = "com.android.mms";
	public static final String pkgTikTok = "com.zhiliaoapp.musically";
	public static final String pkgTikTokTrill = "com.ss.android.ugc.trill";
	public static final String pkgYoutube = "com.google.android.youtube";

	public static final String mimeTypePng = "image/png";
	public static final String mimeTypeVideo = "video/*";

	private ShareIntents() {
	}

	/**
	 * A null intent, meaning nothing could handle it, is skipped; the return value says whether a
	 * target was added.
	 */
	private static boolean addTarget(List<ShareTarget> targets, Intent intent, int selectorId) {
		if (intent != null) {
			targets.add(new ShareTarget(intent, selectorId));
			return true;
		} else {
			return false;
		}
	}

	/**
	 * resolveActivity gives null when no installed activity matches the intent.
	 */
	public static boolean canResolve(Context context, Intent intent) {
		return intent != null && intent.resolveActivity(context.getPackageManager()) != null;
	}

	public static ShareTarget buildOtherShare(Context context, Uri imageUri, String subject, String text) {
		// The ShareTarget's intent is null when nothing resolves.
		return new ShareTarget(buildImageIntent(context, imageUri, true, subject, text, null, null), R.drawable.share_other_selector);
	}

	private static Intent buildImageIntent(Context context, Uri imageUri, boolean needsRecipient, String subject, String text, String pkg, String defaultFallbackPkg) {
		return buildShareIntent(context, imageUri, needsRecipient, subject, text, pkg, defaultFallbackPkg, mimeTypePng);
	}

	private static Intent buildShareIntent(Context context, Uri uri, boolean needsRecipient, String subject, String text, String pkg, String defaultFallbackPkg, String type) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType(type);
		if (needsRecipient) {
			intent.putExtra(Intent.EXTRA_EMAIL, "");
		}
		if (subject != null) {
			intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		}
		// The text extra is always present, with "" when no text is given.
		intent.putExtra(Intent.EXTRA_TEXT, text != null ? text : "");
		intent.putExtra(Intent.EXTRA_STREAM, uri);
		try {
			// getPackageInfo throws when pkg is not installed, which switches the target to
			// defaultFallbackPkg.
			context.getPackageManager().getPackageInfo(pkg, 0);
			intent.setPackage(pkg);
		} catch (PackageManager.NameNotFoundException e) {
			intent.setPackage(defaultFallbackPkg);
		}
		return canResolve(context, intent) ? intent : null;
	}

	/**
	 * Builds the list in a fixed order and leaves out any app whose intent did not resolve.
	 */
	public static List<ShareTarget> buildShareTargets(Context context, Uri imageUri, String subject, String text) {
		List<ShareTarget> shareTargets = new ArrayList<ShareTarget>();
		ShareIntents.addTarget(shareTargets, ShareIntents.buildInstagramIntent(context, imageUri, subject, text), R.drawable.share_instagram_selector);
		ShareIntents.addTarget(shareTargets, ShareIntents.buildFacebookIntent(context, imageUri, subject, text), R.drawable.share_fb_selector);
		ShareIntents.addTarget(shareTargets, ShareIntents.buildGooglePlusIntent(context, imageUri, text), R.drawable.share_gplus_selector);
		ShareIntents.addTarget(shareTargets, ShareIntents.buildEmailIntent(context, imageUri, subject, text), R.drawable.share_email_selector);
		ShareIntents.addTarget(shareTargets, ShareIntents.buildMmsIntent(context, imageUri, text), R.drawable.share_mms_selector);
		return shareTargets;
	}

	public static Intent buildBluetoothIntent(Context context, Uri imageUri, String text) {
		return buildImageIntent(context, imageUri, false, null, text, pkgBluetooth, "");
	}

	public static Intent buildEmailIntent(Context context, Uri imageUri, String subject, String text) {
		return buildImageIntent(context, imageUri, true, subject, text, pkgGmail, pkgMail);
	}

	public static Intent buildFacebookIntent(Context context, Uri imageUri, String subject, String text) {
		return buildFacebookIntentWithType(context, imageUri, subject, text, mimeTypePng);
	}

	public static Intent buildFacebookIntentWithType(Context context, Uri uri, String subject, String text, String type) {
		return buildShareIntent(context, uri, false, subject, text, pkgFacebook, "", type);
	}

	public static Intent buildGooglePlusIntent(Context context, Uri imageUri, String text) {
		return buildImageIntent(context, imageUri, true, null, text, pkgGooglePlus, "");
	}

	public static Intent buildInstagramIntent(Context context, Uri imageUri, String subject, String text) {
		return buildInstagramIntentWithType(context, imageUri, subject, text, mimeTypePng);
	}

	public static Intent buildInstagramIntentWithType(Context context, Uri uri, String subject, String text, String type) {
		return buildShareIntent(context, uri, true, subject, text, pkgInstagram, "", type);
	}

	public static Intent buildMmsIntent(Context context, Uri imageUri, String text) {
		return buildImageIntent(context, imageUri, true, null, text, pkgMms, ShareIntents.pkgHangouts);
	}

	public static Intent buildTikTokIntent(Context context, Uri uri) {
		// Prefers pkgTikTokTrill and falls back to pkgTikTok.
		return buildShareIntent(context, uri, false, null, null, pkgTikTokTrill, pkgTikTok, mimeTypeVideo);
	}

	public static Intent buildYoutubeIntent(Context context, Uri uri, String subject, String text) {
		return buildShareIntent(context, uri, false, subject, text, pkgYoutube, "", mimeTypeVideo);
	}

	/**
	 * Pairs an intent with the drawable resource id of the selector used for its share button.
	 */
	public static class ShareTarget {
		public final Intent intent;
		public final int selectorId;

		public ShareTarget(Intent intent, int selector) {
			this.intent = intent;
			this.selectorId = selector;
		}
	}
}
