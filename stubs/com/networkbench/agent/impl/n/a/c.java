// Stand-in for Tingyun/NetworkBench's obfuscated transaction dispatcher (n.a.c), written for this project.
package com.networkbench.agent.impl.n.a;

import com.networkbench.agent.impl.instrumentation.NBSTransactionState;

public interface c {
    void a(NBSTransactionState state);
}
