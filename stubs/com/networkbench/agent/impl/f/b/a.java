// Stand-in for Tingyun/NetworkBench's obfuscated action-data record (f.b.a), written for this
// project; only HttpResponseParsingInputStream uses it.
package com.networkbench.agent.impl.f.b;

public class a {
    private final String url;
    private final long[] values;

    public a(String url, long v1, long v2, long v3, long v4, long v5, long v6, long v7, long v8, long v9, long v10) {
        this.url = url;
        this.values = new long[] {v1, v2, v3, v4, v5, v6, v7, v8, v9, v10};
    }

    public String getUrl() {
        return url;
    }
}
