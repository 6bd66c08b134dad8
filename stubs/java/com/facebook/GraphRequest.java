// Stand-in for the Facebook SDK: a Graph request that reaches no server and never answers.
package com.facebook;

import android.os.Bundle;

import org.json.JSONObject;

public class GraphRequest {

    public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters,
                        HttpMethod httpMethod, Callback callback) {
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, "me", null, HttpMethod.GET, null);
    }

    public void setParameters(Bundle parameters) {
    }

    public void executeAsync() {
        // Reaches no server; no callback is ever called.
    }

    public interface Callback {

        void onCompleted(GraphResponse response);
    }

    public interface GraphJSONObjectCallback {

        void onCompleted(JSONObject object, GraphResponse response);
    }
}
