/*
 * Empty public class with no fields or methods of its own.
 */
package com.mobile.bizo.tattoolibrary;

public class ReservedHolder {
}
