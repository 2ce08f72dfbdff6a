/*
 * Implements the simple editing screen on top of EffectFragment: a horizontal list of tool items,
 * one shared details area holding several panels (tattoo actions, erase, flip, filters, crops,
 * seek bar), a paged tutorial overlay and restyled undo, delete and share buttons. onCreateView
 * builds all of this after the base view exists, then hides every panel and sets up the tutorial.
 * Picking a tool goes from the OptionAdapter listener into applyToolAction, which opens a local
 * panel for four actions and defers to the base class for the rest. All seek bar tools share one
 * OptionSeekBar, which setupSeekBar and bindColorSeek reconfigure by swapping its range and
 * drawables. The selected tool is written to the saved state and applied again once in onResume.
 */
package com.mobile.bizo.tattoolibrary;

import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Point;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdSize;
import com.mobile.bizo.common.TriangularScale;
import com.cocosw.undobar.UndoBarController;
import com.mobile.bizo.widget.TextFitTextView;
import com.mobile.bizo.widget.TextSizeGroup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.relex.circleindicator.CircleIndicator;

public class EffectSimpleFragment extends EffectFragment {
	/**
	 * Detail panels inside the shared details area; showDetailsView makes at most one of them
	 * visible at a time.
	 */
	protected ViewGroup tattooContainer, eraseContainer, seekBarContainer, flipContainer, filtersContainer, cropsContainer;
	protected ViewGroup tutorialContainer, tutorialUpperBar;
	protected ViewPager tutorialPager;
	protected CircleIndicator tutorialIndicator;
	protected View tutorialCloseButton, tutorialNextButton;
	/**
	 * Maps seek bar positions to zoom values through a min, mid and max point; min and max are
	 * reloaded from tattooView before every use, and mid stays 1.0.
	 */
	protected TriangularScale zoomScale = new TriangularScale(0.5f, 1.0f, 2.0f);

	protected FilterListAdapter filterAdapter;
	protected CropAdapter cropAdapter;
	protected OptionAdapter optionsAdapter;

	protected Drawable colorSeekBarThumb;
	protected Drawable colorSeekBarProgressDrawable;
	protected Drawable seekBarProgressDrawable;
	protected Drawable seekBarThumb;

	/**
	 * Shared static tool items; accept() compares them by identity, so the same instances must be
	 * used in the options list.
	 */
	public static final ToolItem tattooOption = new ToolItem(R.string.option_tattoo, R.drawable.simple_option_tattoo_selector, ToolItem.ToolAction.TATTOO, ToolItem.ToolTarget.TATTOO, ToolItem.ToolLayout.UPPER_ROW);
	public static final ToolItem eraseOption = new ToolItem(R.string.option_erase, R.drawable.simple_option_erase_selector, ToolItem.ToolAction.ERASE, ToolItem.ToolTarget.TATTOO, ToolItem.ToolLayout.UPPER_ROW);
	public static final ToolItem zoomOption = new ToolItem(R.string.option_zoom, R.drawable.simple_option_zoom_selector, ToolItem.ToolAction.ZOOM, ToolItem.ToolTarget.TATTOO, ToolItem.ToolLayout.UPPER_ROW);
	public static final ToolItem opacityOption = new ToolItem(R.string.option_opacity, R.drawable.simple_option_opacity_selector, ToolItem.ToolAction.OPACITY, ToolItem.ToolTarget.TATTOO, ToolItem.ToolLayout.UPPER_ROW);
	public static final ToolItem heightOption = new ToolItem(R.string.option_height, R.drawable.simple_option_height_selector, ToolItem.ToolAction.HEIGHT, ToolItem.ToolTarget.TATTOO, ToolItem.ToolLayout.UPPER_ROW);
	public static final ToolItem widthOption = new ToolItem(R.string.option_width, R.drawable.simple_option_width_selector, ToolItem.ToolAction.WIDTH, ToolItem.ToolTarget.TATTOO, ToolItem.ToolLayout.UPPER_ROW);
	public static final ToolItem flipOption = new ToolItem(R.string.option_flip, R.drawable.simple_option_flip_selector, ToolItem.ToolAction.FLIP, ToolItem.ToolTarget.TATTOO, ToolItem.ToolLayout.UPPER_ROW);
	public static final ToolItem colorOption = new ToolItem(R.string.option_color, R.drawable.simple_option_color_selector, ToolItem.ToolAction.COLOR, ToolItem.ToolTarget.TATTOO, ToolItem.ToolLayout.UPPER_ROW);
	public static final ToolItem contrastOption = new ToolItem(R.string.option_contrast, R.drawable.simple_option_contrast_selector, ToolItem.ToolAction.CONTRAST, ToolItem.ToolTarget.TATTOO, ToolItem.ToolLayout.UPPER_ROW);
	public static final ToolItem brightnessOption = new ToolItem(R.string.option_brightness, R.drawable.simple_option_brightness_selector, ToolItem.ToolAction.BRIGHTNESS, ToolItem.ToolTarget.TATTOO, ToolItem.ToolLayout.UPPER_ROW);

