// Stand-in for the Facebook SDK: a Graph answer. None ever arrives in this build.
package com.facebook;

public class GraphResponse {

    private GraphResponse() {
    }

    public FacebookException getError() {
        return null;
    }
}
