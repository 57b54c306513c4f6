// Stand-in for Tingyun/NetworkBench's NBSJSONObjectInstrumentation, written for this project:
// plain org.json calls.
package com.networkbench.agent.impl.instrumentation;

import org.json.JSONException;
import org.json.JSONObject;

public class NBSJSONObjectInstrumentation {
    private NBSJSONObjectInstrumentation() {
    }

    public static JSONObject init(String json) throws JSONException {
        return new JSONObject(json);
    }

    public static String toString(JSONObject object) {
        return object.toString();
    }
}
