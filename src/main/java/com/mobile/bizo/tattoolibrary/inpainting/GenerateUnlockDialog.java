/*
 * Shows a custom dialog from the inpainting_generate_unlock_dialog layout, with a title, a
 * message, up to three labelled buttons and a close control. The nested builder collects texts,
 * colours, typefaces and listeners; build creates the dialog and assigns the three buttons. show
 * hides each button whose label is null or empty before displaying the dialog. A button click
 * calls that button's listener, if any, and then dismisses the dialog, while the close control
 * only dismisses. The background colour is a colour resource id resolved through the context,
 * while the title and message colours are plain colour values.
 */
package com.mobile.bizo.tattoolibrary.inpainting;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.mobile.bizo.tattoolibrary.R;

public class GenerateUnlockDialog {

    /**
     * Root layout whose background drawable is recoloured by setBackgroundColor.
     */
    private LinearLayout container;
    private TextView okTextView;
    private TextView negativeTextView;
    private TextView neutralTextView;
    private TextView messageView;
    private TextView titleView;
    private View closeButton;

    /**
     * Labels are kept apart from the views so show can decide which button rows to hide.
     */
    protected CharSequence okLabel;
    protected CharSequence negativeLabel;
    protected CharSequence neutralLabel;

    private GenerateUnlockDialogListener okListener;
    private GenerateUnlockDialogListener negativeListener;
    private GenerateUnlockDialogListener neutralListener;

    private Dialog dialog;

    /**
     * findViews has to run before the setters and the listener binding, because they all use the
     * view fields it fills. The window background is made transparent so only the container's own
     * drawable is drawn behind the content.
     */
    public GenerateUnlockDialog(Context aContext, int aBackgroundColor, String aTitle, String aMessage,
            Typeface aTitleTypeface, Typeface aButtonTypeface, boolean aCancelable, int aTitleColor, int aMessageColor) {
        dialog = new Dialog(aContext);
        dialog.setContentView(R.layout.inpainting_generate_unlock_dialog);
        dialog.setCancelable(aCancelable);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        findViews();
        setBackgroundColor(aContext, aBackgroundColor);
        setTitle(aTitle);
        setMessage((aMessage));
        setButtonsTypeface(aButtonTypeface);
        setTitleTypeface(aTitleTypeface);
        bindClickListeners();
        setTitleColor(aTitleColor);
        setMessageColor(aMessageColor);
    }

