/*
 * Declares an empty public class with no fields or methods.
 */
package com.mobile.bizo.tattoolibrary;

public class Placeholder {
}
