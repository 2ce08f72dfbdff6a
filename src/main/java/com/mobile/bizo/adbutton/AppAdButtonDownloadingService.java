package com.mobile.bizo.adbutton;

import android.content.Context;
import android.os.Parcelable;

import androidx.work.WorkerParameters;

import com.mobile.bizo.content.ContentDownloadingService;
import com.mobile.bizo.content.ContentHelper;

/**
 * Worker that downloads the ad button config, rebuilding AppAdButtonContent from its input data.
 */
public class AppAdButtonDownloadingService extends ContentDownloadingService {
    public AppAdButtonDownloadingService(Context context, WorkerParameters params) {
        super(context, params);
    }

    @Override
    protected Parcelable.Creator<? extends ContentHelper> getCreator() {
        return AppAdButtonContent.CREATOR;
    }

    @Override
    protected String getLogTag() {
        return "AppAdButtonDownloadingService";
    }
}
