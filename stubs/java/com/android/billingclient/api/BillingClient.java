// Stand-in for Play Billing: it answers unpaid. The connection succeeds, no product is offered,
// no purchase is owned and no billing flow can start. Only test code in this package can make it
// answer paid, by adding to ownedPurchases.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class BillingClient {

    /** Purchases the store reports as owned. Empty unless a test in this package fills it. */
    static final List<Purchase> ownedPurchases = new ArrayList<>();

    private BillingClient() {
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public void startConnection(BillingClientStateListener listener) {
        listener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK, ""));
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params,
                                         ProductDetailsResponseListener listener) {
        listener.onProductDetailsResponse(new BillingResult(BillingResponseCode.OK, ""),
                new ArrayList<ProductDetails>());
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        return new BillingResult(BillingResponseCode.ITEM_UNAVAILABLE, "No product can be bought in this build");
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params,
                                    AcknowledgePurchaseResponseListener listener) {
        int code = BillingResponseCode.ITEM_NOT_OWNED;
        for (Purchase purchase : ownedPurchases) {
            if (purchase.getPurchaseToken().equals(params.getPurchaseToken())) {
                purchase.acknowledged = true;
                code = BillingResponseCode.OK;
            }
        }
        if (listener != null) {
            listener.onAcknowledgePurchaseResponse(new BillingResult(code, ""));
        }
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener listener) {
        listener.onQueryPurchasesResponse(new BillingResult(BillingResponseCode.OK, ""),
                new ArrayList<>(ownedPurchases));
    }

    public static class Builder {

        private Builder() {
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            // No billing flow ever completes, so no purchase update is ever sent.
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient();
        }
    }

    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int ITEM_UNAVAILABLE = 4;
        public static final int ITEM_NOT_OWNED = 8;

        private BillingResponseCode() {
        }
    }

    public static final class ProductType {
        public static final String INAPP = "inapp";

        private ProductType() {
        }
    }
}
