// Stand-in for Tingyun/NetworkBench's NBSJSONArrayInstrumentation, written for this project:
// plain org.json calls.
package com.networkbench.agent.impl.instrumentation;

import org.json.JSONArray;
import org.json.JSONException;

public class NBSJSONArrayInstrumentation {
    private NBSJSONArrayInstrumentation() {
    }

    public static JSONArray init(String json) throws JSONException {
        return new JSONArray(json);
    }
}
