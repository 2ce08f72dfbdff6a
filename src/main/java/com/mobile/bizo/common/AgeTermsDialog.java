/*
 * Shows the age-and-terms controller in a fullscreen Dialog that neither the back key nor an
 * outside touch can cancel, finding views with the dialog's own findViewById. The controller is
 * built lazily on first use, so setCallback may be called before onCreate; the callback is adapted
 * to the controller's listener and gets this dialog passed back. Saved state goes through the
 * controller's Bundle key.
 */
package com.mobile.bizo.common;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

/**
 * Full-screen dialog asking for the user's age group and acceptance of the terms.
 */
public class AgeTermsDialog extends Dialog {
    public interface AgeTermsCallback {
        void onReject(AgeTermsDialog d);

        void onAccept(AgeTermsDialog d);
    }

    public void setCallback(final AgeTermsCallback callback) {
        // A null callback clears the listener, so the buttons then only run the age check.
        getController().setListener(callback == null ? null : new AgeTermsController.AgeTermsListener() {
            @Override
            public void onReject() {
                callback.onReject(AgeTermsDialog.this);
            }
            
            @Override
            public void onAccept() {
                callback.onAccept(AgeTermsDialog.this);
            }
        });
    }
    
    public AgeTermsDialog(Context context) {
        super(context, android.R.style.Theme_Material_NoActionBar_Fullscreen);
    }

    protected AgeTermsController controller;
    
    /**
     * Created once and reused for the dialog's lifetime, so a listener set before onCreate
     * survives into it.
     */
    protected AgeTermsController getController() {
        if(controller == null) {
            controller = new AgeTermsController(new AgeTermsController.ViewHost() {
                @Override
                public <T extends View> T findView(int id) {
                    return (T)findViewById(id);
                }

                @Override
                public Context getContext() {
                    return AgeTermsDialog.this.getContext();
                }
            });
        }
        
        return controller;
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(getController().getLayoutResId());
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        // Runs after setContentView because the controller looks its views up in the layout just
        // set.
        getController().onCreate(savedInstanceState);
    }
    
    @Override
    public Bundle onSaveInstanceState() {
        Bundle outState = super.onSaveInstanceState();
        getController().saveState(outState);
        return outState;
    }
    
    public BaseActivity.AgeGroup getSelectedAge() {
        return getController().getSelectedAge();
    }
}
