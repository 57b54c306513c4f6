// Stand-in for Tingyun/NetworkBench's obfuscated logger (e.c), written for this project: logs nothing.
package com.networkbench.agent.impl.e;

public class c {
    public void a(String message) {
    }
}
