package com.mobile.bizo.inpaintinglibrary;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;

import com.mobile.bizo.inpainting.clothes.ClothesMainActivity;
import com.mobile.bizo.tattoolibrary.R;
import com.mobile.bizo.tattoolibrary.inpainting.InpaintingController;
import com.mobile.bizo.tattoolibrary.inpainting.InpaintingFreebieManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GenerateUnlockTest {
    @Test
    public void freeUserWithNoFreeGenerationLeftGetsNoAdAndIsOfferedPro() {
        ClothesMainActivity activity = Robolectric.buildActivity(ClothesMainActivity.class).setup().get();
        InpaintingFreebieManager.addFreebie(activity, -1);
        StringBuilder calls = new StringBuilder();
        InpaintingController controller = new InpaintingController(new InpaintingController.InpaintingListener() {
            public boolean isGenerationAllowed(InpaintingController sender) {
                return true;
            }

            public void onGenerate(InpaintingController sender) {
                calls.append("generate ");
            }

            public void onShareRequested(InpaintingController sender) {
                calls.append("share ");
            }

            public void onProRequested(InpaintingController sender) {
                calls.append("pro ");
            }
        });
        controller.setActivity(activity);
        controller.loadAds();
        shadowOf(Looper.getMainLooper()).idle();

        controller.startGenerate();
        Dialog unlock = ShadowDialog.getLatestDialog();
        ((View) unlock.findViewById(R.id.generate_unlock_neutral_text).getParent()).performClick();
        assertEquals(activity.getString(R.string.generate_unlock_ad_not_available), ShadowToast.getTextOfLatestToast());
        controller.startGenerate();
        ((View) ShadowDialog.getLatestDialog().findViewById(R.id.generate_unlock_ok_text).getParent()).performClick();
        assertEquals("pro ", calls.toString());
    }
}
