package com.mobile.bizo.common;

import java.io.IOException;

/**
 * The content asked for is not available (yet), e.g. not downloaded.
 */
public class NotAvailableException extends IOException {
}
