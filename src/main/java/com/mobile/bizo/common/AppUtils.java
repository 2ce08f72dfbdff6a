/*
 * Static helpers for Android views, dialogs, strings and app or process queries, with no state
 * shared between them. The view helpers for compound drawables, auto text size and dialog buttons
 * do their work in a pre-draw listener, because sizes and layout params exist only after layout,
 * and each listener removes itself once its work is done. applyInsetsPadding likewise installs an
 * insets listener that runs once and then forces a dispatch. xorEncode and xorDecode pair a
 * repeating-key XOR with Base64, so decoding with the same key restores the encoded text.
 */
package com.mobile.bizo.common;

import com.mobile.bizo.tattoolibrary.R;
import androidx.core.math.MathUtils;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.SystemClock;
import android.util.Base64;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AppUtils {

	/**
	 * Use in order to protect against double clicks. Just replace your
	 * android.view.View.OnClickListener with this one.
	 */
	public static void setSafeClickListener(View view, View.OnClickListener clickListener) {
		// The debounce window here is 500 ms.
		setDebouncedClickListener(view, clickListener, 500);
	}

	/**
	 * The wrapper remembers when it last delivered a click, using elapsedRealtime, which counts
	 * from boot and ignores wall-clock changes, and drops any click that arrives within
	 * debounceMilliseconds of that time. lastClickTime starts at 0, so the first click passes
	 * unless it comes within the window of boot.
	 */
	public static void setDebouncedClickListener(View view, View.OnClickListener clickListener, int debounceMilliseconds) {
		view.setOnClickListener(new View.OnClickListener() {
			long lastClickTime;

			@Override
			public void onClick(View v) {
				if (SystemClock.elapsedRealtime() - lastClickTime < debounceMilliseconds)
					return;
				if (clickListener != null) {
					clickListener.onClick(v);
					// The time is taken after the callback returns, so the window counts from the
					// end of a slow handler. With a null listener no time is recorded and every
					// click is ignored.
					lastClickTime = SystemClock.elapsedRealtime();
				}
			}
		});
	}

	/**
	 * Returns "" for null, so callers can log or concatenate the result without a null check.
	 */
	public static String stackTraceToString(Throwable throwable) {
		if (throwable == null)
			return "";
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		throwable.printStackTrace(pw);
		return sw.toString();
	}

	/**
	 * Uses the device's default locale, so case mapping follows its language rules; null passes
	 * through unchanged.
	 */
	public static String toUpper(String text) {
		if (text != null)
			return text.toUpperCase(Locale.getDefault());
		return text;
	}

	public static void uppercaseText(TextView textView) {
		CharSequence cs = textView.getText();
		String text = toUpper(cs != null ? cs.toString() : null);
		textView.setText(text);
	}

	/**
	 * Once laid out, each compound drawable gets a height of scale × view height and keeps its
	 * aspect ratio, and the gap becomes size × spacingScale. For example, height 100 and scale 0.5
	 * give size 50, so a 40×20 drawable (ratio 2) gets bounds 100×50.
	 */
	public static void scaleCompoundDrawables(final TextView view, final float scale, final float spacingScale) {
		ViewTreeObserver viewTreeObserver = view.getViewTreeObserver();

		viewTreeObserver.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			@Override
			public boolean onPreDraw() {
				int size = (int) (view.getHeight() * scale);

				Drawable[] oldDrawables = view.getCompoundDrawables();

				if (oldDrawables != null) {
					for (Drawable drawable : oldDrawables) {
						if (drawable != null) {
							int newWidth = size;
							int intrinsicHeight = drawable.getIntrinsicHeight();
							// Drawables without a positive intrinsic height fall back to a square
							// size×size.
							if (intrinsicHeight > 0) {
								float aspectRatio = (float) drawable.getIntrinsicWidth() / (float) intrinsicHeight;
								newWidth = (int) (size * aspectRatio);
							}
							drawable.setBounds(0, 0, newWidth, size);
						}
					}
					// setCompoundDrawables uses the bounds already set on each drawable. Passing
					// the array back in left, top, right, bottom order makes the view take the new
					// sizes.
					view.setCompoundDrawables(oldDrawables.length > 0 ? oldDrawables[0] : null,
							oldDrawables.length > 1 ? oldDrawables[1] : null,
							oldDrawables.length > 2 ? oldDrawables[2] : null,
							oldDrawables.length > 3 ? oldDrawables[3] : null);
				}
				view.setCompoundDrawablePadding((int) (size * spacingScale));

				// Removed after the first pass, so later height changes are not rescaled.
				// Returning true lets this frame draw.
				view.getViewTreeObserver().removeOnPreDrawListener(this);
				return true;
			}
		});
	}

	/**
	 * Byte i is XORed with key[i % key.length], so the key repeats: with a 3-byte key, five input
	 * bytes use key bytes 0, 1, 2, 0, 1. XOR is its own inverse, so a second pass with the same
	 * key restores the input.
	 */
	private static byte[] xorBytes(byte[] bytesToDecode, byte[] key) {
		byte[] decodedBytes = new byte[bytesToDecode.length];

		for (int i = 0; i < bytesToDecode.length; i++) {
			decodedBytes[i] = (byte) (bytesToDecode[i] ^ key[i % key.length]);
		}
		return decodedBytes;
	}

	public interface ResultCallback<T> {
		void onResult(T result, Exception e);
	}

	public static void setAutoSizeText(TextView textView, float percentage) {
		setAutoSizeTextRange(textView, percentage, null, null);
	}

	/**
	 * @param view       TextView to fit
	 * @param percentage Percentage of box where text should fit. Possible values:
	 *		 from 0 to 1.
	 * @param minSize	Minimum text size
	 * @param maxSize	Maximum text size
	 */
	public static void setAutoSizeTextRange(
			final TextView view,
			final float percentage,
			final Float minSize,
			final Float maxSize)
	{
		// A missing bound becomes 0 or Integer.MAX_VALUE, so only the limits actually given
		// constrain the clamp.
		final float min = minSize != null ? minSize : 0;
		final float max = maxSize != null ? maxSize : Integer.MAX_VALUE;

		ViewTreeObserver viewTreeObserver = view.getViewTreeObserver();

		viewTreeObserver.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			@Override
			public boolean onPreDraw() {
				int height = view.getHeight();
				// Text size in pixels is a fraction of the view height. For example, height 200
				// and percentage 0.4 give 80 px, which a maxSize of 60 clamps to 60.
				float textSize = MathUtils.clamp(height * percentage, min, max);
				view.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

				// While the height is still 0 the listener stays and retries on the next pre-draw.
				// After the first real height it is removed, so later resizes are not followed.
				if (height > 0) {
					view.getViewTreeObserver().removeOnPreDrawListener(this);
				}

				return true;
			}
		});
	}

	public static void applyDefaultInsetsPadding(View view) {
		applyInsetsPadding(view, WindowInsetsCompat.Type.systemBars());
	}

	/**
	 * Each side's padding becomes the larger of the inset and the existing padding, not their sum.
	 * For example, a 24 px top inset with 16 px of top padding gives 24.
	 */
	public static void applyInsetsPadding(final View view, final int insetsType) {
		if (view != null) {
			ViewCompat.setOnApplyWindowInsetsListener(view, new OnApplyWindowInsetsListener() {
				@Override
				public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
					Insets systemBars = insets.getInsets(insetsType);
					v.setPadding(
							Math.max(systemBars.left, v.getPaddingLeft()),
							Math.max(systemBars.top, v.getPaddingTop()),
							Math.max(systemBars.right, v.getPaddingRight()),
							Math.max(systemBars.bottom, v.getPaddingBottom())
					);
					// The listener clears itself after the first dispatch, so later inset changes
					// do not update the padding. The insets are returned unconsumed, so child
					// views still receive them.
					ViewCompat.setOnApplyWindowInsetsListener(view, null);
					return insets;
				}
			});

			// Requests a fresh dispatch so the listener runs even if the insets were already
			// delivered before it was set.
			ViewCompat.requestApplyInsets(view);
		}
	}

	private static byte[] base64Decode(String stringToDecode) {
		return Base64.decode(stringToDecode, Base64.DEFAULT);
	}

	/**
	 * Base64.DEFAULT wraps long output into lines, so the result can contain line breaks.
	 */
	private static String base64Encode(byte[] bytesToEncode) {
		return new String(Base64.encode(bytesToEncode, Base64.DEFAULT));
	}

	/**
	 * Base64-decodes the text, XORs it with the key's bytes and builds a string in the default
	 * charset. It inverts xorEncode only with the same key and charset.
	 */
	public static String xorDecode(String stringToDecode, String key) {
		return new String(xorBytes(base64Decode(stringToDecode), key.getBytes()));
	}

	public static String xorEncode(String stringToEncode, String key) {
		byte[] encodedBytes = xorBytes(stringToEncode.getBytes(), key.getBytes());
		return new String(Base64.encode(encodedBytes, Base64.DEFAULT));
	}

	/**
	 * Divides by display density. For example, 48 px at density 3 is 16 dp.
	 */
	public static float pxToDp(Context context, float px) {
		float d = context.getResources().getDisplayMetrics().density;
		return px / d;
	}

	public static float dpToPx(Context context, float dp) {
		float d = context.getResources().getDisplayMetrics().density;
		return dp * d;
	}

	/**
	 * Stretches the container of the dialog's buttons to the full width.
	 */
	public static boolean fullWidthDialogButtons(AlertDialog dialog) {
		// Uses the parent of the first button present, checking positive, then negative, then
		// neutral. Returns false when none is found.
		final View target = getFirstButtonContainer(dialog);
		if (target != null) {
			target.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
				@Override
				public boolean onPreDraw() {
					ViewGroup.LayoutParams params = target.getLayoutParams();
					// If layout params are still null, the listener stays and tries again on the
					// next pre-draw.
					if (params != null) {
						params.width = ViewGroup.LayoutParams.MATCH_PARENT;
						target.setLayoutParams(params);
						target.getViewTreeObserver().removeOnPreDrawListener(this);
					}
					return true;
				}
			});
			return true;
		} else {
			return false;
		}
	}

	private static View getFirstButtonContainer(AlertDialog dialog) {
		View button1Container = null;
		Button button1 = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
		if (button1 != null)
			button1Container = (View) button1.getParent();
		if (button1Container == null) {
			Button button2 = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
			if (button2 != null)
				button1Container = (View) button2.getParent();
		}
		if (button1Container == null) {
			Button button3 = dialog.getButton(DialogInterface.BUTTON_NEUTRAL);
			if (button3 != null)
				button1Container = (View) button3.getParent();
		}
		return button1Container;
	}

	/**
	 * Makes the platform dialog's "textSpacerNoTitle" and "textSpacerNoButtons"
	 * views visible, if they exist.
	 */
	public static void showDialogSpacers(AlertDialog dialog) {
		// getIdentifier looks up the id by name in the "android" package at run time and returns 0
		// if it is not defined, hence the > 0 checks. findViewById can still return null if this
		// dialog's layout lacks the view.
		int spacerNoTitle = dialog.getContext().getResources().getIdentifier("textSpacerNoTitle", "id", "android");
		if (spacerNoTitle > 0) {
			View dialogNoTitle = dialog.findViewById(spacerNoTitle);
			if (dialogNoTitle != null)
				dialogNoTitle.setVisibility(View.VISIBLE);
		}
		int spacerNoButtons = dialog.getContext().getResources().getIdentifier("textSpacerNoButtons", "id", "android");
		if (spacerNoButtons > 0) {
			View dialogNoButtons = dialog.findViewById(spacerNoButtons);
			if (dialogNoButtons != null)
				dialogNoButtons.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Each ${key} (word characters only) becomes %s in order of appearance, and its value is
	 * collected in the same order, so one String.format fills them all. For example, "Hi ${name},
	 * ${n} left" with name=Ann and n=3 becomes "Hi %s, %s left" and then "Hi Ann, 3 left". Keys
	 * with no value become "".
	 */
	public static String formatTemplate(String template, Map<String, Object> parameters) {
		StringBuilder templateStringBuilder = new StringBuilder(template);
		List<Object> orderedParameters = new ArrayList<>();
		Pattern fieldPattern = Pattern.compile("\\$\\{(\\w+)\\}");
		Matcher fieldMatcher = fieldPattern.matcher(template);
		while (fieldMatcher.find()) {
			String key = fieldMatcher.group(1);
			String fieldTemplate = String.format("${%s}", key);
			// Searches the builder, which is already partly replaced, for the first remaining
			// occurrence. Because matches are handled left to right, a repeated key lands on the
			// occurrence just matched.
			int startIndex = templateStringBuilder.indexOf(fieldTemplate);
			int endIndex = startIndex + fieldTemplate.length();
			if (startIndex != -1) {
				String replacement = "%s";
				templateStringBuilder.replace(startIndex, endIndex, replacement);
				Object value = parameters.get(key);
				if (value == null) {
					value = "";
				}
				orderedParameters.add(value);
			}
		}
		String template2 = templateStringBuilder.toString();
		return String.format(template2, orderedParameters.toArray());
	}

	public static String getAppName(Context context) {
		ApplicationInfo applicationInfo = context.getApplicationInfo();
		// labelRes is 0 when the manifest label is a literal string, which is then read from
		// nonLocalizedLabel.
		int stringId = applicationInfo.labelRes;
		return stringId == 0 ? applicationInfo.nonLocalizedLabel.toString() : context.getString(stringId);
	}

	public static int getVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			// -1 signals that the package lookup failed.
			return -1;
		}
	}

	public static double log2(double value) {
		// Change of base: log2(8) = ln 8 / ln 2 = 3.
		return Math.log(value) / Math.log(2);
	}

	public static int getPendingIntentFlags(boolean mutable) {
		int result = 0;

		// Below API 31 a mutable request gets no flag, and FLAG_MUTABLE is used only from API 31.
		// An immutable request gets FLAG_IMMUTABLE on both paths.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
			if (mutable) {
				result = 0;
			} else {
				result = PendingIntent.FLAG_IMMUTABLE;
			}
		} else {
			result = mutable ? PendingIntent.FLAG_MUTABLE : PendingIntent.FLAG_IMMUTABLE;
		}

		return result;
	}

	/**
	 * Finds this process's name by matching its pid against the running app processes. Returns
	 * null if the service or list is unavailable or no entry matches.
	 */
	public static String getCurrentProcessName(Context context) {
		int pid = android.os.Process.myPid();
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		if (manager != null) {
			List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
			if (processes != null) {
				for (ActivityManager.RunningAppProcessInfo process : processes) {
					if (process.pid == pid) {
						return process.processName;
					}
				}
			}
		}

		return null;
	}

	/**
	 * Each character is drawn from the 62 symbols with java.util.Random; a size of 0 or less
	 * returns "".
	 */
	public static String randomAlphanumeric(int size) {
		char[] symbols = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789".toCharArray();
		StringBuilder sb = new StringBuilder();
		Random random = new Random();
		for (int i = 0; i < size; i++) {
			sb.append(symbols[random.nextInt(symbols.length)]);
		}
		return sb.toString();
	}

	public static boolean isAppInForeground() {
		ActivityManager.RunningAppProcessInfo appProcessInfo = new ActivityManager.RunningAppProcessInfo();
		// getMyMemoryState fills in the importance of this process. Both foreground and visible
		// count as in the foreground.
		ActivityManager.getMyMemoryState(appProcessInfo);
		return appProcessInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
				|| appProcessInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE;
	}

	public static boolean isPackageInstalled(Context context, String pkg) {
		try {
			context.getPackageManager().getPackageInfo(pkg, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public static boolean isInstalledFromPlayStore(Context context) {
		List<String> sources = new ArrayList<String>(Arrays.asList("com.android.vending", "com.google.android.feedback"));

		// Returns false when no installer is recorded or the installer is not one of the two
		// listed package names.
		String installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());
		return installer != null && sources.contains(installer);
	}

	public static boolean isLandscape(Context context) {
		try {
			// is_landscape is a boolean resource that resource qualifiers can vary by
			// configuration; if it is missing, the result is false.
			return context.getResources().getBoolean(R.bool.is_landscape);
		} catch (Resources.NotFoundException e) {
			return false;
		}
	}

	public static boolean isPortrait(Context context) {
		try {
			// Also returns false when the resource is missing, so isLandscape and isPortrait are
			// not strict opposites.
			return !context.getResources().getBoolean(R.bool.is_landscape);
		} catch (Resources.NotFoundException e) {
			return false;
		}
	}

	public static boolean isMainProcess(Context context) {
		// The main process's name equals the package name, while other processes add a suffix. A
		// null process name gives false.
		return context.getPackageName().equals(getCurrentProcessName(context));
	}
}
