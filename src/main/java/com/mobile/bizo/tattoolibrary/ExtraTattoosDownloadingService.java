/*
 * A WorkManager worker built on ContentDownloadingService. It supplies ExtraTattoosContent.CREATOR
 * as the parcel creator for its ContentHelper type, along with its own log tag. startWork
 * delegates unchanged to the superclass, which does the work.
 */
package com.mobile.bizo.tattoolibrary;

import android.content.Context;
import android.os.Parcelable;

import androidx.work.WorkerParameters;

import com.google.common.util.concurrent.ListenableFuture;
import com.mobile.bizo.content.ContentDownloadingService;
import com.mobile.bizo.content.ContentHelper;

public class ExtraTattoosDownloadingService extends ContentDownloadingService {
    public ExtraTattoosDownloadingService(Context context, WorkerParameters params) {
        super(context, params);
    }

    @Override
    protected Parcelable.Creator<? extends ContentHelper> getCreator() {
        return ExtraTattoosContent.CREATOR;
    }

    @Override
    protected String getLogTag() {
        return "ExtraTattoosDownloadingService";
    }

    @Override
    public ListenableFuture startWork() {
        return super.startWork();
    }
}
