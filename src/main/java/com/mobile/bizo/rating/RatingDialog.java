/*
 * AlertDialog whose body is the rate_dialog layout, holding a text view for the prompt and a
 * rating bar. Its getters return null until onCreate has run.
 */
package com.mobile.bizo.rating;

import com.mobile.bizo.tattoolibrary.R;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

public class RatingDialog extends AlertDialog {

    private TextView ratingText;
    private RatingBar ratingBar;

    protected RatingDialog(Context context) {
        super(context);
    }
    
    public TextView getRatingText() {
        return ratingText;
    }

    public RatingBar getRatingBar() {
        return ratingBar;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout ll = (LinearLayout) inflater.inflate(
                R.layout.rate_dialog, null);

        ratingText = (TextView) ll.findViewById(R.id.rate_text);
        ratingBar = (RatingBar) ll.findViewById(R.id.rate_rating);
        
        // The view and the no-title feature are set before super.onCreate, because a window
        // feature must be requested before content is installed.
        setView(ll);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
    }
}
