// Stand-in for Tingyun/NetworkBench's obfuscated error-code enum (n.b.b), written for this project.
package com.networkbench.agent.impl.n.b;

public enum b {
    OK(0),
    FAILED(-1);

    private final int code;

    b(int code) {
        this.code = code;
    }

    public int a() {
        return code;
    }

    public static b a(Exception e) {
        return e == null ? OK : FAILED;
    }
}
