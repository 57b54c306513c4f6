// Stand-in for Tingyun/NetworkBench's obfuscated config class (c.r), written for this project:
// only its nested URL-parameter entry is used.
package com.networkbench.agent.impl.c;

public class r {
    /** Allowed query-parameter names (b, comma-separated) for one URL (a). */
    public static class c {
        public String a;
        public String b;

        public c() {
        }

        public c(String a, String b) {
            this.a = a;
            this.b = b;
        }
    }
}
