package com.mobile.bizo.common;

/**
 * The content asked for is not available (yet), e.g. not downloaded.
 */
public class NotAvailableException extends Exception {
}
