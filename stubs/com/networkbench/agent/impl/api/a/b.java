// Stand-in for Tingyun/NetworkBench's obfuscated transaction summary (api.a.b), written for this
// project; only HttpResponseParsingInputStream uses it.
package com.networkbench.agent.impl.api.a;

public class b {
    private final long startTime;
    private final long endTime;
    private final long statusCode;
    private final long errorCode;
    private final long bytesSent;
    private final long bytesReceived;

    public b(long startTime, long endTime, long statusCode, long errorCode, long bytesSent, long bytesReceived) {
        this.startTime = startTime;
        this.endTime = endTime;
        this.statusCode = statusCode;
        this.errorCode = errorCode;
        this.bytesSent = bytesSent;
        this.bytesReceived = bytesReceived;
    }

    public long e() {
        return startTime;
    }

    public long f() {
        return endTime - startTime;
    }

    public long m() {
        return statusCode;
    }

    public long n() {
        return errorCode;
    }

    public long h() {
        return bytesSent;
    }

    public long i() {
        return bytesReceived;
    }

    public long j() {
        return 0;
    }

    public long g() {
        return 0;
    }

    public long b() {
        return 0;
    }

    public long k() {
        return 0;
    }

    @Override
    public String toString() {
        return "b{status=" + statusCode + ", error=" + errorCode + ", sent=" + bytesSent + ", received=" + bytesReceived + "}";
    }
}
