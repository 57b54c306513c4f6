// Stand-in for Tingyun/NetworkBench's obfuscated logger factory (e.d), written for this project.
package com.networkbench.agent.impl.e;

public class d {
    private static final c LOGGER = new c();

    private d() {
    }

    public static c a() {
        return LOGGER;
    }
}
