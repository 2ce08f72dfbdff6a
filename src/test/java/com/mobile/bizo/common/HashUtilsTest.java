/*
 * Plain JUnit test of ConfigDownloadConfiguration.isChecksumValid. It writes three ASCII bytes to
 * a temporary file, then checks that one expected checksum is accepted and another is rejected.
 */
package com.mobile.bizo.common;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class HashUtilsTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void configFileIsKeptOnlyWhenItsMd5MatchesTheConfigsChecksum() throws Exception {
        // A downloaded config file is kept when its md5 matches the config's checksum.
        File file = folder.newFile("banner.png");
        // try-with-resources closes the stream, so the bytes are on disk before the file is
        // hashed.
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("abc".getBytes("US-ASCII"));
        }
        ConfigDataManager.ConfigDownloadConfiguration banner = new ConfigDataManager.ConfigDownloadConfiguration("banner", folder.getRoot(), true);
        assertTrue(banner.isChecksumValid(file, "900150983CD24FB0D6963F7D28E17F72", new HashMap<String, String>()));
        // This checksum differs from the file's, so the same configuration must reject it.
        assertFalse(banner.isChecksumValid(file, "d41d8cd98f00b204e9800998ecf8427e", new HashMap<String, String>()));
    }
}
