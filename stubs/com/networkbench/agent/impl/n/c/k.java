// Stand-in for Tingyun/NetworkBench's obfuscated status-line parser (n.c.k), written for this project.
package com.networkbench.agent.impl.n.c;

public class k extends a {
    private final g owner;

    public k(g owner) {
        this.owner = owner;
    }
}
