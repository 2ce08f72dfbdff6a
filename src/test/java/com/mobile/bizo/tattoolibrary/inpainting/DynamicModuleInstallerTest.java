package com.mobile.bizo.tattoolibrary.inpainting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.google.android.play.core.splitinstall.model.SplitInstallErrorCode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DynamicModuleInstallerTest {
    @Test
    public void installWithoutStoreFailsWithTheStoreError() {
        DynamicModuleInstaller installer = new DynamicModuleInstaller(RuntimeEnvironment.getApplication(), "nsfw_detector");
        DynamicModuleInstaller.InstallException e = assertThrows(DynamicModuleInstaller.InstallException.class, () -> installer.install(10));
        assertEquals(SplitInstallErrorCode.PLAY_STORE_NOT_FOUND, e.getErrorCode());
    }
}
