/*
 * Contract for buying and restoring the pro upgrade and for observing its ownership.
 */
package com.cyroza.MoneyBoxFree.utils;

import androidx.lifecycle.MutableLiveData;

public interface IBillingService {

    public MutableLiveData<Boolean> getIsPROPurchasedLiveData();

    public boolean getIsPROPurchased();

    public void buyPRO();

    public void restorePurchases();
}
