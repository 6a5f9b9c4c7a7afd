/*
 * Wraps one HttpURLConnection per instance in a fluent builder. get or post creates the request,
 * the connection opens lazily on the first setter or read, send writes a UTF-8 body, and code and
 * body fetch the response and cache it. Each instance gets a process-wide id, so the static
 * listeners can tie its create, code and body events together. Settings must come before send or
 * code, because HttpURLConnection rejects changes once it is connected.
 */
package com.bririrex.app.sdk.transport.impl.http;

import com.bririrex.app.sdk.transport.listener.OnHttpRequestCreateListener;
import com.bririrex.app.sdk.utils.IoUtils;
import com.bririrex.app.sdk.utils.VLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 基于 HttpURLConnection 的简单http请求: 失败时抛出 {@link HttpRequestException}(运行时异常).
 * 请求创建时, url 匹配的 {@link OnHttpRequestCreateListener} 依次收到创建/响应码/响应内容回调;
 * 监听器抛出的异常只记日志, 不影响请求.
 */
public class HttpRequest {
    private static final String TAG = "HttpRequest";
    public static final String METHOD_GET  = "GET";
    public static final String METHOD_POST = "POST";

    /**
     * Copy-on-write, so requests on any thread can iterate without locking while listeners are
     * added or cleared.
     */
    private static final List<OnHttpRequestCreateListener> createListeners = new CopyOnWriteArrayList<OnHttpRequestCreateListener>();
    /**
     * Counter shared by all requests; incrementAndGet makes the first id 1 and keeps ids unique
     * across threads.
     */
    private static final AtomicInteger connIdGen = new AtomicInteger();

    /**
     * Unchecked wrapper, so the fluent chain needs no throws clauses; the IOException is kept as
     * the cause.
     */
    public static class HttpRequestException extends RuntimeException {
        public HttpRequestException(IOException cause) {
            super(cause);
        }
    }

    protected final String url;
    protected final String method;
    private final int connId;
    private HttpURLConnection connection;
    private String sendBody;
    /**
     * -1 means the status has not been fetched yet.
     */
    private int code = -1;
    private String body;

    protected HttpRequest(String url, String method) {
        this.url = url;
        this.method = method;
        this.connId = connIdGen.incrementAndGet();
        // Listeners see onRequestCreate before any connection exists, with a null body because
        // nothing has been sent yet.
        for (OnHttpRequestCreateListener l : createListeners) {
            if (l.match(url)) {
                try {
                    l.onRequestCreate(connId, url, null);
                } catch (RuntimeException e) {
                    VLog.e(TAG, e);
                }
            }
        }
    }

    public static HttpRequest get(String url) {
        return new HttpRequest(url, METHOD_GET);
    }

    public static HttpRequest post(String url) {
        return new HttpRequest(url, METHOD_POST);
    }

    public static void addOnHttpRequestCreateListener(OnHttpRequestCreateListener listener) {
        createListeners.add(listener);
    }

    public static void cleanOnHttpRequestCreateListener() {
        createListeners.clear();
    }

    /**
     * Overridable hook; HttpRequestSpecial replaces it with a connection bound to a network.
     */
    protected HttpURLConnection openConnection(URL u) throws IOException {
        return (HttpURLConnection) u.openConnection();
    }

    /**
     * Opened once on first use and reused afterwards; a bad URL or a failed open surfaces as
     * HttpRequestException from whichever call came first.
     */
    private HttpURLConnection getConnection() {
        if (connection == null) {
            try {
                connection = openConnection(new URL(url));
                connection.setRequestMethod(method);
                connection.setUseCaches(false);
            } catch (IOException e) {
                throw new HttpRequestException(e);
            }
        }
        return connection;
    }

    public HttpRequest connectTimeout(int timeout) {
        getConnection().setConnectTimeout(timeout);
        return this;
    }

    public HttpRequest readTimeout(int timeout) {
        getConnection().setReadTimeout(timeout);
        return this;
    }

    /** value 为 null 时发送空值 */
    public HttpRequest header(String name, String value) {
        getConnection().setRequestProperty(name, value == null ? "" : value);
        return this;
    }

    public HttpRequest contentType(String contentType) {
        return header("Content-Type", contentType);
    }

    public HttpRequest send(String content) {
        // Records content for the listener callbacks before writing it; null content still opens
        // the output stream and sends an empty body.
        sendBody = content;
        HttpURLConnection conn = getConnection();
        OutputStream os = null;
        try {
            conn.setDoOutput(true);
            os = conn.getOutputStream();
            if (content != null) {
                os.write(content.getBytes(StandardCharsets.UTF_8));
            }
            os.flush();
        } catch (IOException e) {
            throw new HttpRequestException(e);
        } finally {
            IoUtils.closeSilently(os);
        }
        return this;
    }

    public int code() {
        // Once a status other than -1 is cached, later calls, including the one inside body(),
        // skip both the network and the listeners.
        if (code == -1) {
            try {
                code = getConnection().getResponseCode();
            } catch (IOException e) {
                throw new HttpRequestException(e);
            }
            for (OnHttpRequestCreateListener l : createListeners) {
                if (l.match(url)) {
                    try {
                        l.onResponseCode(connId, url, sendBody, code, connection);
                    } catch (RuntimeException e) {
                        VLog.e(TAG, e);
                    }
                }
            }
        }
        return code;
    }

    public String body() {
        if (body == null) {
            // Reading code first triggers the request and picks the stream: below 400 it reads the
            // normal input; for example, 404 reads getErrorStream, which may be null and then
            // yields an empty string.
            int rspCode = code();
            InputStream is = null;
            try {
                is = rspCode < HttpURLConnection.HTTP_BAD_REQUEST ? connection.getInputStream() : connection.getErrorStream();
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                if (is != null) {
                    IoUtils.copy(is, out);
                }
                body = new String(out.toByteArray(), StandardCharsets.UTF_8);
            } catch (IOException e) {
                throw new HttpRequestException(e);
            } finally {
                IoUtils.closeSilently(is);
            }
            // Listeners get the body only after the stream has been fully read and closed.
            for (OnHttpRequestCreateListener l : createListeners) {
                if (l.match(url)) {
                    try {
                        l.onResponseBody(connId, url, sendBody, body);
                    } catch (RuntimeException e) {
                        VLog.e(TAG, e);
                    }
                }
            }
        }
        return body;
    }

    /**
     * Does nothing if no setter or read ever opened the connection.
     */
    public void disconnect() {
        if (connection != null) {
            connection.disconnect();
        }
    }
}
