/*
 * Hands the combined in-app and subscription purchase list to the queryPurchases caller on the UI
 * thread.
 */
package com.mobile.bizo.billing;

class PurchasesDeliverTask implements Runnable {
    final SubsPurchasesListener listener;

    PurchasesDeliverTask(SubsPurchasesListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.listener.callback.onPurchasesLoaded(listener.listener.purchases);
    }
}
