/*
 * Wraps an InputStream so that every byte a caller reads is also fed to a response parser, and the
 * response is recorded in an NBSTransactionState. Each read goes to the delegate first, and only
 * the bytes it actually returned are passed to the parser. The parser comes from b(), which builds
 * a k bound to this object. The callbacks of g then update the shared transactionState: a(int)
 * records the status, and b(int) finishes the state, hands it to dispatch and keeps a carry-over
 * state only for 1xx responses. If the parser fails, it is swapped for n.c so the stream keeps
 * working. An IOException is recorded on the state and then rethrown.
 */
package com.networkbench.agent.impl.n;

import com.networkbench.agent.impl.c.r;
import com.networkbench.agent.impl.e.c;
import com.networkbench.agent.impl.e.d;
import com.networkbench.agent.impl.harvest.HarvestConfiguration;
import com.networkbench.agent.impl.harvest.HttpLibType;
import com.networkbench.agent.impl.instrumentation.NBSTransactionState;
import com.networkbench.agent.impl.l.ah;
import com.networkbench.agent.impl.l.f;
import com.networkbench.agent.impl.n.b.b;
import com.networkbench.agent.impl.n.c.a;
import com.networkbench.agent.impl.n.c.g;
import com.networkbench.agent.impl.n.c.k;
import com.networkbench.agent.impl.n.c.n;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class HttpResponseParsingInputStream extends InputStream implements g {
    private static c logger = d.a();
    private InputStream delegate;
    private a parser;
    private com.networkbench.agent.impl.n.a.c dispatch;
    private com.networkbench.agent.impl.j.d socket;
    private NBSTransactionState transactionState;

    /**
     * All three arguments are required. A null is rejected with NullPointerException before any
     * field is set, and the parser built by b() must also be non-null.
     */
    public HttpResponseParsingInputStream(com.networkbench.agent.impl.j.d socket, InputStream delegate, com.networkbench.agent.impl.n.a.c dispatch) {
        f.c("new HttpResponseParsingInputStream");
        if (socket == null) {
            f.c("socket was null");
            throw new NullPointerException("socket was null");
        } else if (delegate == null) {
            f.c("delegate was null");
            throw new NullPointerException("delegate was null");
        } else if (dispatch == null) {
            f.c("dispatch was null");
            throw new NullPointerException("dispatch was null");
        } else {
            this.socket = socket;
            this.delegate = delegate;
            this.dispatch = dispatch;
            this.parser = this.b();
            if (this.parser == null) {
                throw new NullPointerException("parser was null");
            }
        }
    }

    public int available() throws IOException {
        return this.delegate.available();
    }

    /**
     * The parser's i() runs before the delegate closes. Any failure there other than ThreadDeath
     * is printed and swallowed, so the underlying stream is still closed.
     */
    public void close() throws IOException {
        try {
            this.parser.i();
        } catch (ThreadDeath death) {
            throw death;
        } catch (Throwable e) {
            e.printStackTrace();
        }

        this.delegate.close();
    }

    public void mark(int i) {
        this.delegate.mark(i);
    }

    public boolean markSupported() {
        return this.delegate.markSupported();
    }

    private void logException(Exception ioe) {
        f.c("logerror:" + ioe.getMessage());

        try {
            this.recordError(ioe);
        } catch (ThreadDeath death) {
            throw death;
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    /**
     * Sets an error code, derived from the exception by b.a, and the exception text on the current
     * state, then passes the state to dispatch. Because currentState creates a state if none
     * exists, an error on a fresh stream is still recorded.
     */
    private void recordError(Exception ioe) {
        NBSTransactionState state = this.currentState();
        if (state != null) {
            state.setErrorCode(b.a(ioe).a(), ioe.toString());
            this.dispatch.a(state);
        }

    }

    /**
     * The byte is fed only after the delegate returns, and that includes -1 at end of stream. An
     * IOException is recorded through logException and rethrown unchanged.
     */
    public int read() throws IOException {
        f.c("call read()");

        int value;
        try {
            value = this.delegate.read();
        } catch (IOException e) {
            this.logException(e);
            throw e;
        }

        if (this.parser != n.c) {
            try {
                this.feedByte(value);
            } catch (ThreadDeath death) {
                throw death;
            } catch (Throwable e) {
                // After a parser failure, parser becomes n.c, so later reads skip the parser while
                // the caller still gets its data.
                this.parser = n.c;
                e.printStackTrace();
            }
        }

        return value;
    }

    private void feedByte(int value) {
        this.parser.a(value);
    }

    /**
     * Only the len bytes the delegate filled, starting at index 0, go to the parser.
     */
    public int read(byte[] bytes) throws IOException {
        f.c("call read(byte[] buffer)");

        int len;
        try {
            len = this.delegate.read(bytes);
        } catch (IOException e) {
            this.logException(e);
            throw e;
        }

        if (this.parser != n.c) {
            this.parseBytes(bytes, 0, len);
        }

        return len;
    }

    /**
     * Parses from offset for the count the delegate returned, not the count requested. For
     * example, asking for 1024 bytes at offset 16 and getting 300 feeds indices 16 to 315.
     */
    public int read(byte[] bytes, int offset, int length) throws IOException {
        f.c("call read(byte[] buffer, int offset, int length)");

        int len;
        try {
            len = this.delegate.read(bytes, offset, length);
        } catch (IOException e) {
            this.logException(e);
            throw e;
        }

        if (this.parser != n.c) {
            this.parseBytes(bytes, offset, len);
        }

        return len;
    }

    /**
     * Shared by both array reads, and follows the same failure rule as read().
     */
    private void parseBytes(byte[] bytes, int offset, int len) {
        try {
            this.feedBytes(bytes, offset, len);
        } catch (ThreadDeath death) {
            throw death;
        } catch (Throwable e) {
            this.parser = n.c;
            e.printStackTrace();
        }

    }

    private void feedBytes(byte[] bytes, int offset, int length) {
        this.parser.a(bytes, offset, length);
    }

    /**
     * Both reset and skip go straight to the delegate. Skipped bytes are never fed to the parser,
     * and bytes re-read after a reset are fed a second time.
     */
    public synchronized void reset() throws IOException {
        this.delegate.reset();
    }

    public long skip(long l) throws IOException {
        return this.delegate.skip(l);
    }

    public void a(String header, String value) {
        com.networkbench.agent.impl.l.b.a(false);
    }

    /**
     * Stores the status code on the current state, creating that state if needed, and returns
     * whether the state has a non-empty URL.
     */
    public boolean a(int responseCode) {
        NBSTransactionState state = this.currentState();
        f.b(f.b, "response status line found");
        if (state != null) {
            state.setStatusCode(responseCode);
            f.b(f.c, "responseCode = " + state.toString());
        }


        return state.getUrl() != null && !state.getUrl().isEmpty();
    }

    /**
     * Replaces the parser that later reads feed. a() returns the current parser, which is n.c
     * after a failure.
     */
    public void a(a parser) {
        this.parser = parser;
    }

    public a a() {
        return this.parser;
    }

    /**
     * For a status in the range 100 to 199, a new state is prepared that copies the URL, start
     * time, bytes sent and request method, so the next message on this stream continues the same
     * request. For any other status, transactionState ends up null and the next currentState call
     * creates a fresh state.
     */
    public void b(int bytesReceived) {
        f.b(f.c, "finished message:" + bytesReceived);


        com.networkbench.agent.impl.l.b.a(this.transactionState);

        NBSTransactionState copy = null;
        String url = null;
        if (this.transactionState != null) {
            int status = this.transactionState.getStatusCode();
            if (status < 200 && status >= 100) {
                copy = new NBSTransactionState();
                copy.setUrl(this.transactionState.getUrl());
                copy.setStartTime(this.transactionState.getStartTime());
                copy.setBytesSent(this.transactionState.getBytesSent());
                copy.setRequestMethod(this.transactionState.getRequestMethodType());
            }

            url = this.transactionState.getUrl();
            String urlParams = null;
            if (url != null && url.contains("?")) {
                int index = url.indexOf("?");
                String urlPath = url.substring(0, index);
                urlParams = url.substring(index + 1);
            }
            String formattedUrlParams = filterParams(url, urlParams);
            this.transactionState.setUrlParams(urlParams);
            this.transactionState.setFormattedUrlParams(formattedUrlParams);
            this.transactionState.setBytesReceived(bytesReceived);
            this.transactionState.setAppData("");
            this.transactionState.setHttpLibType(HttpLibType.Webview);

            // end() is called only after every field is set. Its result feeds the ah.a record
            // below only when it is non-null, while dispatch receives the state either way.
            com.networkbench.agent.impl.api.a.b requestData = this.transactionState.end();
            f.c("x5 NBSActionData = "+requestData);
            logger.a("x5 NBSActionData = "+requestData);


            f.b(f.c, "add statistics:");
            this.dispatch.a(this.transactionState);

            if (requestData != null) {
                ah.a(new com.networkbench.agent.impl.f.b.a(url, requestData.e(), requestData.f(), requestData.m(), requestData.n(),
                        requestData.h(), requestData.i(), requestData.j(),requestData.g(),requestData.b() ,requestData.k()));
            }
        }

        this.transactionState = copy;
    }

    /**
     * Keeps only the query pairs that the harvest configuration allows for this exact url, which
     * is compared whole as given. Pairs whose "=" split does not give exactly two parts, such as
     * "flag", "x=" or "a=b=c", are dropped. For example, with params "x=1&y=2&z=3" and a matching
     * entry whose b is "x,z", the result is "x=1&z=3". Two matching entries that both allow x
     * would append x twice.
     */
    public static String filterParams(String url, String urlParams) {
        if (url != null && urlParams != null) {
            String result = null;


            ArrayList<r.c> urlParamArray = HarvestConfiguration.getDefaultHarvestConfiguration().getUrlParamArray();
            if (urlParamArray != null) {
                StringBuilder filterParams = new StringBuilder();
                if (urlParams != null) {
                    String[] params = urlParams.split("&");

                    for (String param : params) {
                        if (param != null) {
                            String[] detail = param.split("=");
                            if (detail != null && detail.length == 2) {
                                for (r.c urlParamEntity : urlParamArray) {
                                    if (urlParamEntity.a.equals(url) && urlParamEntity.b != null) {
                                        for (String allow : urlParamEntity.b.split(",")) {
                                            if (allow.equals(detail[0])) {
                                                String params_value = detail[1];
                                                filterParams.append(allow).append("=").append(params_value);
                                                filterParams.append("&");
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

                // Strips the trailing '&'. When nothing matched, the result stays null rather than
                // an empty string.
                if (filterParams.length() > 0) {
                    filterParams.setLength(filterParams.length() - 1);
                    result = filterParams.toString();
                }
            }

            return result;
        } else {
            return null;
        }
    }

    /**
     * Creates the state lazily through a.b(). Callers check for null, because that call may return
     * no state.
     */
    private NBSTransactionState currentState() {
        if (this.transactionState == null) {
            this.transactionState = a.b();
        }

        return this.transactionState;
    }

    public a b() {
        return new k(this);
    }

    /**
     * Unlike d(), this creates the state if none exists yet.
     */
    public String c() {
        NBSTransactionState state = this.currentState();
        com.networkbench.agent.impl.l.b.a(state);
        return state != null ? state.getRequestMethod() : null;
    }

    public NBSTransactionState d() {
        return this.transactionState;
    }

    public void a(String value) {
    }

    /**
     * Compares by identity, not by equals.
     */
    public boolean wraps(InputStream instream) {
        return this.delegate == instream;
    }

    public InputStream getDelegate() {
        return this.delegate;
    }

    /**
     * Calls the parser's i() only when a state exists and its error code equals b.OK's code. A
     * stream with an error recorded by recordError, or with no state yet, is left untouched.
     */
    public void endIfSucceeded() {
        if (this.transactionState != null && this.transactionState.getErrorCode() == b.OK.a() && this.parser != null) {
            this.parser.i();
        }

    }
}
