/*
 * Declares an empty public class with no members or behavior.
 */
package com.mobile.bizo.tattoolibrary.runpod;

public class RunpodPlaceholder {
}
