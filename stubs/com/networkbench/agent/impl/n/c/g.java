// Stand-in for Tingyun/NetworkBench's obfuscated parser-owner interface (n.c.g), written for this project.
package com.networkbench.agent.impl.n.c;

public interface g {
}
