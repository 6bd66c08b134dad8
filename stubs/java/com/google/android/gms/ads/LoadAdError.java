// Stand-in for the AdMob SDK: the error every ad load ends with, as no ad ever loads.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {

    public LoadAdError(int code, String message) {
        super(code, message);
    }

    @Override
    public String toString() {
        return "LoadAdError{code=" + getCode() + ", message=" + getMessage() + "}";
    }
}
