/*
 * Checks NSFW blocking as driven by saving results through
 * InpaintingGenerateTask.saveRunpodResults. The status from the app's inpainting settings must
 * stay unblocked after three all-"hard" results and one mixed result. It must become a 24-hour
 * RATE_LIMIT block on the fourth hard result. After the block's end is moved into the past, the
 * count starts over. A user id listed in the "nsfw_permaban_ids" remote config default must then
 * read as perma-banned, and that default is reset after each test.
 */
package com.mobile.bizo.tattoolibrary.inpainting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.mobile.bizo.tattoolibrary.PurchasePrefs;
import com.mobile.bizo.tattoolibrary.TattooApp;
import com.mobile.bizo.tattoolibrary.inpainting.NsfwRateLimiter.NsfwBlockStatus;
import com.mobile.bizo.tattoolibrary.runpod.RunpodStatus;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NsfwRateLimiterTest {
    private final TattooApp app = (TattooApp) RuntimeEnvironment.getApplication();
    /**
     * One completed result whose only label is "hard", the kind the limiter counts.
     */
    private final RunpodStatus hard = new RunpodStatus("job", "COMPLETED", 0, 0, List.of("AAAA"), List.of("hard"));

    @After
    public void clearBans() {
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(Collections.<String, Object>singletonMap("nsfw_permaban_ids", ""));
    }

    @Test
    public void fourthHardResultWithinTheWindowBlocksGenerationForADay() {
        for (int i = 0; i < 3; i++) {
            InpaintingGenerateTask.saveRunpodResults(app, hard);
        }
        // Results that are not all "hard" are not counted.
        InpaintingGenerateTask.saveRunpodResults(app, new RunpodStatus("job", "COMPLETED", 0, 0, List.of("AAAA", "AAAA"), List.of("hard", "soft")));
        assertFalse(app.getInpaintingSettings().getStatus().isBlocked());

        InpaintingGenerateTask.saveRunpodResults(app, hard);
        NsfwBlockStatus status = app.getInpaintingSettings().getStatus();
        assertEquals(NsfwBlockStatus.BlockType.RATE_LIMIT, status.getType());
        // The one-minute tolerance absorbs the time that passes between blocking and reading the
        // remaining time.
        assertEquals(TimeUnit.HOURS.toMillis(24), status.getRemainingMs(), TimeUnit.MINUTES.toMillis(1));
    }

    @Test
    public void endedBlockRestartsTheCountWhileABannedUserStaysBlocked() {
        for (int i = 0; i < 4; i++) {
            InpaintingGenerateTask.saveRunpodResults(app, hard);
        }
        // An end time 1 ms in the past ends the block without waiting.
        GeneratePrefs.setNsfwBlockUntilMs(app, System.currentTimeMillis() - 1);
        assertFalse(app.getInpaintingSettings().getStatus().isBlocked());
        // A fifth hard result must not block again, which shows the earlier four no longer count.
        InpaintingGenerateTask.saveRunpodResults(app, hard);
        assertFalse(app.getInpaintingSettings().getStatus().isBlocked());

        // A JSON array holding this install's user id.
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(Collections.<String, Object>singletonMap("nsfw_permaban_ids",
                "[\"" + PurchasePrefs.getOrCreateUserId(app) + "\"]"));
        assertTrue(app.getInpaintingSettings().getStatus().isPermaBan());
    }
}
