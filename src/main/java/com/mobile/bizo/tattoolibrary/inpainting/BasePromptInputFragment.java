/*
 * Builds and drives a prompt-entry panel where the user either types a text prompt, with tappable
 * word suggestions, history and speech input, or picks an image source shown as a thumbnail.
 * Visibility and mode setters only record flags and update views that already exist. createView
 * inflates the layout and runs the setup methods in a fixed order, and each setup method reapplies
 * the recorded flags, so the setters work before or after the views exist. User actions reach the
 * outside only through PromptInputListener. Speech results come back through startForResult and
 * handleActivityResult. release drops adapters, icons and the thumbnail bitmap, and it needs
 * createView to have run first.
 */
package com.mobile.bizo.tattoolibrary.inpainting;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.mobile.bizo.common.BitmapUtils;
import com.mobile.bizo.common.Logger;
import com.mobile.bizo.common.NotAvailableException;
import com.mobile.bizo.common.ShareIntents;
import com.mobile.bizo.common.AppUtils;
import com.mobile.bizo.tattoolibrary.LibraryItem;
import com.mobile.bizo.tattoolibrary.PurchasePrefs;
import com.mobile.bizo.tattoolibrary.R;
import com.mobile.bizo.widget.BaseEditText;
import com.mobile.bizo.widget.BaseTextView;
import com.mobile.bizo.widget.TextFitButton;
import com.mobile.bizo.widget.TextFitTextView;
import com.mobile.bizo.widget.TextSizeGroup;
import com.xiaofeng.flowlayoutmanager.Alignment;
import com.xiaofeng.flowlayoutmanager.FlowLayoutManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.regex.Pattern;

/**
 * Subclasses must implement startForResult and pass the matching activity results to
 * handleActivityResult, or speech input never reaches the prompt field.
 */
public abstract class BasePromptInputFragment {
  /**
   * Passed to PurchasePrefs.addPromptToHistory as the bound on how many stored prompts are kept.
   */
  protected static final int HISTORY_SIZE_LIMIT = 50;
  /**
   * Only the copy saved to history is cut to this length. The listener still receives the full
   * text.
   */
  protected static final int MAX_PROMPT_LENGTH = 1000;
  /**
   * The mic button launches recognition with this code, and handleActivityResult ignores results
   * that carry any other code.
   */
  public static final int SPEECH_REQUEST_CODE = 984;

  /**
   * Pairs a category tab button with the suggestion words parsed from its string resources.
   * selectCategory matches groups by reference, not by content.
   */
  public static class CategoryGroup {
    TextFitTextView button;
    List<String> options;

    public CategoryGroup(TextFitTextView button, List<String> options) {
      this.button = button;
      this.options = options;
    }
  }

  public Context context;
  public String initialPrompt;
  public PromptInputListener listener;
  protected LibraryItem imageSource;
  /**
   * These flags are stored so the setters can be called before createView. The setup methods read
   * them back when the views are created.
   */
  protected boolean backVisible;
  protected boolean styleVisible;
  protected boolean typeSelectorVisible;
  protected boolean randomVisible;
  /**
   * True while the text panel is shown. setInputMode overwrites it, so it follows the mode on
   * screen and not only the last setTextMode call.
   */
  protected boolean textMode;
  /**
   * A reused 192x192 decode target. It is allocated on the first thumbnail and recycled in
   * release.
   */
  protected Bitmap thumbBitmap;

  /**
   * The view fields below stay null until createView assigns them.
   */
  public AlertDialog historyDialog;
  public BaseEditText promptEditText;
  public RecyclerView categoryGrid;
  public TextFitButton confirmButton;
  public TextFitButton randomPromptButton;
  public TextFitButton chooseStyleButton;
  public ViewGroup chooseStyleContainer;
  public ViewGroup randomPromptContainer;
  public CategoryGroup categoryTypeGroup;
  public CategoryGroup categoryColorGroup;
  public CategoryGroup categoryStyleGroup;
  public SuggestionAdapter suggestionAdapter;
  public View backButton;
  public View historyButton;
  public View clearButton;
  public View micButton;
  public ViewGroup typeContainer;
  public ViewGroup textContainer;
  public ViewGroup imageContainer;
  public View typeTextButton;
  public View typeImageButton;
  public BaseTextView typeTextLabel;
  public BaseTextView typeImageLabel;
  public ImageView imageThumb;
  public TextFitButton imageAddButton;
  public TextFitButton imageEditButton;
  public TextFitButton imageRemoveButton;
  public TextFitButton imageConfirmButton;

  public interface PromptInputListener {
    void onPromptConfirmed(BasePromptInputFragment fragment, String prompt);

    /**
     * literalItem is the current image source and may be null when no image has been picked yet.
     */
    void onStyleRequested(BasePromptInputFragment fragment, LibraryItem literalItem);

