/*
 * Sends the user to an app's store listing, then watches on the main thread for that package to
 * appear on the device. The target app comes either from a constructor argument or from a remote
 * config string parsed into AppInfo, which is parsed again after a config fetch finishes.
 * installApp sets the shared installing flag before opening the listing. The polling runnable
 * reads that flag and clears it after reporting success through the callback with a null argument.
 * Hosts drive polling with onResume/onPause, carry the flag across recreation with
 * saveState/restoreState, and call release at the end.
 */
package com.mobile.bizo.rewards;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.mobile.bizo.common.AppUtils;

import java.io.Serializable;

public class MarketInstallHelper {

    public interface InstallCallback {
        // Called with null once the app has been installed.
        void onError(Exception ex);
    }

    protected Context context;
    protected String configKey;
    protected AppInfo app;
    protected Handler handler;
    /**
     * Set while a listing has been opened and the install is not yet seen; the polling runnable
     * keeps rescheduling only while this is true.
     */
    protected boolean installing;
    protected InstallCallback listener;

    public MarketInstallHelper(Context context, String configKey, InstallCallback listener) {
        this.context = context;
        this.configKey = configKey;
        this.listener = listener;
        // Only this constructor loads from remote config; the AppInfo constructor leaves configKey
        // null, so initialize would do nothing there.
        initialize();
    }

    public MarketInstallHelper(Context context, AppInfo app, InstallCallback listener) {
        this.context = context;
        this.app = app;
        this.listener = listener;
    }

    /**
     * Protected so a subclass can supply app info another way; initialize calls it once at once
     * and again after the fetch.
     */
    protected AppInfo fetchAppInfo(String configKey) {
        return AppInfo.parse(FirebaseRemoteConfig.getInstance().getString(configKey));
    }

    public String getTitle() {
        return app != null ? app.title : null;
    }

    public void installApp() {
        if (isInstallable()) {
            // Set before startActivity so the first polling run, posted right after, already sees
            // a pending install.
            installing = true;
            String url = "market://details?id=" + app.packageName;
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            try {
                context.startActivity(intent);
                startPolling();
            } catch (ActivityNotFoundException ex) {
                installing = false;
                if (listener != null) {
                    listener.onError(ex);
                }
            }
        } else if (listener != null) {
            listener.onError(new RuntimeException("Installation not possible"));
        }
    }

    public boolean isInstalling() {
        return installing;
    }

    public boolean isInstallable() {
        return app != null && !AppUtils.isPackageInstalled(context, app.packageName);
    }

    /**
     * Stops polling before dropping the context, so no queued check runs against a null context;
     * onResume or restoreState after this would fail, since startPolling needs the context.
     */
    public void release() {
        stopPolling();
        context = null;
        handler = null;
        listener = null;
    }

    public void onResume() {
        startPolling();
    }

    public void onPause() {
        stopPolling();
    }

    /**
     * A null state changes nothing; otherwise polling starts, and a restored false flag makes the
     * first run end it at once.
     */
    public void restoreState(InstallState state) {
        if (state != null) {
            installing = state.installed;
            startPolling();
        }
    }

    public InstallState saveState() {
        return new InstallState(installing);
    }

    // Checks every 500 ms whether the app has been installed while an installation is pending.
    protected void startPolling() {
        // Uses the main looper, so each check and the success callback run on the UI thread.
        handler = new Handler(context.getMainLooper());
        Runnable periodicCheckRunnable = new Runnable() {
            @Override
            public void run() {
                // Ends quietly when no app is known or nothing is pending, which is how a cleared
                // flag stops the loop.
                if (app != null && installing) {
                    if (AppUtils.isPackageInstalled(context, app.packageName)) {
                        if (listener != null) {
                            listener.onError(null);
                        }
                        installing = false;
                    } else {
                        handler.postDelayed(this, 500);
                    }
                }
            }
        };

        handler.post(periodicCheckRunnable);
    }

    protected void stopPolling() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Serializable so it can go into a saved-state bundle; its field carries the installing flag.
     */
    public static class InstallState implements Serializable {
        public final boolean installed;

        public InstallState(boolean installed) {
            this.installed = installed;
        }
    }

    public void initialize() {
        if (!TextUtils.isEmpty(configKey)) {
            app = fetchAppInfo(configKey);
            // The listener ignores the task result, so app is parsed again after a failed fetch as
            // well as a successful one.
            FirebaseRemoteConfig.getInstance().fetchAndActivate().addOnCompleteListener(new OnCompleteListener<Boolean>() {
                @Override
                public void onComplete(Task<Boolean> task) {
                    app = fetchAppInfo(configKey);
                }
            });
        }
    }
}
