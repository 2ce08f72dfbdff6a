package com.mobile.bizo.inpainting.clothes;

import com.mobile.bizo.inpaintinglibrary.InpaintingCreateTattooFragment;

public class ClothesCreateTattooFragment extends InpaintingCreateTattooFragment {
    public ClothesCreateTattooFragment() {
        super();
    }
}
