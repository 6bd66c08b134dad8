package com.cyroza.MoneyBoxFree.model;

/**
 * One entry of the currency list asset (assets/currency_list.json): its code and its name.
 */
public class CurrencyModel {

    private String currencycode;
    private String currencyname;

    public String getCurrencycode() {
        return currencycode;
    }

    public String getCurrencyname() {
        return currencyname;
    }
}
