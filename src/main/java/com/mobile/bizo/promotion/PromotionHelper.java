package com.mobile.bizo.promotion;

import android.content.Intent;

public class PromotionHelper {
    /**
     * What a promotion notification shows and opens.
     */
    public static class NotificationData {
        public final Intent contentIntent;
        public final int iconRes;
        public final int smallIconRes;
        public final int titleRes;
        public final int number;

        public NotificationData(Intent contentIntent, int iconRes, int smallIconRes, int titleRes, int number) {
            this.contentIntent = contentIntent;
            this.iconRes = iconRes;
            this.smallIconRes = smallIconRes;
            this.titleRes = titleRes;
            this.number = number;
        }
    }
}
