/*
 * Runs the tattoo editor screen: the user places, adjusts and erases tattoo layers over the
 * current photo, then hands saving or sharing to the host activity. The host must implement
 * EffectHost, which onAttach checks. onCreateView binds the buttons to the TattooEditView.
 * Options-drawer clicks go through applyToolAction, which binds the right panel's seek bar to a
 * SeekCallback that records one undo action per binding. The edit-layer index, filter and crop
 * type are kept in the fragment arguments. The busy flag blocks adding, editing, rotating and
 * saving while a load, rotation or save is running, and delete and reset each offer an undo bar.
 */
package com.mobile.bizo.tattoolibrary;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.mobile.bizo.ads.AdEventLogger;
import com.mobile.bizo.ads.AdUtils;
import com.mobile.bizo.ads.Ad2;
import com.mobile.bizo.ads.AdmobRewardedAd;
import com.mobile.bizo.ads.TimedAdBase;
import com.mobile.bizo.common.BaseApplication;
import com.mobile.bizo.common.RemoteConfigHelper;
import com.mobile.bizo.common.TriangularScale;
import com.cocosw.undobar.UndoBarController;
import com.mobile.bizo.widget.OutlineTextView;
import com.mobile.bizo.widget.TextFitTextView;
import com.mobile.bizo.widget.TextSizeGroup;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/**
 * As an OptionsDrawer.OptionFilter, accept() decides which tools refreshOptions leaves visible in
 * the options drawer for the current target.
 */
public class EffectFragment extends AbstractEffectFragment implements ItemListener, OptionsDrawer.OptionFilter {
	/**
	 * Bounds both the id range in nextTattooId (1 to 12) and the add check in onAddTattooClicked.
	 * That check allows a new tattoo only while the shared list holds 10 or fewer entries: with
	 * 10, 10 + 1 < 12 passes, and with 11 it fails.
	 */
	public static final int MAX_TATTOOS = 12;
	private static final float DEFAULT_TRANSPARENCY = 0.8f;
	private static final float DEFAULT_HEIGHT = 1.0f;
	private static final float DEFAULT_WIDTH = 1.0f;
	private static final float DEFAULT_CONTRAST = 1.0f;
	private static final float DEFAULT_BRIGHTNESS = 0.0f;
	/**
	 * Equals the low end of blurScale, not its middle value of 5, so a blur reset moves the bar to
	 * its minimum.
	 */
	private static final float DEFAULT_BLUR = 0.01f;
	/**
	 * The zoom-in and zoom-out steps are reciprocal (1.5 × 2/3 = 1), but they go through different
	 * view methods: zoom in works around the image centre, zoom out uses zoomToCenter.
	 */
	private static final float ZOOM_IN_FACTOR = 1.5f;
	private static final float ZOOM_OUT_FACTOR = 2f/3f;

	/**
	 * A share tap within this many milliseconds after the last successful save or share is
	 * ignored; lastClickTime is set only on success.
	 */
	protected static final long CLICK_GUARD_MS = 1000;

	/**
	 * These keys index the fragment arguments, so the values outlive the view. getArguments() must
	 * therefore be non-null before any getter or setter that uses them is called.
	 */
	private static final String KEY_EDIT_LAYER_INDEX = "editLayerIndex";
	private static final String KEY_EFFECT_FILTER = "effectFilterSave";
	private static final String KEY_CROP_TYPE = "cropTypeSave";

	/**
	 * Each scale converts between a seek-bar position and a tattoo value. Its middle argument
	 * equals the reset default for size, contrast and brightness.
	 */
	protected TriangularScale sizeScale = new TriangularScale(0.25f, 1f, 3f);
	protected TriangularScale contrastScale = new TriangularScale(0f, 1f, 5f);
	protected TriangularScale brightnessScale = new TriangularScale(-255f, 0f, 255f);
	protected TriangularScale blurScale = new TriangularScale(0.01f, 5f, 12.5f);

	/**
	 * Id of the tattoo replaced by a reset while its undo bar is open, or -1. nextTattooId skips
	 * it so the original id stays free for undo.
	 */
	protected int resetLayerId = -1;

	public enum EffectMode {
		MOVE(0),
		ERASE(1),
		SAVE(2),
		SHARE(3);

		private int id;

		private EffectMode(int id) {
			this.id = id;
		}

		/**
		 * Returns null for an id that matches no constant.
		 */
		public static EffectMode fromId(int id) {
			for (EffectMode mode : EffectMode.values()) {
				if (id == mode.getId()) {
					return mode;
				}
			}
			return null;
		}

		public int getId() {
			return id;
		}
	}

	/**
	 * PHOTO enables touch on the base image and TATTOO enables touch on tattoos (see
	 * setTouchModes). Tools are filtered by this target.
	 */
	protected static enum EffectTarget {
		PHOTO, TATTOO
	}

	/**
	 * Set in onAttach; every host call assumes the fragment is attached.
	 */
	protected EffectHost host;
	protected EffectMode mode = EffectMode.MOVE;
	/**
	 * The mode in force before a save or share switched to SAVE or SHARE. onSaveResult puts it
	 * back only on success.
	 */
	protected EffectMode savedMode;
	protected EffectTarget effectTarget = EffectTarget.PHOTO;

	protected TextSizeGroup textSizeGroup = new TextSizeGroup();

	protected TriangularScale eraserRadiusScale;

	/**
	 * Each is null while no bar of that kind is showing; cancelUndoBar relies on that.
	 */
	protected UndoBarController.UndoBar deleteUndo;
	protected UndoBarController.UndoBar resetUndo;

	/**
	 * Set while a library item loads, a save or share runs, or a rotation runs. It is cleared by
	 * the matching result callback.
	 */
	protected boolean busy;

	protected OutlineTextView watermarkText;
	protected ImageView watermarkClose;
	protected ViewGroup watermarkContainer;

	protected int labelColor;
	protected int labelDisabledColor;

	/**
	 * Time of the last successful save or share, on the elapsedRealtime clock, which does not jump
	 * with wall-clock changes.
	 */
	protected long lastClickTime;

	/**
	 * An item whose load finished before the view was ready. onCreateView and the layout listener
	 * retry it.
	 */
	protected LibraryItem pendingItem;
	/**
	 * Once a pending tattoo from MainActivity has been applied, the SECOND tutorial slot is
	 * skipped.
	 */
	protected boolean pendingTattooApplied;

	/**
	 * These flags limit each "Session" analytics event to once per fragment instance. The matching
	 * "Unique" events are limited to once ever through PurchasePrefs.
	 */
	protected boolean sessionDeleteLogged;
	protected boolean sessionUndoLogged;
	protected boolean sessionSwitchLogged;

	protected AlertDialog watermarkDialog;
	/**
	 * Set when the watermark is tapped. onProDialogShown consumes it to offer the ad-based removal
	 * dialog.
	 */
	protected boolean watermarkPending;
	protected boolean reuseResult;

	/**
	 * Stays empty unless markInitDone finds the watermark shown. The lifecycle loops then do
	 * nothing, and getAdArray yields an empty array.
	 */
	protected List<TimedAdBase> adsList = new ArrayList<TimedAdBase>();

	protected ViewGroup rootView;
	protected TattooEditView tattooView;
	protected View optionsButton;
	protected View moveButton;
	protected View eraseButton;
	protected View eraseInverseButton;
	protected View undoButton;
	protected TextFitTextView moveText;
	protected TextFitTextView eraseText;
	protected TextFitTextView addText;
	protected TextFitTextView undoText;
	protected EffectOption shareButton;
	protected EffectOption deleteButton;
	protected EffectOption editButton;
	protected EffectOption addButton;
	protected EraseImagePreview eraseImagePreview;
	protected LinearLayout erasePreviewContainer;
	protected ImageView zoomInButton;
	protected ImageView zoomOutButton;
	protected SeekBar eraserSizeBar;

	/**
	 * Callbacks into the hosting activity. Save, share and rotate report back through an
	 * EffectListener.
	 */
	public interface EffectHost {
		public void onEffectClosed(EffectFragment fragment);
		public void onEffectFinished(EffectFragment fragment);
		public void showTutorial(EffectFragment fragment, TutorialFactory.TutorialSlot slot);
		public void onRateRequested(EffectFragment fragment);
		public void onShareRequested(EffectFragment fragment);
		public void onWatermarkClicked(EffectFragment fragment);
		public void rotatePhoto(EffectFragment fragment, RotateBitmapTask.RotationAngle angle, EffectListener listener);
		public void saveOrShare(EffectFragment fragment, boolean shareMode, Matrix baseMatrix, FilterPreset filterPreset, AspectRatio cropType, TutorialHighlight watermarkInfo, int bgColor, EffectListener listener);
		public void onTattooMenuRequested(EffectFragment fragment);
		public void onTattooPickerRequested(EffectFragment fragment);
		public void onProRequested(EffectFragment fragment);
	}

	public static interface EffectListener {
		void onResult(boolean success);
	}

	/**
	 * Holder for a lower-bar button: its clickable container, icon and label, all looked up by
	 * fixed ids inside the container.
	 */
	public static class EffectOption {
		public final ViewGroup container;
		public final View icon;
		public final TextFitTextView label;

		public EffectOption(ViewGroup container, View icon, TextFitTextView label) {
			this.container = container;
			this.icon = icon;
			this.label = label;
		}
	}

	/**
	 * The container must hold views with the effectLowerButton_icon and effectLowerButton_label
	 * ids, or the casts and setupOption fail.
	 */
	protected EffectOption createLowerButton(View root, int containerId, int iconResId, String text, View.OnClickListener listener) {
		ViewGroup container = (ViewGroup) root.findViewById(containerId);
		View icon = container.findViewById(R.id.effectLowerButton_icon);
		TextFitTextView label = (TextFitTextView) container.findViewById(R.id.effectLowerButton_label);

		EffectOption option = new EffectOption(container, icon, label);
		setupOption(option, iconResId, text, listener);

		return option;
	}

	/**
	 * Adds the label to textSizeGroup with the other button labels, and sets the click listener on
	 * the whole container rather than the icon.
	 */
	protected void setupOption(EffectOption option, int iconResId, String text, View.OnClickListener listener) {
		option.icon.setBackgroundResource(iconResId);
		option.label.setText(text);

		updateTextView(option.label);
		textSizeGroup.add(option.label);

		option.container.setOnClickListener(listener);
	}

