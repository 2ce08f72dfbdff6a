// Stand-in for the Google User Messaging Platform SDK, which no registry serves: no consent form is required.

package com.google.android.ump;

public abstract class FormError {
    public abstract int getErrorCode();

    public abstract String getMessage();
}
