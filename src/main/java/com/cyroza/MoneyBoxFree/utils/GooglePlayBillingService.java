/*
 * Sells and restores one non-consumable in-app product through the Play Billing client, and keeps
 * ownership in a stored string preference mirrored into a LiveData flag. The constructor first
 * publishes the saved status, then builds the client and connects. A successful connection queries
 * the product details, and buyPRO needs those details before it can launch the purchase flow.
 * Purchase results reach purchasesUpdatedListener, which acknowledges new purchases and marks the
 * upgrade as owned; restorePurchases marks it owned when an owned purchase lists the product. Each
 * status change writes the preference and reads it back, so the LiveData takes its value from what
 * was stored.
 */
package com.cyroza.MoneyBoxFree.utils;

import android.app.Activity;
import android.util.Log;

import androidx.lifecycle.MutableLiveData;

import com.cyroza.MoneyBoxFree.MyApplication;
import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.google.common.collect.ImmutableList;

import java.util.List;

public class GooglePlayBillingService implements IBillingService {

    /**
     * Tag for every Log call in this class.
     */
    static final String TAG = "InAppPurchaseTag";

    private BillingClient billingClient;

    /**
     * Product id used both to query details and to match restored purchases.
     */
    private final String productID = "money_box_pro_iap";

    /**
     * Stays null until the details query returns a non-empty list; buyPRO checks it before
     * launching the flow.
     */
    private ProductDetails productDetails;

    private Purchase purchase;

    private MutableLiveData<Boolean> isPROPurchased;

    /**
     * Used as the context for the billing client and the preferences, and as the host of the
     * purchase flow.
     */
    private Activity activity;

    public GooglePlayBillingService(Activity activity) {
        this.activity = activity;

        // Runs before billingSetup, so observers get the stored status before any reply from Play
        // arrives.
        readPROStatus();
        billingSetup();
    }

    private void billingSetup(){

        MyApplication.logEvent("Purchase_Billing_0_1_billingSetup", null);

        // purchasesUpdatedListener is a field initializer, so it is already assigned when the
        // constructor body reaches this call.
        billingClient = BillingClient.newBuilder(activity)
                .setListener(purchasesUpdatedListener)
                .enablePendingPurchases()
                .build();

        connectToGooglePlay();
    }

