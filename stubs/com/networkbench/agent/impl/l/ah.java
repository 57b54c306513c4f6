// Stand-in for Tingyun/NetworkBench's obfuscated action-data sink (l.ah), written for this
// project: keeps nothing and sends nothing.
package com.networkbench.agent.impl.l;

public class ah {
    private ah() {
    }

    public static void a(com.networkbench.agent.impl.f.b.a data) {
    }
}
