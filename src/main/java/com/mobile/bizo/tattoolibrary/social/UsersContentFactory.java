/*
 * Supplies the content framework with a new UsersContentHelper each time a helper is requested.
 */
package com.mobile.bizo.tattoolibrary.social;

import android.content.Context;

import com.mobile.bizo.content.ContentHelperReceiver;
import com.mobile.bizo.content.ContentHelper;

public class UsersContentFactory extends ContentHelperReceiver {
    @Override
    public ContentHelper createHelper(Context context) {
	    return new UsersContentHelper();
    }
}
