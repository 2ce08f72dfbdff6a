/*
 * Builds intents for picking an image from an app that handles image GET_CONTENT or for taking one
 * with a camera app, and maps the activity result back to a Uri. The picker methods ask the
 * package manager for every matching activity and add one copy of the intent per match, pinned to
 * that package; capture intents are told to write to a single temp file in the cache dir, shared
 * through a FileProvider. createChooser turns that list into one chooser, and getPickedUri later
 * tells a gallery result from a camera result by comparing it with the temp file.
 */
package com.mobile.bizo.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import java.io.File;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Utility class for creating image picker chooser intent
 * 
 */
public class ImagePicker {
	/**
	 * One pinned copy is added per resolving activity, so two activities of one package give two
	 * copies, and the chooser lists each app as its own entry.
	 */
	private static void addResolvedIntents(Context ctx, Set<Intent> intents, Intent intent) {
		List<ResolveInfo> resolves = ctx.getPackageManager().queryIntentActivities(intent, 0);
		for(ResolveInfo i : resolves) {
			String packageName = i.activityInfo.packageName;
			Intent intentEx = new Intent(intent);
			// Update the intent with the details of the matching activity.
			intentEx.setPackage(packageName);
			intents.add(intentEx);
		}
	}

	public static Uri getPickedUri(Context ctx, int resultCode, Intent data) {
		Uri resultUri = null;
		File temp = getTempFile(ctx);

		if(resultCode == Activity.RESULT_OK) {
			// For example, a gallery result whose data Uri does not contain the temp file path is
			// returned as is; a null intent, null data or a Uri containing that path is read as a
			// camera result and returns the temp file's Uri.
			if(data != null && data.getData() != null && !data.getData().toString().contains(temp.toString())) {
				// Result from Gallery
				resultUri = data.getData();
			} else {
				// Result from Camera - the picture was written to the temp file
				resultUri = Uri.fromFile(temp);
			}
		}

		return resultUri;
	}

	public static Intent createChooserFromResource(Context ctx, int resourceId) {
		return createChooser(ctx, ctx.getString(resourceId));
	}

	public static Intent createChooser(Context ctx, String title) {
		Intent[] intents = getPickerIntents(ctx);

		if(intents.length > 0) {
			// With intents [A, B, C], C becomes the chooser's main target and A and B go in as
			// initial intents; since capture intents are added last, any found camera app ends up
			// last. With no intents, null is returned.
			Intent photoIntent = intents[intents.length - 1];
			Intent chooserIntent = Intent.createChooser(photoIntent, title);
			chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, Arrays.copyOfRange(intents, 0, intents.length - 1));
			return chooserIntent;
		}

		return null;
	}

	public static Intent[] getPickerIntents(Context ctx) {
		LinkedHashSet<Intent> intents = new LinkedHashSet<Intent>();
		Intent intentPick = new Intent(Intent.ACTION_GET_CONTENT);
		intentPick.setType("image/*");
		Intent intentCapture = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
		intentCapture.putExtra("return-data", true);
		// Capture goes to the fixed temp file, shared through the app's FileProvider, which
		// getPickedUri then recognises.
		intentCapture.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(ctx, ctx.getPackageName() + ".shareprovider", getTempFile(ctx)));

		addResolvedIntents(ctx, intents, intentPick);
		addResolvedIntents(ctx, intents, intentCapture);

		return intents.toArray(new Intent[0]);
	}

	/**
	 * Works like getPickerIntents with a caller-given authority; if FileProvider rejects the
	 * authority or path, only the gallery intents are returned and a warning is logged.
	 */
	public static Intent[] getPickerIntentsWithAuthority(Context ctx, String fileProviderAuthority) {
		LinkedHashSet<Intent> intents = new LinkedHashSet<Intent>();
		Intent intentPick = new Intent(Intent.ACTION_GET_CONTENT);
		intentPick.setType("image/*");

		addResolvedIntents(ctx, intents, intentPick);
		try {
			Intent intentCapture = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
			intentCapture.putExtra("return-data", true);
			// requires a FileProvider configured for this authority
			Uri uri = FileProvider.getUriForFile(ctx, fileProviderAuthority, ImagePicker.getTempFile(ctx));
			intentCapture.putExtra(MediaStore.EXTRA_OUTPUT, uri);

			addResolvedIntents(ctx, intents, intentCapture);
		} catch(IllegalArgumentException e) { // should be thrown by FileProvider, not intent provider
			Logger.warn("ImagePicker", "Failed to add camera intents", e);
		}

		return intents.toArray(new Intent[0]);
	}

	public static File getTempFile(Context ctx) {
		File imageDir = ctx.getCacheDir();

		// Falls back to the external cache dir when the internal one is null.
		if(imageDir == null) {
			imageDir = ctx.getExternalCacheDir();
		}
		File temp = new File(imageDir, "imagePickerTemp");
		// Creates the cache dir if needed so a camera app can write the file; the file itself is
		// not created here.
		temp.getParentFile().mkdirs();
		return temp;
	}
}
