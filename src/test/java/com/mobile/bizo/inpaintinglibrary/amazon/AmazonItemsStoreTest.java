package com.mobile.bizo.inpaintinglibrary.amazon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.mobile.bizo.common.ConfigDataManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AmazonItemsStoreTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void loadedConfigGivesEachPromptItsItems() throws Exception {
        File config = folder.newFile("amazonItems.txt");
        Files.write(config.toPath(), ("id=0_dress\nname=Red dress\nasin=A1\nlink=https://shop.example/a1\nimage=https://shop.example/a1.jpg\n\n"
                + "id=1_dress\nname=Blue dress\nasin=A2\nlink=https://shop.example/a2\nimage=https://shop.example/a2.jpg\n\n"
                + "id=0_hat\nname=Straw hat\nasin=A3\nlink=https://shop.example/a3\nimage=https://shop.example/a3.jpg\n").getBytes(StandardCharsets.UTF_8));
        AmazonItemsStore store = new AmazonItemsStore(RuntimeEnvironment.getApplication(),
                new ConfigDataManager.ConfigSource(new String[0], false, false, new String[]{config.toURI().toString()}), "amazonItems");

        final boolean[] loaded = new boolean[1];
        store.loadConfig(new ConfigDataManager.ConfigListener() {
            @Override
            public void onConfigLoaded(ConfigDataManager manager, List<Map<String, String>> configs) {
                loaded[0] = true;
            }

            @Override
            public void onConfigFailed(ConfigDataManager manager) {
            }

            @Override
            public List<Map<String, String>> filterConfigs(ConfigDataManager manager, List<Map<String, String>> configs) {
                return configs;
            }
        });
        for (int i = 0; i < 500 && !loaded[0]; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertTrue(loaded[0]);
        List<AmazonItemInfo> dresses = store.getItems("dress");
        assertEquals(2, dresses.size());
        assertEquals("Blue dress", dresses.get(1).getName());
        assertEquals(1, store.getItems("hat").size());
    }
}
