/*
 * Declares an empty abstract class that adds no fields or methods.
 */
package com.mobile.bizo.common;

public abstract class BaseComponent {
}
