/*
 * Asks the app's blog picture manager for the next two posts from the local blog server, then
 * counts a view of the first post. Each call answers through a callback that stores either the
 * value or the exception in a slot of the results array. TestWorkManager.await polls until that
 * slot is filled, so each wait ends on success or on failure.
 */
package com.mobile.bizo.tattoolibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;

import localserver.TestServers;
import localserver.TestWorkManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The chooser's blog feed: the popular posts of the local blog server, and a view counted there. */
@RunWith(RobolectricTestRunner.class)
public class BlogFeedTest {
    @Test
    public void feedBringsTheServersPostsAndCountsAView() throws Exception {
        TestServers.start();
        BlogPicturesManager blog = ((TattooApp) RuntimeEnvironment.getApplication()).getBlogPictures();
        // Anonymous callbacks cannot assign to local variables, so they write into the slots of
        // this final array instead.
        Object[] results = new Object[2];
        blog.getNextBatch(2, true, false, true, new BlogPicturesManager.Callback2<List<LibraryItem>>() {
            public void onSuccess(List<LibraryItem> posts) { results[0] = posts; }
            public void onFailure(Exception e) { results[0] = e; }
        });
        TestWorkManager.await(() -> results[0] != null);
        // Unchecked cast: if onFailure stored an exception, this throws ClassCastException and the
        // test fails there.
        List<LibraryItem> posts = (List<LibraryItem>) results[0];
        // Order is checked as well: blog_101 must come before blog_102.
        assertEquals(Arrays.asList("blog_101", "blog_102"), Arrays.asList(posts.get(0).getName(), posts.get(1).getName()));

        blog.incrementPictureViewCount(posts.get(0), new BlogPicturesManager.Callback2<Boolean>() {
            public void onSuccess(Boolean counted) { results[1] = counted; }
            public void onFailure(Exception e) { results[1] = e; }
        });
        TestWorkManager.await(() -> results[1] != null);
        // Boolean.TRUE.equals is false for an exception and for false, so only a view that was
        // actually counted passes.
        assertTrue(Boolean.TRUE.equals(results[1]));
    }
}
