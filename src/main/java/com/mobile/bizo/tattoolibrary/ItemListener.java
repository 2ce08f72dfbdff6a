package com.mobile.bizo.tattoolibrary;

/**
 * Receives add, update and remove events for library items.
 */
public interface ItemListener {
    void onItemAdded(LibraryItem libraryItem);
    void onItemUpdated(LibraryItem libraryItem);
    void onItemRemoved(LibraryItem libraryItem);

}
