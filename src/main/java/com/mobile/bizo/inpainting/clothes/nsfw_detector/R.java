package com.mobile.bizo.inpainting.clothes.nsfw_detector;

public final class R {
    private R() {
    }
}
