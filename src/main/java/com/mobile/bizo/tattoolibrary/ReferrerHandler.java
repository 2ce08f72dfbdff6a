/*
 * Collects a tattoo prompt, an optional image part and a display name, plus a label for the ad
 * network behind the install, from two inputs: a VIEW deep link given to handleIntent and the Play
 * install referrer fetched through requestInstallReferrer. The constructor can schedule that fetch
 * on the main thread, and a referrer saved earlier in PurchasePrefs is parsed without contacting
 * the service. Both parsers write the same fields, so the last one to run sets prompt, image and
 * name, while source keeps its first non-null value. Callers read the results through the getters
 * and resolveImageUrl.
 */
package com.mobile.bizo.tattoolibrary;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.RemoteException;
import android.text.TextUtils;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;
import com.mobile.bizo.common.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ReferrerHandler {

    /**
     * Payload from the latest link or referrer that carried one; image is a relative part that
     * resolveImageUrl joins to a base.
     */
    protected String prompt;
    protected String image;
    protected String name;
    protected String source;

    /**
     * Guards requestInstallReferrer so each instance runs it at most once.
     */
    protected boolean referrerRequested;

    /**
     * A delay of 0 or below is raised to 1 ms, so the request is still posted and never runs
     * inside the constructor call.
     */
    public ReferrerHandler(final Context context, boolean requestReferrer, long delay) {
        if (requestReferrer) {
            new Handler(context.getMainLooper()).postDelayed(new Runnable() {

                @Override
                public void run() {
                    requestInstallReferrer(context);
                }
            }, Math.max(1, delay));
        }
    }

    /**
     * Clears the payload; source survives unless resetSource is true, so a later link can't
     * relabel the install.
     */
    public void reset(boolean resetSource) {
        prompt = null;
        image = null;
        name = null;
        if (resetSource)
            source = null;
    }

    /**
     * The first matching test wins: a URL holding both "gclid=" and "facebook" yields "admob", and
     * only the two shown capitalisations of facebook match.
     */
    protected String detectSource(String url) {

        if (TextUtils.isEmpty(url)) {
            return null;
        }

        if (url.contains("utm_source=tiktok") || url.contains("ttclid=")) {
            return "tiktok";
        } else if (url.contains("admob") || url.contains("gclid=")) {
            return "admob";
        } else if (url.contains("facebook") || url.contains("Facebook")) {
            return "facebook";
        }

        return null;
    }

    /**
     * Plain concatenation with no separator added, e.g. base "thumbs/" and image "rose.png" give
     * "thumbs/rose.png"; null when either part is empty.
     */
    public String resolveImageUrl(String baseUrl) {
        if (!TextUtils.isEmpty(baseUrl) && !TextUtils.isEmpty(image)) {
            return baseUrl + image;
        }
        return null;
    }

    public String getSource() {
        return source;
    }

    public String getName() {
        return name;
    }

    public String getPrompt() {
        return prompt;
    }

    protected void requestInstallReferrer(final Context context) {
        if (referrerRequested) {
            return;
        }
        // Set before any work, so this instance does not try again even after a failed service
        // call.
        referrerRequested = true;

        // After an OK answer a value is always saved, with "-" for an empty referrer; "-" is
        // non-empty, so it is parsed here, yields nothing, and the service is not asked again.
        String url = PurchasePrefs.getReferrerUrl(context);
        if (!TextUtils.isEmpty(url)) {
            parseReferrer(url);
            return;
        }

        final InstallReferrerClient referrerClient = InstallReferrerClient.newBuilder(context).build();

        referrerClient.startConnection(new InstallReferrerStateListener() {
            @Override
            public void onInstallReferrerSetupFinished(int responseCode) {
                String referrer = null;
                switch (responseCode) {
                    case InstallReferrerClient.InstallReferrerResponse.OK:
                        try {
                            ReferrerDetails response = referrerClient.getInstallReferrer();
                            referrer = response.getInstallReferrer();
                            parseReferrer(referrer);
                            // Saved only on OK; the failure codes and a RemoteException store
                            // nothing, so a later instance asks the service again.
                            PurchasePrefs.setReferrerUrl(context, !TextUtils.isEmpty(referrer) ? referrer : "-");
                        } catch (RemoteException e) {
                            Logger.error("test", "referrer failed", e);
                        }
                        break;
                    case InstallReferrerClient.InstallReferrerResponse.FEATURE_NOT_SUPPORTED:
                        Logger.error("test", "referrer not supported");
                        break;
                    case InstallReferrerClient.InstallReferrerResponse.SERVICE_UNAVAILABLE:
                        Logger.error("test", "referrer unavailable");
                        break;
                }

                referrerClient.endConnection();
            }

            @Override
            public void onInstallReferrerServiceDisconnected() {
            }
        });
    }

    public void handleIntent(Intent intent) {
        if (intent != null) {
            String action = intent.getAction();
            Uri data = intent.getData();
            String name = null;

            // Only VIEW intents with data change state; the fields are then overwritten even with
            // null, so a link without parameters clears an earlier prompt.
            if (Intent.ACTION_VIEW.equals(action) && data != null) {
                String domain = data.getHost();
                String path = data.getPath();

                String prompt = data.getQueryParameter("prompt");
                if (TextUtils.isEmpty(prompt)) {
                    prompt = data.getQueryParameter("p");
                }

                // Path fallback: seven empty strings are appended so the index reads below stay in
                // range. E.g. /blog/blog/a/b/c/dragon-tattoo gives segments blog, blog, a, b, c,
                // dragon-tattoo with start 0, so start + 5 picks dragon-tattoo.
                if (TextUtils.isEmpty(prompt)) {
                    List<String> segmentsOrig = data.getPathSegments();
                    List<String> segments = new ArrayList<>(segmentsOrig);
                    segments.addAll(Arrays.asList("", "", "", "", "", "", ""));
                    int start = 1;

                    if ("/".equals(segments.get(0))) {
                        start = 1;
                    } else {
                        start = 0;
                    }

                    if ("blog".equals(segments.get(start)) && "blog".equals(segments.get(start + 1))) {
                        prompt = segments.get(start + 5);
                    }
                }

                if(!TextUtils.isEmpty(prompt)) {
                    // Hyphens become spaces, so dragon-tattoo turns into "dragon tattoo"; prompts
                    // from the query get the same step.
                    prompt = prompt.replace("-", " ");
                }

                name = data.getQueryParameter("name");
                if (TextUtils.isEmpty(name)) {
                    name = data.getQueryParameter("n");
                }

                this.prompt = prompt;
                this.image = data.getQueryParameter("image");
                this.name = name;

                if (source == null) {
                    source = detectSource(data.toString());
                }
            }
        }
    }

    /**
     * The referrer holds key=value pairs joined by "**", escaped because split takes a regex. Each
     * pair splits at its first "=", so a value may contain "=". Only the prompt key ignores case.
     * E.g. "prompt=rose**n=flower" gives prompt "rose", name "flower" and image null.
     */
    protected void parseReferrer(String referrer) {
        String prompt = null;
        String image = null;
        String name = null;

        if (!TextUtils.isEmpty(referrer)) {
            String[] params = referrer.split("\\*\\*");
            for (String param : params) {
                if (!TextUtils.isEmpty(param)) {
                    String[] keyValue = param.split("=", 2);
                    if (keyValue.length == 2) {
                        if ("prompt".equalsIgnoreCase(keyValue[0])) {
                            prompt = keyValue[1];
                        } else if ("image".equals(keyValue[0])) {
                            image = keyValue[1];
                        } else if ("name".equals(keyValue[0]) || "n".equals(keyValue[0])) {
                            name = keyValue[1];
                        }
                    }
                }
            }
        }

        // The three fields change together and only when a prompt was found, so a referrer with
        // just image or name leaves earlier values in place.
        if (prompt != null) {
            this.prompt = prompt;
            this.image = image;
            this.name = name;
        }

        if (source == null) {
            source = detectSource(referrer);
        }
    }

}
