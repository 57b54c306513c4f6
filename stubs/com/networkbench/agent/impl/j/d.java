// Stand-in for Tingyun/NetworkBench's obfuscated socket wrapper type (j.d), written for this project.
package com.networkbench.agent.impl.j;

public class d {
}
