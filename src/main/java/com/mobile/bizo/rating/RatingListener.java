/*
 * Empty callbacks; subclasses override only what they need.
 */
package com.mobile.bizo.rating;

public class RatingListener {

    public void onDismissed() {};
    public void onRated(int rating, boolean finished) {}

}
