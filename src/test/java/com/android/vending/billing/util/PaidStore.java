package com.android.vending.billing.util;

/** Test-only: makes the billing stand-in answer a purchase as paid. */
public class PaidStore {
    public static void approvePurchases(boolean approve) {
        IabHelper.approvesPurchases = approve;
    }
}
