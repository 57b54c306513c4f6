// Stand-in for Tingyun/NetworkBench's NBSWebViewClient, written for this project: a plain WebViewClient.
package com.networkbench.agent.impl.instrumentation;

import android.webkit.WebViewClient;

public class NBSWebViewClient extends WebViewClient {
    public NBSWebViewClient() {
    }
}
