/*
 * Checked exception for billing communication failures, built from either a cause or a message.
 */
package com.camera.billing;

public class BillingCommunicationException extends Exception {

  public BillingCommunicationException(Throwable cause) {
    super(cause);
  }

  public BillingCommunicationException(String s) {
    super(s);
  }
}
