/*
 * Fragment that hosts a prompt-entry view (PromptInputDialog) for sketch generation and connects
 * it to an InpaintingController and to the hosting activity, which must implement
 * PromptInputListener. Confirming the prompt hands off to the controller. Through the
 * InpaintingListener callbacks, isGenerationAllowed gates a request and onGenerate passes the
 * prompt to the activity with a GenerateCallback. That callback clears isGenerating and decides
 * whether to draw a new seed. Lifecycle methods forward ad handling and state saving to the
 * controller and the dialog.
 */
package com.mobile.bizo.tattoolibrary.inpainting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Toast;

import com.mobile.bizo.common.Logger;
import com.mobile.bizo.tattoolibrary.TattooApp;
import com.mobile.bizo.tattoolibrary.R;
import com.mobile.bizo.tattoolibrary.BaseFragment;
import com.mobile.bizo.tattoolibrary.LibraryItem;
import com.mobile.bizo.tattoolibrary.ProDialogFragment;

public class SketchPromptInputFragment extends BaseFragment implements InpaintingController.InpaintingListener {
    protected InpaintingController promptController;
    protected boolean isGenerating;
    protected PromptInputDialog promptDialog;
    protected PromptInputListener listener;
    /**
     * elapsedRealtime of the last accepted generation request; it is 0 until one is accepted.
     */
    protected long lastGenerateTime;

    protected final static long generateDebounceMillis = 1000;

    public SketchPromptInputFragment() {
        super();
        // Created in the constructor with this fragment as its listener, so it exists before
        // onAttach and onCreate use it.
        promptController = new InpaintingController(this);
    }

    /**
     * Static so newInstance can prepare the dialog before the fragment is attached. A fragment
     * re-created through the no-argument constructor gets an empty-prompt dialog in onAttach
     * instead.
     */
    protected static void initPromptDialog(SketchPromptInputFragment parent, Context context, String prompt) {
        parent.promptDialog = new PromptInputDialog(context, parent, prompt);
        parent.promptDialog.setBackVisible(true);
        parent.promptDialog.setRandomVisible(true);
    }

    public static SketchPromptInputFragment newInstance(Context context, String prompt) {
        SketchPromptInputFragment instance = new SketchPromptInputFragment();
        initPromptDialog(instance, context, prompt);

        return instance;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwarded first so the dialog handles results for activities it started through
        // startForResult.
        promptDialog.handleActivityResult(requestCode, resultCode, data);

        super.onActivityResult(requestCode, resultCode, data);
    }

    public interface PromptInputListener {
        void onPromptOpened(SketchPromptInputFragment fragment);
        void onPromptClosed(SketchPromptInputFragment fragment);
        void onGenerateRequested(SketchPromptInputFragment fragment, String prompt, int width, GenerateCallback callback);
        void onPromptSubmitted(SketchPromptInputFragment fragment, String prompt);
    }

    public interface GenerateCallback {
        void onGenerateFinished(boolean rendered);
        void onGenerateCancelled();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // The cast doubles as the check that the activity implements PromptInputListener; a
        // failing cast is rethrown with a clearer message.
        try {
            this.listener = (PromptInputListener) activity;
            if(promptDialog == null) {
                initPromptDialog(this, activity.getApplicationContext(), "");
            }
            promptDialog.setListener(new PromptInputDialog.PromptInputListener() {
                @Override
                public void onImageConfirmed(BasePromptInputFragment fragment, LibraryItem item) {
                }

                @Override
                public void onPromptChanged(BasePromptInputFragment fragment, String prompt) {
                    if(SketchPromptInputFragment.this.listener != null) {
                        SketchPromptInputFragment.this.listener.onPromptSubmitted(SketchPromptInputFragment.this, prompt);
                    }
                }

                @Override
                public void onStyleRequested(BasePromptInputFragment fragment, LibraryItem item) {
                }

                @Override
                public void onPromptConfirmed(BasePromptInputFragment fragment, String prompt) {
                    // Confirming only starts the controller; the actual request goes out through
                    // isGenerationAllowed and onGenerate below.
                    promptController.startGenerate();
                }

                @Override
                public void onBackPressed(BasePromptInputFragment fragment) {
                    SketchPromptInputFragment.this.getActivity().onBackPressed();
                }
            });
        } catch (ClassCastException e) {

            throw new ClassCastException(activity.toString()
                    + " must implement OnSketchPromptInputCallback");
        }
    }

