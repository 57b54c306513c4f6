// Stand-in for Tingyun/NetworkBench's obfuscated no-op parser (n.c.n), written for this project:
// n.c is the parser used after a failure.
package com.networkbench.agent.impl.n.c;

public class n extends a {
    public static final a c = new n();

    private n() {
    }
}
