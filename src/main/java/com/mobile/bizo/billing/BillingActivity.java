/*
 * Adds billing hooks to UnlockActivity that subclasses override; by default, billing is never
 * ready and no purchase counts as handled. onCreate calls onBillingReady only when readiness is
 * already true, while onStart and onResume re-query readiness without using the result. A purchase
 * error shows a failure toast unless the subclass reports the product as handled.
 */
package com.mobile.bizo.billing;

import android.os.Bundle;

import com.mobile.bizo.tattoolibrary.R;

import com.mobile.bizo.key.UnlockActivity;

/**
 * Activity using unlock library (UnlockActivity) with billing hooks
 * 
 */
public abstract class BillingActivity extends UnlockActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (isBillingReady()) {
			onBillingReady();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Both return values are discarded here.
		isBillingReady();
		isReadyToPurchase();
	}

	@Override
	protected void onStart() {
		super.onStart();
		isBillingReady();
	}

	protected String[] getProductIds() {
		return null;
	}

	protected void onBillingReady() {

	}

	protected boolean isBillingReady() {
		return false;
	}

	protected boolean isHandledPurchase(String productId) {
		return false;
	}

	protected boolean isAmazonInstall() {
		String installerPackage = this.getPackageManager().getInstallerPackageName(getPackageName());
		// Only installers whose package name starts with com.amazon count; a null installer name
		// gives false.
		return installerPackage != null && installerPackage.startsWith("com.amazon");
	}

	protected void showBoughtMessage(String productId, boolean trial) {
		// The trial flag is shown in the toast under the label "restored".
		showToast2(this.getString(R.string.billing_item_bought) + " itemId=" + productId + ", restored=" + trial);
	}

	protected void showRevokedMessage(String productId, long purchaseTime) {
		showToast2("Item has been revoked: " + productId);
	}

	protected void showAmazonFailure(String productId) {
		showToast2(this.getString(R.string.amazon_purchase_failed));
	}

	public void handlePurchaseError(String productId) {
		if (isHandledPurchase(productId))
			return;
		showAmazonFailure(productId);
	}

	public boolean isReadyToPurchase() {
		if (isBillingReady()) {
			return true;
		}
		return false;
	}
}