    /**
     * Listeners are set on each label's parent view, so the whole button row is clickable; the
     * listener runs before dismissal, so it receives a dialog that is still showing.
     */
    private void bindClickListeners() {
        ((View) okTextView.getParent()).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (okListener != null) {
                    okListener.onClick2(GenerateUnlockDialog.this);
                }
                dismiss();
            }
        });

        ((View) negativeTextView.getParent()).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (negativeListener != null) {
                    negativeListener.onClick2(GenerateUnlockDialog.this);
                }
                dismiss();
            }
        });

        ((View) neutralTextView.getParent()).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (neutralListener != null) {
                    neutralListener.onClick2(GenerateUnlockDialog.this);
                }
                dismiss();
            }
        });

        // The close control calls none of the three button listeners.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dismiss();
            }
        });

    }

    private void findViews() {
        container = (LinearLayout) dialog.findViewById(R.id.container);
        titleView = (TextView) dialog.findViewById(R.id.generate_unlock_title);
        messageView = (TextView) dialog.findViewById(R.id.generate_unlock_text);
        okTextView = (TextView) dialog.findViewById(R.id.generate_unlock_ok_text);
        negativeTextView = (TextView) dialog.findViewById(R.id.generate_unlock_negative_text);
        neutralTextView = (TextView) dialog.findViewById(R.id.generate_unlock_neutral_text);
        closeButton = dialog.findViewById(R.id.generate_unlock_close);
    }

    private void setMessageColor(int color) {
        messageView.setTextColor(color);
    }

    private void setTitleColor(int color) {
        titleView.setTextColor(color);
    }

    private void setNegativeText(String aText) {
        negativeTextView.setText(aText);
    }

    private void setNeutralText(String aText) {
        neutralTextView.setText(aText);
    }

    private void setOkText(String aText) {
        okTextView.setText(aText);
    }

    /**
     * The button typeface also applies to the message text; a null typeface leaves the layout's
     * fonts unchanged.
     */
    private void setButtonsTypeface(Typeface aTypeface) {
        if (aTypeface == null) {
            return;
        }
        messageView.setTypeface(aTypeface);
        okTextView.setTypeface(aTypeface);
        neutralTextView.setTypeface(aTypeface);
        negativeTextView.setTypeface(aTypeface);
    }

    private void setTitleTypeface(Typeface aTypeface) {
        if (aTypeface == null) {
            return;
        }
        titleView.setTypeface(aTypeface);
    }

    public void dismiss() {
        dialog.dismiss();
    }

    /**
     * aColorResId is a resource id, not a colour value. mutate keeps the recolouring from reaching
     * other drawables loaded from the same resource; the cast requires a GradientDrawable, and a
     * container without a background is left as it is.
     */
    public void setBackgroundColor(Context aContext, int aColorResId) {
        Drawable background = container.getBackground();
        if (background != null) {
            ((GradientDrawable) background.mutate()).setColor(ContextCompat.getColor(aContext, aColorResId));
        }
    }

    /**
     * Each button setter dismisses the dialog, so calling one on a showing dialog hides it until
     * show is called again, which also recomputes button visibility; during build the dialog is
     * not yet showing and the dismiss has no visible effect.
     */
    public void setNegativeButton(String aText, GenerateUnlockDialogListener aListener) {
        negativeLabel = aText;
        negativeListener = aListener;
        dismiss();
        setNegativeText(aText);
    }

    public void setNeutralButton(String aText, GenerateUnlockDialogListener aListener) {
        neutralLabel = aText;
        neutralListener = aListener;
        dismiss();
        setNeutralText(aText);
    }

    public void setOkButton(String aText, GenerateUnlockDialogListener aListener) {
        okLabel = aText;
        okListener = aListener;
        dismiss();
        setOkText(aText);
    }

    public void setMessage(String aMessage) {
        this.messageView.setText(aMessage);
    }

    public void setTitle(String aTitle) {
        this.titleView.setText(aTitle);
    }

    /**
     * Visibility is recomputed from the stored labels on every call; e.g. a dialog built with only
     * an ok text shows just the ok row.
     */
    public void show() {
        ((View) negativeTextView.getParent()).setVisibility(TextUtils.isEmpty(negativeLabel) ? View.GONE : View.VISIBLE);
        ((View) neutralTextView.getParent()).setVisibility(TextUtils.isEmpty(neutralLabel) ? View.GONE : View.VISIBLE);
        ((View) okTextView.getParent()).setVisibility(TextUtils.isEmpty(okLabel) ? View.GONE : View.VISIBLE);
        dialog.show();
    }

    /**
     * Called with the dialog when its button row is clicked, before the dialog is dismissed.
     */
    public interface GenerateUnlockDialogListener {
        void onClick2(GenerateUnlockDialog dialog);
    }

    /**
     * Defaults are black title and message, a white background resource, not cancelable, no
     * typefaces and no buttons; any button without text stays hidden.
     */
    public static class GenerateUnlockDialogBuilder {
        private Context context;
        private String negativeText;
        private String neutralText;
        private String okText;
        private GenerateUnlockDialogListener negativeListener;
        private GenerateUnlockDialogListener neutralListener;
        private GenerateUnlockDialogListener okListener;
        private String message;
        private int messageColor = Color.BLACK;
        private Typeface buttonTypeface;
        private String title;
        private Typeface titleTypeface;
        /**
         * Holds a colour resource id, unlike the colour values in messageColor and titleColor,
         * because the dialog resolves it through ContextCompat.
         */
        private int backgroundColor = android.R.color.white;
        private boolean cancelable;

        public GenerateUnlockDialogBuilder(Context context) {
            this.context = context;
        }

        private int titleColor = Color.BLACK;

        /**
         * Creates the dialog, then assigns the buttons, whose setters store each label and
         * listener; nothing appears until show is called on the result.
         */
        public GenerateUnlockDialog build() {
            GenerateUnlockDialog dialog = new GenerateUnlockDialog(context, backgroundColor, title, message,
                    titleTypeface, buttonTypeface, cancelable, titleColor, messageColor);
            dialog.setNegativeButton(negativeText, negativeListener);
            dialog.setOkButton(okText, okListener);
            dialog.setNeutralButton(neutralText, neutralListener);
            return dialog;
        }

        public GenerateUnlockDialogBuilder setBackgroundColor(int aBackgroundColor) {
            backgroundColor = aBackgroundColor;
            return this;
        }

        /**
         * Passed to Dialog.setCancelable, which decides whether the back key can cancel the
         * dialog; false unless set here.
         */
        public GenerateUnlockDialogBuilder setCancelable(boolean aCancelable) {

            this.cancelable = aCancelable;
            return this;
        }

        public GenerateUnlockDialogBuilder setNegativeButton(String aText, GenerateUnlockDialogListener aListener) {
            negativeListener = aListener;
            this.negativeText = aText;
            return this;
        }

        public GenerateUnlockDialogBuilder setNeutralButton(String aText, GenerateUnlockDialogListener aListener) {
            neutralListener = aListener;
            this.neutralText = aText;
            return this;
        }

        public GenerateUnlockDialogBuilder setOkButton(String aText, GenerateUnlockDialogListener aListener) {
            this.okListener = aListener;
            this.okText = aText;
            return this;
        }

        public GenerateUnlockDialogBuilder setMessage(String aMessage) {
            this.message = aMessage;
            return this;
        }

        public GenerateUnlockDialogBuilder setMessageColor(int aMessageColor) {
            this.messageColor = aMessageColor;
            return this;
        }

        public GenerateUnlockDialogBuilder setButtonTypeface(Typeface aButtonTypeface) {
            buttonTypeface = aButtonTypeface;
            return this;
        }

        public GenerateUnlockDialogBuilder setTitle(String aTitle) {
            title = aTitle;
            return this;
        }

        public GenerateUnlockDialogBuilder setTitleColor(int aTitleColor) {
            this.titleColor = aTitleColor;
            return this;
        }

        public GenerateUnlockDialogBuilder setTitleTypeface(Typeface aTitleTypeface) {
            titleTypeface = aTitleTypeface;
            return this;
        }
    }
}
