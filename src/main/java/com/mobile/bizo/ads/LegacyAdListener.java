/*
 * Deprecated empty subclass of AdListenerAdapter, so every callback keeps the adapter's no-op
 * default.
 */
package com.mobile.bizo.ads;

@Deprecated
public abstract class LegacyAdListener extends AdListenerAdapter {

}
