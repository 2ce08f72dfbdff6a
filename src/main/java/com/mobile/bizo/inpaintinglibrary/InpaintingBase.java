/*
 * Declares an abstract class that has no members and no behavior.
 */
package com.mobile.bizo.inpaintinglibrary;

public abstract class InpaintingBase {
}
