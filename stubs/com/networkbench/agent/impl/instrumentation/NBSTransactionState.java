// Stand-in for Tingyun/NetworkBench's NBSTransactionState, written for this project: a plain
// holder for one HTTP transaction's data, used only by the project's HttpResponseParsingInputStream.
package com.networkbench.agent.impl.instrumentation;

import com.networkbench.agent.impl.api.a.b;
import com.networkbench.agent.impl.harvest.HttpLibType;

public class NBSTransactionState {
    private String url;
    private String requestMethod;
    private String urlParams;
    private String formattedUrlParams;
    private String appData;
    private String errorMessage;
    private HttpLibType httpLibType;
    private int statusCode;
    private int errorCode;
    private long startTime = System.currentTimeMillis();
    private long endTime;
    private long bytesSent;
    private long bytesReceived;

    public NBSTransactionState() {
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode, String message) {
        this.errorCode = errorCode;
        this.errorMessage = message;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getBytesSent() {
        return bytesSent;
    }

    public void setBytesSent(long bytesSent) {
        this.bytesSent = bytesSent;
    }

    public void setBytesReceived(int bytesReceived) {
        this.bytesReceived = bytesReceived;
    }

    public String getRequestMethodType() {
        return requestMethod;
    }

    public void setRequestMethod(String requestMethod) {
        this.requestMethod = requestMethod;
    }

    public String getRequestMethod() {
        return requestMethod;
    }

    public void setUrlParams(String urlParams) {
        this.urlParams = urlParams;
    }

    public void setFormattedUrlParams(String formattedUrlParams) {
        this.formattedUrlParams = formattedUrlParams;
    }

    public void setAppData(String appData) {
        this.appData = appData;
    }

    public void setHttpLibType(HttpLibType httpLibType) {
        this.httpLibType = httpLibType;
    }

    /** Marks the end time and returns the summary of this transaction. */
    public b end() {
        endTime = System.currentTimeMillis();
        return new b(startTime, endTime, statusCode, errorCode, bytesSent, bytesReceived);
    }

    @Override
    public String toString() {
        return "NBSTransactionState{url=" + url + ", statusCode=" + statusCode + ", errorCode=" + errorCode + "}";
    }
}
