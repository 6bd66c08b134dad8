// Stand-in for Play Billing: a product on sale. None is ever offered in this build.
package com.android.billingclient.api;

public class ProductDetails {

    private ProductDetails() {
    }
}