    void onImageConfirmed(BasePromptInputFragment fragment, LibraryItem literalItem);

    void onBackPressed(BasePromptInputFragment fragment);

    void onPromptChanged(BasePromptInputFragment fragment, String value);
  }

  public BasePromptInputFragment(Context context, String initialPrompt) {
    this.context = context;
    this.initialPrompt = initialPrompt;
  }

  /**
   * Stores the flag and applies it only when the view exists. setupBackButton applies the stored
   * value later.
   */
  public void setBackVisible(boolean visible) {
    backVisible = visible;
    if (backButton != null) {
      backButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
  }

  public void setListener(PromptInputListener listener) {
    this.listener = listener;
  }

  public void setStyleVisible(boolean visible) {
    styleVisible = visible;
    if (chooseStyleContainer != null) {
      chooseStyleContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
  }

  /**
   * Passing null returns the thumbnail to the placeholder and hides the image confirm button.
   */
  public void setImageSource(LibraryItem image) {
    imageSource = image;
    updateThumbnail();
    updateImageConfirm();
  }

  /**
   * Hiding the selector forces text mode, because updateTypeVisibility requires the selector to be
   * visible for image mode.
   */
  public void setTypeVisible(boolean visible) {
    typeSelectorVisible = visible;
    updateTypeVisibility();
  }

  public void setRandomVisible(boolean visible) {
    randomVisible = visible;
    if (randomPromptContainer != null) {
      randomPromptContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
  }

  /**
   * Takes effect only together with a visible type selector. With the selector hidden,
   * setInputMode resets textMode to true.
   */
  public void setTextMode(boolean text) {
    textMode = text;
    updateTypeVisibility();
  }

  /**
   * Valid only after createView, because promptEditText is assigned there.
   */
  public String getPrompt() {
    return promptEditText.getText().toString();
  }

  /**
   * Implementations launch the intent for a result and route the answer back through
   * handleActivityResult.
   */
  public abstract void startForResult(Intent intent, int requestCode);

  /**
   * Any open history dialog is dismissed first, so at most one is tracked in historyDialog.
   * Choosing an entry replaces the whole prompt text and closes the dialog.
   */
  protected void showHistoryDialog(List<String> history) {
    dismissHistoryDialog();
    HistoryAdapter adapter = new HistoryAdapter(context, history);
    historyDialog = new AlertDialog.Builder(context).setTitle(context.getString(R.string.prompt_input_dialog_history_title) + "\n").setSingleChoiceItems(adapter, -1, new DialogInterface.OnClickListener() {
      public void onClick(DialogInterface dialog, int which) {
        AlertDialog d = (AlertDialog)dialog;
        ListView listView = d.getListView();
        int checkedItemPos = listView.getCheckedItemPosition();
        String selectedItem = (String)listView.getItemAtPosition(checkedItemPos);
        if(promptEditText != null) {
          promptEditText.setText(selectedItem);
        }
        dialog.dismiss();
      }
    }).create();

    // Keeps the dialog window fullscreen and gives it the history item background color.
    historyDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    historyDialog.getWindow().setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.prompt_input_history_item_bg)));

    historyDialog.getListView().setDivider(new ColorDrawable(Color.WHITE));
    historyDialog.getListView().setHeaderDividersEnabled(true);
    // The divider is about 1dp, floored at 1px. At density 2.625 it is 2px. At density 0.75 the
    // cast gives 0, and Math.max raises it to 1.
    historyDialog.getListView().setDividerHeight(Math.max(1, (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1.0F, context.getResources().getDisplayMetrics())));

    // Empty header adds spacing between the title and the first item
    View space = new View(context);
    // The layout params are set after adding the view, and they use the AbsListView type that list
    // children require.
    historyDialog.getListView().addHeaderView(space);
    space.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, (int)AppUtils.dpToPx(context, 50.0F)));

    historyDialog.show();

    // Looked up after show(), because the title view only exists once the dialog is shown. It is
    // null-checked in case the framework id is not found.
    TextView title = (TextView)historyDialog.findViewById(context.getResources().getIdentifier("android:id/alertTitle", null, null));
    if(title != null) {
      title.setTextColor(Color.WHITE);
    }
  }

  /**
   * Add is shown when there is no image, and edit and remove when there is one. INVISIBLE keeps
   * each button's layout slot. Only imageAddButton is checked because setupImageButtons assigns
   * all three together.
   */
  protected void updateImageButtons() {
    if(imageAddButton == null) {
      return;
    }

    imageAddButton.setVisibility(imageSource == null ? View.VISIBLE : View.INVISIBLE);
    imageEditButton.setVisibility(imageSource == null ? View.INVISIBLE : View.VISIBLE);
    imageRemoveButton.setVisibility(imageSource != null ? View.VISIBLE : View.INVISIBLE);
  }

  protected void updateImageConfirm() {
    if(imageConfirmButton != null) {
      imageConfirmButton.setVisibility(imageSource != null ? View.VISIBLE : View.INVISIBLE);
    }
  }

  /**
   * Decodes the image source into the reused thumbBitmap and shows it. If the read throws
   * IOException, or there is no source, the placeholder drawable is shown instead. Both paths
   * refresh the image buttons.
   */
  protected void updateThumbnail() {
    if(imageThumb == null) {
      return;
    }

    if(imageSource != null) {
      // The bitmap is created once and reused for every later thumbnail until release recycles it.
      if(thumbBitmap == null) {
        thumbBitmap = Bitmap.createBitmap(192, 192, Bitmap.Config.ARGB_8888);
      }

      try {
        BitmapUtils.decodeIntoBitmap(new BitmapUtils.InputStreamProvider() {
          @Override
          public InputStream open() throws NotAvailableException, IOException {
            return imageSource.readStream(context);
          }
        }, thumbBitmap);
        imageThumb.setImageBitmap(thumbBitmap);
        updateImageButtons();
        // Returning here skips the placeholder below, which is reached only with no source or
        // after a failed decode.
        return;
      } catch(IOException e) {
      }
    }
    imageThumb.setImageResource(R.drawable.inpainting_prompt_input_dialog_thumb_placeholder);
    updateImageButtons();
  }

  /**
   * Example: selector visible and textMode false gives image mode. Selector hidden gives text mode
   * whatever textMode held.
   */
  protected void updateTypeVisibility() {
    if(typeContainer == null) {
      return;
    }

    typeContainer.setVisibility(typeSelectorVisible ? View.VISIBLE : View.GONE);
    boolean selectImageMode = typeSelectorVisible && !textMode;
    setInputMode(selectImageMode);
  }

  /**
   * Needs the views from setupTypeSelector. The two containers swap between VISIBLE and INVISIBLE,
   * so both keep their size. Switching modes also hides the soft keyboard if the prompt field
   * exists.
   */
  protected void setInputMode(boolean selectImageMode) {
    typeTextButton.setSelected(!selectImageMode);
    typeImageButton.setSelected(selectImageMode);
    textContainer.setVisibility(selectImageMode ? View.INVISIBLE : View.VISIBLE);
    imageContainer.setVisibility(selectImageMode ? View.VISIBLE : View.INVISIBLE);
    textMode = !selectImageMode;
    if(promptEditText != null) {
      hideKeyboard(promptEditText);
    }
  }

  /**
   * Reads the prompt count from a string resource, then looks up a resource named
   * randomPrompt_<index> by name. With a count of 5, index 3 gives randomPrompt_3. Indices without
   * a resource return id 0 and are retried, up to 10 draws. Returns null when the count does not
   * parse, is zero or less, or all draws miss.
   */
  protected String pickRandomPrompt() {
    int count = 0;
    try {
      count = Integer.parseInt(context.getString(R.string.randomPromptsCount));
    } catch(NumberFormatException e) {
      Logger.warn("BasePromptInputFragment", "Failed to parse randomPromptsCount string");
    }
    if(count <= 0) {
      return null;
    }

    int tries = 10;
    while(tries-- > 0) {
      int idx = new Random().nextInt(count);
      String name = "randomPrompt_" + idx;
      int resId = context.getResources().getIdentifier(name, "string", context.getPackageName());
      if(resId != 0) {
        return context.getResources().getString(resId);
      }
    }
    return null;
  }

  /**
   * Only speech results with RESULT_OK are used. The first recognition alternative replaces the
   * prompt text rather than being appended.
   */
  public void handleActivityResult(int requestCode, int resultCode, Intent data) {
    if(requestCode == SPEECH_REQUEST_CODE && resultCode == Activity.RESULT_OK && data != null) {
      List<String> results = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
      TextView promptEditText = this.promptEditText;
      if(results != null && !results.isEmpty() && promptEditText != null) {
        promptEditText.setText(results.get(0));
      }
    }
  }

  /**
   * Call order matters. The type selector runs first, while promptEditText is still null, which
   * setInputMode tolerates. The suggestion adapter must exist before setupCategories and
   * selectCategory fill it. The thumbnail is drawn before the image buttons exist, so
   * setupImageButtons refreshes them itself.
   */
  public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.inpainting_prompt_input_dialog, container, false);
    // A subclass hook that runs right after inflation, before any view field is assigned.
    onViewCreated(view);

    setupTypeSelector(view);
    // When savedInstanceState is non-null, null is passed and the initial prompt is not written
    // into the field.
    setupPromptInput(view, savedInstanceState != null ? null : initialPrompt);
    setupHistory(view);
    setupMic(view);
    setupConfirmButton(view);
    setupSuggestions(view);
    setupCategories(view);
    selectCategory(categoryTypeGroup);
    setupBackButton(view);
    setupRandomPrompt(view);
    setupStyleButton(view);
    setupThumbnail(view);
    setupImageButtons(view);
    setupImageConfirm(view);
    return view;
  }

  /**
   * Any Throwable from dismiss is swallowed. In that case historyDialog keeps its reference,
   * because the assignment after dismiss is skipped.
   */
  protected void dismissHistoryDialog() {
    try {
      if(historyDialog != null) {
        historyDialog.dismiss();
        historyDialog = null;
      }
    } catch(Throwable t) {
    }
  }

  /**
   * Requires createView to have run, since categoryGrid is used without a null check. The
   * ImageView drops the thumbnail before it is recycled, so the view no longer holds a recycled
   * bitmap.
   */
  public void release() {
    categoryGrid.setAdapter(null);
    suggestionAdapter = null;
    TextFitButton[] buttons = new TextFitButton[]{
        randomPromptButton, chooseStyleButton, imageAddButton, imageEditButton, imageRemoveButton
    };
    for(TextFitButton button : buttons) {
      if(button != null) {
        button.clearIcon(true);
      }
    }

    if(imageThumb != null) {
      imageThumb.setImageBitmap(null);
    }

    if(thumbBitmap != null) {
      thumbBitmap.recycle();
      thumbBitmap = null;
    }

    dismissHistoryDialog();
  }

  /**
   * Clears focus first, then asks the input method to hide the keyboard for the field's window.
   */
  protected void hideKeyboard(EditText editText) {
    editText.clearFocus();
    InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
    imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
  }

  protected void setupBackButton(View mainView) {
    backButton = mainView.findViewById(R.id.promptInputDialog_back);
    backButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if(listener != null) {
          listener.onBackPressed(BasePromptInputFragment.this);
        }
      }
    });
    // Reapplies a visibility stored by setBackVisible before the view existed.
    setBackVisible(backVisible);
  }

  protected void setupCategories(View mainView) {
    // One TextSizeGroup is shared across all three tab buttons.
    TextSizeGroup textSizeGroup = new TextSizeGroup();
    categoryTypeGroup = createCategoryGroup(mainView, R.id.promptInputDialog_categoryType, new int[]{R.string.prompt_input_dialog_categories_type0, R.string.prompt_input_dialog_categories_type1, R.string.prompt_input_dialog_categories_type2, R.string.prompt_input_dialog_categories_type3}, textSizeGroup);
    categoryColorGroup = createCategoryGroup(mainView, R.id.promptInputDialog_categoryColor, new int[]{R.string.prompt_input_dialog_categories_color0, R.string.prompt_input_dialog_categories_color1, R.string.prompt_input_dialog_categories_color2, R.string.prompt_input_dialog_categories_color3}, textSizeGroup);
    categoryStyleGroup = createCategoryGroup(mainView, R.id.promptInputDialog_categoryStyle, new int[]{R.string.prompt_input_dialog_categories_style0, R.string.prompt_input_dialog_categories_style1, R.string.prompt_input_dialog_categories_style2, R.string.prompt_input_dialog_categories_style3}, textSizeGroup);
  }

  /**
   * Each listed string is split on colons, and the parts are trimmed with empty ones dropped.
   * "dragon: rose : " gives dragon and rose. Duplicates are kept. Clicking the tab makes this
   * group the active suggestion source.
   */
  protected CategoryGroup createCategoryGroup(View mainView, int resId, int[] categoryIds, TextSizeGroup textSizeGroup) {
    TextFitTextView button = (TextFitTextView)mainView.findViewById(resId);
    textSizeGroup.add(button);
    List<String> categories = new ArrayList<String>();
    // Each string resource holds colon-separated category entries
    for(int id : categoryIds) {
      String[] parts = context.getString(id).split(":");
      for(String part : parts) {
        part = part.trim();
        if(!TextUtils.isEmpty(part)) {
          categories.add(part);
        }
      }
    }
    final CategoryGroup group = new CategoryGroup(button, categories);
    button.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        selectCategory(group);
      }
    });
    return group;
  }

  protected void setupSuggestions(View mainView) {
    categoryGrid = (RecyclerView)mainView.findViewById(R.id.promptInputDialog_categoryGrid);
    categoryGrid.addItemDecoration(new RecyclerView.ItemDecoration() {
      @Override
      public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Horizontal gap is 2% of screen width and vertical gap is half of that. A 1080px-wide
        // screen gives 21px left and right and 10px top and bottom.
        int pixelPadding = (int)(context.getResources().getDisplayMetrics().widthPixels * 0.02F);
        outRect.set(pixelPadding, (int)(pixelPadding * 0.5F), pixelPadding, (int)(pixelPadding * 0.5F));
      }
    });
    FlowLayoutManager layoutManager = new FlowLayoutManager();
    layoutManager.setAutoMeasureEnabled(true);
    layoutManager.setAlignment(Alignment.LEFT);
    layoutManager.removeItemPerLineLimit();
    categoryGrid.setLayoutManager(layoutManager);

    // Suggestion text size in pixels is 2.25% of screen height. A 1920px-high screen gives 43.2px,
    // applied in onBindViewHolder.
    float textSize = context.getResources().getDisplayMetrics().heightPixels * 0.0225F;
    suggestionAdapter = new SuggestionAdapter(textSize);
    suggestionAdapter.setOnSuggestionClickListener(new SuggestionAdapter.OnSuggestionClickListener() {
      @Override
      public void onSuggestionClick(String suggestion) {
        String text = promptEditText.getText().toString();
        // Words are runs of letters, digits and apostrophes. For "a red dra" the last word is
        // "dra". For "" split returns a single empty string, so lastWord is "".
        String[] words = text.split("[^\\p{L}0-9']+");

        String lastWord = words.length > 0 ? words[words.length - 1] : "";
        // A word followed by a separator is complete, nothing is being typed
        if(!text.endsWith(lastWord)) {
          lastWord = "";
        }
        String updatedText;
        // Complete the partially typed word, otherwise append the suggestion
        if(suggestion.regionMatches(true, 0, lastWord, 0, lastWord.length())) {
          // "a red dra" plus the suggestion "dragon" gives "a red dragon ". An empty lastWord
          // matches every suggestion, so "a red " becomes "a red dragon ".
          updatedText = text.substring(0, text.length() - lastWord.length()) + suggestion + " ";
        } else {
          // Reached when the typed fragment is not a prefix of the suggestion. "a red x" plus
          // "dragon" gives "a red x dragon ".
          updatedText = text + ((!text.endsWith(" ")) ? (" ") : ("")) + suggestion + " ";
        }

        promptEditText.setText(updatedText);
        // Moves the cursor to the end so typing continues after the inserted word.
        promptEditText.setSelection(updatedText.length());
      }
    });
    categoryGrid.setAdapter(suggestionAdapter);
  }

  protected void setupStyleButton(View mainView) {
    chooseStyleButton = (TextFitButton)mainView.findViewById(R.id.promptInputDialog_chooseStyle);
    chooseStyleContainer = (ViewGroup)mainView.findViewById(R.id.promptInputDialog_chooseStyleContainer);
    chooseStyleButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        openStylePicker();
      }
    });

    Bitmap icon = BitmapFactory.decodeResource(context.getResources(), R.drawable.inpainting_prompt_input_dialog_choose_style_icon);
    chooseStyleButton.setIcon(icon, new RectF(0.03F, 0.15F, 0.82F, 0.15F), Matrix.ScaleToFit.CENTER);
    // Reapplies a visibility stored by setStyleVisible before the view existed.
    setStyleVisible(styleVisible);
  }

  /**
   * A non-empty prompt is saved to history, truncated to MAX_PROMPT_LENGTH. A 1200-character
   * prompt stores its first 1000 characters. The listener is called even when the text is empty,
   * and always with the untruncated text.
   */
  protected void setupConfirmButton(View mainView) {
    confirmButton = (TextFitButton)mainView.findViewById(R.id.promptInputDialog_confirm);
    confirmButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        hideKeyboard(promptEditText);
        String text = promptEditText.getText().toString();
        if(!TextUtils.isEmpty(text)) {
          String textToStore = text;
          int limit = MAX_PROMPT_LENGTH;
          if(textToStore.length() > limit) {
            textToStore = textToStore.substring(0, limit);
          }
          PurchasePrefs.addPromptToHistory(context, textToStore, HISTORY_SIZE_LIMIT, true);
        }

        if(listener != null) {
          listener.onPromptConfirmed(BasePromptInputFragment.this, text);
        }
      }
    });
  }

  /**
   * Add and edit both open the style picker. The current image, possibly null, goes to the
   * listener. Remove clears the image locally. All three share one icon placement and one text
   * size group.
   */
  protected void setupImageButtons(View mainView) {
    final RectF iconRect = new RectF(0.7F, 0.15F, 0.1F, 0.15F);
    imageAddButton = (TextFitButton)mainView.findViewById(R.id.promptInputDialog_imageAdd);
    Bitmap icon = BitmapFactory.decodeResource(context.getResources(), R.drawable.inpainting_prompt_input_dialog_add);
    imageAddButton.setIcon(icon, iconRect, Matrix.ScaleToFit.CENTER);
    imageAddButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        openStylePicker();
      }
    });

    imageEditButton = (TextFitButton)mainView.findViewById(R.id.promptInputDialog_imageEdit);
    icon = BitmapFactory.decodeResource(context.getResources(), R.drawable.inpainting_prompt_input_dialog_edit);
    imageEditButton.setIcon(icon, iconRect, Matrix.ScaleToFit.CENTER);
    imageEditButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        openStylePicker();
      }
    });

    imageRemoveButton = (TextFitButton)mainView.findViewById(R.id.promptInputDialog_imageRemove);
    icon = BitmapFactory.decodeResource(context.getResources(), R.drawable.inpainting_prompt_input_dialog_remove);
    imageRemoveButton.setIcon(icon, iconRect, Matrix.ScaleToFit.CENTER);
    imageRemoveButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        clearImage();
      }
    });

    new TextSizeGroup().addAll(imageAddButton, imageEditButton, imageRemoveButton);
    // Called after all three buttons are assigned, because updateImageButtons checks only
    // imageAddButton before using the others.
    updateImageButtons();
  }

  /**
   * The button only notifies the listener when an image source is set. updateImageConfirm keeps it
   * invisible otherwise.
   */
  protected void setupImageConfirm(View mainView) {
    imageConfirmButton = (TextFitButton)mainView.findViewById(R.id.promptInputDialog_imageConfirm);
    imageConfirmButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if(imageSource != null && listener != null) {
          listener.onImageConfirmed(BasePromptInputFragment.this, imageSource);
        }
      }
    });
    updateImageConfirm();
  }

  protected void setupThumbnail(View mainView) {
    imageThumb = (ImageView)mainView.findViewById(R.id.promptInputDialog_imageThumb);
    updateThumbnail();
  }

  /**
   * Launches free-form speech recognition through the subclass. When no activity can handle the
   * intent, a toast is shown instead of launching.
   */
  protected void setupMic(View mainView) {
    micButton = mainView.findViewById(R.id.promptInputDialog_promptMic);
    micButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_PROMPT, context.getString(R.string.tattoo_chooser_prompt_hint));
        if(ShareIntents.canResolve(context, intent)) {
          startForResult(intent, SPEECH_REQUEST_CODE);
        } else {
          Toast.makeText(context, R.string.unknown_error, Toast.LENGTH_SHORT).show();
        }
      }
    });
  }

  /**
   * The button's visibility is set once, from whether stored history is empty at setup time. A
   * BadTokenException from showing the dialog, for example with the window gone, is ignored.
   */
  protected void setupHistory(View mainView) {
    historyButton = mainView.findViewById(R.id.promptInputDialog_promptHistory);
    historyButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        try {
          showHistoryDialog(PurchasePrefs.getPromptInputHistory(context));
        } catch(WindowManager.BadTokenException e) {
        }
      }
    });
    historyButton.setVisibility(PurchasePrefs.isPromptInputHistoryEmpty(context) ? View.INVISIBLE : View.VISIBLE);
  }

  /**
   * The initial text is set before the TextWatcher is attached, so it does not filter suggestions
   * or call onPromptChanged.
   */
  protected void setupPromptInput(View mainView, String initialPrompt) {
    promptEditText = (BaseEditText)mainView.findViewById(R.id.promptInputDialog_prompt);
    if(!TextUtils.isEmpty(initialPrompt)) {
      promptEditText.setText(initialPrompt);
    }
    promptEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
    // setLines and setHorizontallyScrolling(false) come after setSingleLine and change settings it
    // applied, so the order of these calls matters.
    promptEditText.setSingleLine(true);
    promptEditText.setLines(20);
    promptEditText.setHorizontallyScrolling(false);
    promptEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);
    promptEditText.setTextScale(0.15F);

    // Padding depends on the laid out width, so it is applied once before the first draw
    promptEditText.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
      @Override
      public boolean onPreDraw() {
        // A width of 1000px gives 110px end padding and 40px on the other sides. The listener
        // removes itself, so padding is set once.
        int paddingEnd = (int)(promptEditText.getWidth() * 0.11F);
        int padding = (int)(promptEditText.getWidth() * 0.04F);
        promptEditText.setPadding(padding, padding, paddingEnd, padding);
        promptEditText.getViewTreeObserver().removeOnPreDrawListener(this);
        // Returning false cancels this frame, so the first visible frame already uses the new
        // padding.
        return false;
      }
    });

    promptEditText.addTextChangedListener(new TextWatcher() {
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      public void afterTextChanged(Editable s) {
        // Filter suggestions by the word currently being typed, if any
        Pattern pattern = Pattern.compile("[^\\p{L}0-9']+");
        // When the last character is a separator, the filter stays empty and every option shows.
        // "red " shows all options, and "red dra" filters by "dra".
        String lastChar = TextUtils.isEmpty(s) ? "" : String.valueOf(s.charAt(s.length() - 1));
        String filterChar = "";
        if(!pattern.matcher(lastChar).find()) {
          String[] words = s.toString().split("[^\\p{L}0-9']+");
          filterChar = words.length > 0 ? words[words.length - 1] : "";
        }

        if(suggestionAdapter != null) {
          suggestionAdapter.filter(filterChar);

          if(categoryGrid != null) {
            // A new FlowLayoutManager is installed after each filter, the same way selectCategory
            // does it.
            categoryGrid.setLayoutManager(suggestionAdapter.createLayoutManager());
          }
        }

        if(listener != null) {
          listener.onPromptChanged(BasePromptInputFragment.this, s.toString());
        }
      }
    });

    clearButton = mainView.findViewById(R.id.promptInputDialog_promptClear);
    clearButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        promptEditText.setText("");
      }
    });
  }

  /**
   * The random prompt replaces the text with a trailing space, so a tapped suggestion is appended
   * as a new word. An empty or null pick leaves the text unchanged.
   */
  protected void setupRandomPrompt(View mainView) {
    randomPromptButton = (TextFitButton)mainView.findViewById(R.id.promptInputDialog_randomPrompt);
    randomPromptContainer = (ViewGroup)mainView.findViewById(R.id.promptInputDialog_randomPromptContainer);
    randomPromptButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        String prompt = pickRandomPrompt();
        if(!TextUtils.isEmpty(prompt)) {
          promptEditText.setText(prompt + " ");
        }
      }
    });

    Bitmap icon = BitmapFactory.decodeResource(context.getResources(), R.drawable.inpainting_prompt_input_dialog_random_icon);
    randomPromptButton.setIcon(icon, new RectF(0.79F, 0.15F, 0.03F, 0.15F), Matrix.ScaleToFit.CENTER);
    // Reapplies a visibility stored by setRandomVisible before the view existed.
    setRandomVisible(randomVisible);
  }

  protected void setupTypeSelector(View mainView) {
    typeContainer = (ViewGroup)mainView.findViewById(R.id.promptInputDialog_typeContainer);
    typeTextButton = mainView.findViewById(R.id.promptInputDialog_typeText);
    typeImageButton = mainView.findViewById(R.id.promptInputDialog_typeImage);
    typeTextLabel = (BaseTextView)mainView.findViewById(R.id.promptInputDialog_typeTextLabel);
    typeImageLabel = (BaseTextView)mainView.findViewById(R.id.promptInputDialog_typeImageLabel);
    textContainer = (ViewGroup)mainView.findViewById(R.id.promptInputDialog_textContainer);
    imageContainer = (ViewGroup)mainView.findViewById(R.id.promptInputDialog_imageContainer);

    typeTextButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Clicking the mode that is already selected does nothing. Otherwise setInputMode switches
        // mode and updates textMode.
        if(!v.isSelected()) {
          setInputMode(false);
        }
      }
    });

    typeImageButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if(!v.isSelected()) {
          setInputMode(true);
        }
      }
    });

    typeTextLabel.setScale(0.5F);
    // The relayout request is posted so it runs after the label's scale change, once the current
    // layout pass is done.
    typeTextLabel.post(new Runnable() {
      @Override
      public void run() {
        typeTextLabel.requestLayout();
      }
    });

    typeImageLabel.setScale(0.5F);
    typeImageLabel.post(new Runnable() {
      @Override
      public void run() {
        typeImageLabel.requestLayout();
      }
    });
    // Applies the stored selector visibility and mode. promptEditText is still null at this point,
    // so no keyboard hiding happens.
    updateTypeVisibility();
  }

  public void onViewCreated(View view) {
  }

  /**
   * imageSource may be null here, which is the add case.
   */
  protected void openStylePicker() {
    if(listener != null) {
      listener.onStyleRequested(this, imageSource);
    }
  }

  /**
   * The listener is not told when the image is removed.
   */
  protected void clearImage() {
    imageSource = null;
    updateThumbnail();
    updateImageConfirm();
  }

  /**
   * Marks only the given group's button selected and loads its options into the adapter. The
   * adapter keeps its current query, so the word being typed still filters the new category.
   */
  protected void selectCategory(CategoryGroup group) {
    CategoryGroup[] groups = {categoryTypeGroup, categoryColorGroup, categoryStyleGroup};
    for(CategoryGroup g : groups) {
      if(g == group) {
        g.button.setSelected(true);

        if(suggestionAdapter != null) {
          suggestionAdapter.setItems(g.options);

          if(categoryGrid != null) {
            categoryGrid.setLayoutManager(suggestionAdapter.createLayoutManager());
          }
        }

      } else {
        g.button.setSelected(false);
      }
    }
  }

  /**
   * setItems must run before filter or getItemCount, since both lists start as null. currentQuery
   * is kept across setItems so that switching categories reapplies the last filter.
   */
  protected static class SuggestionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    protected List<String> allItems;
    protected List<String> filteredItems;
    protected String currentQuery;
    protected float textSize;

    public SuggestionAdapter(float textSize) {
      this.textSize = textSize;
    }

    public RecyclerView.LayoutManager createLayoutManager() {
      FlowLayoutManager layoutManager = new FlowLayoutManager();
      layoutManager.setAutoMeasureEnabled(true);
      layoutManager.setAlignment(Alignment.LEFT);
      layoutManager.removeItemPerLineLimit();
      return layoutManager;
    }

    public void setOnSuggestionClickListener(OnSuggestionClickListener listener) {
      this.suggestionListener = listener;
    }

    protected OnSuggestionClickListener suggestionListener;

    protected interface OnSuggestionClickListener {
      void onSuggestionClick(String suggestion);
    }

    protected static class SuggestionViewHolder extends RecyclerView.ViewHolder {
      public final TextView textView;

      public SuggestionViewHolder(View itemView) {
        super(itemView);
        this.textView = (TextView)itemView.findViewById(R.id.promptInputDialog_categoryItem);
      }
    }

    /**
     * Case-insensitive prefix match: "DR" keeps "dragon". A null or empty query keeps every item.
     * Results follow the order of allItems.
     */
    public void filter(String text) {
      this.currentQuery = text;
      filteredItems.clear();
      for(String item : allItems) {
        if(!TextUtils.isEmpty(text) ? item.regionMatches(true, 0, text, 0, text.length()) : true) {
          filteredItems.add(item);
        }
      }
      notifyDataSetChanged();
    }

    /**
     * The given list is stored as is, while filteredItems is a separate list so filtering never
     * changes allItems. On the first call currentQuery is null, so every item shows.
     */
    public void setItems(List<String> items) {
      this.allItems = items;
      this.filteredItems = new ArrayList<String>(this.allItems);
      filter(currentQuery);
    }

    @Override
    public int getItemCount() {
      return filteredItems.size();
    }

    @Override
    public int getItemViewType(int position) {
      return 0;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
      SuggestionViewHolder suggestionViewHolder = (SuggestionViewHolder)holder;
      final String suggestion = filteredItems.get(position);
      suggestionViewHolder.textView.setText(suggestion);
      suggestionViewHolder.textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
      suggestionViewHolder.textView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          OnSuggestionClickListener listener = suggestionListener;
          if(listener != null) {
            listener.onSuggestionClick(suggestion);
          }
        }
      });
    }

    /**
     * Drops the click listener from recycled rows. onBindViewHolder sets a new one on each bind.
     */
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
      super.onViewRecycled(holder);
      if(holder instanceof SuggestionViewHolder) {
        ((SuggestionViewHolder)holder).textView.setOnClickListener(null);
      }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.inpainting_prompt_input_dialog_category_item, parent, false);
      return new SuggestionViewHolder(view);
    }
  }

  /**
   * getView inflates its own row layout instead of the one given to the superclass. Each row is
   * forced to 100dp high and shows up to four lines of 16sp text with an ending ellipsis.
   */
  public class HistoryAdapter extends ArrayAdapter<String> {
    private LayoutInflater inflater;
    private int itemLayoutRes;

    public HistoryAdapter(Context context, List<String> objects) {
      this(context, R.layout.inpainting_prompt_input_history_item, objects);
    }

    private HistoryAdapter(Context context, int itemLayoutRes, List<String> objects) {
      super(context, android.R.layout.simple_spinner_item, objects);
      inflater = LayoutInflater.from(context);
      this.itemLayoutRes = itemLayoutRes;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      String item = getItem(position);
      TextView itemText;
      // A new row stores its HistoryViewHolder in the tag, and a reused row reads the text view
      // back from it without another lookup.
      if(convertView == null) {
        convertView = inflater.inflate(itemLayoutRes, parent, false);
        itemText = (TextView)convertView.findViewById(R.id.promptInput_historyItemPrompt);
        convertView.setTag(new HistoryViewHolder(itemText));
      } else {
        itemText = ((HistoryViewHolder)convertView.getTag()).textView;
      }

      itemText.setText(item);
      ViewGroup.LayoutParams params = convertView.getLayoutParams();
      if(params != null) {
        params.height = (int)AppUtils.dpToPx(getContext(), 100);
        convertView.setLayoutParams(params);
      }

      itemText.setTextSize(16);
      itemText.setMaxLines(4);
      itemText.setEllipsize(TextUtils.TruncateAt.END);

      return convertView;
    }

    private static class HistoryViewHolder {
      public final TextView textView;

      public HistoryViewHolder(TextView textView) {
        this.textView = textView;
      }
    }
  }
}
