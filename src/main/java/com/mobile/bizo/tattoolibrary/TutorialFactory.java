/*
 * Builds full-screen tutorial overlays, each showing a looping two-frame animation and up to two
 * captions inside a framed window. Every create...Tutorial method follows the same order.
 * buildAnimation loads the frames, and inflateTutorial inflates the shared layout and fills its
 * views. computeAnchorRect turns a screen-relative point plus the window style's size into a pixel
 * rectangle, and layoutTutorial places the window on that rectangle and the image and captions at
 * fractions of it. createDialog wraps a holder in a dialog that starts the animation when shown
 * and recycles the frame bitmaps when dismissed.
 */
package com.mobile.bizo.tattoolibrary;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.mobile.bizo.common.BitmapUtils;
import com.mobile.bizo.common.Logger;
import com.mobile.bizo.common.NotAvailableException;
import com.mobile.bizo.widget.TextFitTextView;

import java.io.IOException;
import java.io.InputStream;

public class TutorialFactory {
	/**
	 * Milliseconds per animation frame; with two frames, one full loop lasts one second.
	 */
	private static final int FRAME_DURATION = 500;

	public enum TutorialSlot {
		FIRST, SECOND
	}

	public static TutorialViewHolder createAddTutorial(Context context) {
		AnimationDrawable animation = createAnimation(context, R.drawable.tutorial_add_image0, R.drawable.tutorial_add_image1);

		TutorialViewHolder holder = inflateTutorial(context, TutorialWindowImageView.WindowStyle.WINDOW,
				animation, R.string.tutorial_add, 0);

		// The anchor's top-left corner sits at 15% of the screen width and 62% of its height; its
		// size comes from the WINDOW style.
		Rect anchor = computeAnchorRect(context, new PointF(0.15f, 0.62f), holder.window.getStyle());
		// A zero rectangle gives the secondary caption no width or height at the anchor's corner,
		// so it takes no space; its text is also left unset because the second string id is 0.
		layoutTutorial(holder, anchor,
				new RectF(0.61f, 0.23f, 0.88f, 0.77f),
				new RectF(0.04f, 0.2f, 0.48f, 0.8f),
				new RectF(0, 0, 0, 0));

		return holder;
	}

	public static TutorialViewHolder createEffectsTutorial(Context context) {
		AnimationDrawable animation = createAnimation(context, R.drawable.tutorial_effects_image0, R.drawable.tutorial_effects_image1);

		TutorialViewHolder holder = inflateTutorial(context, TutorialWindowImageView.WindowStyle.SMALL_WINDOW, animation, R.string.tutorial_effects,
				R.string.tutorial_menu);

		// The effects and rotate tutorials share the anchor and the image and primary-text
		// fractions, and differ only in frames, text and the secondary caption box.
		Rect anchor = computeAnchorRect(context, new PointF(0.125f, 0.15f), holder.window.getStyle());
		layoutTutorial(holder, anchor, new RectF(0.055f, 0.40f, 0.885f, 0.92f), new RectF(0.15f, 0.1f, 0.85f, 0.42f), new RectF(0.12f, 0.7f, 0.34f, 0.86f));

		holder.secondaryText.setTextColor(Color.BLACK);

		return holder;
	}

	public static TutorialViewHolder createRotateTutorial(Context context) {
		AnimationDrawable animation = createAnimation(context, R.drawable.tutorial_rotate_image0, R.drawable.tutorial_rotate_image1);

		TutorialViewHolder holder = inflateTutorial(context, TutorialWindowImageView.WindowStyle.SMALL_WINDOW, animation, R.string.tutorial_rotate,
				R.string.tutorial_menu);

		Rect anchor = computeAnchorRect(context, new PointF(0.125f, 0.15f), holder.window.getStyle());
		layoutTutorial(holder, anchor, new RectF(0.055f, 0.40f, 0.885f, 0.92f), new RectF(0.15f, 0.1f, 0.85f, 0.42f), new RectF(0.16f, 0.72f, 0.44f, 0.88f));

		holder.secondaryText.setTextColor(Color.BLACK);

		return holder;
	}
	
