// Stand-in for the Facebook SDK: the result of a login. None is ever made in this build.
package com.facebook.login;

import com.facebook.AccessToken;

public class LoginResult {

    private LoginResult() {
    }

    public AccessToken getAccessToken() {
        return null;
    }
}
