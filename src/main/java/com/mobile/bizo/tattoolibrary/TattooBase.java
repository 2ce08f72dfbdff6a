/*
 * Declares an empty abstract base type with no members.
 */
package com.mobile.bizo.tattoolibrary;

public abstract class TattooBase {
}
