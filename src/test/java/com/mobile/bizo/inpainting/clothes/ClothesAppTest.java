package com.mobile.bizo.inpainting.clothes;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ClothesAppTest {
    @Test
    public void appStartsAndHandsOutTheClothesCatalog() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof ClothesApp);
        ClothesApp app = (ClothesApp) RuntimeEnvironment.getApplication();
        assertTrue(app.getPurchaseManager() instanceof ClothesCatalog);
    }
}
