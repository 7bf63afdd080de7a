/*
 * Stand-in for Kochava's Tracker (com.kochava.base), an outside attribution SDK that no registry
 * serves. The attribution service is not rebuilt: sendEvent only writes the event to the log.
 */
package com.kochava.base;

import android.util.Log;

public class Tracker {

    public static void sendEvent(Event event) {
        Log.i("Tracker", event.toString());
    }

    public static class Event {
        private final int mType;
        private double mPrice;
        private String mName;
        private String mReceipt;
        private String mSignature;

        public Event(int eventType) {
            mType = eventType;
        }

        public Event setPrice(double price) {
            mPrice = price;
            return this;
        }

        public Event setName(String name) {
            mName = name;
            return this;
        }

        public Event setGooglePlayReceipt(String receiptData, String signature) {
            mReceipt = receiptData;
            mSignature = signature;
            return this;
        }

        @Override
        public String toString() {
            return "Event{type=" + mType + ", name=" + mName + ", price=" + mPrice
                    + ", receipt=" + mReceipt + ", signature=" + mSignature + "}";
        }
    }
}
