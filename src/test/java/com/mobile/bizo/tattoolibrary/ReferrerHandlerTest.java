package com.mobile.bizo.tattoolibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ReferrerHandlerTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void installReferrerGivesThePromptItsImageAndTheSource() {
        // No Play Store here: the referrer client answers without a referrer and nothing is kept.
        ReferrerHandler first = new ReferrerHandler(context, true, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        assertNull(first.getPrompt());
        assertNull(PurchasePrefs.getReferrerUrl(context));

        PurchasePrefs.setReferrerUrl(context, "utm_source=tiktok**prompt=red dress**image=a.png**n=Ann");
        ReferrerHandler handler = new ReferrerHandler(context, true, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        assertEquals("red dress", handler.getPrompt());
        assertEquals("Ann", handler.getName());
        assertEquals("https://apphost.example/a.png", handler.resolveImageUrl("https://apphost.example/"));
        assertEquals("tiktok", handler.getSource());
    }

    @Test
    public void blogDeepLinkGivesThePromptFromItsPath() {
        ReferrerHandler handler = new ReferrerHandler(context, false, 0);
        handler.handleIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("https://apphost.example/blog/blog/x/y/z/red-rose?gclid=1")));
        assertEquals("red rose", handler.getPrompt());
        assertEquals("admob", handler.getSource());
    }
}