	public static TutorialViewHolder createLayersTutorial(Context context) {
		AnimationDrawable animation = createAnimation(context, R.drawable.tutorial_layers_image0, R.drawable.tutorial_layers_image1);

		TutorialViewHolder holder = inflateTutorial(context, TutorialWindowImageView.WindowStyle.WINDOW,
				animation, R.string.tutorial_morelayers, R.string.tutorial_layers);
		
		Rect anchor = computeAnchorRect(context, new PointF(0.2f, 0.6f), holder.window.getStyle());
		layoutTutorial(holder,  anchor,
				new RectF(0.56f, 0.08f, 0.96f, 0.90f),
				new RectF(0.08f, 0.15f, 0.46f, 0.85f),
				new RectF(0.73f, 0.13f, 0.89f, 0.225f));
		
		holder.primaryText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		
        return holder;
	}
	
	public static TutorialViewHolder createResizeTutorial(Context context) {
		AnimationDrawable animation = createAnimation(context, R.drawable.tutorial_resize_image0, R.drawable.tutorial_resize_image1);

		TutorialViewHolder holder = inflateTutorial(context, TutorialWindowImageView.WindowStyle.WINDOW,
				animation, R.string.tutorial_resize, 0);
		
		Rect anchor = computeAnchorRect(context, new PointF(0.125f, 0.35f), holder.window.getStyle());
		layoutTutorial(holder,  anchor,
				new RectF(0.65f, 0.25f, 0.84f, 0.75f),
				new RectF(0.04f, 0.2f, 0.48f, 0.8f),
				new RectF(0, 0, 0, 0));
		
        return holder;
	}
	
	public static TutorialViewHolder createResizeTattooTutorial(Context context) {
		AnimationDrawable animation = createAnimation(context, R.drawable.tutorial_resizetattoo_image0, R.drawable.tutorial_resizetattoo_image1);

		TutorialViewHolder holder = inflateTutorial(context, TutorialWindowImageView.WindowStyle.WINDOW,
				animation, R.string.tutorial_resize_tattoo, 0);
		
		Rect anchor = computeAnchorRect(context, new PointF(0.125f, 0.35f), holder.window.getStyle());
		layoutTutorial(holder,  anchor,
				new RectF(0.55f, 0.05f, 0.98f, 0.95f),
				new RectF(0.08f, 0.15f, 0.46f, 0.85f),
				new RectF(0, 0, 0, 0));		
		
		holder.primaryText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		
        return holder;
	}

	public static TutorialViewHolder createLayer0Tutorial(Context context) {
		AnimationDrawable animation = createAnimation(context, R.drawable.tutorial_layer0_image0, R.drawable.tutorial_layer0_image1);

		TutorialViewHolder holder = inflateTutorial(context, TutorialWindowImageView.WindowStyle.LAYER_WINDOW,
				animation, R.string.tutorial_layer0, 0);

		Rect anchor = computeAnchorRect(context, new PointF(0.02f, 0.33f), holder.window.getStyle());
		layoutTutorial(holder, anchor, new RectF(0.565f, 0.04f, 0.985f, 0.96f), new RectF(0.07f, 0.2f, 0.5f, 0.8f), new RectF(0, 0, 0, 0));

		holder.primaryText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

		return holder;
	}

	public static TutorialViewHolder createLayer1Tutorial(Context context) {
		AnimationDrawable animation = createAnimation(context, R.drawable.tutorial_layer1_image0, R.drawable.tutorial_layer1_image1);

		TutorialViewHolder holder = inflateTutorial(context, TutorialWindowImageView.WindowStyle.LAYER_WINDOW,
				animation, R.string.tutorial_layer1, 0);

		// Layer 0 and layer 1 differ only in frames, text and the vertical anchor position: 33%
		// versus 13% of the screen height.
		Rect anchor = computeAnchorRect(context, new PointF(0.02f, 0.13f), holder.window.getStyle());
		layoutTutorial(holder, anchor, new RectF(0.565f, 0.04f, 0.985f, 0.96f), new RectF(0.07f, 0.2f, 0.5f, 0.8f), new RectF(0, 0, 0, 0));

		holder.primaryText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

		return holder;
	}

