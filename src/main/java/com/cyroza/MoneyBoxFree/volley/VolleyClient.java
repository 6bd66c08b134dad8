/*
 * Holds the string constants for currency conversion requests, a base API address with method
 * names, and an API key.
 */
package com.cyroza.MoneyBoxFree.volley;

public class VolleyClient {

    /**
     * This first part ends with an opened quote and parenthesis that the second part closes, so a
     * value placed between the two parts ends up quoted inside the query.
     */
    public static final String ConvertCurrencyUrl_1 = "http://query.yahooapis.com/v1/public/yql?q=select * from yahoo.finance.xchange where pair in (\"";
    public static final String ConvertCurrencyUrl_2 = "\")&env=store://datatables.org/alltableswithkeys&format=json";

    /**
     * Ends with the access key parameter, so the key is appended directly after it.
     */
    public static final String ConvertCurrencyNewAPIUrl = "http://apilayer.net/api/live?access_key=";

    public static final String Query = "query";
    public static final String Count = "count";
    public static final String Results = "results";
    public static final String Rate_value = "Rate";
    public static final String Rate = "rate";
    public static final String Success = "success";
    public static final String Quotes = "quotes";

    public static final String BaseUrl = "http://www.abcd.com/api/v1/";
    public static final String Login_Method = "login";
    public static final String Google_Login_Method = "google";

    public static final String APIKEY = "YOUR_API_KEY";

}
