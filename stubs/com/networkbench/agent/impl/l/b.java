// Stand-in for Tingyun/NetworkBench's obfuscated check helper (l.b), written for this project: no-ops.
package com.networkbench.agent.impl.l;

import com.networkbench.agent.impl.instrumentation.NBSTransactionState;

public class b {
    private b() {
    }

    public static void a(boolean condition) {
    }

    public static void a(NBSTransactionState state) {
    }
}
