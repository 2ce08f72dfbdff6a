/*
 * Loads thumbnails of LibraryItem objects one at a time on a single background thread fed by a
 * blocking deque. enqueue replaces any pending request for the same item and tag. The worker takes
 * requests from the front and tries to decode into a bitmap borrowed from the shared thumbnail
 * pool; otherwise it creates a new thumbnail. Listeners are called on the worker thread. shutdown
 * sets the stopped flag that ends the worker loop.
 */
package com.mobile.bizo.tattoolibrary;

import android.content.Context;
import android.graphics.Bitmap;

import com.mobile.bizo.common.BitmapUtils;
import com.mobile.bizo.common.Logger;

import java.util.Objects;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.BlockingDeque;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class ThumbnailLoader2 {
    protected Context context;

    protected BlockingDeque<LoadRequest> queue;
    protected ScheduledExecutorService executor;
    protected AtomicBoolean stopped = new AtomicBoolean(false);
    /**
     * Limit on the bitmaps the pool reports as active before the worker waits; the default of
     * Integer.MAX_VALUE means it never waits.
     */
    protected int maxConcurrent = Integer.MAX_VALUE;

    private class LoadRequest {
        final LibraryItem image;
        final OnLoadListener listener;
        final Object tag;

        public LoadRequest(LibraryItem image, OnLoadListener listener, Object tag) {
            this.image = image;
            this.listener = listener;
            this.tag = tag;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof LoadRequest)) return false;
            LoadRequest that = (LoadRequest) o;
            // Equality ignores the listener, so the request that cancel builds with a null
            // listener matches a queued one for the same item and tag.
            return image.equals(that.image) && Objects.equals(tag, that.tag);
        }

        @Override
        public int hashCode() {
            return Objects.hash(image, tag);
        }
    }

    public interface OnLoadListener {
        void onLoaded(LibraryItem item, Bitmap bitmap);
    }

    public ThumbnailLoader2 (Context context) {
        this.context = context;
        queue = new LinkedBlockingDeque<>();
        executor = Executors.newSingleThreadScheduledExecutor();

        executor.submit(new Runnable() {
            void deliver(LibraryItem item, Bitmap bitmap, OnLoadListener listener) {
                if (listener != null) {
                    listener.onLoaded(item, bitmap);
                }
            }
            @Override
            public void run() {
                while (!stopped.get()) {
                    LoadRequest req = null;
                    try {
                        // The 500 ms timeout lets the loop recheck stopped at least that often, so
                        // shutdown takes effect within about half a second once the current item
                        // finishes.
                        req = queue.poll(500, TimeUnit.MILLISECONDS);
                    } catch (Exception e) {
                        // ignore
                    }
                    if (req == null) {
                        continue;
                    }
                    final LibraryItem item = req.image;
                    final OnLoadListener listener = req.listener;

                    SizedBitmapPool pool = MainActivity.getTattooThumbCache();
                    if (pool != null) {
                        // wait if too many items loading
                        while (pool.activeCount() >= maxConcurrent) {
                            try {
                                Thread.sleep(50);
                            } catch (InterruptedException e) {
                                // ignore
                            }
                        }
                        Bitmap reusable = pool.obtain();
                        if (reusable != null) {
                            try {
                                BitmapUtils.decodeIntoBitmap(new BitmapUtils.InputStreamProvider() {
                                    @Override
                                    public InputStream open() throws IOException {
                                        return item.openInputStream(context);
                                    }
                                }, reusable);

                                deliver(item, reusable, listener);
                            } catch (Exception e) {
                                // mark fail, but send request as normal loading
                                Logger.error("TattooChooserPicturesLoader", "loading reusable thumbnail has failed", e);
                                // The borrowed bitmap goes back to the pool, and the item falls
                                // through to the normal createThumbnail path.
                                pool.release(reusable);
                                reusable = null;
                            }
                            if (reusable != null) {
                                // success
                                continue;
                            }
                        }
                    }

                    // no reusable bitmap found, loading normally
                    try {
                        // Reached when there is no pool, the pool has no bitmap to lend, or
                        // decoding into it failed; a failure here is only logged and the listener
                        // is not called.
                        Bitmap bitmap = item.createThumbnail(context);
                        deliver(item, bitmap, listener);
                    } catch (Exception e) {
                        Logger.error("TattooChooserPicturesLoader", "loading thumbnail has failed", e);
                    }
                }
            }
        });
    }

    public void enqueue(LibraryItem image, OnLoadListener listener, Object tag) {
        // A repeated request for the same item and tag therefore moves to the back of the queue,
        // behind requests added since.
        cancel(image, tag);
        queue.addLast(new LoadRequest(image, listener, tag));
    }

    public void clear() {
        // Drops pending requests only; a request the worker has already taken still completes and
        // is delivered.
        queue.clear();
    }

    public void shutdown() {
        try {
            // executor.shutdown does not interrupt the running loop; the stopped flag set next is
            // what makes it exit.
            executor.shutdown();
        } catch (Exception e) {
            // ignore
        }
        stopped.set(true);
    }

    public void cancel(LibraryItem item, Object tag) {
        queue.remove(new LoadRequest(item, null, tag));
    }

    public void setMaxConcurrent(int maxConcurrent) {
        this.maxConcurrent = maxConcurrent;
    }
}