	public static final ToolItem rotateCcwOption = new ToolItem(R.string.option_rotate_ccw, R.drawable.simple_option_rotate_ccw_selector, ToolItem.ToolAction.ROTATE_CCW, ToolItem.ToolTarget.PHOTO, ToolItem.ToolLayout.UPPER_ROW);
	public static final ToolItem rotateCwOption = new ToolItem(R.string.option_rotate_cw, R.drawable.simple_option_rotate_cw_selector, ToolItem.ToolAction.ROTATE_CW, ToolItem.ToolTarget.PHOTO, ToolItem.ToolLayout.UPPER_ROW);
	public static final ToolItem filtersOption = new ToolItem(R.string.option_filters, R.drawable.simple_option_filters_selector, ToolItem.ToolAction.FILTERS, ToolItem.ToolTarget.BOTH, ToolItem.ToolLayout.UPPER_ROW, true);
	public static final ToolItem cropOption = new ToolItem(R.string.option_crops, R.drawable.simple_option_crops_selector, ToolItem.ToolAction.CROP, ToolItem.ToolTarget.BOTH, ToolItem.ToolLayout.UPPER_ROW, true);

	public static final ToolItem rateOption = new ToolItem(R.string.option_rate, R.drawable.simple_option_rate_selector, ToolItem.ToolAction.RATE, ToolItem.ToolTarget.BOTH, ToolItem.ToolLayout.LOWER_ROW);
	public static final ToolItem shareOption = new ToolItem(R.string.simple_option_share_app, R.drawable.simple_option_share_selector, ToolItem.ToolAction.SHARE, ToolItem.ToolTarget.BOTH, ToolItem.ToolLayout.LOWER_ROW);

	/**
	 * Bundle key under which onSaveInstanceState stores the selected tool item, which may be null.
	 */
	protected static final String OPTIONS_LIST_SELECTION_KEY = "optionsListSelection";

	protected RecyclerView optionsList, cropsList;
	protected FilterSimpleList filtersList;
	protected ViewGroup detailsContainer;
	protected OptionSeekBar seekBar;
	protected View addTattooButton, resetButton;

	/**
	 * Selection restored from saved state; set in onCreateView and consumed and cleared in
	 * onResume.
	 */
	protected ToolItem savedOption;

	@Override
	protected void bindPanelSeekBar(SeekCallback seekBarCallback) {
		// Binds the local seek bar and reset button before the base class finishes the binding.
		bindSeekBar(seekBarCallback, seekBar, resetButton);
		super.bindPanelSeekBar(seekBarCallback);
	}

	@Override
	protected EffectOption createLowerButton(View undoContainer, int resId, int labelId, String transitionName, View.OnClickListener onClickListener) {
		// Only the delete and share ids get an EffectOption built from views under undoContainer;
		// any other id returns null.
		if(resId == R.id.effect_delete) {
			ViewGroup container = (ViewGroup)undoContainer.findViewById(R.id.simple_effect_delete_tattoo_container);
			View button = undoContainer.findViewById(R.id.simple_effect_delete_tattoo);
			TextFitTextView text = (TextFitTextView)undoContainer.findViewById(R.id.simple_effect_delete_tattoo_text);
			EffectOption eo = new EffectOption(container, button, text);
			setupOption(eo, 0, getString(R.string.simple_effect_delete_tattoo), onClickListener);
			return eo;
		} else if(resId == R.id.effect_share) {
			ViewGroup container = (ViewGroup)undoContainer.findViewById(R.id.simple_effect_share_container);
			View button = undoContainer.findViewById(R.id.simple_effect_share);
			TextFitTextView text = (TextFitTextView)undoContainer.findViewById(R.id.simple_effect_share_text);
			EffectOption eo = new EffectOption(container, button, text);
			setupOption(eo, 0, getString(R.string.menu_save), onClickListener);
			return eo;
		} else {
			return null;
		}
	}

	/**
	 * Zoom uses a 0..1000 range instead of the default 100, which gives finer steps between the
	 * zoom bounds.
	 */
	protected void startZoomMode() {
		setupSeekBar(new SeekCallback() {
			// Per callback instance, so each zoom session records at most one transform action
			// before the first reset or drag, followed by refreshUndoState.
			private boolean first = true;
			private void applyZoom() {
				if(first) {
					first = false;
					TattooEditor curTattoo = tattooView.getCurrentTattoo();
					if(curTattoo != null) {
						curTattoo.addTransformAction();
					}
					refreshUndoState();
				}
			}
			@Override
			public void onReset() {
				applyZoom();
				tattooView.setCurrentZoom(tattooView.getOrgZoom());
			}

			@Override
			public void onStartTracking(SeekBar seekBar, int progress) {
				applyZoom();
			}

			@Override
			public int getProgressFor(SeekBar seekBar) {
				return calcZoomProgress(seekBar);
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Only user drags change the zoom; setProgress calls from updateZoomBar arrive
				// with fromUser false, so they don't feed a zoom change back into tattooView.
				if(fromUser) {
					zoomScale.setMin(tattooView.getMinZoom());
					zoomScale.setMid(1.0f);
					zoomScale.setMax(tattooView.getMaxZoom());

					tattooView.setCurrentZoom(zoomScale.positionToValue(progress, seekBar.getMax()));
				}
			}
		}, 1000);

	}

