/*
 * Runs ConfigDownloadTask against the local test servers with the more-apps config URLs and
 * collects the parsed configs through its listener. It then downloads the first config's banner
 * into the cache and compares that file's md5 with the config's bannerhashmd5 entry.
 */
package com.mobile.bizo.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mobile.bizo.moreapps.MoreAppsActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import localserver.TestServers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ConfigDownloadTaskTest {
    @Test
    public void appHostConfigAndItsFilesComeFromTheLocalServer() throws Exception {
        TestServers.start();
        // The listener only records parsed configs. Its finish, failure and skip callbacks do
        // nothing, and parsing is never skipped.
        List<Map<String, String>> configs = new ArrayList<Map<String, String>>();
        ConfigDownloadTask task = new ConfigDownloadTask(RuntimeEnvironment.getApplication(), MoreAppsActivity.CONFIG_URLS,
                new ConfigDownloadTask.ConfigDownloadListener() {
                    public void onDownloadFinished(ConfigDownloadTask task) {}
                    public void onDownloadFailed(ConfigDownloadTask task) {}
                    public boolean shouldSkipParsing(ConfigDownloadTask task, String result) { return false; }
                    public void onConfigParsed(ConfigDownloadTask task, List<Map<String, String>> all) { configs.addAll(all); }
                });
        // doInBackground is called directly on the test thread, so configs is filled before the
        // assertions read it.
        task.doInBackground();
        String banner = configs.get(0).get("banner");
        assertEquals("https://apphost.example/zmasowany/more_apps/banner.png", banner);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "banner.png");
        // The download must report success before its file is hashed.
        assertTrue(task.downloadToFile(banner, file, null));
        assertEquals(configs.get(0).get("bannerhashmd5"), HashUtils.md5File(file));
    }
}
