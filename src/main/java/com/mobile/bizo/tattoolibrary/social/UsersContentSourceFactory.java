package com.mobile.bizo.tattoolibrary.social;

import android.content.Context;

import com.mobile.bizo.content.ContentHelper;
import com.mobile.bizo.content.ContentHelperReceiver;

/**
 * Content receiver whose createHelper returns a new UsersContentHelper on every call; the context
 * is not used.
 */
public class UsersContentSourceFactory extends ContentHelperReceiver {

	@Override
	public ContentHelper createHelper(Context context) {
		return new UsersContentHelper();
	}
}
