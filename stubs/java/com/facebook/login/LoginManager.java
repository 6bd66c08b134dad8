// Stand-in for the Facebook SDK: no login ever happens, so no callback is ever called.
package com.facebook.login;

import android.app.Activity;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.Collection;

public class LoginManager {

    private static final LoginManager instance = new LoginManager();

    private LoginManager() {
    }

    public static LoginManager getInstance() {
        return instance;
    }

    public void logInWithPublishPermissions(Activity activity, Collection<String> permissions) {
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
    }
}
