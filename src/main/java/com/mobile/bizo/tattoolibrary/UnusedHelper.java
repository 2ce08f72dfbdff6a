/*
 * Declares an abstract class whose only static method does nothing.
 */
package com.mobile.bizo.tattoolibrary;

public abstract class UnusedHelper {
    // Intentionally empty.
    public static void doNothing() {
    }
}
