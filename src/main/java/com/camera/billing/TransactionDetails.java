package com.camera.billing;

/**
 * A verified purchase, handed to IBillingHandler.onProductPurchased.
 */
public class TransactionDetails {
    public final PurchaseInfo purchaseInfo;

    TransactionDetails(PurchaseInfo purchaseInfo) {
        this.purchaseInfo = purchaseInfo;
    }

    /** The purchase JSON, used as the receipt. */
    @Override
    public String toString() {
        return purchaseInfo.toString();
    }
}
