/*
 * Counts pro generations per subscription period in a Firestore document of the subscriptions
 * collection, keyed by the current purchase id from GeneratePrefs. Each period has its own numeric
 * field named by getRenewalId, so a new period starts at zero without clearing older fields.
 * fetchProGenerations reads the document asynchronously; callers then pass the snapshot to
 * getGenerationsUsed to read the count, or to incrementGenerationsUsed to write it back one
 * higher.
 */
package com.mobile.bizo.tattoolibrary.inpainting;

import android.content.Context;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.SetOptions;
import com.mobile.bizo.common.Logger;
import com.mobile.bizo.tattoolibrary.TattooApp;

import java.util.HashMap;
import java.util.Map;

public class ProSubscriptionRepository {
    protected static final String SUBSCRIPTIONS_COLLECTION = "subscriptions";
    protected static final String PURCHASE_TIME_FIELD = "purchaseTime";

    protected Context context;

    public ProSubscriptionRepository(Context context) {
        this.context = context;
    }

    /**
     * The period index is the time elapsed since purchase divided by the app's renew interval,
     * truncated and clamped at 0. For example, with an interval of 1000 ms, a purchase at 500 and
     * now at 3600, (3600 - 500) / 1000 = 3 gives gens3, and a time before the purchase gives
     * gens0. A null curTime means now; purchaseTime must be non-null and the interval non-zero.
     */
    public static String getRenewalId(Context context, Long purchaseTime, Long curTime) {
        if (curTime == null) {
            curTime = System.currentTimeMillis();
        }
        long renewalDuration = ((TattooApp) context.getApplicationContext()).getRenewIntervalMillis();
        long renewalId = Math.max(0, (curTime - purchaseTime) / renewalDuration);
        Logger.info("test", "curTime=" + curTime + ", purchaseTime=" + purchaseTime + ", renewalDuration=" + renewalDuration + ", renewalId=" + renewalId);

        return "gens" + renewalId;
    }

    public static String getUserId(Context context) {
        String userId = GeneratePrefs.getCurrentPurchaseId(context);
        return userId;
    }

    public void fetchProGenerations(final InpaintingGenerateTask.AsyncResult<DocumentSnapshot> callback) {
        FirebaseFirestore db = FirebaseFirestore.getInstance();
        final DocumentReference subscriptionDocRef = db.collection(SUBSCRIPTIONS_COLLECTION).document(getUserId(context));

        Task<DocumentSnapshot> readTask = subscriptionDocRef.get();
        readTask.addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
            @Override
            public void onComplete(Task<DocumentSnapshot> readTask) {
                Logger.info("test", "getProGenerationsDoc success=" + readTask.isSuccessful());
                if (readTask.isSuccessful()) {
                    Logger.info("test", "getProGenerationsDoc exists=" + readTask.getResult().exists());
                    callback.setValue(readTask.getResult());
                } else {
                    Logger.error("test", "getProGenerationsDoc exc", readTask.getException());
                    callback.setError(readTask.getException());
                }
            }
        });
    }

    /**
     * Returns 0 for a missing document, a missing or negative purchase time, or a current period
     * that has no field yet.
     */
    public long getGenerationsUsed(DocumentSnapshot doc, Long curTime) {
        if (!doc.exists()) {
            return 0;
        }

        Long purchaseTime = doc.getLong(PURCHASE_TIME_FIELD);
        if (purchaseTime == null || purchaseTime < 0L) {
            return 0;
        }

        String renewId = getRenewalId(context, purchaseTime, curTime);

        Long genUsed = doc.getLong(renewId);
        return genUsed == null ? 0L : genUsed;
    }

    /**
     * Prefers the purchase time stored in the document, so period ids stay tied to the first
     * recorded purchase; only a new document takes the local one. The new count is the snapshot's
     * value plus one, and merge keeps the other fields. A failed write is only logged.
     */
    public void incrementGenerationsUsed(DocumentSnapshot doc, Long curTime) {
        Map<String, Object> fieldsMap = new HashMap<>();
        
        Long purchaseTime = GeneratePrefs.getCurrentPurchaseTime(context);
        if (!doc.exists()) {
            fieldsMap.put(PURCHASE_TIME_FIELD, purchaseTime);
        } else {
            Long docPurchaseTime = doc.getLong(PURCHASE_TIME_FIELD);
            if (docPurchaseTime != null) {
                purchaseTime = docPurchaseTime;
            }
        }

        String renewId = getRenewalId(context, purchaseTime, curTime);
        Long genUsed = doc.getLong(renewId);
        genUsed = (genUsed == null ? 0 : genUsed) + 1;

        fieldsMap.put(renewId, genUsed);

        Task<Void> writeTask = doc.getReference().set(fieldsMap, SetOptions.merge());
        writeTask.addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
                Logger.info("test", "incProGenerationsUsed success=" + task.isSuccessful());
                if (!task.isSuccessful()) {
                    Logger.error("test", "incProGenerationsUsed exc", task.getException());
                }
            }
        });
    }
}
