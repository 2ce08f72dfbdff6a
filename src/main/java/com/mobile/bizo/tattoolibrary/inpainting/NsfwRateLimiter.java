/*
 * Decides whether the current user may generate by combining a remote permaban list with a
 * sliding-window limit on recorded NSFW generations. recordGeneration appends a timestamp, drops
 * those older than the window and sets a block end time once the count exceeds the limit; it then
 * hands the input and result files to an NsfwFileTask upload. getStatus reports a permaban, the
 * remaining block time or no block. Once a block has expired, getStatus clears both the stored end
 * time and the timestamps. Limits and durations come from remote config with fixed defaults.
 */
package com.mobile.bizo.tattoolibrary.inpainting;

import android.content.Context;
import android.net.Uri;

import com.mobile.bizo.common.RemoteConfigHelper;
import com.mobile.bizo.common.TaskUtils;
import com.mobile.bizo.tattoolibrary.PurchasePrefs;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;

public class NsfwRateLimiter {

    /**
     * An immutable result of getStatus. valueMs is the remaining block time: 0 for no block and
     * Long.MAX_VALUE for a permaban.
     */
    public static final class NsfwBlockStatus {
        public enum BlockType { NONE, RATE_LIMIT, PERMABAN }

        private final BlockType type;
        private final long valueMs;

        private NsfwBlockStatus(BlockType type, long valueMs) {
            this.type = type;
            this.valueMs = valueMs;
        }

        /** Blocked for the given remaining time. */
        static NsfwBlockStatus rateLimited(long remainingMs) {
            return new NsfwBlockStatus(BlockType.RATE_LIMIT, remainingMs);
        }

        static NsfwBlockStatus notBlocked() {
            return new NsfwBlockStatus(BlockType.NONE, 0);
        }

        static NsfwBlockStatus permaBanned() {
            return new NsfwBlockStatus(BlockType.PERMABAN, Long.MAX_VALUE);
        }

        public BlockType getType() {
            return type;
        }

        public String getRemainingText() {
            if (type == BlockType.NONE) return "";
            if (type == BlockType.PERMABAN) return "∞";

            // Example: 5,400,000 ms is 90 minutes, giving "01:30". Leftover seconds are truncated,
            // and 100 or more hours prints three hour digits.
            long totalMinutes = (long) TimeUnit.MILLISECONDS.toMinutes(valueMs);
            long hours        = totalMinutes / 60;
            long minutes      = totalMinutes % 60;

            return String.format("%02d:%02d", hours, minutes);
        }

        public long getRemainingMs() {
            return valueMs;
        }

        public boolean isBlocked() {
            return type != BlockType.NONE;
        }

        public boolean isPermaBan() {
            return type == BlockType.PERMABAN;
        }
    }

    private static final String KEY_NSFW_WINDOW_LIMIT = "nsfw_window_generations_limit";
    private static final String KEY_NSFW_WINDOW_HOURS = "nsfw_window_hours";
    private static final String KEY_NSFW_BLOCK_HOURS = "nsfw_block_duration_hours";
    private static final String KEY_NSFW_PERMABAN_IDS = "nsfw_permaban_ids";

    private static final String LIST_SEPARATOR = ";";

    protected Context context;

    public NsfwRateLimiter(Context context) {
        this.context = context;
    }

    /**
     * The block is measured from nowMs, so each later generation that still exceeds the limit
     * pushes the end time further out.
     */
    private void setBlockUntil(long nowMs) {
        long until = nowMs + getBlockDurationMs();
        GeneratePrefs.setNsfwBlockUntilMs(context, until);
    }

    /**
     * The timestamps are cleared too, so the window starts empty after a block ends and the user
     * gets the full limit again.
     */
    private void clearBlock() {
        GeneratePrefs.setNsfwBlockUntilMs(context, 0L);
        saveGenerationTimes(new ArrayList<Long>());
    }

    /**
     * Loads the list of stored NSFW generation timestamps from preferences.
     */
    private List<Long> loadGenerationTimes() {
        String raw = GeneratePrefs.getNsfwBlockGenerationTimestamps(context);
        List<Long> result = new ArrayList<>();
        if (raw == null || raw.isEmpty()) {
            return result;
        }
        // Entries that fail to parse are skipped one by one, so a single bad entry does not
        // discard the rest of the list.
        String[] parts = raw.split(LIST_SEPARATOR);
        for (String p : parts) {
            try {
                long v = Long.parseLong(p.trim());
                result.add(v);
            } catch (NumberFormatException ignored) { }
        }
        return result;
    }