    public void bindAppContext(TattooApp app) {
        this.promptController.grantProUnlock(app);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The activity is set before restoreState, so the controller has it when restoring.
        promptController.setActivity(getMainActivity());
        promptController.restoreState(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The label is set after createView, because the button exists only once the view is
        // built.
        View view = promptDialog.createView(inflater, container, savedInstanceState);
        promptDialog.confirmButton.setText(R.string.sketch_prompt_input_generate);

        return view;
    }

    @Override
    protected void markInitDone() {
        promptController.loadAds();
        super.markInitDone();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        promptController.releaseAds();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // The dialog's view resources are released with the fragment's view, since onCreateView
        // builds a new one each time.
        promptDialog.release();

        promptController.releaseAds();
    }

    @Override
    public void onPause() {
        super.onPause();
        promptController.pauseAds();
    }

    @Override
    public void onResume() {
        super.onResume();

        promptController.resumeAds();
        
        // A pending generation calls onGenerate directly, without the isGenerationAllowed checks.
        if(getMainActivity().isGenerationPending()) {
            onGenerate(promptController);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        promptController.saveState(outState);
    }

    @Override
    public void onProDialogShown(ProDialogFragment df) {
        super.onProDialogShown(df);
        promptController.onProDialogClosed(df);
    }

    @Override
    public void onProRequested(InpaintingController controller) {
        if(this.listener != null) {
            this.listener.onPromptOpened(this);
        }
    }

    @Override
    public void onShareRequested(InpaintingController controller) {
        if(this.listener != null) {
            this.listener.onPromptClosed(this);
        }
    }

    @Override
    public boolean isGenerationAllowed(InpaintingController controller) {
        // Checks run in this order: an empty prompt shows a toast, being offline shows a toast,
        // then a request during a generation or within 1000 ms of the last accepted one is refused
        // silently. For example, after a request accepted at 5000 ms, a tap at 5600 is refused and
        // a tap at 6100 is accepted. A refused tap does not move lastGenerateTime, so repeated
        // taps do not extend the window.
        if(TextUtils.isEmpty(promptDialog.getPrompt())) {
            Toast.makeText(getActivity(), R.string.generate_prompt_empty, Toast.LENGTH_SHORT).show();
            return false;
        }

        if (!getMainActivity().isNetworkAvailable()) {
            Toast.makeText(getActivity(), R.string.offline, Toast.LENGTH_SHORT).show();
            return false;
        }

        boolean confirmDebounce = SystemClock.elapsedRealtime() - lastGenerateTime < generateDebounceMillis;

        if (isGenerating || confirmDebounce) {
            return false;
        }

        lastGenerateTime = SystemClock.elapsedRealtime();
        return true;
    }

    @Override
    public void onGenerate(InpaintingController controller) {
        // The controller's seed travels in the width argument. isGenerating stays true until the
        // callback's onGenerateFinished runs.
        isGenerating = true;
        if(listener != null) {
            int width = promptController.getSeed();
            listener.onGenerateRequested(this, promptDialog.getPrompt(), width, createGenerateCallback());
        }
    }

    protected GenerateCallback createGenerateCallback() {
        return new GenerateCallback() {
            // Each request gets its own callback, so a cancel flag never carries over to the next
            // generation.
            boolean cancelled = false;

            @Override
            public void onGenerateFinished(boolean rendered) {
                Logger.info("test", "generate onTaskCompleted");
                isGenerating = false;

                // The seed is kept only when the request was cancelled and nothing was rendered.
                // Rendered, or not rendered without a cancel, both draw a new seed.
                if(!(!rendered && cancelled)) {
                    promptController.regenerateSeed();
                }
            }

            @Override
            public void onGenerateCancelled() {
                cancelled = true;
                // This only hides progress; isGenerating is cleared later, in onGenerateFinished.
                promptController.setProgressVisible(false);
            }
        };
    }

    /**
     * Lets the prompt view start activities through the parent fragment, so their results return
     * to the fragment's onActivityResult and reach handleActivityResult.
     */
    protected static class PromptInputDialog extends BasePromptInputFragment {
        SketchPromptInputFragment parent;

        public PromptInputDialog(Context context, SketchPromptInputFragment parent, String prompt) {
            super(context, prompt);

            this.parent = parent;
        }

        @Override
        public void startForResult(Intent intent, int requestCode) {
            parent.startActivityForResult(intent, requestCode);
        }

        @Override
        public void onViewCreated(View view) {
            super.onViewCreated(view);

            // ADJUST_NOTHING stops the keyboard from resizing or panning the layout. It is set on
            // the activity's window, so it stays in effect after this view goes away.
            parent.getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        }
    }
}