    private void connectToGooglePlay(){

        MyApplication.logEvent("Purchase_Billing_0_2_connectToGooglePlay", null);

        // The connection is asynchronous; the outcome arrives only in the two callbacks below.
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK){

                    MyApplication.logEvent("Purchase_Billing_1_connected", null);
                    Log.i(TAG, "OnBillingSetupFinish connected");

                    // Product details are requested only after a successful connection, because
                    // queries need a connected client.
                    queryProduct();
                } else {
                    MyApplication.logEvent("Purchase_Billing_2_failed", null);
                    Log.i(TAG, "OnBillingSetupFinish failed");
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // A lost connection is only logged here; buyPRO reconnects later if the product
                // details never arrived.
                MyApplication.logEvent("Purchase_Billing_3_disconnected", null);
                Log.i(TAG, "OnBillingSetupFinish connection lost");
            }
        });
    }

    private void queryProduct(){

        MyApplication.logEvent("Purchase_Billing_4_queryProduct", null);

        QueryProductDetailsParams.Product product = QueryProductDetailsParams.Product.newBuilder()
                .setProductId(productID)
                .setProductType(BillingClient.ProductType.INAPP)
                .build();

        MyApplication.logEvent("Purchase_Billing_4_1_Product_newBuilder", null);

        QueryProductDetailsParams queryProductDetailsParams = QueryProductDetailsParams.newBuilder()
                .setProductList(ImmutableList.of(product))
                .build();
        MyApplication.logEvent("Purchase_Billing_5_queryProductDetailsParams", null);
        billingClient.queryProductDetailsAsync(
                queryProductDetailsParams,
                new ProductDetailsResponseListener() {
                    public void onProductDetailsResponse(BillingResult billingResult,
                                                         List<ProductDetails> productDetailsList) {

                        MyApplication.logEvent("Purchase_Billing_6_onProductDetailsResponse", null);

                        // Only one product is requested, so the first entry is the one kept.
                        if(!productDetailsList.isEmpty()) {
                            MyApplication.logEvent("Purchase_Billing_7_productDetailsList_not_empty", null);
                            productDetails = productDetailsList.get(0);
                        }
                        else {
                            MyApplication.logEvent("Purchase_Billing_8_productDetailsList_empty", null);
                            Log.i(TAG, "onProductDetailsResponse: No products");
                        }

                    }}
        );
    }

    // IBillingService
    public void buyPRO() {

        MyApplication.logEvent("Purchase_1_buyPRO_1", null);

        // The purchase flow cannot be built without product details from a finished query.
        if(productDetails != null) {

            MyApplication.logEvent("Purchase_2_buyPRO_2", null);

            ImmutableList<BillingFlowParams.ProductDetailsParams> productDetailsParamsList = ImmutableList.of(
                    BillingFlowParams.ProductDetailsParams.newBuilder()
                            .setProductDetails(productDetails)
                            .build());

            BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                    .setProductDetailsParamsList(productDetailsParamsList)
                    .build();

            MyApplication.logEvent("Purchase_3_buyPRO_3", null);

            // The outcome comes back asynchronously through purchasesUpdatedListener, not from
            // this call.
            billingClient.launchBillingFlow(activity, billingFlowParams);
        }
        else{
            MyApplication.logEvent("Purchase_1_2_iap_buypro_product_details_null", null);
            // Retries the connection and the details query; the user has to call buyPRO again once
            // the details have loaded.
            connectToGooglePlay();
        }
    }

    private PurchasesUpdatedListener purchasesUpdatedListener = new PurchasesUpdatedListener() {
        @Override
        public void onPurchasesUpdated(
                BillingResult billingResult,
                List<Purchase> purchases) {

            MyApplication.logEvent("Purchase_4_onPurchasesUpdated", null);

            // A null list or any non-OK code goes to the else branch; cancellation is told apart
            // only in the log.
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {

                MyApplication.logEvent("Purchase_5_BillingResponseCode_OK", null);

                for (Purchase purchase : purchases) {

                    MyApplication.logEvent("Purchase_6_for_purchase", null);

                    completePurchase(purchase);
                }
            }
            else {
                MyApplication.logEvent("Purchase_5_BillingResponseCode_NOT_OK", null);
                MyApplication.logEvent("Purchase Failed " + billingResult.getResponseCode(), null);
                if (billingResult.getResponseCode() ==
                        BillingClient.BillingResponseCode.USER_CANCELED) {
                    Log.i(TAG, "onPurchasesUpdated: Purchase Canceled");
                } else {
                    Log.i(TAG, "onPurchasesUpdated: Error");
                }
            }
        }
    };

    private AcknowledgePurchaseResponseListener acknowledgePurchaseResponseListener;

    private void completePurchase(Purchase item) {

        MyApplication.logEvent("Purchase_7_completePurchase", null);

        purchase = item;

        // Purchases in other states, such as pending, change nothing here.
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {

            MyApplication.logEvent("Purchase_8_PurchaseState_PURCHASED", null);

            // An acknowledgment is sent only once; a purchase that is already acknowledged skips
            // straight to the status update.
            if (!purchase.isAcknowledged()) {

                MyApplication.logEvent("Purchase_9_notAcknowledged", null);

                AcknowledgePurchaseParams acknowledgePurchaseParams =
                        AcknowledgePurchaseParams.newBuilder()
                                .setPurchaseToken(purchase.getPurchaseToken())
                                .build();

                MyApplication.logEvent("Purchase_10_acknowledgePurchaseParams", null);

                billingClient.acknowledgePurchase(acknowledgePurchaseParams, acknowledgePurchaseResponseListener);
            }

            MyApplication.logEvent("Purchase_11_beforeChangePROStatusAndLiveData", null);
            // The status is set without waiting for the acknowledgment result.
            changePROStatusAndLiveData(true);

            MyApplication.logEvent("Purchase_12_afterChangePROStatusAndLiveData", null);

            MyApplication.logEvent("Purchased Successfully", null);
        }
    }

    /*
     * Restore Purchases
     */
    // IBillingService
    @Override
    public void restorePurchases() {

        MyApplication.logEvent("Restore_1_restorePurchases", null);

        billingClient.queryPurchasesAsync(
                QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build(),
                new PurchasesResponseListener() {
                    @Override
                    public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases) {

                        MyApplication.logEvent("Restore_3_onQueryPurchasesResponse", null);

                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK ) {

                            MyApplication.logEvent("Restore_4_BillingResponseCode_OK", null);

                            // Only the first returned purchase is checked, so the upgrade is
                            // restored only when its product list contains productID.
                            if (!purchases.isEmpty()) {

                                if (containsString(purchases.get(0).getProducts(), productID)) {

                                    MyApplication.logEvent("Restore_5_foundProduct", null);

                                    changePROStatusAndLiveData(true);
                                    MyApplication.logEvent("Restore Purchase Successfully", null);
                                }
                            }
                        }
                    }
                });

        // Logged right after the query is sent, before the response callback runs.
        MyApplication.logEvent("Restore_2_restorePurchases", null);

    }

    /**
     * Linear scan using equals; returns false for an empty list.
     */
    private boolean containsString(List<String> productlist, String product) {

        for (int i = 0; i < productlist.size(); i++) {
            if (productlist.get(i).equals(product)) {
                return true;
            }
        }
        return false;
    }

    // Make it lazy, construct it only if someone needs it
    public MutableLiveData<Boolean> getIsPROPurchasedLiveData(){
        // Created on first use; the constructor already triggers this through readPROStatus.
        if (isPROPurchased == null) {
            isPROPurchased = new MutableLiveData<>();
        }
        return isPROPurchased;
    }

    public boolean getIsPROPurchased(){
        // Because postValue applies later on the main thread, a value posted during construction
        // may not be visible yet, and this then returns false.
        if (getIsPROPurchasedLiveData().getValue() == null) {
            return false;
        }
        return getIsPROPurchasedLiveData().getValue();
    }

    static final String KEY_PURCHASED = "upgrade_to_pro";

    /**
     * Reading back after writing means the LiveData shows what the preference actually holds.
     */
    private void changePROStatusAndLiveData(boolean newValue){
        writePROStatus(newValue);
        readPROStatus();
    }

    private void readPROStatus() {
        String in_app_purchase = Utils.getStringPreference(activity, KEY_PURCHASED, "");
        // Only the string true, in any letter case, counts as paid; any other value, including the
        // default returned when the key is absent, gives false.
        boolean paid = in_app_purchase.equalsIgnoreCase("true") ? true : false;
        // postValue lets this run from billing callbacks off the main thread; observers get the
        // update on the main thread.
        getIsPROPurchasedLiveData().postValue(paid);
    }

    private void writePROStatus(boolean paid) {
        // booleans are stored as strings in shared preferences
        if (paid)
            Utils.setStringPreference(activity, KEY_PURCHASED, "true");
        else
            Utils.setStringPreference(activity, KEY_PURCHASED, "false");
    }
}