    private void pruneOldGenerations(List<Long> times, long nowMs) {
        long cutoff = nowMs - getWindowMs();
        Iterator<Long> it = times.iterator();
        while (it.hasNext()) {
            // A timestamp exactly at the cutoff is kept. With the 12-hour default, one from 13
            // hours ago is removed.
            if (it.next() < cutoff) {
                it.remove();
            }
        }
    }

    private void saveGenerationTimes(List<Long> times) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < times.size(); i++) {
            if (i > 0) sb.append(LIST_SEPARATOR);
            sb.append(times.get(i));
        }
        GeneratePrefs.setNsfwBlockGenerationTimestamps(context, sb.toString());
    }

    public long getBlockDurationMs() {
        double hours = RemoteConfigHelper.getDouble(context, KEY_NSFW_BLOCK_HOURS, 24.0);
        // 3.6E06 is the number of milliseconds in an hour. The 24-hour default gives 86,400,000
        // ms, and fractional hours are accepted.
        return (long) (hours * 3.6E06);
    }

    public NsfwBlockStatus getStatus() {
        String userId = PurchasePrefs.getOrCreateUserId(context);

        // The permaban check comes before any stored block, so a listed user id is reported as
        // banned even with no rate-limit state.
        if (getPermabanIds().contains(userId)) {
            return NsfwBlockStatus.permaBanned();
        }

        long nowMs = System.currentTimeMillis();
        long until = GeneratePrefs.getNsfwBlockUntilMs(context);

        if (until > nowMs) {
            return NsfwBlockStatus.rateLimited(until - nowMs);
        }

        // there was a temporary block, but it's expired – clean up the state
        if (until != 0L) {
            clearBlock();
        }

        return NsfwBlockStatus.notBlocked();
    }

    public long getWindowLimit() {
        // With the default of 3, the block starts on the fourth generation inside the window,
        // because recordGeneration tests for strictly greater.
        long limit = RemoteConfigHelper.getLong(context, KEY_NSFW_WINDOW_LIMIT, 3);
        return limit;
    }

    public Set<String> getPermabanIds() {
        Set<String> result = new HashSet<>();
        // Expects a JSON array of strings. Malformed JSON stops parsing and returns whatever ids
        // were added before the error, possibly none.
        String json = RemoteConfigHelper.getString(context, KEY_NSFW_PERMABAN_IDS, "[]");

        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                result.add(array.getString(i));
            }
        }
        catch (JSONException ignored) {}

        return result;
    }

    public long getWindowMs() {
        double hours = RemoteConfigHelper.getDouble(context, KEY_NSFW_WINDOW_HOURS, 12.0);
        return (long) (hours * 3.6E06);
    }

    /**
     * Registers a new generation attempt for NSFW tracking and starts a temporary
     * block when the sliding window limit is exceeded.
     */
    public void recordGeneration(InpaintingGenerateTask.ResultSet resultSet) {
        long nowMs = System.currentTimeMillis();

        List<Long> times = loadGenerationTimes();
        pruneOldGenerations(times, nowMs);
        // The new timestamp is added after pruning, so it always counts toward the limit.
        times.add(nowMs);
        saveGenerationTimes(times);

        // Example with defaults: generations at hours 0, 2, 5 and 7 put four inside 12 hours, so
        // the fourth sets a 24-hour block.
        if (times.size() > getWindowLimit()) {
            // temporary block
            setBlockUntil(nowMs);
        }

        // Archiving runs for every recorded generation, whether or not it triggered a block.
        archiveResultFiles(resultSet);
    }

    protected void archiveResultFiles(InpaintingGenerateTask.ResultSet resultSet) {
        // The input is the last job's file from InpaintingGenerateTask. Each result file is built
        // from the path component of its URI.
        File inputFile = InpaintingGenerateTask.getLastJobInputFile(context);

        List<File> resultFiles = new ArrayList<>();
        for (Uri uri : resultSet.uris) {
            resultFiles.add(new File(uri.getPath()));
        }

        TaskUtils.execute(new NsfwFileTask(context, inputFile, resultFiles.toArray(new File[0])));
    }
}
