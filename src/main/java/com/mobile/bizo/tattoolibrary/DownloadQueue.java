/*
 * Downloads tattoo image files one at a time on a single background thread. Callers put FileImage
 * items at either end of a deque, optionally with a per-item listener. The worker takes items from
 * the head, fetches the primary link and falls back to the alternate one, and moves the result
 * into place. It then reports success or failure to the shared listener first and the item's own
 * listener second. The worker runs until shutdown sets the stop flag.
 */
package com.mobile.bizo.tattoolibrary;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.mobile.bizo.common.PrivacyPolicyLauncher;

import java.util.Collections;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.BlockingDeque;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class DownloadQueue {
    public interface DownloadListener {
        public void onFinished(FileImage item, boolean status);
    }

    protected Context context;
    protected BlockingDeque<FileImage> queue;
    /**
     * Per-item listeners, keyed by the queued item; synchronized because both callers and the
     * worker thread change it.
     */
    protected Map<FileImage,DownloadListener> listeners;
    protected ScheduledExecutorService executor;
    /**
     * Shared listener, told about every item the worker takes, before that item's own listener.
     */
    protected DownloadListener listener;
    /**
     * Checked by the worker on each loop turn; once set, the loop ends after its current poll or
     * download.
     */
    protected AtomicBoolean stopped = new AtomicBoolean(false);

    public DownloadQueue(Context context) {
        this.context = context;
        queue = new LinkedBlockingDeque<FileImage>();
        listeners = Collections.synchronizedMap(new LinkedHashMap<FileImage, DownloadListener>());

        executor = Executors.newSingleThreadScheduledExecutor();
        executor.submit(new Runnable() {
            @Override
            public void run() {
                while (!stopped.get()) {
                    FileImage item = null;
                    try {
                        // The 500 ms timeout lets the loop recheck the stop flag at least twice a
                        // second even when nothing is queued; an interrupt is swallowed and leaves
                        // item null.
                        item = queue.poll(500, TimeUnit.MILLISECONDS);
                    } catch (Exception e) {
                        //ignore
                    }

                    if (item == null) {
                        continue;
                    }

                    // The listener is taken out when the item is taken, so a later enqueue of the
                    // same item starts without it.
                    DownloadListener itemListener = listeners.remove(item);

                    FileImage.ChecksumStatus status = item.getStatus(context);
                    // Downloads only when there is a primary link, a target file, and the file is
                    // MISSING or STALE; any other case, an up-to-date file included, is reported
                    // as false without downloading.
                    if (!TextUtils.isEmpty(item.getTag2()) && item.getFile() != null && (status == FileImage.ChecksumStatus.MISSING || status == FileImage.ChecksumStatus.STALE)) {
                        File filePath = item.getFile();
                        filePath.getParentFile().mkdirs();
                        // download into a temporary file first, then replace the target
                        File tmp = new File(filePath.getParentFile(), "tmp1_" + filePath.getName());

                        boolean ret = false;
                        try {
                            tmp = PrivacyPolicyLauncher.downloadFile(context, Uri.parse(item.getTag2()), tmp);
                            ret = true;
                        } catch (Exception e) {
                            tmp.delete();

                            if (!TextUtils.isEmpty(item.getUrl())) {
                                try {
                                    tmp = PrivacyPolicyLauncher.downloadFile(context, Uri.parse(item.getUrl()), tmp);
                                    ret = true;
                                } catch (Exception e2) {
                                    ret = false;
                                }
                            }
                        }

                        // Failure from both links, or from the primary with no alternate, removes
                        // the temporary file so no partial data is left beside the target.
                        if (!ret) {
                            tmp.delete();

                            if (listener != null) {
                                listener.onFinished(item, false);
                            }
                            if (itemListener != null) {
                                itemListener.onFinished(item, false);
                            }
                        } else {
                            // The old target is deleted first so the temporary file can be renamed
                            // onto its name.
                            filePath.delete();
                            tmp.renameTo(filePath);

                            if (listener != null) {
                                listener.onFinished(item, true);
                            }
                            if (itemListener != null) {
                                itemListener.onFinished(item, true);
                            }
                        }
                    } else {
                        if (listener != null) {
                            listener.onFinished(item, false);
                        }
                        if (itemListener != null) {
                            itemListener.onFinished(item, false);
                        }
                    }
                }
            }
        });
    }

    /**
     * Removing first keeps each item queued once and drops any listener registered for its earlier
     * entry.
     */
    public void enqueueLast(FileImage item) {
        removeItem(item);
        queue.addLast(item);
    }

    public void enqueueLast(FileImage item, DownloadListener onChange) {
        removeItem(item);
        listeners.put(item, onChange);
        queue.addLast(item);
    }

    /**
     * The worker polls from the head, so an item added here is the next one downloaded.
     */
    public void enqueueFirst(FileImage item) {
        removeItem(item);
        queue.addFirst(item);
    }

    public void enqueueFirst(FileImage item, DownloadListener onChange) {
        removeItem(item);
        listeners.put(item, onChange);
        queue.addFirst(item);
    }

    /**
     * Empties waiting work only; an item the worker has already taken still finishes and reports.
     */
    public void clear() {
        queue.clear();
        listeners.clear();
    }

    /**
     * shutdown does not interrupt the running loop; the stop flag makes it exit within one poll
     * timeout, or after the current download.
     */
    public void shutdown() {
        try {
            executor.shutdown();
        } catch (Exception e) {
            //ignore
        }
        stopped.set(true);
    }

    public DownloadListener getListener() {
        return listener;
    }

    /**
     * The listener is dropped only if the item was still waiting in the queue.
     */
    public void removeItem(FileImage item) {
        if (queue.remove(item)) {
            listeners.remove(item);
        }
    }

    public void setListener(DownloadListener listener) {
        this.listener = listener;
    }
}
