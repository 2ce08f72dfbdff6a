/*
 * Blocks nothing: every check returns false, and isBlockedUrl passes no remote versions to
 * isBlocked.
 */
package com.mobile.bizo.tattoolibrary;

import java.util.Map;

public class UrlBlocker {
    public boolean isBlockedHost(String host) {
        return false;
    }

    public boolean isBlockedUrl(String url) {
        return isBlocked(url, null);
    }

    public boolean isBlocked(String url, Map<String, Long> remoteVersions) {
        return false;
    }
}
