package com.mobile.bizo.inpaintinglibrary.amazon;

import android.content.Context;
import android.os.Parcelable;

import androidx.work.WorkerParameters;

import com.mobile.bizo.content.ContentDownloadingService;
import com.mobile.bizo.content.ContentHelper;

/**
 * The worker AmazonItemsContent schedules: reads its helper back through AmazonItemsContent's
 * creator.
 */
public class AmazonItemsDownloadingService extends ContentDownloadingService {
    public AmazonItemsDownloadingService(Context context, WorkerParameters params) {
        super(context, params);
    }

    @Override
    protected Parcelable.Creator<? extends ContentHelper> getCreator() {
        return AmazonItemsContent.CREATOR;
    }

    @Override
    protected String getLogTag() {
        return "AmazonItemsDownloadingService";
    }
}