	public static Dialog createDialog(final Context context, final TutorialViewHolder holder, final DialogInterface.OnDismissListener onDismissListener) {
		final Context thisContext = context;

		// The translucent full-screen theme keeps the app visible around the tutorial's views.
		final Dialog dialog = new Dialog(thisContext, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		dialog.setContentView(holder.layout);

		// A tap anywhere on the layout dismisses the dialog, which triggers the cleanup below.
		holder.layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialog.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialog) {
				// An AnimationDrawable does not play until start is called, so playback begins
				// only once the dialog is on screen.
				if (holder.image.getDrawable() instanceof AnimationDrawable) {
					((AnimationDrawable) holder.image.getDrawable()).start();
				}
			}
		});
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				if (holder.image.getDrawable() instanceof AnimationDrawable) {
					AnimationDrawable animation = (AnimationDrawable) holder.image.getDrawable();
					// The drawable is detached from the view before its bitmaps are recycled, so
					// the view cannot draw a recycled bitmap.
					holder.image.setImageDrawable(null);

					for (int i = 0; i < animation.getNumberOfFrames(); i++) {
						Drawable drawable = animation.getFrame(i);
						if (drawable instanceof BitmapDrawable) {
							Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
							// Frames decoded into MainActivity's shared sketch bitmaps are left
							// intact; only bitmaps allocated by the fallback decode are recycled.
							if (bitmap != MainActivity.getSketchBitmap() && bitmap != MainActivity.getSketchResultBitmap()) {
								bitmap.recycle();
							}
						}
					}
				}
				holder.image.setImageDrawable(null);

				// The window view's bitmap, if it has one, is detached and recycled as well.
				Drawable drawable = holder.window.getDrawable();
				holder.window.setImageDrawable(null);
				if (drawable instanceof BitmapDrawable) {
					Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
					if (bitmap != null) {
						bitmap.recycle();
					}
				}

				// The caller's listener runs last, after all bitmaps are released.
				if (onDismissListener != null) {
					onDismissListener.onDismiss(dialog);
				}
			}
		});

		return dialog;
	}

	/**
	 * Holder for the views of one inflated tutorial layout; its references are fixed at creation.
	 */
	public static class TutorialViewHolder {
		public final RelativeLayout layout;
		public final TutorialWindowImageView window;
		public final ImageView image;
		public final TextFitTextView primaryText;
		public final TextFitTextView secondaryText;

		public TutorialViewHolder(RelativeLayout layout, TutorialWindowImageView window, ImageView image, TextFitTextView primaryText, TextFitTextView secondaryText) {
			this.layout = layout;
			this.window = window;
			this.image = image;
			this.primaryText = primaryText;
			this.secondaryText = secondaryText;
		}
	}

	/**
	 * Worked case: on a 1080x1920 screen, point (0.15, 0.62) gives a top-left corner of (162,
	 * 1190) after truncation; width and height come from windowStyle.computeSize, which receives
	 * only the screen width.
	 */
	private static Rect computeAnchorRect(Context context, PointF relativePoint, TutorialWindowImageView.WindowStyle windowStyle) {
		int w = context.getResources().getDisplayMetrics().widthPixels;
		int h = context.getResources().getDisplayMetrics().heightPixels;

		// Point
		Point side = new Point((int) (relativePoint.x * w), (int) (relativePoint.y * h));
		Point size = windowStyle.computeSize(w);

		return new Rect(side.x, side.y, side.x + size.x, side.y + size.y);
	}

	/**
	 * The application context must be a TattooApp, because the cast is needed to log the created
	 * caption through its logger.
	 */
	private static TutorialViewHolder inflateTutorial(Context context, TutorialWindowImageView.WindowStyle windowStyle, Drawable image, int stringId, int stringId2) {
		RelativeLayout layout = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.tutorial_generic, null);

		TutorialViewHolder holder = new TutorialViewHolder(layout, (TutorialWindowImageView) layout.findViewById(R.id.tutorial_window),
				(ImageView) layout.findViewById(R.id.tutorial_image0), (TextFitTextView) layout.findViewById(R.id.tutorial_text0),
				(TextFitTextView) layout.findViewById(R.id.tutorial_text1));

		holder.window.setStyle(windowStyle);
		holder.image.setImageDrawable(image);
		// A string id of 0 means no text, so the caption keeps whatever the layout defines.
		if (stringId != 0) {
			holder.primaryText.setText(stringId);
		}
		if (stringId2 != 0) {
			holder.secondaryText.setText(stringId2);
		}

		((TattooApp) context.getApplicationContext()).getLogger().log("tutorialCreated, text=" + holder.primaryText.getText());

		return holder;
	}

	private static void layoutTutorial(TutorialViewHolder holder, Rect anchorRect, RectF imageRect, RectF primaryTextRect, RectF secondaryTextRect) {
		// The window is placed exactly on the anchor through its margins; both this method and
		// layoutView require each view's parameters to be RelativeLayout.LayoutParams, as the
		// casts demand.
		RelativeLayout.LayoutParams windowParams = (RelativeLayout.LayoutParams) holder.window.getLayoutParams();
		windowParams.topMargin = anchorRect.top;
		windowParams.leftMargin = anchorRect.left;
		windowParams.width = anchorRect.width();
		windowParams.height = anchorRect.height();
		holder.window.setLayoutParams(windowParams);

		layoutView(holder.image, imageRect, anchorRect);
		layoutView(holder.primaryText, primaryTextRect, anchorRect);
		layoutView(holder.secondaryText, secondaryTextRect, anchorRect);
	}
	
	/**
	 * Always builds exactly two frames. If MainActivity's matching sketch bitmap exists, the raw
	 * resource is handed to BitmapUtils.decodeIntoBitmap with that bitmap. If the bitmap is null
	 * or that call throws, the resource is decoded into a new bitmap instead.
	 */
	private static AnimationDrawable buildAnimation(int duration, final Context context, Integer id0, Integer id1) {
		AnimationDrawable animation = new AnimationDrawable();
		final Integer[] res = { id0, id1 };
		Bitmap[] bitmaps = { MainActivity.getSketchBitmap(), MainActivity.getSketchResultBitmap() };

		for (int i = 0; i < 2; i++) {
			Bitmap bitmap = bitmaps[i];
			Integer resId = res[i];
			if (bitmap != null) {
				try {
					// Copied into a final local so the anonymous provider can use it; the resource
					// opens only when BitmapUtils asks for the stream.
					final Integer finalResId = resId;
					BitmapUtils.decodeIntoBitmap(new BitmapUtils.InputStreamProvider() {
						@Override
						public InputStream open() throws NotAvailableException, IOException {
							return context.getResources().openRawResource(finalResId);
						}
					}, bitmap);
				} catch(Exception e) {
					Logger.error("test", "tutorial animation loading failed", e);
					// Clearing the reference forces the fallback decode below, so a failed reuse
					// still yields a frame.
					bitmap = null;
				}
			}

			if (bitmap == null) {
				bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
			}

			// Add each frame to the animation
			animation.addFrame(new BitmapDrawable(context.getResources(), bitmap), duration);
		}
		// The animation loops until stopped; the dismiss handler in createDialog detaches it.
		animation.setOneShot(false);
		return animation;
	}

	private static AnimationDrawable createAnimation(Context context, Integer id0, Integer id1) {
		return buildAnimation(FRAME_DURATION, context, id0, id1);
	}

	/**
	 * Fractions are of the anchor and measured from its top-left corner: an anchor at (100, 300)
	 * sized 400x200 with relative rect (0.25, 0.5, 0.75, 1.0) gives left margin 200, top margin
	 * 400, width 200 and height 100. Results are truncated to ints.
	 */
	private static void layoutView(View view, RectF relativeRect, Rect anchorRect) {
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
		params.topMargin = anchorRect.top + (int) (relativeRect.top * anchorRect.height());
		params.leftMargin = anchorRect.left + (int) (relativeRect.left * anchorRect.width());
		params.width = (int) (relativeRect.width() * anchorRect.width());
		params.height = (int) (relativeRect.height() * anchorRect.height());
		view.setLayoutParams(params);
	}
}
