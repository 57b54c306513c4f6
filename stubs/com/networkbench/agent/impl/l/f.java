// Stand-in for Tingyun/NetworkBench's obfuscated debug log (l.f), written for this project: logs nothing.
package com.networkbench.agent.impl.l;

public class f {
    /** Log levels. */
    public static final int b = 1;
    public static final int c = 2;

    private f() {
    }

    public static void c(String message) {
    }

    public static void b(int level, String message) {
    }
}
