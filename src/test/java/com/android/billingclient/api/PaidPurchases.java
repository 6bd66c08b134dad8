package com.android.billingclient.api;

/**
 * Test hook of the Play Billing stand-in: makes the store report a product as owned, or nothing.
 */
public final class PaidPurchases {

    private PaidPurchases() {
    }

    public static void grant(String productId) {
        BillingClient.ownedPurchases.add(new Purchase(productId, "token", true));
    }

    public static void clear() {
        BillingClient.ownedPurchases.clear();
    }
}