	/**
	 * Inverse of the mapping in onProgressChanged; used for the initial thumb position and to
	 * follow pinch zooms in updateZoomBar.
	 */
	protected int calcZoomProgress(SeekBar seekBar) {
		zoomScale.setMin(tattooView.getMinZoom());
		zoomScale.setMid(1.0f);
		zoomScale.setMax(tattooView.getMaxZoom());

		return zoomScale.valueToPosition(tattooView.getCurrentZoom(), seekBar.getMax());
	}

	/**
	 * Passing false only hides the overlay, so shouldShowTutorial can still return true and show
	 * it again later.
	 */
	protected void hideTutorial(boolean storePreference) {
		tutorialContainer.setVisibility(View.GONE);
		if(storePreference) {
			// Stores both flags that shouldShowTutorial checks, so the tutorial won't show again by
			// itself.
			SettingsFragment.setTutorialEnabled(getContext(), false);
			PurchasePrefs.setSimpleTutorialEverShowed(getContext(), true);
		}
	}

	/**
	 * Wires one icon-plus-label button in a details panel. The first newline is removed, so a
	 * label "A\nB" becomes "AB", and the text can wrap to at most two lines. Adding it to the
	 * group makes the buttons in one panel share a text size.
	 */
	protected void setupOptionDetailButton(ViewGroup container, int iconDrawableId, int stringId, TextSizeGroup sameTextSizeGroup, View.OnClickListener listener) {
		ImageView icon = (ImageView)container.findViewById(R.id.simple_option_detail_button_icon);
		TextFitTextView text = (TextFitTextView)container.findViewById(R.id.simple_option_detail_button_text);
		container.setOnClickListener(listener);
		icon.setImageResource(iconDrawableId);
		String rawLabel = getString(stringId).replaceFirst("\n", "");
		text.setMaxLines(2);
		text.setText(rawLabel);
		sameTextSizeGroup.add(text);
	}