	/**
	 * Exactly one of base touch and tattoo touch is enabled, so a gesture moves either the photo
	 * or the current tattoo.
	 */
	private void setTouchModes(boolean photoMode) {
		tattooView.setBaseTouchEnabled(photoMode);
		tattooView.setTouchEnabled(!photoMode);
	}

	/**
	 * On a press, the parent is told not to intercept, so a drag on this control is not taken over
	 * by the enclosing drawer. The claim is released on up or cancel.
	 */
	private void disableParentInterceptOnTouch(View control) {
		control.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN: {
						v.getParent().requestDisallowInterceptTouchEvent(true);
						break;
					}

					case MotionEvent.ACTION_UP:
					case MotionEvent.ACTION_CANCEL: {
						v.getParent().requestDisallowInterceptTouchEvent(false);
						break;
					}
				}

				// Passing the event to the view's own onTouchEvent keeps its normal drag and click
				// handling.
				return v.onTouchEvent(event);
			}
		});
	}

	private OptionsDrawer getOptionsDrawer() {
		return getMainActivity().getOptionsDrawer();
	}

	private RightDrawerPanel getRightDrawerPanel() {
		return getMainActivity().getRightDrawerPanel();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// A host that does not implement EffectHost fails at attach time, not at the first
		// callback.
		try {
			host = (EffectHost) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement OnEffectActionSelectedCallback");
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The FIRST tutorial slot is offered only on a fresh start, not after recreation from
		// saved state.
		if (savedInstanceState == null) {
			showTutorialSlot(TutorialFactory.TutorialSlot.FIRST);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// The view is not attached here, because the fragment manager adds the returned root
		// itself.
		ViewGroup root = (ViewGroup) inflater.inflate(getLayoutId(), container, false);
		Resources res = getResources();

		labelColor = res.getColor(R.color.effect_labels_color);
		labelDisabledColor = res.getColor(R.color.effect_labels_disabled_color);

		rootView = root;

		tattooView = (TattooEditView) root.findViewById(R.id.effect_image);

		eraseImagePreview = (EraseImagePreview) root.findViewById(R.id.effect_erase_preview);
		erasePreviewContainer = (LinearLayout) root.findViewById(R.id.effect_erase_preview_container);

		// Shared by onErase, which writes the touch point as fractions of the view size, and the
		// preview draw callback, which reads it.
		final PointF touchPoint = new PointF();

		if (eraseImagePreview != null) {
			eraseImagePreview.setDrawCallback(new EraseImagePreview.DrawCallback() {

				@Override
				public void onDraw(Canvas canvas) {
					canvas.save();
					// The canvas is shifted so the touch point falls at the preview's centre. With
					// a 1000-pixel-wide view, x = 0.3 and a 200-pixel preview, the shift is -300 +
					// 100 = -200, so image x 300 is drawn at preview x 100.
					canvas.translate(-touchPoint.x * tattooView.getWidth() + eraseImagePreview.getWidth() / 2, -touchPoint.y * tattooView.getHeight() + eraseImagePreview.getHeight() / 2);
					// The preview redraws the whole edit view onto the shifted canvas, so it shows
					// exactly what the view shows, magnified by nothing.
					tattooView.onDraw(canvas);
					canvas.restore();
				}
			});
		}

		// Base-image actions in photo mode change what undo can do, so the undo button is
		// refreshed after each one.
		tattooView.setBaseActionListener(new ZoomableImageView.BaseActionListener() {
			@Override
			public void onAction() {
				refreshUndoState();
			}
		});

		// The preview is visible only between onEraseStart and onEraseEnd. onErase is expected
		// only in between, since it invalidates the preview.
		tattooView.setActionListener(new TattooEditView.ActionListener() {
			@Override
			public void onEraseStart() {
				refreshUndoState();
				eraseImagePreview.setVisibility(View.VISIBLE);
			}

			@Override
			public void onEraseEnd() {
				eraseImagePreview.setVisibility(View.GONE);
			}

			@Override
			public void onErase(float relativeX, float relativeY) {
				touchPoint.set(relativeX, relativeY);

				// keep the preview on the side opposite to the touch point
				if (relativeY < 0.5f) {
					// The preview moves only for touches in the top half. Between 0.45 and 0.55
					// the gravity is left as it was, so a touch near the middle does not flip the
					// preview back and forth; at x = 0.5 the last side is kept.
					if (relativeX < 0.45f) {
						erasePreviewContainer.setGravity(Gravity.RIGHT);
					} else if (relativeX > 0.55f) {
						erasePreviewContainer.setGravity(Gravity.LEFT);
					}
				}

				eraseImagePreview.invalidate();
			}

			@Override
			public void onZoomStart() {
				// A zoom on the current tattoo records a transform action before it starts, so
				// undo can return the tattoo to its earlier placement.
				TattooEditor tattoo = tattooView.getCurrentTattoo();
				if(tattoo != null) {
					tattoo.addTransformAction();
				}
				refreshUndoState();
			}

			@Override
			public void onEditFinished() {
				// Open undo bars are cleared first, then the current tattoo is removed with
				// undoDeleteAction true. If the new bar is undone, the tattoo gets a default
				// action before it is reinserted.
				cancelUndoBars();
				deleteTattoo(true);

				if(!PurchasePrefs.isUsageUndoAddUniqueSent(getActivity())) {
					MainActivity.logEvent(getActivity(), "Usage", "Unique", "UndoAddTattoo", 1);
					PurchasePrefs.setUsageUndoAddUniqueSent(getActivity(), true);
				}

				if(!sessionUndoLogged) {
					MainActivity.logEvent(getActivity(), "Usage", "Session", "UndoAddTattoo", 1);
					sessionUndoLogged = true;
				}
			}
		});

		// The scale limit and erase radius must be set before the eraser bar reads the radius back
		// to place its thumb.
		tattooView.setMinScaleMult(getMinScaleMult());
		tattooView.setEraseRadius(getEraserRadius());

		// init options
		optionsButton = root.findViewById(R.id.effect_options);

		moveButton = root.findViewById(R.id.effect_move);
		eraseButton = root.findViewById(R.id.effect_erase);
		eraseInverseButton = root.findViewById(getEraseInverseViewId());
		undoButton = root.findViewById(R.id.effect_undo);
		zoomInButton = (ImageView) root.findViewById(R.id.effect_zoom_in);
		zoomOutButton = (ImageView) root.findViewById(R.id.effect_zoom_out);

		moveText = (TextFitTextView) root.findViewById(R.id.effect_move_text);
		eraseText = (TextFitTextView) root.findViewById(R.id.effect_erase_text);
		addText = (TextFitTextView) root.findViewById(getAddTextViewId());
		undoText = (TextFitTextView) root.findViewById(R.id.effect_undo_text);

		setupWatermark(root);

		// The label joins the two strings with " / ".
		shareButton = createLowerButton(root, R.id.effect_share, getShareIconRes(), getString(R.string.menu_save) + " / " + getString(R.string.menu_share), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				long elapsedTime = SystemClock.elapsedRealtime();
				// Guards only against taps soon after a successful save; the busy check covers the
				// time while a save runs.
				boolean clickGuard = elapsedTime - lastClickTime < CLICK_GUARD_MS;

				if(!busy && !clickGuard) {
					startSaveOrShare(true);
				}
			}
		});

		deleteButton = createLowerButton(root, R.id.effect_delete, getDeleteIconRes(), getString(R.string.effect_tattoo_delete), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onDeleteClicked();
			}
		});

		editButton = createLowerButton(root, R.id.effect_edit, R.drawable.effect_edit_selector, getString(R.string.effect_edit), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onEditClicked();
			}
		});

		addButton = createLowerButton(root, R.id.effect_add, R.drawable.effect_add_picture_selector, getString(R.string.option_add_tattoo), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onAddTattooClicked();
			}
		});

		if (moveText != null) {
			updateTextView(moveText);
			textSizeGroup.add(moveText);
		}

		if (eraseText != null) {
			updateTextView(eraseText);
			textSizeGroup.add(eraseText);
		}

		if(addText != null) {
			updateTextView(addText);
			textSizeGroup.add(addText);
		}

		if(undoText != null) {
			textSizeGroup.addAll(undoText);
		}

		eraserSizeBar = (SeekBar) root.findViewById(R.id.effect_eraser_size_bar);
		if (eraserSizeBar != null) {
			// The bar runs from 0 to 100. The radius scale goes from a third of the default radius
			// to 2.5 times it: with a 1080-pixel-wide screen the default is 90, so the radius runs
			// from 30 to 225.
			eraserSizeBar.setMax(100);
			eraserRadiusScale = new TriangularScale(getEraserRadius() / 3f, getEraserRadius(), getEraserRadius() * 2.5f);
			// The thumb starts at the view's current radius, not the default, so a radius set
			// earlier is kept.
			eraserSizeBar.setProgress(eraserRadiusScale.valueToPosition(tattooView.getEraseRadius(), eraserSizeBar.getMax()));
			eraserSizeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

				@Override
				public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
					// Every progress change sets the radius, including changes made in code.
					tattooView.setEraseRadius(eraserRadiusScale.positionToValue(progress, seekBar.getMax()));
				}

				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {
					// The eraser outline is shown only while the thumb is dragged.
					tattooView.setShowEraserPreview(true);
				}

				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {
					tattooView.setShowEraserPreview(false);
				}
			});
		}

		if (optionsButton != null) {
			optionsButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					getOptionsDrawer().toggle();
				}
			});
		}

		if (moveButton != null) {
			moveButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onMoveClicked();
				}
			});
		}

		if (eraseButton != null) {
			eraseButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onEraseClicked();
				}
			});
		}

		if (eraseInverseButton != null) {
			eraseInverseButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onEraseInverseClicked();
				}
			});
		}

		if (undoButton != null) {
			undoButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onUndoClicked();
				}
			});
		}

		if (zoomInButton != null) {
			zoomInButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The two zoom buttons call different view methods, so they are not exact
					// inverses of each other.
					tattooView.zoomAroundImageCenter(ZOOM_IN_FACTOR);
				}
			});
		}

		if (zoomOutButton != null) {
			zoomOutButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					tattooView.zoomToCenter(ZOOM_OUT_FACTOR);
				}
			});
		}

		// The view is filled from the shared tattoo list before the target, buttons and right
		// panel are set up, because those steps read the view's tattoo count and active index.
		initEffectView(null);

		setEffectTarget(effectTarget);

		updateModeButtons();
		updateEditControls(isPhotoMode());
		// When the view is rebuilt from saved state, setupRightPanel is quiet and leaves the
		// filter and crop selections in the lists as they are.
		setupRightPanel(savedInstanceState != null);

		setupToolListener();
		// First attempt with the pending item. If the view is not ready yet, onItemLoaded keeps
		// the item pending.
		onItemLoaded(pendingItem);
		// a pending tattoo can only be shown once the view is laid out
		tattooView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// The listener removes itself only after the view reports ready, so layout passes
				// before then keep retrying. Later layouts no longer call onItemLoaded.
				if (tattooView != null && tattooView.isReady()) {
					tattooView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
					onItemLoaded(pendingItem);
				}
			}
		});

		return root;
	}

	protected void setupWatermark(View root) {
		watermarkContainer = (ViewGroup) root.findViewById(R.id.effect_watermark_container);
		watermarkText = (OutlineTextView) root.findViewById(R.id.effect_watermark);
		watermarkClose = (ImageView) root.findViewById(R.id.effect_watermark_close);

		TutorialHighlight info = getWatermarkInfo();
		if (watermarkContainer != null && info != null) {
			watermarkText.setText(" " + info.text + " ");
			// The text colour comes from info.y and the shadow colour from info.gravity; both are
			// used as colour ints.
			watermarkText.setTextColor(info.y);
			watermarkText.setShadowLayer(5, 0, 0, info.gravity);
			watermarkText.setOutlineWidth(0.5f);

			// The watermark text and its close icon share one listener, so either tap asks the
			// host and marks the removal offer pending.
			View.OnClickListener clickListener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					host.onWatermarkClicked(EffectFragment.this);
					watermarkPending = true;
				}
			};

			watermarkText.setOnClickListener(clickListener);
			watermarkClose.setOnClickListener(clickListener);
		}

		// Runs even when there is no container or no info, in which case it does nothing.
		updateWatermarkVisibility();
	}

	protected boolean isPhotoMode() {
		return effectTarget == EffectTarget.PHOTO;
	}

	protected int getDeleteIconRes() {
		return R.drawable.effect_delete_tattoo_selector;
	}

	protected int getDisabledDeleteIconRes() {
		return R.drawable.effect_delete_tattoo_disabled;
	}

	protected int getUndoIconRes() {
		return R.drawable.effect_undo_selector;
	}

	protected int getUndoDisabledIconRes() {
		return R.drawable.effect_undo_disabled;
	}

	protected boolean isTattooMode() {
		return effectTarget == EffectTarget.TATTOO;
	}

	protected void setDeleteBackground(int resId) {
		if (deleteButton != null) {
			deleteButton.icon.setBackgroundResource(resId);
		}
	}

	protected void setDeleteTextColor(boolean disabled) {
		if (deleteButton != null) {
			deleteButton.label.setTextColor(disabled ? labelDisabledColor : labelColor);
		}
	}

	protected void setUndoBackground(int resId) {
		if (undoButton != null) {
			undoButton.setBackgroundResource(resId);
		}
	}

	protected void setUndoText(String text) {
		if (undoText != null) {
			undoText.setText(text);
		}
	}

	protected void setUndoTextColor(boolean disabled) {
		if (undoText != null) {
			undoText.setTextColor(disabled ? labelDisabledColor : labelColor);
		}
	}

	/**
	 * Entry 0 is listed as the photo layer, so a count above 1 means at least one tattoo layer
	 * exists.
	 */
	protected boolean hasMultipleTattoos() {
		return tattooView != null && tattooView.getTattoosCount() > 1;
	}

	protected void showPhotoActionUnavailable() {
		Toast.makeText(getActivity(), R.string.effect_photo_action_unavailable, Toast.LENGTH_SHORT).show();
	}

	protected void startHeightEdit() {
		bindSeekBarCallback(new SeekCallback() {
			// Each binding records one undo action, on the first drag or the first reset. Later
			// drags while the same callback stays bound add none, so an undo reverts the whole
			// session on that bar.
			private boolean firstEdit = true;

			private void finishEdit() {
				if(firstEdit) {
					firstEdit = false;
					TattooEditor tattoo = tattooView.getCurrentTattoo();
					if(tattoo != null) {
						tattoo.addHeightAction();
					}
					refreshUndoState();
				}
			}

			@Override
			public void onStartTracking(SeekBar seekBar, int count) {
				finishEdit();
			}

			@Override
			public void onReset() {
				finishEdit();
				tattooView.setTattooHeight(DEFAULT_HEIGHT);
			}

			@Override
			public int getProgressFor(SeekBar seekBar) {
				// Reads the current tattoo without a null check; syncSeekBar calls this only when
				// a current tattoo exists.
				return sizeScale.valueToPosition(tattooView.getCurrentTattoo().getHeight(), seekBar.getMax());
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Writes on every progress change, so a drag updates the tattoo as the thumb
				// moves.
				tattooView.setTattooHeight(sizeScale.positionToValue(progress, seekBar.getMax()));
			}
		});
	}

	protected void startWidthEdit() {
		bindSeekBarCallback(new SeekCallback() {
			private boolean firstEdit = true;

			private void finishEdit() {
				if(firstEdit) {
					firstEdit = false;
					TattooEditor tattoo = tattooView.getCurrentTattoo();
					if(tattoo != null) {
						// Same pattern as the height edit, recording a width action and using the
						// same sizeScale from 0.25 to 3.
						tattoo.addWidthAction();
					}
					refreshUndoState();
				}
			}

			@Override
			public void onStartTracking(SeekBar seekBar, int count) {
				finishEdit();
			}

			@Override
			public void onReset() {
				finishEdit();
				tattooView.setTattooWidth(DEFAULT_WIDTH);
			}

			@Override
			public int getProgressFor(SeekBar seekBar) {
				return sizeScale.valueToPosition(tattooView.getCurrentTattoo().getWidth(), seekBar.getMax());
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				tattooView.setTattooWidth(sizeScale.positionToValue(progress, seekBar.getMax()));
			}
		});
	}

	protected void startColorEdit() {
		bindColorSeek(new SeekCallback() {
			private boolean firstEdit = true;

			private void finishEdit() {
				if(firstEdit) {
					firstEdit = false;
					TattooEditor tattoo = tattooView.getCurrentTattoo();
					if(tattoo != null) {
						tattoo.addColorAction();
					}
					refreshUndoState();
				}
			}

			@Override
			public void onStartTracking(SeekBar seekBar, int count) {
				finishEdit();
			}

			@Override
			public void onReset() {
				finishEdit();
				// A reset restores both channels to their defaults: colour A white and colour B
				// black.
				tattooView.setTattooColors(Color.WHITE, Color.BLACK);
			}

			@Override
			public int getProgressFor(SeekBar seekBar) {
				TattooEditor tattoo = tattooView.getCurrentTattoo();
				// Reads the same channel that onProgressChanged writes: colour A when colored,
				// colour B otherwise.
				int color = tattoo.isColored() ? tattoo.getColorA() : tattoo.getColorB();
				return getRightDrawerPanel().getColorMapper().valueToPosition(color, seekBar.getMax());
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				TattooEditor tattoo = tattooView.getCurrentTattoo();
				if(tattoo != null) {
					int color = (Integer) getRightDrawerPanel().getColorMapper().positionToValue(progress, seekBar.getMax());
					final int newColorA;
					final int newColorB;
					// The tint goes into the channel that matches the colored flag, and the other
					// channel becomes black.
					if(tattoo.isColored()) {
						newColorA = color;
						newColorB = Color.BLACK;
					} else {
						newColorA = Color.BLACK;
						newColorB = color;
					}

					tattooView.setTattooColors(newColorA, newColorB);
				}
			}
		});
	}

	protected void startContrastEdit() {
		bindSeekBarCallback(new SeekCallback() {
			private boolean firstEdit = true;

			private void finishEdit() {
				if(firstEdit) {
					firstEdit = false;
					TattooEditor tattoo = tattooView.getCurrentTattoo();
					if(tattoo != null) {
						// Contrast uses contrastScale from 0 to 5, and a reset returns it to 1.
						tattoo.addContrastAction();
					}
					refreshUndoState();
				}
			}

			@Override
			public void onStartTracking(SeekBar seekBar, int count) {
				finishEdit();
			}

			@Override
			public void onReset() {
				finishEdit();
				tattooView.setTattooContrast(DEFAULT_CONTRAST);
			}

			@Override
			public int getProgressFor(SeekBar seekBar) {
				return contrastScale.valueToPosition(tattooView.getCurrentTattoo().getContrast(), seekBar.getMax());
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				tattooView.setTattooContrast(contrastScale.positionToValue(progress, seekBar.getMax()));
			}
		});
	}

	protected void startBrightnessEdit() {
		bindSeekBarCallback(new SeekCallback() {
			private boolean firstEdit = true;

			private void finishEdit() {
				if(firstEdit) {
					firstEdit = false;
					TattooEditor tattoo = tattooView.getCurrentTattoo();
					if(tattoo != null) {
						// Brightness runs from -255 to 255 through brightnessScale, and a reset
						// returns it to 0.
						tattoo.addBrightnessAction();
					}
					refreshUndoState();
				}
			}

			@Override
			public void onStartTracking(SeekBar seekBar, int count) {
				finishEdit();
			}

			@Override
			public void onReset() {
				finishEdit();
				tattooView.setTattooBrightness(DEFAULT_BRIGHTNESS);
			}

			@Override
			public int getProgressFor(SeekBar seekBar) {
				return brightnessScale.valueToPosition(tattooView.getCurrentTattoo().getBrightness(), seekBar.getMax());
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				tattooView.setTattooBrightness(brightnessScale.positionToValue(progress, seekBar.getMax()));
			}
		});
	}

	protected void startOpacityEdit() {
		bindSeekBarCallback(new SeekCallback() {
			private boolean firstEdit = true;

			private void finishEdit() {
				if(firstEdit) {
					firstEdit = false;
					TattooEditor tattoo = tattooView.getCurrentTattoo();
					if(tattoo != null) {
						tattoo.addTransparencyAction();
					}
					refreshUndoState();
				}
			}

			@Override
			public void onStartTracking(SeekBar seekBar, int count) {
				finishEdit();
			}

			@Override
			public void onReset() {
				finishEdit();
				// A reset uses getDefaultOpacity(), which subclasses may override, rather than the
				// constant.
				tattooView.setTattooTransparency(getDefaultOpacity());
			}

			@Override
			public int getProgressFor(SeekBar seekBar) {
				// Opacity is linear, not scaled: a transparency of 0.8 on a bar of max 100 gives
				// position 80.
				return (int) (tattooView.getCurrentTattoo().getTransparency() * seekBar.getMax());
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Divides by 100, matching a bar whose max is 100: position 80 gives 0.8.
				tattooView.setTattooTransparency(progress / 100f);
			}
		});
	}

	protected void startBlurEdit() {
		bindSeekBarCallback(new SeekCallback() {
			private boolean firstEdit = true;

			private void finishEdit() {
				if(firstEdit) {
					firstEdit = false;
					TattooEditor tattoo = tattooView.getCurrentTattoo();
					if(tattoo != null) {
						// Blur uses blurScale from 0.01 to 12.5. A reset goes to DEFAULT_BLUR at
						// the low end.
						tattoo.addBlurAction();
					}
					refreshUndoState();
				}
			}

			@Override
			public void onStartTracking(SeekBar seekBar, int count) {
				finishEdit();
			}

			@Override
			public void onReset() {
				finishEdit();
				tattooView.setTattooBlur(DEFAULT_BLUR);
			}

			@Override
			public int getProgressFor(SeekBar seekBar) {
				return blurScale.valueToPosition(tattooView.getCurrentTattoo().getBlurRadius(), seekBar.getMax());
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				tattooView.setTattooBlur(blurScale.positionToValue(progress, seekBar.getMax()));
			}
		});
	}

	protected void updateEditControls(boolean isPhotoMode) {
		// Labels that grey out in photo mode. eraseText is added even when null, so the loops
		// check for null.
		List<TextView> disableOnPhotoMode = new ArrayList<TextView>();

		if (editButton != null) {
			disableOnPhotoMode.add(editButton.label);
		}
		disableOnPhotoMode.add(eraseText);

		if (isPhotoMode) {
			setDeleteBackground(getDisabledDeleteIconRes());
			setDeleteTextColor(true);
			if (editButton != null) {
				editButton.icon.setBackgroundResource(R.drawable.effect_edit_disabled);
			}
			if (eraseButton != null) {
				eraseButton.setBackgroundResource(R.drawable.effect_erase_disabled);
			}

			for (TextView textView : disableOnPhotoMode) {
				if (textView != null) {
					textView.setTextColor(labelDisabledColor);
				}
			}
		} else {
			setDeleteBackground(getDeleteIconRes());
			setDeleteTextColor(false);
			if (editButton != null) {
				editButton.icon.setBackgroundResource(R.drawable.effect_edit_selector);
			}
			// Restores the move and erase backgrounds for the current mode, since photo mode had
			// set the erase button to its disabled image.
			updateModeButtons();

			for (TextView textView : disableOnPhotoMode) {
				if (textView != null) {
					textView.setTextColor(labelColor);
				}
			}
		}

		// Both branches finish by setting the undo button for the target that was passed in.
		updateUndoButtons(isPhotoMode);
	}

	protected void updateModeButtons() {
		// Both backgrounds are first reset to their selectors, then the active one is highlighted.
		// In SAVE or SHARE neither is highlighted.
		if (moveButton != null && eraseButton != null) {
			moveButton.setBackgroundResource(R.drawable.effect_move_selector);
			eraseButton.setBackgroundResource(R.drawable.effect_erase_selector);

			if (mode == EffectMode.MOVE) {
				moveButton.setBackgroundResource(R.drawable.effect_move_on);
			} else if (mode == EffectMode.ERASE) {
				eraseButton.setBackgroundResource(R.drawable.effect_erase_on);
			}
		}

		if (eraserSizeBar != null) {
			// INVISIBLE rather than GONE keeps the bar's space, so the layout does not shift when
			// erasing starts.
			eraserSizeBar.setVisibility(mode == EffectMode.ERASE ? View.VISIBLE : View.INVISIBLE);
		}
	}

	/**
	 * Returns the smallest id from 1 to 12 not used by a shared tattoo and not reserved by
	 * resetLayerId. With ids {0, 1, 2, 4} and no reset pending, it returns 3.
	 */
	protected int nextTattooId() {
		List<TattooEditor> tattoos = MainActivity.getTattoos();
		Set<Integer> ids = new HashSet<Integer>();
		for(TattooEditor tattoo : tattoos) {
			ids.add(tattoo.getId());
		}
		// With no reset pending this adds -1, which cannot clash with the 1-to-12 range.
		ids.add(resetLayerId);

		for (int i = 1; i <= MAX_TATTOOS; i++ ) {
			if (!ids.contains(i)) {
				return i;
			}
		}

		// Returned only when all 12 ids are taken; onAddTattooClicked's limit normally prevents
		// that.
		return MAX_TATTOOS + 1;
	}

	@Override
	public void onItemLoadStarted(LibraryItem item) {
		busy = true;
	}

	@Override
	public void onItemLoadFailed(LibraryItem item) {
		Toast.makeText(getActivity(), "Error while loading tattoo", Toast.LENGTH_SHORT).show();
		// Clears busy so the user can try another item.
		busy = false;
	}

	@Override
	public synchronized void onItemLoaded(LibraryItem item) {
		// Synchronized with initEffectView, so a load arriving during a rebuild waits for it.
		if (getActivity() != null) {
			if (tattooView != null && tattooView.isReady() && item != null) {
				// A positive edit-layer index, set by onEditClicked, makes the loaded item replace
				// that layer. Otherwise, with -1, it is added as a new tattoo.
				if (getEditLayerIndex() > 0) {
					replaceTattoo(getEditLayerIndex(), item);
				} else {
					initEffectView(item);
				}

				blinkOptionsButton();
				busy = false;

				// A count of exactly 2 means this is the first tattoo beyond entry 0, which
				// triggers the SECOND tutorial slot.
				if (tattooView.getTattoosCount() == 2) {
					showTutorialSlot(TutorialFactory.TutorialSlot.SECOND);
				}

				// A delivered item is cleared so the layout listener or a later call does not add
				// it again.
				pendingItem = null;
				return;
			}
		}
		// shown later, once the view is ready
		pendingItem = item;
	}

	protected void onAddTattooClicked() {
		if(!busy) {
			cancelUndoBars();

			// -1 makes the item chosen next be added rather than replace a layer.
			setEditLayerIndex(-1);

			// The shared list is compared with one slot to spare, so at most 11 entries can exist
			// after an add.
			if (MainActivity.getTattoos().size() + 1 < MAX_TATTOOS) {
				host.onTattooPickerRequested(this);
			} else {
				Toast.makeText(getActivity(), "You can't add more tattoos", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Marks the fragment as returned to from the result screen, whose result it keeps.
	 */
	public void setReuseResult(boolean reuseResult) {
		this.reuseResult = reuseResult;
	}

	public void handleBack() {
		if(!busy) {
			// With tattoo layers present, back opens the host's tattoo menu; otherwise the effect
			// is closed and app data is cleaned.
			if (hasMultipleTattoos()) {
				host.onTattooMenuRequested(this);
			} else {
				this.onEffectStart();
			}
		}
	}

	protected void selectLayer(boolean photoMode, int layerIndex) {
		applyLayerSelection(photoMode, layerIndex, false);
	}

	protected void applyLayerSelection(boolean photoMode, int layerIndex, boolean quiet) {
		// Choosing a tattoo layer also switches to MOVE, so a layer is never selected while still
		// in erase mode.
		setEffectTarget(photoMode ? EffectTarget.PHOTO : EffectTarget.TATTOO);

		if (!photoMode) {
			tattooView.setActiveTattooIndex(layerIndex);
			setMode(EffectMode.MOVE);
		}

		updateEditControls(photoMode);
		refreshOptions(quiet);
	}

	@Override
	public void onEffectStart() {
		closeEffect(true);
	}

	protected void closeEffect(boolean cleanAppData) {
		// Open undo bars are cleared before cleanup so their listeners run while the view still
		// holds the tattoos.
		cancelUndoBars();
		cleanOnExit(cleanAppData);
		host.onEffectClosed(this);
	}

	@Override
	public void onEffectStop() {
		if (tattooView != null) {
			// Rebuilds the view from the current photo and shared list. Rotation uses this after a
			// successful turn.
			initEffectView(null);
			refreshLayers();
		}
	}

	protected void refreshLayers() {
		List<LayerItem> layers = getRightDrawerPanel().getLayers();

		// Clears and refills the panel's own list in place, then hands it back. Layer 0 always
		// shows the base bitmap under the photo name.
		layers.clear();
		layers.add(new LayerItem(getString(R.string.layer_photo), tattooView.getBaseBitmap()));

		// Tattoo layers are numbered from 1 by their position in the view, so names shift after a
		// delete.
		for (int layerNumber = 1; layerNumber < tattooView.getTattoosCount(); layerNumber++) {
			Bitmap bitmap = ((TattooEditor) tattooView.getTattoos().get(layerNumber)).getBitmap();

			layers.add(new LayerItem(getLayerName(layerNumber), bitmap, layerNumber));
		}

		getRightDrawerPanel().setLayers(layers);
	}

	protected String getLayerName(int layerNumber) {
		return getString(R.string.layer_tattoo, layerNumber);
	}

	protected String getSimpleWatermarkValue() {
		return "simple";
	}

	protected boolean shouldShowWatermark() {
		MainActivity activity = getMainActivity();
		BaseApplication app = activity != null ? activity.getAppInstance() : null;

		if (app == null) {
			return false;
		}

		if (app.isRemoteConfigEnabled()) {
			// The "watermark_enabled" remote value is trimmed and compared without case. " Simple
			// " becomes "Simple", which matches getSimpleWatermarkValue(), so the watermark is
			// hidden; null or empty becomes "" and falls through.
			String watermarkEnabledValue = RemoteConfigHelper.getString(app, "watermark_enabled", null);
			watermarkEnabledValue = TextUtils.isEmpty(watermarkEnabledValue) ? "" : watermarkEnabledValue.trim();
			if ("none".equalsIgnoreCase(watermarkEnabledValue) || getSimpleWatermarkValue().equalsIgnoreCase(watermarkEnabledValue)) {
				return false;
			}
		}

		// Otherwise the watermark shows unless the app is pro, a removal has been unlocked by an
		// ad, or there is no watermark info.
		return !AppConstants.isPro(app) && !PurchasePrefs.isRemoveWatermarkAdUnlocked(app) && getWatermarkInfo() != null;
	}

	protected void updateWatermarkVisibility() {
		if (watermarkContainer != null) {
			watermarkContainer.setVisibility(shouldShowWatermark() ? View.VISIBLE : View.GONE);
		}
	}

	protected boolean showWatermarkRemoveDialog() {
		// The dialog is offered only while a watermark shows and at least one ad in adsList is
		// loaded. The return value tells whether it was shown.
		if (!shouldShowWatermark()) {
			return false;
		}

		if (AdUtils.findLoadedAd(getAdArray()) == null) {
			return false;
		}

		watermarkDialog = new AlertDialog.Builder(getContext())
				.setMessage(R.string.watermark_remove_info)
				.setPositiveButton(R.string.watermark_remove_confirm, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The unlock is granted in onAdRequested, as soon as the ad is requested,
						// and the watermark is hidden at once.
						AdEventLogger listener = new AdEventLogger(EffectFragment.this.getContext(), "watermark") {
							@Override
							public void onAdRequested(Ad2 ad) {
								PurchasePrefs.setRemoveWatermarkAdUnlocked(EffectFragment.this.getContext(), true);
								EffectFragment.this.updateWatermarkVisibility();
							}
						};
						AdUtils.showAnyAd(listener, getAdArray());
					}
				})
				.setNegativeButton(android.R.string.cancel, null)
				.show();

		return true;
	}

	@Override
	protected void markInitDone() {
		// Ads are built only if a watermark shows at this point. A watermark that appears later
		// has no ads behind its removal offer.
		if (shouldShowWatermark()) {
			adsList = buildAdList();
		}

		ControlPanel controlPanel = getMainActivity().controlPanel;
		// The control panel is set up once, only when it exists, the analytics object has a
		// control-panel key, and it is not set up yet.
		if (controlPanel != null && !TextUtils.isEmpty(getAnalytics().getControlPanelKey()) && !controlPanel.isInitialized()) {
			controlPanel.init(getMainActivity(), true);
		}

		super.markInitDone();
	}

	protected void dismissWatermarkDialog() {
		// Catching everything also covers the case where no dialog was ever created and the field
		// is null.
		try {
			watermarkDialog.dismiss();
		} catch (Throwable t) {
			// ignored
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Releases each ad built in markInitDone. The list is empty if none were built.
		for (TimedAdBase ad : adsList) {
			ad.onDetach();
		}
	}

	@Override
	public void onDestroyView() {
		// The drawers belong to the activity and outlive this view, so their listeners are removed
		// to stop them calling into a destroyed view.
		dismissWatermarkDialog();
		clearRightPanelListeners();
		clearOptionsListeners();

		super.onDestroyView();
	}

	@Override
	public void onProDialogShown(ProDialogFragment fragment) {
		super.onProDialogShown(fragment);

		// Consumes the flag set by a watermark tap. The removal offer is made only once, and only
		// if the watermark is still shown.
		if (watermarkPending) {
			watermarkPending = false;
			if(shouldShowWatermark()) {
				showWatermarkRemoveDialog();
			}
		}
	}

	public void cleanOnExit(boolean cleanAppData) {
		// Logged as a Throwable so the log carries the call stack. The cleanAppData flag is only
		// logged here.
		logError(new Throwable("cleanOnExit cleanAppData=" + cleanAppData));
		if (tattooView != null) {
			// Drops the view's base and image bitmaps so they are no longer referenced from the
			// screen.
			tattooView.setBaseBitmap(null, false, false);
			tattooView.setImageBitmap(null);
		}
	}

	protected void setupRightPanel(boolean quiet) {
		getRightDrawerPanel().getLayersList().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
				LayerItem layerItem = (LayerItem) adapter.getItemAtPosition(position);
				getRightDrawerPanel().closeDrawer();

				// A layer whose isElement is false selects photo mode. Its index is passed on
				// either way.
				selectLayer(!layerItem.isElement, layerItem.index);

				if(!PurchasePrefs.isUsageSwitchLayerUniqueSent(getActivity())) {
					MainActivity.logEvent(getActivity(), "Usage", "Unique", "SwitchLayer", 1);
					PurchasePrefs.setUsageSwitchLayerUniqueSent(getActivity(), true);
				}

				if(!sessionSwitchLogged) {
					MainActivity.logEvent(getActivity(), "Usage", "Session", "SwitchLayer", 1);
					sessionSwitchLogged = true;
				}
			}
		});

		ListView filterListView = getRightDrawerPanel().getFiltersList();
		filterListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				FilterPreset filter = (FilterPreset) parent.getItemAtPosition(position);
				setEffectFilter(filter);
			}
		});
		// On a fresh start both lists check their first entry. When restoring, the earlier checks
		// are kept.
		if (!quiet) {
			filterListView.setItemChecked(0, true);
		}

		ListView cropListView = getRightDrawerPanel().getCropsList();
		cropListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				AspectRatio filter = (AspectRatio) parent.getItemAtPosition(position);
				onCropTypeSelected(filter);
			}
		});
		if(!quiet) {
			cropListView.setItemChecked(0, true);
		}

		// Stops the drawer from taking over drags on the shared seek bar.
		disableParentInterceptOnTouch(getRightDrawerPanel().getSeekBar());
	}

	protected void clearOptionsListeners() {
		OptionsDrawer drawer = getOptionsDrawer();
		// The drawer may be gone when the view is destroyed, so null is checked before the
		// listeners are cleared.
		if (drawer != null) {
			AdapterView<?> gridView = drawer.getOptionsList();
			gridView.setOnItemClickListener(null);
			gridView.setOnTouchListener(null);
		}
	}

	protected void clearRightPanelListeners() {
		RightDrawerPanel panel = getRightDrawerPanel();
		if (panel != null) {
			panel.getLayersList().setOnItemClickListener(null);
			panel.getFiltersList().setOnItemClickListener(null);
			panel.getCropsList().setOnItemClickListener(null);
			panel.getSeekBar().setOnTouchListener(null);
		}
	}

	protected void setEffectFilter(FilterPreset filter) {
		// Stored before it is applied, so initEffectView can apply it again to a rebuilt view.
		getArguments().putSerializable(KEY_EFFECT_FILTER, filter);

		if (tattooView != null) {
			tattooView.setEffectFilter(filter);
		}
	}

	protected FilterPreset getEffectFilter() {
		FilterPreset filter = (FilterPreset) getArguments().getSerializable(KEY_EFFECT_FILTER);
		// Falls back to FilterPreset.NONE when nothing is stored.
		return filter != null ? filter : FilterPreset.NONE;
	}

	protected void setCropType(AspectRatio aspectRatio) {
		getArguments().putSerializable(KEY_CROP_TYPE, aspectRatio);

		if(tattooView != null) {
			tattooView.setCropType(aspectRatio);
		}
	}

	protected AspectRatio getCropType() {
		AspectRatio aspectRatio = (AspectRatio) getArguments().getSerializable(KEY_CROP_TYPE);
		// Falls back to the first crop type the activity offers, so that list must not be empty.
		return aspectRatio != null ? aspectRatio : (AspectRatio) getMainActivity().getCropTypes().get(0);
	}

	protected void onCropTypeSelected(AspectRatio aspectRatio) {
		setCropType(aspectRatio);
		// The base bitmap is set again so the view redraws the photo with the new crop.
		tattooView.setBaseBitmap(getCurrentBitmap(), false, false);
	}

	protected void setEffectTarget(EffectTarget target) {
		if (!isPhotoMode() && !isTattooMode()) {
			throw new IllegalArgumentException("Only EffectMode.PHOTO or EffectMode.TATTOO are supported");
		}

		logInfo("changeEffectMode, old=" + this.effectTarget + ", new=" + target);
		// Leaving tattoo mode for another target resets the mode to MOVE, so erase mode does not
		// carry over to the photo.
		if (isTattooMode() && effectTarget != target) {
			setMode(EffectMode.MOVE);
		}

		effectTarget = target;
		// Touch modes and the options drawer are refreshed after every call, even when the target
		// is unchanged.
		setTouchModes(isPhotoMode());
		refreshOptions(false);
	}

	protected void setEditLayerIndex(int index) {
		getArguments().putInt(KEY_EDIT_LAYER_INDEX, index);
	}

	protected int getEditLayerIndex() {
		// -1 when nothing is stored; onItemLoaded treats only positive values as a layer to
		// replace.
		return getArguments().getInt(KEY_EDIT_LAYER_INDEX, -1);
	}

	protected void replaceTattoo(int index, LibraryItem item) {
		// The old editor is removed and closed. The new one keeps its id and settings, so layer
		// numbering and undo ids stay stable.
		TattooEditor tattooToEdit = tattooView.removeTattooAt(index);
		if(tattooToEdit != null) {
			tattooToEdit.close();

			TattooEditor newTattooEditor = new TattooEditor(getActivity(), tattooToEdit.getId(), item);

			// keep a color that differs from the default one
			final Integer color;
			// A colored tattoo is tinted through colour A, whose default is white; otherwise
			// through colour B, whose default is black. Only a tint that differs from its default
			// is carried over to the new picture.
			if(tattooToEdit.isColored() && tattooToEdit.getColorA() != Color.WHITE) {
				color = tattooToEdit.getColorA();
			} else if(!tattooToEdit.isColored() && tattooToEdit.getColorB() != Color.BLACK) {
				color = tattooToEdit.getColorB();
			} else {
				color = null;
			}

			newTattooEditor.setBlurRadius(tattooToEdit.getBlurRadius());
			newTattooEditor.setBrightness(tattooToEdit.getBrightness());
			if(color != null) {
				// The tint goes into the channel the new picture uses, and the other channel gets
				// its default. An old coloured tattoo tinted red placed on an uncoloured picture
				// gives (WHITE, red).
				newTattooEditor.setColors(newTattooEditor.isColored() ? color : Color.WHITE, !newTattooEditor.isColored() ? color : Color.BLACK);
			}
			newTattooEditor.setContrast(tattooToEdit.getContrast());
			newTattooEditor.setHeight(tattooToEdit.getHeight());
			newTattooEditor.setTransform(tattooToEdit.getTransform());
			newTattooEditor.setTransparency(tattooToEdit.getTransparency());
			newTattooEditor.setWidth(tattooToEdit.getWidth());

			// The new editor goes back at the same index, so the edited layer keeps its place in
			// the stack.
			tattooView.insertTattoo(newTattooEditor, index, true);
			// false switches to TATTOO, so the replaced layer stays selected for editing.
			onTattooChanged(newTattooEditor, false);
		}
	}

	/**
	 * Shows the effect again, as after a generation that was cancelled: its toolbar, and it takes
	 * taps again.
	 */
	protected void onShow(boolean showToolbar, boolean animated) {
		// Clears busy together with the ad visibility change, so taps work again once the toolbar
		// is back.
		setAdVisibility(showToolbar, animated);
		busy = false;
	}

	protected void onSaveResult(boolean shareMode, boolean isSuccess) {
		Context context = getActivity();
		if(context != null) {
			if (isSuccess) {
				tattooView.setSaveState(true);
				// Only on success is the mode from before the save restored. After a failure it
				// stays SAVE or SHARE.
				mode = savedMode;

				// A confirmation toast is shown only for a plain save.
				if(!shareMode) {
					Toast.makeText(context, R.string.save_confirmation, Toast.LENGTH_SHORT).show();
				}
			} else {
				showSaveError();
			}
		}

		// busy is cleared even when the activity is gone, so a later view is not left blocked.
		busy = false;
	}

	protected void showSaveError() {
		if(getActivity() != null) {
			Toast.makeText(getActivity(), R.string.save_error, Toast.LENGTH_SHORT).show();
		}
	}

	protected EffectListener createSaveListener(final boolean shareMode) {
		final Context context = getAnalytics();
		return new EffectListener() {
			@Override
			public void onResult(boolean success) {
				onSaveResult(shareMode, success);
				// The ad unlock is withdrawn after every result, so one rewarded ad removes the
				// watermark from one save or share only.
				PurchasePrefs.setRemoveWatermarkAdUnlocked(context, false);
				updateWatermarkVisibility();
				if (success) {
					// Starts the share click guard only after a successful save or share.
					lastClickTime = SystemClock.elapsedRealtime();
				}
			}
		};
	}

	protected void startSaveOrShare(boolean shareMode) {
		// Open undo bars are cleared first, so pending deletes and resets are settled before the
		// image is written.
		cancelUndoBars();
		busy = true;
		savedMode = mode;
		// The mode is set directly rather than through setMode, which accepts only MOVE and ERASE.
		mode = shareMode ? EffectMode.SHARE : EffectMode.SAVE;

		Matrix baseMatrix = tattooView != null ? tattooView.getBaseMatrix() : null;
		// The host gets watermark info only when a watermark shows, so a pro or unlocked user gets
		// a clean output.
		TutorialHighlight watermarkInfo = shouldShowWatermark() ? getWatermarkInfo() : null;
		int bgColor = tattooView != null ? tattooView.getBgColor() : 0;
		host.saveOrShare(this, shareMode, baseMatrix, getEffectFilter(), getCropType(), watermarkInfo, bgColor, createSaveListener(shareMode));
	}

	protected void applyPendingTattoo() {
		MainActivity activity = getMainActivity();
		LibraryItem item = MainActivity.getPendingItem();
		// Compares references: the view must already show the exact current photo bitmap, and a
		// null photo bitmap never counts as ready.
		boolean baseReady = getCurrentBitmap() != null && tattooView.getBaseBitmap() == getCurrentBitmap();
		boolean hasTattoos = tattooView.getTattoosCount() > 0;

		if (item != null && baseReady && hasTattoos) {
			// Set before the tattoo is shown, so the SECOND tutorial slot triggered by the new
			// layer is skipped.
			pendingTattooApplied = true;
			activity.showTattooOnPhoto(item);
			// Clears the shared pending item so it is applied only once.
			MainActivity.setPendingItem(null);
		}
	}

	protected void refreshOptions(boolean quiet) {
		OptionsDrawer drawer = getOptionsDrawer();

		if (drawer != null) {
			// The drawer runs this fragment's accept() against each tool.
			drawer.filterOptions(this);
		}
	}

	protected void setupToolListener() {
		AdapterView<?> gridView = getOptionsDrawer().getOptionsList();
		disableParentInterceptOnTouch(gridView);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
				// Clicks that arrive after the activity is gone or while the fragment is being
				// removed are dropped.
				if (getMainActivity() == null || isRemoving()) {
					return;
				}

				getMainActivity().reportAction("effect");

				ToolItem optionItem = (ToolItem) adapter.getItemAtPosition(position);
				// Separators are neither counted nor acted on.
				if (optionItem.action == ToolItem.ToolAction.SEPARATOR) {
					return;
				}

				logInfo("effect optionClicked=" + optionItem.action.toString());

				// Usage is counted per tool action before the drawer closes and the action runs.
				PurchasePrefs.incrementLeftDrawerOptionUsageCount(getMainActivity(), optionItem.action);

				getOptionsDrawer().closeDrawer();
				ActionOutcome outcome = applyToolAction(optionItem);

				// refreshUndo is true for upper-row tools unless a subclass outcome says
				// otherwise.
				if (outcome.refreshUndo) {
					refreshUndoState();
				}

				// selectItem opens the right panel under the tool's title, where its bar or list
				// is shown.
				if (outcome.selectItem) {
					getRightDrawerPanel().setTitle(getString(optionItem.titleRes));
					getRightDrawerPanel().openDrawer();
				}
			}
		});
	}

	protected synchronized void initEffectView(LibraryItem libraryItem) {
		logError(new Throwable(this.getClass().getSimpleName() + " initEffectView"));
		// Compares references. The base bitmap, filter and crop are set again only when the photo
		// object has changed, so an ordinary rebuild keeps the zoom and crop.
		if (tattooView.getBaseBitmap() != getCurrentBitmap()) {
			logInfo("initEffectView effectView.getBaseBitmap=" + tattooView.getBaseBitmap() + ", getBaseBitmap=" + getCurrentBitmap());
			tattooView.setBaseBitmap(getCurrentBitmap(), false, true);

			// Filter and crop are read back from the arguments and applied to the new base.
			setEffectFilter(getEffectFilter());
			setCropType(getCropType());
		}

		boolean libraryItemUsed = libraryItem != null;

		LinkedList<TattooEditor> tattoos = MainActivity.getTattoos();
		// The view shares MainActivity's static tattoo list, so edits made here show in that list
		// directly.
		tattooView.setTattoos(tattoos);

		TattooEditor tattooEditor;
		// No tattoo is created when the list has entries and no item arrived. An item always makes
		// a new tattoo, and an empty list without an item gets a default one from the currently
		// edited item.
		if (!tattoos.isEmpty() && !libraryItemUsed) {
			tattooEditor = null;
		} else {
			tattooEditor = libraryItemUsed ? createTattooFromItem(libraryItem) : createDefaultTattoo();
		}

		// Only when an item was added is the target switched to TATTOO; otherwise it stays as it
		// was.
		onTattooChanged(tattooEditor, !libraryItemUsed);
		// A saved active index is applied after the tattoos are in place, then any pending item
		// from MainActivity is shown.
		restoreActiveTattooIndex();
		applyPendingTattoo();
	}

	protected void restoreActiveTattooIndex() {
		if (tattooView != null) {
			int activeTattooIndex = tattooView.getAndClearRestoredActiveTattooIndex();
			// -1 means nothing was saved. Index 0 restores photo mode and any other index selects
			// that tattoo layer.
			if (activeTattooIndex != -1) {
				selectLayer(activeTattooIndex == 0, activeTattooIndex);
			}
		}
	}

	protected TattooEditor createTattooFromItem(LibraryItem libraryItem) {
		TattooEditor tattooEditor = createTattoo(nextTattooId(), libraryItem);
		tattooView.addTattoo(tattooEditor, true);
		return tattooEditor;
	}

	protected TattooEditor createDefaultTattoo() {
		// The default tattoo gets id 0, outside nextTattooId's 1-to-12 range, so it never blocks a
		// new tattoo's id.
		TattooEditor tattooEditor = createTattooFromEditing(0);
		tattooView.addTattoo(tattooEditor, true);
		return tattooEditor;
	}

	protected TattooEditor createTattoo(int id, LibraryItem item) {
		TattooEditor tattooEditor = new TattooEditor(getActivity(), id, item);

		// New tattoos start at the default opacity rather than fully opaque.
		tattooEditor.setTransparency(getDefaultOpacity());
		return tattooEditor;
	}

	protected TattooEditor createTattooFromEditing(int id) {
		return createTattoo(id, getMainActivity().getItemsManager().getCurrentItem());
	}

	protected void onTattooChanged(TattooEditor tattooEditor, boolean switchToMove) {
		if (!switchToMove) {
			// false means "select the tattoo": the target becomes TATTOO before the active layer
			// is selected again.
			setEffectTarget(EffectTarget.TATTOO);
		}

		// Quietly selects whatever index the view now reports as active, then rebuilds the layer
		// list to match.
		applyLayerSelection(isPhotoMode(), tattooView.getActiveTattooIndex(), true);
		refreshLayers();
	}

	protected ActionOutcome applyToolAction(ToolItem optionItem) {
		// Upper-row tools open the panel and refresh undo by default. Each branch overrides
		// selectItem as its action needs.
		final boolean upperRow = optionItem.layout == ToolItem.ToolLayout.UPPER_ROW;
		boolean selectItem = true;
		boolean refreshUndo = upperRow;
		ToolItem.ToolAction action = optionItem.action;

		if(action == ToolItem.ToolAction.LAYERS) {
			getRightDrawerPanel().showLayers();
			selectItem = upperRow;
		} else if (action == ToolItem.ToolAction.ADD_TATTOO) {
			onAddTattooClicked();
			selectItem = false;
		} else if (action == ToolItem.ToolAction.OPACITY) {
			startOpacityEdit();
			selectItem = upperRow;
		} else if (action == ToolItem.ToolAction.HEIGHT) {
			startHeightEdit();
			selectItem = upperRow;
		} else if (action == ToolItem.ToolAction.WIDTH) {
			startWidthEdit();
			selectItem = upperRow;
		} else if (action == ToolItem.ToolAction.FLIP_HORIZONTAL) {
			// An undo action is recorded only when the view reports that a flip took place.
			if(tattooView.flipHorizontal()) {
				tattooView.getCurrentTattoo().addFlipHorizontalAction();
			}
			selectItem = false;
		} else if (action == ToolItem.ToolAction.FLIP_VERTICAL) {
			if(tattooView.flipVertical()) {
				tattooView.getCurrentTattoo().addFlipVerticalAction();
			}
			selectItem = false;
		} else if (action == ToolItem.ToolAction.COLOR) {
			startColorEdit();
			selectItem = upperRow;
		} else if (action == ToolItem.ToolAction.BLUR) {
			startBlurEdit();
			selectItem = upperRow;
		} else if (action == ToolItem.ToolAction.CONTRAST) {
			startContrastEdit();
			selectItem = upperRow;
		} else if (action == ToolItem.ToolAction.BRIGHTNESS) {
			startBrightnessEdit();
			selectItem = upperRow;
		} else if (action == ToolItem.ToolAction.RESET) {
			cancelUndoBars();
			resetActiveTattoo();
			selectItem = false;
		} else if (action == ToolItem.ToolAction.ROTATE_CCW || action == ToolItem.ToolAction.ROTATE_CW) {
			if(!busy) {
				// CCW turns by 270 degrees and CW by 90. A turn is skipped while busy, but the
				// drawer still closes.
				RotateBitmapTask.RotationAngle angle = action == ToolItem.ToolAction.ROTATE_CCW ? RotateBitmapTask.RotationAngle.ANGLE_270 : RotateBitmapTask.RotationAngle.ANGLE_90;
				rotatePhoto(angle);
			}
			selectItem = false;
		} else if (action == ToolItem.ToolAction.FILTERS) {
			// Filters and crop keep selectItem true, so the panel opens on their list whatever row
			// they sit in.
			showFilterOptions();
		} else if (action == ToolItem.ToolAction.CROP) {
			showCropOptions();
		} else if (action == ToolItem.ToolAction.MENU) {
			handleBack();
			selectItem = upperRow;
		} else if (action == ToolItem.ToolAction.RATE) {
			host.onRateRequested(this);
			selectItem = upperRow;
		} else if (action == ToolItem.ToolAction.SHARE) {
			host.onShareRequested(this);
			selectItem = false;
		} else {
			// Any other action goes to buildToolOutcome, which subclasses may override; here it
			// just follows the row.
			ActionOutcome outcome = buildToolOutcome(optionItem);
			selectItem = outcome.selectItem;
			refreshUndo = outcome.refreshUndo;
		}

		return new ActionOutcome(selectItem, refreshUndo);
	}

	protected void showCropOptions() {
		getRightDrawerPanel().showCrops();
	}

	protected ActionOutcome buildToolOutcome(ToolItem optionItem) {
		boolean selectItem = optionItem.layout == ToolItem.ToolLayout.UPPER_ROW;
		boolean refreshUndo = optionItem.layout == ToolItem.ToolLayout.UPPER_ROW;
		return new ActionOutcome(selectItem, refreshUndo);
	}

	protected static class ActionOutcome {
		public final boolean selectItem;
		public final boolean refreshUndo;

		public ActionOutcome(boolean selectItem, boolean refreshUndo) {
			this.selectItem = selectItem;
			this.refreshUndo = refreshUndo;
		}
	}

	@Override
	public boolean accept(ToolItem object) {
		ToolItem.ToolTarget target = isPhotoMode() ? ToolItem.ToolTarget.PHOTO : ToolItem.ToolTarget.TATTOO;

		if (object.action == ToolItem.ToolAction.ROTATE_CCW || object.action == ToolItem.ToolAction.ROTATE_CW) {
			// Photo rotation is hidden once tattoo layers exist. In tattoo mode rotation falls
			// through to the category check.
			if (target == ToolItem.ToolTarget.PHOTO && tattooView.getTattoosCount() > 1) {
				return false;
			}
		} else if (object.action == ToolItem.ToolAction.CONTRAST || object.action == ToolItem.ToolAction.BRIGHTNESS) {
			TattooEditor tattoo = tattooView.getCurrentTattoo();
			// Contrast and brightness are offered only for a selected, colored tattoo.
			return target == ToolItem.ToolTarget.TATTOO && tattoo != null && tattoo.isColored();
		}

		// Every other tool is shown when it belongs to the current target's category.
		return OptionsDrawer.isInCategory(object, target);
	}

	private void rotatePhoto(RotateBitmapTask.RotationAngle angle) {
		// busy is set before the host call and cleared in the listener on both success and
		// failure.
		busy = true;
		host.rotatePhoto(EffectFragment.this, angle, new EffectListener() {
			@Override
			public void onResult(boolean result) {
				if(result) {
					// On success the view is rebuilt from the rotated photo and the layer list is
					// refreshed.
					onEffectStop();
				} else {
					Toast.makeText(getActivity(), "Error while rotating photo", Toast.LENGTH_SHORT).show();
				}
				busy = false;
			}
		});
	}

	private PhotoItem getCurrentPhoto() {
		return getMainActivity().getCurrentPhoto();
	}

	protected Bitmap getCurrentBitmap() {
		PhotoItem photoItem = getCurrentPhoto();
		return photoItem != null ? photoItem.getBitmap() : null;
	}

	protected void onDeleteClicked() {
		cancelUndoBars();

		if (isPhotoMode()) {
			// Delete applies only to tattoo layers. Entry 0 cannot be deleted even in tattoo mode.
			showPhotoActionUnavailable();
		} else if (isTattooMode() && tattooView.getActiveTattooIndex() > 0) {
			deleteTattoo(false);

			if(!PurchasePrefs.isUsageDeleteUniqueSent(getActivity())) {
				MainActivity.logEvent(getActivity(), "Usage", "Unique", "DeleteTattoo", 1);
				PurchasePrefs.setUsageDeleteUniqueSent(getActivity(), true);
			}

			if(!sessionDeleteLogged) {
				MainActivity.logEvent(getActivity(), "Usage", "Session", "DeleteTattoo", 1);
				sessionDeleteLogged = true;
			}
		}
	}

	protected void onEditClicked() {
		cancelUndoBars();

		if (isPhotoMode()) {
			showPhotoActionUnavailable();
		} else if (isTattooMode() && tattooView.getActiveTattooIndex() > 0) {
			if(!busy) {
				cancelUndoBars();
				// The active index is stored so the next loaded item replaces this layer in
				// onItemLoaded.
				setEditLayerIndex(tattooView.getActiveTattooIndex());
				host.onTattooPickerRequested(this);
			}
		}
	}

	protected TattooEditor takeActiveTattoo() {
		// Entry 0 is never removed. After a removal, photo mode is selected when only entry 0
		// remains.
		if (tattooView.getTattoosCount() > 1) {
			TattooEditor removedTattoo = tattooView.removeActiveTattoo();
			if (removedTattoo != null) {
				refreshLayers();
				selectLayer(tattooView.getTattoosCount() <= 1, tattooView.getActiveTattooIndex());
				return removedTattoo;
			}
		}
		return null;
	}

	protected void deleteTattoo(final boolean undoDeleteAction) {
		// The index is taken before removal so an undo puts the tattoo back in the same place.
		final int index = tattooView.getActiveTattooIndex();
		final TattooEditor tattooEditor = takeActiveTattoo();
		if (tattooEditor != null) {
			deleteUndo = new UndoBarController.UndoBar(getActivity())
					.message(R.string.effect_layer_deleted).style(UndoBarController.UNDOSTYLE).listener(new UndoBarController.AdvancedUndoListener() {
						// Set once the bar is cleared or hidden. The tattoo has then been closed,
						// and a later undo must not reinsert it.
						boolean cancelled;

						private void finishUndo() {
							cancelled = true;
							tattooEditor.close();
						}

						@Override
						public void onUndo(Parcelable token) {
							if (!cancelled) {
								// True only on the edit-finished path, where a default action is
								// recorded on the editor before it returns.
								if (undoDeleteAction) {
									tattooEditor.addDefaultAction();
								}
								tattooView.insertTattoo(tattooEditor, index, true);
								onTattooChanged(tattooEditor, false);
								deleteUndo = null;
							}
						}

						@Override
						public void onClear(Parcelable[] token) {
							// Clearing or hiding the bar commits the delete: the editor is closed
							// and the field is reset.
							finishUndo();
							deleteUndo = null;
						}

						@Override
						public void onHide(Parcelable token) {
							finishUndo();
							deleteUndo = null;
						}
					});
			showUndoBar(deleteUndo);
		}
	}

	protected void resetActiveTattoo() {
		final int index = tattooView.getActiveTattooIndex();
		final TattooEditor tattooToReset = tattooView.removeTattooAt(index);
		if (tattooToReset != null) {
			// The id is reserved before nextTattooId runs, so the fresh tattoo gets a different id
			// and the original id stays free for undo.
			resetLayerId = tattooToReset.getId();

			// The fresh editor keeps the picture, bitmap, source, colour flag and recyclability,
			// but none of the size, colour, opacity or transform edits.
			final TattooEditor resetTattoo = new TattooEditor(getActivity(), nextTattooId(), tattooToReset.getPictureKey(), tattooToReset.getBitmap(), tattooToReset.getSourceDescription(), tattooToReset.isColored(), tattooToReset.isRecyclable());
			// Inserted at the same index so the reset layer keeps its place.
			tattooView.insertTattoo(resetTattoo, index, false);
			onTattooChanged(resetTattoo, false);

			resetUndo = new UndoBarController.UndoBar(getActivity())
					.message(R.string.effect_layer_reseted).style(UndoBarController.UNDOSTYLE).listener(new UndoBarController.AdvancedUndoListener() {
						boolean cancelled;

						private void finishUndo() {
							cancelled = true;
							// Lifts the id reservation whether the reset was undone or committed.
							resetLayerId = -1;
							resetUndo = null;
						}

						@Override
						public void onUndo(Parcelable token) {
							if (!cancelled) {
								// Undo swaps the fresh editor back out for the original at the
								// same index.
								tattooView.removeTattooAt(index);
								tattooView.insertTattoo(tattooToReset, index, true);
								onTattooChanged(tattooToReset, false);
								finishUndo();
							}
						}

						@Override
						public void onClear(Parcelable[] token) {
							finishUndo();
						}

						@Override
						public void onHide(Parcelable token) {
							finishUndo();
						}
					});
			showUndoBar(resetUndo);
		}
	}

	protected void showFilterOptions() {
		getRightDrawerPanel().showFilters();
	}

	protected void bindColorSeek(SeekCallback callback) {
		// The old listener is removed before the panel switches bars, so any progress change made
		// by the switch reaches no callback.
		getRightDrawerPanel().getSeekBar().setOnSeekBarChangeListener(null);
		getRightDrawerPanel().showColorSeekBar();

		bindPanelSeekBar(callback);
	}

	protected void bindSeekBarCallback(SeekCallback callback) {
		getRightDrawerPanel().getSeekBar().setOnSeekBarChangeListener(null);
		getRightDrawerPanel().showDefaultSeekBar();

		bindPanelSeekBar(callback);
	}

	protected void bindPanelSeekBar(SeekCallback callback) {
		RightDrawerPanel rdp = getRightDrawerPanel();
		bindSeekBar(callback, rdp.getSeekBar(), rdp.getResetButton());
	}

	protected void bindSeekBar(final SeekCallback callback, final SeekBar seekBar, View resetView) {
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			// Counts drags on this binding and passes the count to the callback before the drag
			// starts, so the first drag sees 0.
			private int trackCount;

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				callback.onStartTracking(seekBar, trackCount);
				trackCount++;
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				callback.onProgressChanged(seekBar, progress, fromUser);
			}
		});
		// The listener is installed first, so if the sync moves the thumb, onProgressChanged also
		// runs, with fromUser false, and writes the value back through the scale.
		syncSeekBar(seekBar, callback);

		if (resetView != null) {
			resetView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The callback resets the value first, then the thumb is moved to match.
					callback.onReset();
					syncSeekBar(seekBar, callback);
				}
			});
		}
	}

	protected void syncSeekBar(SeekBar seekBar, SeekCallback callback) {
		// Skipped when there is no current tattoo, because every getProgressFor reads it.
		if (seekBar != null && tattooView != null && tattooView.getCurrentTattoo() != null) {
			seekBar.setProgress(callback.getProgressFor(seekBar));
		}
	}

	protected interface SeekCallback {
		void onStartTracking(SeekBar seekBar, int trackCount);
		void onReset();
		int getProgressFor(SeekBar seekBar);
		void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser);
	}

	protected Ad2[] getAdArray() {
		// A snapshot of the current list; with no ads it is empty.
		return adsList.toArray(new Ad2[0]);
	}

	protected List<TimedAdBase> buildAdList() {
		List<TimedAdBase> adsList = new ArrayList<>();

		String rewardId = getAnalytics().getRewardedAdUnitId();
		if (!TextUtils.isEmpty(rewardId)) {
			// A rewarded ad is added only when a unit id is configured.
			adsList.add(new AdmobRewardedAd(getMainActivity(), rewardId));
		}

		final boolean alternativeAdsEnabled = getAnalytics().isAlternativeAdsEnabled();
		// The Unity interstitial is used only when alternative ads are off and both its game id
		// and placement id are set.
		if (!alternativeAdsEnabled) {
			final String unityPlacement = getAnalytics().getInterstitialPlacementId();
			final String unityGameId = getAnalytics().getAdsGameId();
			if (!TextUtils.isEmpty(unityGameId) && !TextUtils.isEmpty(unityPlacement)) {
				TimedAdBase unityAd = new UnityInterstitialAd(getMainActivity(), unityPlacement);
				adsList.add(unityAd);
			}
		}

		return adsList;
	}

	@Override
	public void onResume() {
		super.onResume();

		// Ads that expired while the screen was away are reloaded.
		for (TimedAdBase ad : adsList) {
			ad.reloadIfExpired();
		}

		// Ends the launch timing trace once the fragment is resumed.
		TattooApp.sharedTracker.stopTrace("MainActivity_launchEffectFragment");
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onPause() {
		super.onPause();

		for (TimedAdBase ad : adsList) {
			ad.onAttach();
		}
	}

	@Override
	public void onViewStateRestored(Bundle savedInstanceState) {
		super.onViewStateRestored(savedInstanceState);
		restoreActiveTattooIndex();
	}

	protected boolean shouldShowTutorial() {
		// Shown when the setting allows it, or when no tutorial has ever been shown.
		return SettingsFragment.isTutorialEnabled(getActivity()) || !PurchasePrefs.isTutorialEverShowed(getContext());
	}

	protected void showTutorialSlot(TutorialFactory.TutorialSlot slot) {
		if (shouldShowTutorial()) {
			// The tutorial is prepared even for the SECOND slot, which returns right after when a
			// pending tattoo was applied.
			getMainActivity().prepareTutorial();
			if(pendingTattooApplied && slot == TutorialFactory.TutorialSlot.SECOND) {
				return;
			}
			host.showTutorial(this, slot);
		}
	}

	protected int getEraseInverseViewId() {
		return 0;
	}

	protected void setMode(EffectMode mode) {
		// SAVE and SHARE are rejected here; startSaveOrShare sets them on the field directly.
		if (mode != EffectMode.MOVE && mode != EffectMode.ERASE) {
			throw new IllegalArgumentException("Only Mode.MOVE or Mode.ERASE are supported");
		}

		logInfo("changeMode, old=" + this.mode + ", new=" + mode);
		this.mode = mode;
		// The view is told the new mode first, then the button backgrounds and eraser bar follow
		// it.
		tattooView.setMode(mode);

		updateModeButtons();
	}

	protected void onMoveClicked() {
		setMode(EffectMode.MOVE);
	}

	protected void onEraseClicked() {
		if (isPhotoMode()) {
			showPhotoActionUnavailable();
		} else {
			// The inverse flag is set before entering erase mode, so the first stroke already uses
			// the chosen kind.
			tattooView.setEraseInverse(false);
			setMode(EffectMode.ERASE);
		}
	}

	protected void onEraseInverseClicked() {
		if (isPhotoMode()) {
			showPhotoActionUnavailable();
		} else {
			tattooView.setEraseInverse(true);
			setMode(EffectMode.ERASE);
		}
	}

	protected void onUndoClicked() {
		if (isPhotoMode()) {
			// Photo mode undoes the last base-image action; tattoo mode undoes the current
			// tattoo's last action. The button is then refreshed.
			tattooView.undo();
		} else {
			tattooView.applyCurrentTattooAction();
		}
		refreshUndoState();
	}

	protected int getLayoutId() {
		return R.layout.effect_activity;
	}

	protected int getAddTextViewId() {
		return 0;
	}

	protected float getMinScaleMult() {
		return 0.025f;
	}

	protected float getDefaultOpacity() {
		return DEFAULT_TRANSPARENCY;
	}

	protected float getEraserRadius() {
		// One twelfth of the screen width: 1080 pixels gives 90.
		return getResources().getDisplayMetrics().widthPixels / 12f;
	}

	protected TutorialHighlight getWatermarkInfo() {
		return getMainActivity().getWatermarkInfo();
	}

	protected boolean cancelUndoBar(UndoBarController.UndoBar undoBar) {
		try {
			// Clears a showing bar. With no bar the null field throws, which is caught and
			// reported as false.
			undoBar.clear();
			return true;
		} catch (NullPointerException e) {
			return false;
		}
	}

	protected void cancelUndoBars() {
		// Both bars are cleared so no delete or reset stays open across another action.
		cancelUndoBar(deleteUndo);
		cancelUndoBar(resetUndo);
	}

	protected void refreshUndoState() {
		updateUndoButtons(isPhotoMode());
	}

	protected void updateUndoButtons(boolean isPhotoMode) {
		// Photo mode can undo when the view has base history. Tattoo mode can undo when the
		// current tattoo is locked, and the label then comes from the view.
		boolean canUndo = isPhotoMode && tattooView.canUndo();
		boolean canUndoTattoo = !isPhotoMode && tattooView.isCurrentTattooLocked();

		if(canUndo || canUndoTattoo) {
			setUndoBackground(getUndoIconRes());
			setUndoTextColor(false);
			setUndoText(canUndo ? getString(R.string.effect_undo_position) : tattooView.getTattooUndoLabel());
		} else {
			setUndoBackground(getUndoDisabledIconRes());
			setUndoTextColor(true);
			setUndoText(getString(R.string.effect_undo_disabled));
		}
	}

	protected void showUndoBar(UndoBarController.UndoBar undoBar) {
		// The controller returned by show() goes to adjustUndoBarMargin, which does nothing here.
		adjustUndoBarMargin(undoBar.show());
	}

	protected void adjustUndoBarMargin(UndoBarController undoBar) {
	}

	protected void blinkOptionsButton() {
		if (optionsButton != null) {
			// Fades from opaque to clear in 750 ms. One reversed repeat fades it back, so the
			// blink lasts 1.5 s and ends fully visible.
			Animation animation = new AlphaAnimation(1, 0);
			animation.setDuration(750);
			animation.setInterpolator(new LinearInterpolator());
			animation.setRepeatCount(1);
			animation.setRepeatMode(Animation.REVERSE);

			optionsButton.startAnimation(animation);
		}
	}

	protected int getShareIconRes() {
		return R.drawable.effect_share_selector;
	}

	@Override
	protected void setAdEnabled(boolean adEnabled) {
		super.setAdEnabled(adEnabled);
		// Ad state can change whether the watermark shows, so its visibility is checked again.
		updateWatermarkVisibility();
	}
}
