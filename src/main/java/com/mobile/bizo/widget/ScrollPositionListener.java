/*
 * Follows which adapter position a SnapHelper currently snaps to in a RecyclerView and reports it
 * only when it differs from the last reported one. Depending on the mode, the check runs on every
 * scroll callback or only when scrolling comes to rest.
 */
package com.mobile.bizo.widget;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

public class ScrollPositionListener extends RecyclerView.OnScrollListener {
    /**
     * Starts at -1, the same value findPosition returns when nothing is found, so a first result
     * of -1 is not reported.
     */
    private int lastPosition = -1;

    private SnapHelper snapHelper;
    private NotifyMode mode;
    private OnPositionChangedListener listener;


    public enum NotifyMode {
        NOTIFY_ON_SCROLL,
        NOTIFY_ON_SCROLL_STATE_IDLE,
    }
    
    public interface OnPositionChangedListener {
        public void onPositionChanged(int position);
    }

    public ScrollPositionListener(SnapHelper snapHelper, NotifyMode mode, OnPositionChangedListener listener) {
        this.snapHelper = snapHelper;
        this.mode = mode;
        this.listener = listener;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        if (mode == NotifyMode.NOTIFY_ON_SCROLL_STATE_IDLE) {
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                notifyIfChanged(recyclerView);
            }
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        if (mode == NotifyMode.NOTIFY_ON_SCROLL) {
            notifyIfChanged(recyclerView);
        }
    }

    /**
     * -1 when there is no layout manager or findSnapView returns no view.
     */
    int findPosition(RecyclerView recyclerView, SnapHelper snapHelper) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager == null) {
            return -1;
        }

        View snapView = snapHelper.findSnapView(layoutManager);
        if (snapView == null) {
            return -1;
        }

        int position = layoutManager.getPosition(snapView);
        return position;
    }

    void notifyIfChanged(RecyclerView recyclerView) {
        int currPosition = findPosition(recyclerView, snapHelper);
        // Example: the snap moves from item 3 to item 4, so the listener gets 4, and further
        // events on 4 report nothing. Losing the snap view reports -1. lastPosition updates even
        // when no listener is set.
        if (lastPosition != currPosition) {
            if (listener != null) {
                listener.onPositionChanged(currPosition);
            }

            lastPosition = currPosition;
        }
    }
}
