package com.mobile.bizo.tattoolibrary;

/**
 * Receives the start, failure and end of loading a library item.
 */
public interface ItemListener {
    void onItemLoadStarted(LibraryItem libraryItem);
    void onItemLoadFailed(LibraryItem libraryItem);
    void onItemLoaded(LibraryItem libraryItem);

}
