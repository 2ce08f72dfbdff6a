/*
 * Declares a task that can be started and given a LoadCallback listener.
 */
package com.mobile.bizo.tattoolibrary;

public interface ImageLoadTask2 {
    void start();
    void setListener(LoadCallback callback);
}
