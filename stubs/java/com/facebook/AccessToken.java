// Stand-in for the Facebook SDK: there is never a signed-in session in this build.
package com.facebook;

import java.util.Collections;
import java.util.Set;

public class AccessToken {

    private AccessToken() {
    }

    /** No session: always null. */
    public static AccessToken getCurrentAccessToken() {
        return null;
    }

    public Set<String> getPermissions() {
        return Collections.emptySet();
    }
}
