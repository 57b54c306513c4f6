// Stand-in for Tingyun/NetworkBench's obfuscated HTTP response parser base (n.c.a), written for
// this project: it parses nothing.
package com.networkbench.agent.impl.n.c;

import com.networkbench.agent.impl.instrumentation.NBSTransactionState;

public abstract class a {
    /** A fresh transaction state. */
    public static NBSTransactionState b() {
        return new NBSTransactionState();
    }

    public boolean a(int oneByte) {
        return true;
    }

    public boolean a(byte[] bytes, int offset, int length) {
        return true;
    }

    public void i() {
    }
}
