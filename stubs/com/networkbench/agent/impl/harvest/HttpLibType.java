// Stand-in for Tingyun/NetworkBench's HttpLibType, written for this project.
package com.networkbench.agent.impl.harvest;

public enum HttpLibType {
    Webview
}