	/**
	 * The close button clears the selection and hides all panels; since the erase panel stops
	 * being visible, showDetailsView switches the mode back to MOVE.
	 */
	protected void setupEraserDetails(final View rootView) {
		rootView.findViewById(R.id.effect_simple_options_details_eraser_reset).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tattooView.resetCurrentTattoo();
				refreshUndoState();
			}
		});
		rootView.findViewById(R.id.effect_simple_options_details_eraser_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(optionsAdapter != null) {
					optionsAdapter.selectItem(null);
					showDetailsView(null);
				}
			}
		});
	}

	/**
	 * The given item goes through applyToolAction, which passes any action other than FLIP,
	 * TATTOO, ERASE and ZOOM to the base implementation.
	 */
	protected void setupFlipDetailButton(ViewGroup container, int iconDrawableId, int stringId, final ToolItem newOption, TextSizeGroup sameTextSizeGroup) {
		setupOptionDetailButton(container, iconDrawableId, stringId, sameTextSizeGroup, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(applyToolAction(newOption).refreshUndo) {
					refreshUndoState();
				}
			}
		});
	}

	protected void setupFlipDetails(final View rootView) {
		// One group for both flip buttons so their labels fit to the same size.
		TextSizeGroup sameTextSizeGroup = new TextSizeGroup();
		ViewGroup hColumn = (ViewGroup)rootView.findViewById(R.id.effect_simple_options_details_flip_hor);
		setupFlipDetailButton(hColumn, R.drawable.simple_option_flip_horizontal_selector, R.string.option_flip_horizontal, OptionsDrawer.FLIP_HORIZONTAL, sameTextSizeGroup);
		ViewGroup vColumn = (ViewGroup)rootView.findViewById(R.id.effect_simple_options_details_flip_ver);
		setupFlipDetailButton(vColumn, R.drawable.simple_option_flip_vertical_selector, R.string.option_flip_vertical, OptionsDrawer.FLIP_VERTICAL, sameTextSizeGroup);
	}

	@Override
	protected boolean shouldShowTutorial() {
		// True when the tutorial setting is on or the simple tutorial was never marked as shown;
		// hideTutorial(true) clears both conditions.
		return SettingsFragment.isTutorialEnabled(getActivity()) || !PurchasePrefs.isSimpleTutorialEverShowed(getContext());
	}

	/**
	 * The menu button acts exactly like back, including closing a visible tutorial.
	 */
	protected void setupMenuButton(View rootView) {
		ViewGroup container = (ViewGroup)rootView.findViewById(R.id.simple_effect_menu_container);
		container.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				handleBack();
			}
		});
		TextFitTextView text = (TextFitTextView)rootView.findViewById(R.id.simple_effect_menu_text);
		updateTextView(text);
		textSizeGroup.add(text);
	}

	protected void setupSeekBarDrawables() {
		// Keeps the default drawables so setupSeekBar can restore them after bindColorSeek has
		// swapped in the colour ones.
		seekBarProgressDrawable = seekBar.getProgressDrawable();
		seekBarThumb = seekBar.getThumb();
		colorSeekBarThumb = getResources().getDrawable(R.drawable.right_drawer_color_seekbar_thumb);

		// The colour track needs the seek bar width, so it is built on the first layout pass with
		// a width above zero, and the listener then removes itself.
		seekBar.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				int w = seekBar.getWidth();
				if(w > 0) {
					// The gradient spans the full track width; with null positions the eight
					// colours are spaced evenly, and CLAMP repeats the end colours beyond the
					// edges.
					Shader rainbowGradient = new LinearGradient(0, 0, w, 0, new int[] {Color.BLACK, Color.BLUE, Color.GREEN, Color.CYAN,
							Color.RED, Color.MAGENTA, Color.YELLOW, Color.WHITE}, null, android.graphics.Shader.TileMode.CLAMP);

					// 15dp radius for all eight values (x and y for each of the four corners); at
					// a display density of 2.0 that is 30 px.
					int rc = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, getResources().getDisplayMetrics());
					float[] r = new float[8];
					Arrays.fill(r, rc);

					ShapeDrawable track = new ShapeDrawable(new RoundRectShape(r, null, null));
					track.getPaint().setShader(rainbowGradient);

					colorSeekBarProgressDrawable = track;
					seekBar.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				}
			}
		});
	}

	protected void setupProButton(View rootView) {
		ViewGroup container = (ViewGroup)rootView.findViewById(R.id.simple_effect_pro_container);
		container.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The click does nothing while no host is attached.
				if(host != null) {
					host.onProRequested(EffectSimpleFragment.this);
				}
			}
		});
		TextFitTextView text = (TextFitTextView)rootView.findViewById(R.id.simple_effect_pro_text);
		updateTextView(text);
		textSizeGroup.add(text);
	}

	@Override
	public void handleBack() {
		// While the tutorial is visible, back only closes it and marks it as shown.
		if(tutorialContainer.getVisibility() == View.VISIBLE) {
			hideTutorial(true);
		} else {
			super.handleBack();
		}
	}

	protected void setupTutorial(View rootView) {
		tutorialContainer = (ViewGroup)rootView.findViewById(R.id.effect_simple_tutorialContainer);
		// Catch all the events outside the tutorial popup to prevent user
		// interactions with the app.
		tutorialContainer.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		TutorialPagerAdapter adapter = new TutorialPagerAdapter(getMainActivity());
		tutorialPager = (ViewPager)rootView.findViewById(R.id.effect_simple_tutorialPager);
		tutorialPager.setAdapter(adapter);

		// A third of the screen width between pages; on a 1080 px wide screen that is 360 px.
		tutorialPager.setPageMargin(getResources().getDisplayMetrics().widthPixels / 3);

		tutorialUpperBar = (ViewGroup)rootView.findViewById(R.id.effect_simple_tutorialUpperBarContainer);
		tutorialIndicator = (CircleIndicator)rootView.findViewById(R.id.effect_simple_tutorialIndicator);
		tutorialIndicator.setViewPager(tutorialPager);

		tutorialCloseButton = rootView.findViewById(R.id.effect_simple_tutorialClose);
		tutorialCloseButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideTutorial(true);
			}
		});

		tutorialNextButton = rootView.findViewById(R.id.effect_simple_tutorialNext);
		// Shared by the next button and taps on a page: it moves one page forward, or on the last
		// page closes the tutorial. With 4 pages and current index 3, it hides.
		final Runnable nextAction = new Runnable() {
			@Override
			public void run() {
				if(tutorialPager.getCurrentItem() < tutorialPager.getAdapter().getCount() - 1) {
					tutorialPager.setCurrentItem(tutorialPager.getCurrentItem() + 1);
				} else {
					hideTutorial(true);
				}
			}
		};
		tutorialNextButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				nextAction.run();
			}
		});
		adapter.setPageClickListener(new TutorialPagerAdapter.OnPageClickListener() {
			@Override
			public void onPageClick(int index) {
				nextAction.run();
			}
		});

		// Built in every case so showTutorial can open it later; when it isn't due, it is hidden
		// without storing the preference.
		if(!shouldShowTutorial()) {
			hideTutorial(false);
		}
	}

	/**
	 * Edit, reset and delete buttons for the selected tattoo; they share one text size group.
	 */
	protected void setupTattooDetails(final View rootView) {
		TextSizeGroup sameTextSizeGroup = new TextSizeGroup();
		ViewGroup editColumn = (ViewGroup)rootView.findViewById(R.id.effect_simple_options_details_tattoo_edit);
		setupOptionDetailButton(editColumn, R.drawable.simple_option_tattoo_edit_selector, R.string.effect_edit, sameTextSizeGroup, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onEditClicked();
			}
		});
		ViewGroup resetColumn = (ViewGroup)rootView.findViewById(R.id.effect_simple_options_details_tattoo_reset);
		setupOptionDetailButton(resetColumn, R.drawable.simple_option_tattoo_reset_selector, R.string.option_reset, sameTextSizeGroup, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(applyToolAction(OptionsDrawer.RESET).refreshUndo) {
					refreshUndoState();
				}
			}
		});
		ViewGroup deleteColumn = (ViewGroup)rootView.findViewById(R.id.effect_simple_options_details_tattoo_delete);
		setupOptionDetailButton(deleteColumn, R.drawable.simple_option_tattoo_delete_selector, R.string.simple_effect_delete_tattoo, sameTextSizeGroup, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// After deleting, the selection is cleared and all panels hidden, so no panel
				// stays open for a tattoo that no longer exists.
				onDeleteClicked();
				if(optionsAdapter != null) {
					optionsAdapter.selectItem(null);
					showDetailsView(null);
				}
			}
		});
	}

	protected void showEraseOptions() {
		showDetailsView(eraseContainer);
	}

	protected void showFlipOptions() {
		showDetailsView(flipContainer);
	}

	/**
	 * Shows v and makes every other panel INVISIBLE; null hides them all. The erase panel's
	 * visibility before the change is captured so the mode changes only on a transition: erase
	 * shown then hidden sets MOVE, hidden then shown sets ERASE, and no change leaves the mode as
	 * it is.
	 */
	protected void showDetailsView(View v) {
		Boolean isBeforeErase = eraseContainer != null ? eraseContainer.getVisibility() == View.VISIBLE : null;
		for(View view: new View[] {tattooContainer, filtersContainer, cropsContainer, flipContainer, seekBarContainer, eraseContainer}) {
			if(view != null) {
				view.setVisibility(v == view ? View.VISIBLE : View.INVISIBLE);
			}
		}
		if(eraseContainer != null) {
			// isBeforeErase is non-null here because it was null only when eraseContainer was
			// null.
			if(isBeforeErase && eraseContainer.getVisibility() != View.VISIBLE) {
				setMode(EffectMode.MOVE);
				return;
			} else if(!isBeforeErase && eraseContainer.getVisibility() == View.VISIBLE) {
				setMode(EffectMode.ERASE);
				return;
			}
		}
	}

	protected void showTattooOptions() {
		showDetailsView(tattooContainer);
	}

	protected void showTutorial() {
		// Always starts from the first page, without a scroll animation.
		tutorialPager.setCurrentItem(0, false);
		tutorialContainer.setVisibility(View.VISIBLE);
	}

	@Override
	protected void refreshOptions(boolean dontshowDetails) {
		// Filters the list through accept(), then either re-applies the still-selected tool so its
		// panel is rebuilt or hides all panels. dontshowDetails first clears the selection, so it
		// always ends with the panels hidden.
		super.refreshOptions(dontshowDetails);
		if(optionsAdapter != null) {
			optionsAdapter.filter(this);
			if(dontshowDetails) {
				optionsAdapter.selectItem(null);
			}
			ToolItem selOption = optionsAdapter.getSelectedItem();
			if(selOption != null) {
				applyToolAction(selOption);
			} else {
				showDetailsView(null);
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Read before super.onCreateView so the selection survives recreation. It is applied and
		// cleared in onResume(), so it is used at most once.
		savedOption = savedInstanceState != null ? (ToolItem)savedInstanceState.getSerializable(OPTIONS_LIST_SELECTION_KEY) : null;
		View rootView = super.onCreateView(inflater, container, savedInstanceState);

		// On the first move touch, the callback picks a layer based on the previous and new
		// tattoo.
		tattooView.setFirstMoveTouchLayerSelect(true);
		tattooView.setFirstMoveTouchCallback(new TattooEditView.FirstMoveTouchCallback() {
			@Override
			public void onFirstMoveTouch(TattooEditor oldTattoo, TattooEditor newTattoo) {
				int pos = -1;
				// With no previous tattoo, layer 0 is selected only when there is a single tattoo.
				if(oldTattoo == null) {
					if(!hasMultipleTattoos()) {
						selectLayer(true, 0);
					}
				} else if(!(isTattooMode() && oldTattoo == newTattoo) && (pos = tattooView.getTattoos().indexOf(oldTattoo)) >= 0) {
					selectLayer(false, pos);
				}
			}
		});

		// Wraps the listener already installed: each callback forwards to it first, and zoom,
		// other actions and zoom start also resync the zoom seek bar.
		final TattooEditView.ActionListener old = tattooView.getActionListener();
		tattooView.setActionListener(new TattooEditView.ActionListener() {
			// Moves the thumb only while the zoom tool is selected, so other seek bar tools keep
			// their own value.
			private void updateZoomBar() {
				ToolItem sel = null;
				if(optionsAdapter != null) {
					sel = optionsAdapter.getSelectedItem();
				}
				if(sel != null && sel.action == ToolItem.ToolAction.ZOOM) {
					seekBar.setProgress(calcZoomProgress(seekBar));
				}
			}

			@Override
			public void onZoom() {
				if(old != null) {
					old.onZoom();
				}
				updateZoomBar();
			}

			@Override
			public void onOtherAction() {
				if(old != null) {
					old.onOtherAction();
				}
				updateZoomBar();
			}

			@Override
			public void onErase(float x, float y) {
				if(old != null) {
					old.onErase(x, y);
				}
			}

			@Override
			public void onEditFinished() {
				if(old != null) {
					old.onEditFinished();
				}
			}

			@Override
			public void onMoveStart() {
				if(old != null) {
					old.onMoveStart();
				}
			}

			@Override
			public void onMoveEnd() {
				if(old != null) {
					old.onMoveEnd();
				}
			}

			@Override
			public void onEraseStart() {
				if(old != null) {
					old.onEraseStart();
				}
			}

			@Override
			public void onEraseEnd() {
				if(old != null) {
					old.onEraseEnd();
				}
			}

			@Override
			public void onZoomStart() {
				if(old != null) {
					old.onZoomStart();
				}
				updateZoomBar();

				// A pinch starting the zoom selects the zoom tool and opens its seek bar, even if
				// another tool was active.
				if(optionsAdapter != null) {
					optionsAdapter.selectItem(zoomOption);
					applyToolAction(zoomOption);
				}
			}
		});

		addTattooButton = rootView.findViewById(R.id.simple_effect_add_tattoo);
		addTattooButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onAddTattooClicked();
			}
		});

		optionsList = (RecyclerView)rootView.findViewById(R.id.effect_simple_options_list);
		// This order is the display order before accept() filters the list.
		List<ToolItem> items = new ArrayList<ToolItem>(Arrays.asList(tattooOption, eraseOption, zoomOption, opacityOption, heightOption,
				widthOption, flipOption, colorOption, contrastOption, brightnessOption, rotateCcwOption, rotateCwOption, filtersOption, cropOption, rateOption, shareOption));
		// Items are 9% of the screen height and 1.3 times that wide; on a 2000 px tall screen that
		// is 234 by 180 px. -1 starts with nothing selected.
		int maxHeight = (int)(getResources().getDisplayMetrics().heightPixels * 0.09f);
		optionsAdapter = new OptionAdapter(getContext(), items, new Point((int)(maxHeight * 1.3f), maxHeight), -1);
		optionsList.setAdapter(optionsAdapter);
		optionsAdapter.setListener(new OptionAdapter.OnSelectListener() {
			@Override
			public boolean onSelect(ToolItem option, int index) {
				// Undo bars are cancelled before the action runs, so a pending bar doesn't outlive
				// the tool switch.
				cancelUndoBars();

				ActionOutcome er = applyToolAction(option);
				if(er.refreshUndo) {
					refreshUndoState();
				}
				// The returned flag is true only for actions that keep a details panel open; for
				// the rest, such as rotate, rate and share, all panels are hidden.
				boolean er2 = false;
				switch(option.action) {
					case TATTOO:
					case ERASE:
					case ZOOM:
					case OPACITY:
					case HEIGHT:
					case WIDTH:
					case FLIP:
					case COLOR:
					case BRIGHTNESS:
					case CONTRAST:
					case BLUR:
					case FILTERS:
					case CROP:
						er2 = true;
				}
				if(!er2) {
					showDetailsView(null);
				}

				return er2;
			}
		});
		LinearLayoutManager llm2 = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
		optionsList.setLayoutManager(llm2);

		detailsContainer = (ViewGroup)rootView.findViewById(R.id.effect_simple_options_details);

		seekBarContainer = (ViewGroup)rootView.findViewById(R.id.effect_simple_options_details_seekbar_container);
		seekBar = (OptionSeekBar)rootView.findViewById(R.id.effect_simple_options_details_seekbar);
		resetButton = rootView.findViewById(R.id.effect_simple_options_details_reset);
		setupSeekBarDrawables();

		tattooContainer = (ViewGroup)rootView.findViewById(R.id.effect_simple_options_details_tattoo_container);
		setupTattooDetails(rootView);

		eraseContainer = (ViewGroup)rootView.findViewById(R.id.effect_simple_options_details_erase_container);
		setupEraserDetails(rootView);

		flipContainer = (ViewGroup)rootView.findViewById(R.id.effect_simple_options_details_flip_container);
		setupFlipDetails(rootView);

		filtersContainer = (ViewGroup)rootView.findViewById(R.id.effect_simple_options_details_filters_container);

		filtersList = (FilterSimpleList)rootView.findViewById(R.id.effect_simple_options_details_filters);
		// Filter items are 8% of the screen height and 1.125 times that wide; indexOf gives -1
		// when the current filter isn't a preset, meaning no initial selection.
		maxHeight = (int)(getResources().getDisplayMetrics().heightPixels * 0.08f);
		int initSel = Arrays.asList(FilterPreset.values()).indexOf(getEffectFilter());
		filterAdapter = new FilterListAdapter(getContext(), Arrays.asList(FilterPreset.values()), new Point((int)(maxHeight * 1.125f), maxHeight), initSel);
		filtersList.setAdapter(filterAdapter);
		filterAdapter.setListener(new FilterListAdapter.OnFilterSelectedListener() {
			@Override
			public void onSelected(FilterPreset filter, int index) {
				setEffectFilter(filter);
			}
		});
		LinearLayoutManager llm3 = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
		filtersList.setLayoutManager(llm3);

		cropsContainer = (ViewGroup)rootView.findViewById(R.id.effect_simple_options_details_crops_container);

		cropsList = (RecyclerView)rootView.findViewById(R.id.effect_simple_options_details_crops);
		maxHeight = (int)(getResources().getDisplayMetrics().heightPixels * 0.08f);
		// Crop items are square; cropSel is -1 when the current crop type isn't in the list.
		int cropSel = getMainActivity().getCropTypes().indexOf(getCropType());
		cropAdapter = new CropAdapter(getContext(), getMainActivity().getCropTypes(), new Point(maxHeight, maxHeight), cropSel);
		cropsList.setAdapter(cropAdapter);
		cropAdapter.setOnCropSelectedListener(new CropAdapter.OnCropSelectedListener() {
			@Override
			public void onCropSelected(AspectRatio crop, int index) {
				onCropTypeSelected(crop);
			}
		});
		LinearLayoutManager llm4 = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
		cropsList.setLayoutManager(llm4);

		setupMenuButton(rootView);
		setupProButton(rootView);

		ViewGroup undoContainer = (ViewGroup)rootView.findViewById(R.id.simple_effect_undo_container);
		undoContainer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onUndoClicked();
			}
		});
		// The share container gets no click listener and is made non-clickable.
		shareButton.container.setOnClickListener(null);
		shareButton.container.setClickable(false);

		// Must run after all adapters and detail containers exist, because refreshOptions uses
		// optionsAdapter and may show a panel. The following call then starts with every panel
		// hidden.
		refreshOptions(false);
		showDetailsView(null);
		setupTutorial(rootView);

		return rootView;
	}

	@Override
	protected void markInitDone() {
		super.markInitDone();

		// The ad is shown only when the layout has an ad container, as a smart banner with texts
		// from analytics.
		View rootView = getView();
		ViewGroup adContainer = rootView != null ? (ViewGroup)rootView.findViewById(R.id.effect_ad_container) : null;
		if(adContainer != null) {
			adHelper.setAdSize(AdSize.SMART_BANNER);
			showAdWithTexts(null, getAnalytics().getAdTitle(), getAnalytics().getAdDescription(), adContainer, false);
		}
	}

	@Override
	protected void onUndoClicked() {
		// After the base undo in tattoo mode, a selected seek bar tool is applied again so its
		// panel is rebuilt against the restored state.
		super.onUndoClicked();

		boolean isSeekBarOptions = seekBarContainer != null && seekBarContainer.getVisibility() == View.VISIBLE;
		ToolItem selItem = optionsAdapter != null ? optionsAdapter.getSelectedItem() : null;
		if(isTattooMode()) {
			if(isSeekBarOptions && selItem != null) {
				applyToolAction(selItem);
			}
		}
	}

	@Override
	public void onDestroyView() {
		// Detaches the adapters and seek bar drawables from the views; the adapters are set to
		// null so the null checks elsewhere skip them until the view is created again.
		super.onDestroyView();
		if(filtersList != null) {
			filtersList.setAdapter(null);
			filterAdapter = null;
		}
		if(cropsList != null) {
			cropsList.setAdapter(null);
			cropAdapter = null;
		}
		if(optionsList != null) {
			optionsList.setAdapter(null);
			optionsAdapter = null;
		}
		if(seekBar != null) {
			seekBar.setProgressDrawable(null);
			seekBar.setThumb(null);
		}
	}

	@Override
	public boolean accept(ToolItem item) {
		// Rate and share are hidden while a tattoo is being edited. optionsAdapter.filter(this) in
		// refreshOptions applies this rule.
		if((item == rateOption || item == shareOption) && isTattooMode()) {
			return false;
		}
		return super.accept(item);
	}

	@Override
	protected void startSaveOrShare(boolean tattooMode) {
		super.startSaveOrShare(tattooMode);
		// Records a save event for this mode after the base save or share starts.
		MainActivity.sendStatEvent(getContext(), "photo_save_simple", 1L);
	}

	@Override
	protected int getDeleteIconRes() {
		return R.drawable.simple_effect_delete_tattoo_selector;
	}

	@Override
	protected int getDisabledDeleteIconRes() {
		return R.drawable.simple_effect_delete_tattoo_disabled;
	}

	@Override
	protected void showCropOptions() {
		// The panel is shown before the base class does its part of opening crop options.
		showDetailsView(cropsContainer);
		super.showCropOptions();
	}

	@Override
	protected void showFilterOptions() {
		// The panel is shown before the base class does its part of opening filter options.
		showDetailsView(filtersContainer);
		super.showFilterOptions();
	}

	@Override
	protected void showTutorialSlot(TutorialFactory.TutorialSlot tutorialSlot) {
		// The slot is ignored; each slot shows the same full tutorial when it is due.
		if(shouldShowTutorial()) {
			showTutorial();
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.effect_simple_activity;
	}

	@Override
	protected void adjustUndoBarMargin(UndoBarController undoView) {
		ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)undoView.getLayoutParams();
		if(params != null) {
			// Keeps undo bars above the bottom bar: 10% of the screen height, so 200 px on a 2000
			// px tall screen.
			params.bottomMargin = (int)(getResources().getDisplayMetrics().heightPixels * 0.1f);
			undoView.setLayoutParams(params);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Applies the selection saved in onSaveInstanceState() once, then drops it, so later calls don't reselect
		// it.
		if(optionsAdapter != null && savedOption != null) {
			optionsAdapter.selectItem(savedOption);
			applyToolAction(savedOption);
			savedOption = null;
		}
	}

	@Override
	protected int getShareIconRes() {
		return R.drawable.simple_effect_share;
	}

	@Override
	protected void setAdEnabled(boolean adEnabled) {
		super.setAdEnabled(adEnabled);
		updateWatermarkVisibility();
	}

	@Override
	public void onSaveInstanceState(Bundle bundle) {
		super.onSaveInstanceState(bundle);
		if(optionsAdapter != null) {
			// Stores the selected item, or null when none is selected.
			bundle.putSerializable(OPTIONS_LIST_SELECTION_KEY, optionsAdapter.getSelectedItem());
		}
	}

	@Override
	protected int getUndoIconRes() {
		return R.drawable.simple_effect_undo_selector;
	}

	@Override
	protected void setUndoBackground(int icon) {
		if(undoButton != null) {
			// The undo button is expected to be an ImageView here; the icon replaces the base
			// background handling.
			ImageView undoImage = (ImageView)undoButton;
			undoImage.setImageResource(icon);
		}
	}

	@Override
	public boolean canApplyEffect() {
		// Always false for this screen.
		return false;
	}

	@Override
	protected int getUndoDisabledIconRes() {
		return R.drawable.simple_effect_undo_disabled;
	}

	@Override
	protected void setUndoTextColor(boolean disabled) {
		// Disabled undo text is black; enabled colours come from the base class.
		if(!disabled) {
			super.setUndoTextColor(disabled);
		} else if(undoText != null) {
			undoText.setTextColor(Color.BLACK);
		}
	}

	protected String getModeName() {
		return "simple";
	}

	@Override
	protected ActionOutcome applyToolAction(ToolItem option) {
		ActionOutcome er = null;
		if(option.action == ToolItem.ToolAction.FLIP) {
			showFlipOptions();
			er = new ActionOutcome(false, true);
		} else if(option.action == ToolItem.ToolAction.TATTOO) {
			showTattooOptions();
			er = new ActionOutcome(false, true);
		} else if(option.action == ToolItem.ToolAction.ERASE) {
			showEraseOptions();
			er = new ActionOutcome(false, true);
		} else if(option.action == ToolItem.ToolAction.ZOOM) {
			startZoomMode();
			er = new ActionOutcome(false, true);
		} else {
			er = super.applyToolAction(option);
		}
		return er;
	}

	protected void setShareIcon(int icon) {
		ImageView shareImage = (ImageView)shareButton.icon;
		shareImage.setImageResource(icon);
	}

	@Override
	protected void bindColorSeek(SeekCallback seekBarCallback) {
		// The old listener is removed before the range and drawables change, so those changes
		// can't reach the previous callback.
		seekBar.setOnSeekBarChangeListener(null);
		seekBar.setProgressDrawable(colorSeekBarProgressDrawable);
		seekBar.setThumb(colorSeekBarThumb);
		seekBar.setMax(1791);
		showDetailsView(seekBarContainer); // wymuszamy widok
		super.bindColorSeek(seekBarCallback);
	}

	@Override
	protected void setUndoText(String text) {}

	@Override
	protected void setDeleteTextColor(boolean disabled) {
		// Disabled delete text is black; enabled colours come from the base class.
		if(!disabled) {
			super.setDeleteTextColor(disabled);
		} else if(deleteButton != null) {
			deleteButton.label.setTextColor(Color.BLACK);
		}
	}

	@Override
	protected void bindSeekBarCallback(SeekCallback seekBarCallback) {
		// Standard seek bar tools use a 0..100 range.
		setupSeekBar(seekBarCallback, 100);
	}

	protected void setupSeekBar(SeekCallback seekBarCallback, int max) {
		// Shared setup for every non-colour seek bar tool: it clears the listener, restores the
		// default look, sets the range and shows the seek bar panel before the new callback is
		// bound.
		seekBar.setOnSeekBarChangeListener(null);
		// Restores the default drawables, because bindColorSeek swaps in the colour track and
		// thumb.
		seekBar.setProgressDrawable(seekBarProgressDrawable);
		seekBar.setThumb(seekBarThumb);
		seekBar.setMax(max);
		showDetailsView(seekBarContainer); // wymuszamy widok
		super.bindSeekBarCallback(seekBarCallback);
	}
}
