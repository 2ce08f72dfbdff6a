/*
 * Drives an image-generation screen built on the shared effect editor. It collects a text prompt
 * or an example picture, an optional object type and gender, and a selected region, and leaves the
 * generation flow to an InpaintingController, which reports back through the InpaintingListener
 * callbacks (isGenerationAllowed, onGenerate, onProRequested, onShareRequested). Prompt, negative
 * prompt, example name, type object, gender and the hidden-edit-controls flag are restored in
 * onCreate and bound to views in onCreateView. The prompt is copied from the field on pause,
 * written back on resume and saved in onSaveInstanceState. User requests go to the host through
 * InpaintingActionListener.
 */
package com.mobile.bizo.inpaintinglibrary;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.InputType;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;

import com.mobile.bizo.common.AppUtils;
import com.mobile.bizo.common.BitmapUtils;
import com.mobile.bizo.common.NotAvailableException;
import com.mobile.bizo.common.RemoteConfigHelper;
import com.mobile.bizo.tattoolibrary.EffectFragment;
import com.mobile.bizo.tattoolibrary.ImageSource;
import com.mobile.bizo.tattoolibrary.LibraryItem;
import com.mobile.bizo.tattoolibrary.MainActivity;
import com.mobile.bizo.tattoolibrary.ProDialogFragment;
import com.mobile.bizo.tattoolibrary.TattooApp;
import com.mobile.bizo.tattoolibrary.TattooEditView;
import com.mobile.bizo.tattoolibrary.TattooEditor;
import com.mobile.bizo.tattoolibrary.DownloadQueue;
import com.mobile.bizo.tattoolibrary.TutorialFactory;
import com.mobile.bizo.tattoolibrary.FileImage;
import com.mobile.bizo.tattoolibrary.inpainting.GeneratePrefs;
import com.mobile.bizo.tattoolibrary.inpainting.InpaintingController;
import com.mobile.bizo.tattoolibrary.inpainting.InpaintingGenerateTask;
import com.mobile.bizo.widget.BaseEditText;
import com.mobile.bizo.widget.TextFitButton;
import com.mobile.bizo.widget.TextFitTextView;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class InpaintingEffectFragment extends EffectFragment implements InpaintingController.InpaintingListener {
	
	/**
	 * Callbacks the host activity receives. The prompt, example-image and pro click handlers cast
	 * host to this type without checking, so the host must implement it whenever those views can
	 * be tapped.
	 */
	public interface InpaintingActionListener extends EffectHost {
		void onProRequested(InpaintingEffectFragment fragment);
		void onExampleRequested(InpaintingEffectFragment fragment, String exampleName);
		/**
		 * Raised from the controller's onProRequested callback, not from a button.
		 */
		void onGenerationStarted(InpaintingEffectFragment fragment);
		void onPromptRequested(InpaintingEffectFragment fragment, String prompt);
		void onChangePhotoRequested(InpaintingEffectFragment fragment);
		/**
		 * Raised from the controller's onShareRequested callback.
		 */
		void onGenerationEnded(InpaintingEffectFragment fragment);
	}
	
	/**
	 * Save listener with an extra cancel hook; createSaveListener builds the only instance here,
	 * and onCancelled makes it drop later non-cancel results.
	 */
	public interface CancelableListener extends EffectListener {
		void onCancelled();
	}

	/**
	 * Spinner adapter over the example's PromptConfig list, with item sizes scaled to the screen
	 * height.
	 */
	protected static class TypeObjectAdapter extends ArrayAdapter<ImageSource.PromptConfig> {

		protected LayoutInflater inflater;
		/**
		 * Used only to mark the selected row as checked in the drop-down; release() clears it so
		 * the adapter no longer holds the spinner.
		 */
		protected Spinner spinner;
		protected Point itemSize = new Point();

		public TypeObjectAdapter(Context context, List<ImageSource.PromptConfig> objects, Spinner selectSpinner) {
			super(context, android.R.layout.simple_spinner_item, objects);
			inflater = LayoutInflater.from(context);
			spinner = selectSpinner;

			// Item height is 6% of the screen height and width is five times that; on a 2000 px
			// tall screen that gives 120 px by 600 px.
			itemSize.y = (int) (getContext().getResources().getDisplayMetrics().heightPixels * 0.06f);
			itemSize.x = (int) (itemSize.y * 5.0f);
		}

		public void release() {
			spinner = null;
		}

		public Point getItemSize() {
			return itemSize;
		}

		@Override
		public View getDropDownView(int position, View convertView, ViewGroup parent) {
			// Reuses convertView when given; otherwise inflates a row without attaching it to a
			// parent.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.inpainting_create_tattoo_category_item, null);
			}
			ViewGroup container = (ViewGroup) convertView.findViewById(R.id.createTattooItem_container);
			CheckedTextView text = (CheckedTextView) convertView.findViewById(R.id.createTattooItem_text);

			ViewGroup.LayoutParams lp = container.getLayoutParams();
			// When the container has no layout params, sizing is skipped and the row keeps its
			// layout-file sizes.
			if (lp != null) {
				lp.height = itemSize.y;
				lp.width = itemSize.x;
				container.setLayoutParams(lp);
				// Padding is 5% and text 40% of the row height; for 120 px that is 6 px top and
				// bottom and 48 px text.
				int pad = (int) (lp.height * 0.05f);
				container.setPadding(0, pad, 0, pad);
				text.setTextSize(TypedValue.COMPLEX_UNIT_PX, lp.height * 0.4f);
			}

			ImageSource.PromptConfig more = (ImageSource.PromptConfig) getItem(position);
			text.setText(more.getLabel(getContext()));
			// The checked row follows the spinner's current selection; after release() no row is
			// checked.
			text.setChecked(spinner != null && spinner.getSelectedItemPosition() == position);
			return convertView;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// The collapsed view comes from the platform simple_spinner_item and is styled only
			// when it is a TextView: two lines, a fixed label then the config label, with text at
			// 33% of item height (about 39.6 px for 120 px).
			View view = super.getView(position, convertView, parent);
			if (view instanceof TextView) {
				ImageSource.PromptConfig more = (ImageSource.PromptConfig) getItem(position);
				TextView text = (TextView) view;
				text.setSingleLine(false);
				text.setMaxLines(2);
				text.setText(getContext().getString(R.string.category_typeobj_label) + "\n" + more.getLabel(getContext()));
				text.setTextSize(TypedValue.COMPLEX_UNIT_PX, itemSize.y * 0.33f);
				text.setTextColor(Color.BLACK);
				int pad = (int) AppUtils.dpToPx(getContext(), 2);
				view.setPadding(pad, pad, pad, pad);
			}
			return view;
		}
	}

	/**
	 * Bundle keys written in onSaveInstanceState; onCreate reads all but TUTORIAL_SHOWING_KEY,
	 * which onCreateView reads.
	 */
	protected static final String TUTORIAL_SHOWING_KEY = "tutorialShowing";
	protected static final String PROMPT_KEY = "prompt";
	protected static final String NEG_PROMPT_KEY = "negPrompt";
	protected static final String EXAMPLE_NAME_KEY = "exampleName";
	protected static final String TYPE_OBJECT_KEY = "typeObject";
	protected static final String GENDER_FEMALE_KEY = "genderFemale";
	protected static final String EDIT_CONTROLS_HIDDEN_KEY = "editControlsHidden";

	/**
	 * One reusable 192x192 bitmap that updatePromptPreview decodes example thumbnails into;
	 * recycled and cleared in onDestroyView.
	 */
	protected Bitmap thumbBitmap;

	protected TutorialVideoOverlay tutorialController;

	protected View proView;
	protected TextFitButton generateButton;
	protected TextFitButton genderFemaleButton;
	/**
	 * Set equal to qwenEngine in onCreate; when true, the upper panel shows the pro button instead
	 * of help, the separate pro view is never initialised and no tutorial controller is created.
	 */
	protected boolean proEffect;
	protected boolean qwenEngine;
	protected BaseEditText promptEditText;
	protected ViewGroup promptContainer;
	protected ImageView promptImage;
	protected ViewGroup promptImageContainer;
	protected String prompt;
	protected String negativePrompt;
	protected String exampleName;
	/**
	 * Built at field initialisation with this fragment as its listener; onCreate later hands it
	 * the activity.
	 */
	protected InpaintingController inpaintingController = new InpaintingController(this);
	/**
	 * Set by setAdGenerationPending or from restored state; consumed once by resumeAdGeneration,
	 * and only while the fragment is resumed.
	 */
	protected boolean adGenerationPending;
	protected ViewGroup tattooUpperButtons;
	protected ViewGroup tattooBottomButtons;
	protected ViewGroup imageControls;
	protected ViewGroup enableEditUpperContainer;
	protected ViewGroup enableEditContainer;
	protected TextFitGenerateButton enableEditGenerateButton;
	protected TextFitGenerateButton enableEditButton;
	protected ViewGroup typeObjectContainer;
	protected Spinner typeObjectSpinner;
	protected TypeObjectAdapter typeObjectAdapter;

	/**
	 * The spinner's current choice; null when the spinner is hidden or nothing is selected.
	 */
	protected ImageSource.PromptConfig typeObject;
	protected boolean genderFemale;
	protected boolean genderSwitchEnabled;
	/**
	 * When true, only the enable-edit containers are visible and the regular controls are gone
	 * (see updateEditControlsVisibility).
	 */
	protected boolean editControlsHidden;
	/**
	 * Set by an animated onShow; onStart then reveals the edit controls.
	 */
	protected boolean generatePending;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		inpaintingController.setActivity(getMainActivity());
		inpaintingController.loadAds();
		inpaintingController.restoreState(savedInstanceState);
		// Default before saved state; the bundle value at the gender key overrides it when
		// present.
		genderFemale = true;

		InpaintingBaseActivity.ModelVariant variant = getInpaintingHost().getGenerateVariant();
		// The Qwen variant makes the effect a pro effect and forces the edit controls hidden.
		qwenEngine = variant == InpaintingBaseActivity.ModelVariant.QWEN2511;
		proEffect = qwenEngine;
		// Read as (remote flag && shared instance present) || qwenEngine, so Qwen hides the
		// controls regardless of the remote flag.
		editControlsHidden = RemoteConfigHelper.getBoolean(getAnalytics(), "detector_hide_edit_controls", false) && InpaintingMainActivity.getSharedInstance() != null
				|| qwenEngine;

		if (savedInstanceState != null) {
			// A prompt already assigned, for example through setPrompts or applyTattoo, is kept
			// over the saved one.
			if (prompt == null) {
				prompt = savedInstanceState.getString(PROMPT_KEY);
			}
			negativePrompt = savedInstanceState.getString(NEG_PROMPT_KEY);
			exampleName = savedInstanceState.getString(EXAMPLE_NAME_KEY);
			typeObject = ImageSource.PromptConfig.fromKey(savedInstanceState.getString(TYPE_OBJECT_KEY));
			genderFemale = savedInstanceState.getBoolean(GENDER_FEMALE_KEY, genderFemale);
			editControlsHidden = savedInstanceState.getBoolean(EDIT_CONTROLS_HIDDEN_KEY, editControlsHidden);
		}

		// A pending library item fills any field that is still empty: its path becomes the prompt,
		// its title the negative prompt and its name the example name. With no pending item, an
		// empty field becomes "".
		LibraryItem tattoo = MainActivity.getPendingTattoo();
		if (TextUtils.isEmpty(prompt)) {
			prompt = tattoo != null ? tattoo.getPath() : "";
		}
		if (TextUtils.isEmpty(negativePrompt)) {
			negativePrompt = tattoo != null ? tattoo.getTitle() : "";
		}
		if (TextUtils.isEmpty(exampleName)) {
			exampleName = tattoo != null ? tattoo.getName() : "";
		}
	}

	public void setApp(TattooApp app) {
		// Forwards the app to the controller's grantProUnlock.
		inpaintingController.grantProUnlock(app);
	}

	/**
	 * Factory for the tutorial overlay, overridable by subclasses.
	 */
	protected TutorialVideoOverlay createTutorialController(View view) {
		return new TutorialVideoOverlay(view);
	}

	/**
	 * Wires the upper panel. Menu acts as back, change-photo and change-prompt notify the host,
	 * and either the pro button or the help button is made visible depending on proEffect.
	 */
	protected void initUpperButtons(View rootView) {
		tattooUpperButtons = (ViewGroup) rootView.findViewById(R.id.effect_tattoo_upper_buttons);

		initPanelButton(rootView, R.id.effect_menu_container, R.id.effect_menu_text, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				handleBack();
			}
		});
		initPanelButton(rootView, R.id.effect_change_photo_container, R.id.effect_change_photo_text, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Change-photo checks the host type, while change-prompt below only checks for
				// null before casting.
				if (host instanceof InpaintingActionListener) {
					((InpaintingActionListener) host).onChangePhotoRequested(InpaintingEffectFragment.this);
				}
			}
		});
		initPanelButton(rootView, R.id.effect_change_prompt_container, R.id.effect_change_prompt_text, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (host != null) {
					// Undo bars are cancelled before the host opens the example picker.
					cancelUndoBars();
					InpaintingActionListener inpaintingHost = (InpaintingActionListener) host;
					inpaintingHost.onExampleRequested(InpaintingEffectFragment.this, exampleName);
				}
			}
		});

		if (proEffect) {
			View proButton = initPanelButton(rootView, R.id.effect_pro_container, R.id.effect_pro_text, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (host != null) {
						((InpaintingActionListener) host).onProRequested(InpaintingEffectFragment.this);
					}
				}
			});
			proButton.setVisibility(View.VISIBLE);
		} else {
			View tutorialButton = initPanelButton(rootView, R.id.effect_help_container, R.id.effect_help_text, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (tutorialController != null) {
						tutorialController.show();
					}
				}
			});
			tutorialButton.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Wraps the action so root focus is requested first, taking focus off the prompt field before
	 * any panel action runs. The label joins the base class's textSizeGroup, and the container is
	 * returned so callers can make it visible.
	 */
	protected View initPanelButton(View rootView, int containerId, int textId, final View.OnClickListener action) {
		View container = rootView.findViewById(containerId);
		container.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				requestRootFocus();

				if (action != null) {
					action.onClick(v);
				}
			}
		});

		TextFitTextView text = (TextFitTextView) rootView.findViewById(textId);
		textSizeGroup.add(text);

		return container;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Order matters here. The type-object views must exist before the prompt preview runs,
		// because updatePromptPreview calls updateTypeObjects. initGenderButton must run before
		// updateImageLayout, which reads genderSwitchEnabled. initEnableEditViews must come after
		// the views it toggles are found. initPromptField's own preview call returns early because
		// the image container is not found until initPromptImage.
		View rootView = super.onCreateView(inflater, container, savedInstanceState);
		tattooBottomButtons = (ViewGroup) rootView.findViewById(R.id.effect_tattoo_bottom_buttons);
		imageControls = (ViewGroup) rootView.findViewById(R.id.effect_image_controls);
		initUpperButtons(rootView);
		initTypeObjectSpinner(rootView);

		initPromptField(rootView);
		initPromptImage(rootView);
		initGenerateButton(rootView);
		initRateButton(rootView);
		if (!proEffect) {
			initProButton(rootView);
		}
		initGenderButton(rootView, savedInstanceState);
		updateImageLayout();

		initEnableEditViews(rootView, savedInstanceState);

		if (!proEffect) {
			// The tutorial is shown if shouldShowTutorial says so or if it was visible when state
			// was saved; otherwise dismiss(false) is called.
			boolean tutorialShowing = savedInstanceState != null && savedInstanceState.getBoolean(TUTORIAL_SHOWING_KEY, false);
			tutorialController = createTutorialController(rootView);
			if (shouldShowTutorial() || tutorialShowing) {
				tutorialController.show();
			} else {
				tutorialController.dismiss(false);
			}
		}

		// Editing tattoo disabled, hide bottom buttons
		if (qwenEngine && tattooBottomButtons != null) {
			tattooBottomButtons.setVisibility(View.GONE);
		}
		
		return rootView;
	}

	protected void initProButton(View rootView) {
		// Only reached when proEffect is false; its visibility is decided by updateProVisibility,
		// which also reruns whenever ads are toggled.
		proView = rootView.findViewById(R.id.effect_pro);
		proView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (host != null) {
					((InpaintingActionListener) host).onProRequested(InpaintingEffectFragment.this);
				}
			}
		});
		updateProVisibility();
	}

	protected void initGenerateButton(View rootView) {
		generateButton = (TextFitButton) rootView.findViewById(R.id.effect_generate);
		generateButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The controller runs the generation flow, calling back into isGenerationAllowed
				// and onGenerate on this fragment.
				inpaintingController.startGenerate();
			}
		});
		// The corner radius and icon are applied only when the layout supplies a
		// TextFitGenerateButton.
		if (generateButton instanceof TextFitGenerateButton) {
			TextFitGenerateButton generate = (TextFitGenerateButton) generateButton;
			generate.setCornerRadius(8f);
			Bitmap icon = BitmapFactory.decodeResource(getResources(), R.drawable.inpainting_effect_save_icon);
			generateButton.setIcon(icon, new RectF(0.80f, 0.15f, 0.05f, 0.15f), Matrix.ScaleToFit.CENTER);
		}
	}
	
	protected boolean isGenderSwitchEnabled() {
        return genderSwitchEnabled;
	}
	
	protected void initGenderButton(View rootView, Bundle savedInstanceState) {
        // Gender selection is offered only when the remote flag is on. When it is off, the button
        // is gone, no listener is set, and getGenderFemale returns null even though genderFemale
        // keeps its value.
        genderSwitchEnabled = RemoteConfigHelper.getBoolean(getContext(), "generate_gender_switch_enabled", false);

        genderFemaleButton = rootView.findViewById(R.id.effect_gender_female);
        
		if (!isGenderSwitchEnabled()) {
			genderFemaleButton.setVisibility(View.GONE);
			return;
		}
		
		genderFemaleButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Toggles selection; updateGenderButton then copies the selection into
				// genderFemale and swaps the label.
				genderFemaleButton.setSelected(!genderFemaleButton.isSelected());
				updateGenderButton();
			}
		});
		

		// Seeds the selection from genderFemale, which onCreate took from the bundle or the
		// default of true.
		genderFemaleButton.setSelected(genderFemale);
		updateGenderButton();
	}

	protected void initPromptImage(View rootView) {
		promptContainer = (ViewGroup) rootView.findViewById(R.id.effect_prompt_container);
		promptImageContainer = (ViewGroup) rootView.findViewById(R.id.effect_prompt_image_container);
		promptImage = (ImageView) rootView.findViewById(R.id.effect_prompt_image);
		// Tapping the thumbnail opens the example picker with the current example name, the same
		// as the change-prompt button.
		promptImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (host != null) {
					InpaintingActionListener inpaintingHost = (InpaintingActionListener) host;
					inpaintingHost.onExampleRequested(InpaintingEffectFragment.this, exampleName);
				}
			}
		});

		updatePromptPreview(true);
	}

	protected void initPromptField(View rootView) {
		promptEditText = (BaseEditText) rootView.findViewById(R.id.effect_prompt);
		// Left padding is 1.5% and right 2% of the screen width; at 1080 px that is 16 px and 21
		// px.
		int width = getResources().getDisplayMetrics().widthPixels;
		promptEditText.setPadding((int) (0.015f * width), 0, (int) (0.02f * width), 0);
		promptEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);
		promptEditText.setRawInputType(InputType.TYPE_CLASS_TEXT);
		promptEditText.setText(prompt);
		promptEditText.setTextScale(0.18f);
		// With a prompt dialog, the field cannot take touch focus, and a tap sends its current
		// text to the host through onPromptRequested.
		if (getInpaintingHost().usesPromptDialog()) {
			promptEditText.setFocusableInTouchMode(false);
			promptEditText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (host != null) {
						InpaintingActionListener inpaintingHost = (InpaintingActionListener) host;
						inpaintingHost.onPromptRequested(InpaintingEffectFragment.this, promptEditText.getText().toString());
					}
				}
			});
		}
		updatePromptPreview(true);
	}

	protected void initRateButton(View rootView) {
		rootView.findViewById(R.id.effect_rate).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (host != null) {
					host.onRateRequested(InpaintingEffectFragment.this);
				}
			}
		});
	}

	/**
	 * Returns null for every button type.
	 */
	@Override
	protected EffectOption createLowerButton(View parent, int type, int iconId, String label, View.OnClickListener listener) {
		return null;
	}

	/**
	 * Always passes true for showToolbar, whatever the caller asked.
	 */
	@Override
	protected void onShow(boolean showToolbar, boolean animated) {
		super.onShow(true, animated);
		// Only an animated show starts a new seed and marks generation pending, which makes
		// onStart reveal the edit controls.
		if (animated) {
			inpaintingController.regenerateSeed();
			generatePending = true;
		}
	}
	
	/**
	 * Always returns false.
	 */
	@Override
	public boolean canApplyEffect() {
		return false;
	}

	@Override
	protected void setupRightPanel(boolean fromUser) {

	}

	/**
	 * When the view holds exactly one tattoo and a shared erase area exists, the new tattoo is
	 * inserted with that area applied and the area is consumed, so later calls fall through to the
	 * base creation.
	 */
	@Override
	protected TattooEditor createTattooFromItem(LibraryItem tattoo) {
		TattooEditView.TattooEraseArea rectAreaCache = InpaintingMainActivity.getSharedInstance();
		if (tattooView != null && tattooView.getTattoosCount() == 1 && rectAreaCache != null) {
			TattooEditor tattooEditor = createTattoo(nextTattooId(), tattoo);
			tattooView.insertTattooWithErase(tattooEditor, tattooView.getTattoosCount(), rectAreaCache, true);

			// Reset after first use
			InpaintingMainActivity.setSharedInstance(null);
			return tattooEditor;
		}

		return super.createTattooFromItem(tattoo);
	}

	@Override
	protected void refreshLayers() {
	}

	@Override
	protected int getEraseInverseViewId() {
		return R.id.effect_restore;
	}

	@Override
	protected int getAddTextViewId() {
		return R.id.effect_restore_text;
	}

	@Override
	public boolean hasMultipleTattoos() {
		return false;
	}

	@Override
	protected void setupToolListener() {
	}

	/**
	 * A visible tutorial absorbs the first back press; only when none is visible does the base
	 * back handling run.
	 */
	@Override
	public void handleBack() {
		if (tutorialController != null && tutorialController.isVisible()) {
			tutorialController.dismiss(true);
		} else {
			super.handleBack();
		}
	}

	/**
	 * Applies the current tattoo action in the view, then refreshes the undo state.
	 */
	@Override
	protected void onUndoClicked() {
		tattooView.applyCurrentTattooAction();
		refreshUndoState();
	}

	/**
	 * Shows the host's ad units in the ad container when the view exists, then releases the
	 * controller's ads before the base start runs.
	 */
	@Override
	public void onEffectStart() {
		View view = getView();
		if (view != null) {
			ViewGroup adContainer = (ViewGroup) view.findViewById(R.id.effect_ad_container);
			showAdWithTexts(null, getInpaintingHost().getAdUnitId(), getInpaintingHost().getAdFallbackUnitId(), adContainer, false);
		}
		inpaintingController.releaseAds();

		super.onEffectStart();
	}

	@Override
	protected void showTutorialSlot(TutorialFactory.TutorialSlot slot) {
		if (tutorialController != null && shouldShowTutorial()) {
			tutorialController.show();
		}
	}

	/**
	 * Ads resume first. A pending ad-driven generation takes priority; otherwise a generation
	 * pending in the app restarts save or share; otherwise a visible tutorial resumes playback.
	 */
	@Override
	public void onResume() {
		super.onResume();
		inpaintingController.resumeAds();
		if (!resumeAdGeneration()) {
			if (getAnalytics().hasPendingGeneration()) {
				startSaveOrShare(false);
			} else if (tutorialController != null && tutorialController.isVisible()) {
				tutorialController.resumePlayback();
			}
		}
		// The prompt stored at pause is put back into the field on every resume.
		if (promptEditText != null) {
			promptEditText.setText(prompt);
		}
	}

	@Override
	public void onStart() {
        super.onStart();
		if (generatePending) {
			showEditControls();
		}
	}

	/**
	 * A restored value of 0, hidden edit controls or the Qwen engine select move mode; 1 selects
	 * erase; any other value changes nothing.
	 */
	@Override
	protected void restoreActiveTattooIndex() {
		if (tattooView != null) {
			int tutorialType = tattooView.getAndClearRestoredActiveTattooIndex();
			if (tutorialType == 0 || editControlsHidden || qwenEngine) {
				onMoveClicked();
			} else if (tutorialType == 1) {
                onEraseClicked();
			}
		}
	}

	protected boolean resumeAdGeneration() {
		// The flag is cleared before starting, so the generation runs once. Returning true tells
		// onResume to skip its other resume steps.
		if (adGenerationPending && isResumed()) {
			adGenerationPending = false;
			inpaintingController.startGenerate();
			return true;
		}
		return false;
	}

	protected InpaintingBaseActivity getInpaintingHost() {
		// getAnalytics must return an InpaintingBaseActivity, or this cast fails.
		return (InpaintingBaseActivity) getAnalytics();
	}

	/**
	 * The prompt is captured from the field so that onResume and onSaveInstanceState use the text
	 * typed so far.
	 */
	@Override
	public void onPause() {
		super.onPause();
		inpaintingController.pauseAds();
		if (tutorialController != null) {
			tutorialController.pausePlayback();
		}
		if (promptEditText != null) {
			prompt = promptEditText.getText().toString();
		}
	}

	/**
	 * Passes the dialog on to the controller's onProDialogClosed after the base handling.
	 */
	@Override
	public void onProDialogShown(ProDialogFragment proDialog) {
		super.onProDialogShown(proDialog);
		inpaintingController.onProDialogClosed(proDialog);
	}

	/**
	 * The controller's go-ahead enters the base save-or-share path without a prior save.
	 */
	@Override
	public void onGenerate(InpaintingController controller) {
		startSaveOrShare(false);
	}

	@Override
	public void onProRequested(InpaintingController controller) {
		if (host instanceof InpaintingActionListener) {
			((InpaintingActionListener) host).onGenerationStarted(this);
		}
	}

	@Override
	public void onShareRequested(InpaintingController controller) {
		if (host instanceof InpaintingActionListener) {
			((InpaintingActionListener) host).onGenerationEnded(this);
		}
	}

	/**
	 * The checks run in order. An empty field with no example picture found for exampleName fails,
	 * as does a selection the current variant requires but that has not changed, or being offline;
	 * each of these shows a toast. A busy fragment or a repeat tap within 1000 ms is refused
	 * silently. For example, lastClickTime 5000 and now 5600 gives 600 < 1000, so it returns
	 * false.
	 */
	@Override
	public boolean isGenerationAllowed(InpaintingController controller) {
        requestRootFocus();
		// Skipped when the prompt field does not exist yet.
		if (promptEditText != null && TextUtils.isEmpty(promptEditText.getText().toString())
			&& InpaintingGenerateTask.findPicture(getAnalytics(), exampleName, null) == null) {
			Toast.makeText(getActivity(), R.string.generate_prompt_empty, Toast.LENGTH_SHORT).show();
			return false;
		}
		
		if (!isSelectionValid() && getInpaintingHost().getGenerateVariant().requiresSelection()) {
			Toast.makeText(getActivity(), R.string.generate_selection_empty, Toast.LENGTH_SHORT).show();
			return false;
		}
		
		if (!getAnalytics().isOnline()) {
			Toast.makeText(getActivity(), R.string.offline, Toast.LENGTH_SHORT).show();
			return false;
		}
		boolean clicked = SystemClock.elapsedRealtime() - lastClickTime < 1000;
		return !busy && !clicked;
	}

	/**
	 * Copies the item's path and title into the prompts, then looks up the category for the
	 * example name before and after the change and passes both to refreshPromptState.
	 */
	public void applyTattoo(LibraryItem item) {
		prompt = item.getPath();
		negativePrompt = item.getTitle();
		if (promptEditText != null) {
			promptEditText.setText(prompt);
		}

		ImageSource oldExample = !TextUtils.isEmpty(exampleName) ? getInpaintingHost().getPurchaseManager().getCategoryByName(exampleName, false) : null;
		exampleName = item.getName();

		ImageSource newExample = !TextUtils.isEmpty(exampleName) ? getInpaintingHost().getPurchaseManager().getCategoryByName(exampleName, false) : null;
		refreshPromptState(oldExample, newExample);
	}

	/**
	 * Releasing the adapter drops its spinner reference before the spinner loses its adapter.
	 */
	protected void clearTypeObjects() {
		if (typeObjectAdapter != null) {
			typeObjectAdapter.release();
			typeObjectAdapter = null;
		}
		if (typeObjectSpinner != null) {
			typeObjectSpinner.setAdapter(null);
		}
	}

	/**
	 * This implementation ignores both examples and refreshes the preview, with download allowed.
	 */
	protected void refreshPromptState(ImageSource oldExample, ImageSource newExample) {
		updatePromptPreview(true);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString(PROMPT_KEY, prompt);
		outState.putString(NEG_PROMPT_KEY, negativePrompt);
		outState.putString(EXAMPLE_NAME_KEY, exampleName);
		outState.putBoolean(TUTORIAL_SHOWING_KEY, tutorialController != null && tutorialController.isVisible());
		// The type object is stored by its key, or null when none is selected.
		outState.putString(TYPE_OBJECT_KEY, typeObject != null ? typeObject.getKey() : null);
		// Gender is saved only once the button exists; otherwise the key is absent and onCreate
		// keeps its default.
		if (genderFemaleButton != null) {
			outState.putBoolean(GENDER_FEMALE_KEY, genderFemale);
		}
		outState.putBoolean(EDIT_CONTROLS_HIDDEN_KEY, editControlsHidden);
		inpaintingController.saveState(outState);
	}

	@Override
	public void onDestroyView() {
		// Controller dialogs are dismissed before the base tears the view down.
		inpaintingController.dismissDialogs();
		super.onDestroyView();

		if (tutorialController != null) {
			tutorialController.releasePlayer();
		}

		TextFitButton[] buttons = new TextFitButton[]{generateButton, enableEditGenerateButton, enableEditButton};
		for (TextFitButton button : buttons) {
			if (button != null) {
				button.clearIcon(true);
			}
		}
		// The bitmap is detached from the image view before it is recycled, so the view never
		// draws a recycled bitmap.
		if (promptImage != null) {
			promptImage.setImageBitmap(null);
		}
		if (thumbBitmap != null) {
			thumbBitmap.recycle();
			thumbBitmap = null;
		}
		clearTypeObjects();
		if (typeObjectSpinner != null) {
			typeObjectSpinner.setOnItemSelectedListener(null);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		inpaintingController.releaseAds();
	}

	/**
	 * Returns the controller's current seed.
	 */
	public int getInpaintingCount() {
		return inpaintingController.getSeed();
	}

	@Override
	protected void showSaveError() {
		FragmentActivity activity = getActivity();
		if (activity != null) {
			Toast.makeText(activity, R.string.inp_effect_generate_error, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * After any tattoo change the mode switches to move when edit controls are hidden or the
	 * engine is Qwen, otherwise to erase.
	 */
	@Override
	protected void onTattooChanged(TattooEditor editor, boolean fromUser) {
        super.onTattooChanged(editor, fromUser);
		setMode(editControlsHidden || qwenEngine ? EffectMode.MOVE : EffectMode.ERASE);
	}

	@Override
	protected void updateModeButtons() {
		if (moveButton != null && eraseButton != null) {
			// Empty here means erase mode with no view or with inverse erase active. In that case
			// the restore button shows as selected instead of the erase button.
			boolean empty = mode == EffectMode.ERASE && (tattooView == null || tattooView.isEraseInverse());
			moveButton.setSelected(mode == EffectMode.MOVE);
			eraseButton.setSelected(mode == EffectMode.ERASE && !empty);
			if (eraseInverseButton != null) {
				eraseInverseButton.setSelected(mode == EffectMode.ERASE && empty);
			}
		}
		if (eraserSizeBar != null) {
			eraserSizeBar.setVisibility(mode == EffectMode.ERASE ? View.VISIBLE : View.INVISIBLE);
		}
	}

	@Override
	protected void setAdEnabled(boolean adEnabled) {
		super.setAdEnabled(adEnabled);
		updateProVisibility();
	}

	/**
	 * Hidden when the user has pro that is not trial-only, or when the effect itself is pro.
	 */
	protected void updateProVisibility() {
		if (proView != null) {
			boolean hidden = hasPro() && !getAnalytics().isTrialOnly();
			proView.setVisibility(hidden || proEffect ? View.GONE : View.VISIBLE);
		}
	}

	protected void initTypeObjectSpinner(View rootView) {
		typeObjectContainer = (ViewGroup) rootView.findViewById(R.id.effect_type_object_container);
		typeObjectSpinner = (Spinner) rootView.findViewById(R.id.effect_type_object);
		updateTypeObjects(null);
	}

	/**
	 * The spinner appears only when the example's image source offers more than one type.
	 */
	protected void updateTypeObjects(LibraryItem example) {
		if (typeObjectContainer == null || typeObjectSpinner == null) {
			return;
		}

		List<ImageSource.PromptConfig> typeObjects = example != null ? example.getImageSource(getAnalytics()).getTypeObjects() : null;
		if (typeObjects != null && typeObjects.size() > 1) {
			typeObjectAdapter = new TypeObjectAdapter(getAnalytics(), typeObjects, typeObjectSpinner);
			typeObjectSpinner.setAdapter(typeObjectAdapter);
			// Keeps the previous choice if it is in the new list; otherwise indexOf gives -1,
			// clamped to 0. For example, with types [a, b, c] and typeObject null, a is selected.
			typeObjectSpinner.setSelection(Math.max(0, typeObjects.indexOf(typeObject)));
			typeObjectSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
					// Guards against positions outside the captured list.
					if (position >= 0 && position < typeObjects.size()) {
						typeObject = typeObjects.get(position);
					}
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {
					typeObject = null;
				}
			});
			// The drop-down is as wide as one item (five times its height).
			typeObjectSpinner.setDropDownWidth(typeObjectAdapter.getItemSize().x);
			typeObjectContainer.setVisibility(View.VISIBLE);
		} else {
			// With no example or fewer than two types, the adapter is released, the container
			// hidden and the choice cleared.
			clearTypeObjects();
			typeObjectContainer.setVisibility(View.GONE);
			typeObject = null;
		}
	}

	@Override
	protected void updateEditControls(boolean instant) {
		// The label's text colors are captured before super.updateEditControls and put back
		// afterwards.
		ColorStateList textColor = eraseText != null ? eraseText.getTextColors() : null;
		// The erase button's background is reset to the inpainting selector after the base has
		// restyled it.
		super.updateEditControls(instant);
		if (eraseButton != null) {
			eraseButton.setBackgroundResource(R.drawable.inpainting_effect_bottom_button_bg_selector);
		}
		if (eraseText != null) {
			eraseText.setTextColor(textColor);
		}
	}

	@Override
	protected void startSaveOrShare(boolean saved) {
		super.startSaveOrShare(saved);
		MainActivity.sendStatEvent(getContext(), "photo_save_advanced", 1L);
	}

	/**
	 * Finds the example for exampleName and prompt, queues its download when it is a file not yet
	 * usable, then shows either the thumbnail or the text field. After that it refreshes the type
	 * spinner for the example shown, and reveals edit controls when that spinner is visible.
	 */
	protected void updatePromptPreview(boolean withDownload) {
		final TattooApp app = getAnalytics();
		if (app == null || promptEditText == null || promptImageContainer == null) {
			return;
		}

		final LibraryItem example = InpaintingGenerateTask.findPicture(app, exampleName, prompt);
		// withDownload is false on the re-run after a download, so a finished download cannot
		// queue another.
		if (example instanceof FileImage && !example.isUsable(app) && withDownload) {
			app.getContentLoader().enqueueFirst((FileImage) example, new DownloadQueue.DownloadListener() {
				@Override
				public void onFinished(FileImage item, boolean cached) {
					// A finished download is ignored unless it still matches the current example
					// name.
					if (item.getName().equals(exampleName)) {
						// The refresh is posted to the main looper because it changes views.
						new Handler(app.getMainLooper()).post(new Runnable() {
							@Override
							public void run() {
								updatePromptPreview(false);
							}
						});

					}
				}
			});
		}
		String title = example != null && example.getPath() != null ? example.getPath() : "";
		// The thumbnail replaces the text only when the example's path equals the prompt ignoring
		// case and the example is not a custom prompt. Prompt "Dragon" with path "dragon" shows
		// the thumbnail; editing it to "red dragon" shows the text field.
		LibraryItem finalExample = title.equalsIgnoreCase(prompt != null ? prompt : "") ? example : null;
		if (finalExample != null && finalExample.isCustomPrompt()) {
			finalExample = null;
		}
		promptEditText.setVisibility(finalExample != null ? View.INVISIBLE : View.VISIBLE);
		promptImageContainer.setVisibility(finalExample != null ? View.VISIBLE : View.INVISIBLE);

		if (finalExample == null) {
			promptEditText.setText(prompt);
		} else {
			// The same 192x192 bitmap is reused for each thumbnail.
			if (thumbBitmap == null) {
				thumbBitmap = Bitmap.createBitmap(192, 192, Bitmap.Config.ARGB_8888);
			}
			try {
				final LibraryItem shownExample = finalExample;
				BitmapUtils.decodeIntoBitmap(new BitmapUtils.InputStreamProvider() {
					@Override
					public InputStream open() throws NotAvailableException, IOException {
						return shownExample.openInputStream(getInpaintingHost());
					}
				}, thumbBitmap);
				promptImage.setImageBitmap(thumbBitmap);
			} catch (Exception e) {
				promptImage.setImageResource(R.drawable.inpainting_prompt_input_dialog_thumb_placeholder);
			}
		}

		// A null example hides the type spinner and clears the choice.
		updateTypeObjects(finalExample);
		if (isTypeObjectVisible()) {
			showEditControls();
		}
	}

	/**
	 * The local named empty holds canUndo(): undo is fully opaque when true and half transparent
	 * otherwise.
	 */
	@Override
	protected void updateUndoButtons(boolean secondTap) {
		boolean empty = tattooView.canUndo();
		if (undoButton != null) {
			undoButton.setAlpha(empty ? 1 : 0.5f);
		}
		requestRootFocus();
	}

	protected boolean isTypeObjectVisible() {
		return typeObjectContainer != null && typeObjectContainer.getVisibility() == View.VISIBLE;
	}

	/**
	 * Views other than InpaintingEffectView always count as valid; otherwise the current tattoo
	 * must have changed.
	 */
	protected boolean isSelectionValid() {
		return !(tattooView instanceof InpaintingEffectView) || ((InpaintingEffectView) tattooView).isCurrentTattooChanged();
	}

	/**
	 * Moves focus to the root view, taking it off the prompt field.
	 */
	protected void requestRootFocus() {
		rootView.requestFocus();
	}

	/**
	 * Sets both prompts and refreshes the preview with no examples to compare.
	 */
	public void setPrompts(String prompt, String negativePrompt) {
		this.prompt = prompt;
		this.negativePrompt = negativePrompt;
		if (promptEditText != null) {
			promptEditText.setText(prompt);
		}
		refreshPromptState(null, null);
	}

	/**
	 * Wraps the base listener. Once onCancelled has run, results without cancel are dropped and
	 * cancel results still pass through. onCancelled reshows the effect animated, which starts a
	 * new seed and marks generation pending, and hides the controller's progress.
	 */
	@Override
	protected EffectListener createSaveListener(final boolean apply) {
		final EffectListener parent = super.createSaveListener(apply);
		return new CancelableListener() {
			boolean cancelled = false;

			@Override
			public void onResult(boolean cancel) {
				if (cancel || !cancelled) {
					parent.onResult(cancel);
				}
			}

			@Override
			public void onCancelled() {
				cancelled = true;
				onShow(true, true);
				inpaintingController.setProgressVisible(false);
			}
		};
	}

	/**
	 * A saved "generateAdInProgress" flag plus an unlocked ad generation in GeneratePrefs marks ad
	 * generation pending. It starts at once only if the fragment is resumed, otherwise in
	 * onResume.
	 */
	@Override
	public void onViewStateRestored(Bundle savedInstanceState) {
		super.onViewStateRestored(savedInstanceState);
		if (savedInstanceState != null
			&& savedInstanceState.getBoolean("generateAdInProgress", false)
			&& GeneratePrefs.isGenerateAdUnlocked(getContext())) {
			setAdGenerationPending(true);
		}
	}

	public void setAdGenerationPending(boolean pending) {
		adGenerationPending = pending;
		resumeAdGeneration();
	}
	
	/**
	 * Returns null when the switch is off or its button was never found, so callers can tell that
	 * no gender was chosen.
	 */
	public Boolean getGenderFemale() {
		return genderFemaleButton != null && isGenderSwitchEnabled() ? genderFemale : null;
	}
	
	/**
	 * Copies the button's selection into genderFemale and shows the matching label.
	 */
	protected void updateGenderButton() {
		if (genderFemaleButton != null) {
			genderFemale = genderFemaleButton.isSelected();
			genderFemaleButton.setText(genderFemale 
					? R.string.inp_effect_gender_female 
					: R.string.inp_effect_gender_male);
		}
	}
	
	public ImageSource.PromptConfig getTypeObject() {
		return typeObject;
	}

	/**
	 * Reads the live field when it exists, else the stored prompt.
	 */
	public String getPromptText() {
		return promptEditText != null ? promptEditText.getText().toString() : prompt;
	}

	public String getNegativePrompt() {
		return negativePrompt;
	}

	public String getExampleName() {
		return exampleName;
	}

    /**
     * Layer 1 is selected before the base erase handling runs.
     */
    @Override
    protected void onEraseClicked() {
		requestRootFocus();
		selectLayer(false, 1);
        super.onEraseClicked();
    }

    /**
     * Selects layer 1, as for erase, before the base handling runs.
     */
    @Override
    protected void onEraseInverseClicked() {
		requestRootFocus();
        selectLayer(false, 1);
        super.onEraseInverseClicked();
    }

    /**
     * Layer 0 is selected before the base move handling runs.
     */
    @Override
    protected void onMoveClicked() {
        requestRootFocus();
        selectLayer(true, 0);
        super.onMoveClicked();
    }

	/**
	 * Wires the compact mode shown while edit controls are hidden: back, a generate button that
	 * starts the controller like the main one, and a button that reveals the full edit controls.
	 */
	protected void initEnableEditViews(View rootView, Bundle savedInstanceState) {
		enableEditUpperContainer = rootView.findViewById(R.id.inp_effect_enable_edit_upper_container);
		enableEditContainer = (ViewGroup) rootView.findViewById(R.id.inp_effect_enable_edit_container);

		View enableEditBack = rootView.findViewById(R.id.inp_effect_enable_edit_back);
		if (enableEditBack != null) {
			enableEditBack.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					handleBack();
				}
			});
		}


		enableEditGenerateButton = (TextFitGenerateButton) rootView.findViewById(R.id.inp_effect_enable_edit_generate);
		if (enableEditGenerateButton != null) {
			enableEditGenerateButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					inpaintingController.startGenerate();
				}
			});
			enableEditGenerateButton.setCornerRadius(8f);
			Bitmap icon = BitmapFactory.decodeResource(getResources(), R.drawable.inpainting_effect_save_icon);
			enableEditGenerateButton.setIcon(icon, new RectF(0.80f, 0.15f, 0.05f, 0.15f), Matrix.ScaleToFit.CENTER);
		}

		enableEditButton = (TextFitGenerateButton) rootView.findViewById(R.id.inp_effect_enable_edit);
		if (enableEditButton != null) {
			enableEditButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					showEditControls();
				}
			});
			enableEditButton.setCornerRadius(8f);
			Bitmap icon = BitmapFactory.decodeResource(getResources(), R.drawable.inpainting_effect_enable_edit_icon);
			enableEditButton.setIcon(icon, new RectF(0.05f, 0.15f, 0.80f, 0.15f), Matrix.ScaleToFit.CENTER);
		}

		updateEditControlsVisibility();
	}

	/**
	 * Only acts when the controls are hidden. The zoom is posted to the view's queue so it runs
	 * after the visibility changes made here.
	 */
	protected void showEditControls() {
		if (editControlsHidden) {
			editControlsHidden = false;
			updateEditControlsVisibility();
			tattooView.post(new Runnable() {
				@Override
				public void run() {
					tattooView.zoomToCenter(1.0f);
				}
			});
		}
	}

	/**
	 * The two groups are mutually exclusive: the enable-edit containers show exactly when the
	 * regular controls are gone.
	 */
	protected void updateEditControlsVisibility() {
		View[] disiredEnabled = new View[]{ enableEditUpperContainer, enableEditContainer };
		for (int i = 0; i < disiredEnabled.length; i++) {
			if (disiredEnabled[i] != null) {
				disiredEnabled[i].setVisibility(editControlsHidden ? View.VISIBLE : View.GONE);
			}
		}
		// With Qwen the bottom buttons are left out, so they stay gone as set in onCreateView.
		View [] otherEnabled= new View[] {
			tattooUpperButtons,
			promptContainer,
			qwenEngine ? null : tattooBottomButtons,
			imageControls
		};
		for (int i = 0; i < otherEnabled.length; i++) {
			if (otherEnabled[i] != null) {
				otherEnabled[i].setVisibility(editControlsHidden ? View.GONE : View.VISIBLE);
			}
		}
	}

	protected void updateImageLayout() {
		if (eraserSizeBar != null) {
			ConstraintLayout.LayoutParams layout = (ConstraintLayout.LayoutParams) eraserSizeBar.getLayoutParams();
			// The eraser bar shifts to 38% horizontal bias when the gender switch is enabled, and
			// stays centred at 0.5 otherwise.
			layout.horizontalBias = isGenderSwitchEnabled() ? 0.38f : 0.5f;
			eraserSizeBar.setLayoutParams(layout);
		}
	}
}
