// Stand-in for Baidu Map SDK's SearchResult, written for this project: the base of search
// results, carrying the error code.
package com.baidu.mapapi.search.core;

public class SearchResult {
    public enum ERRORNO { NO_ERROR, RESULT_NOT_FOUND, NETWORK_ERROR }

    public ERRORNO error;

    public SearchResult() {
    }

    public SearchResult(ERRORNO error) {
        this.error = error;
    }
}
