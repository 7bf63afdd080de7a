/*
 * Four possible outcomes of a purchase for the billing code.
 */
package com.camera.billing;

public enum PurchaseState {
  PurchasedSuccessfully, Canceled, Refunded, SubscriptionExpired
}
