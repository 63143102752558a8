// Stand-in for the xUtils library's HttpUtils: own small implementation of the members this app calls.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/** Sends multipart/form-data requests on a background thread; callbacks run on the main thread. */
public class HttpUtils {
    private static final String LINE_END = "\r\n";

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public HttpUtils() {
    }

    /**
     * Returns nothing and starts a new daemon thread per call, whereas xUtils's send returns an
     * HttpHandler that can cancel the request and runs requests on a shared executor.
     */
    public <T> void send(final HttpRequest.HttpMethod method, final String url, final RequestParams params,
                         final RequestCallBack<T> callBack) {
        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onStart();
                    }
                });
                try {
                    final int[] status = new int[1];
                    final String body = execute(method, url, params, status);
                    // Only status 200 reaches onSuccess; xUtils treats any status below 300 as
                    // success, so here 201 or 204 goes to onFailure with the status and body.
                    if (status[0] == HttpURLConnection.HTTP_OK) {
                        post(new Runnable() {
                            @Override
                            @SuppressWarnings("unchecked")
                            public void run() {
                                callBack.onSuccess(new ResponseInfo<T>(status[0], (T) body));
                            }
                        });
                    } else {
                        final String message = "HTTP " + status[0] + ": " + body;
                        post(new Runnable() {
                            @Override
                            public void run() {
                                callBack.onFailure(new HttpException(status[0], message), message);
                            }
                        });
                    }
                } catch (final IOException e) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onFailure(new HttpException(String.valueOf(e.getMessage()), e),
                                    String.valueOf(e.getMessage()));
                        }
                    });
                }
            }
        }, "HttpUtils-send");
        worker.setDaemon(true);
        worker.start();
    }

    private void post(Runnable runnable) {
        mainHandler.post(runnable);
    }

    private static String execute(HttpRequest.HttpMethod method, String url, RequestParams params, int[] status)
            throws IOException {
        StringBuilder fullUrl = new StringBuilder(url);
        if (params != null) {
            boolean first = url.indexOf('?') < 0;
            for (RequestParams.Param p : params.getQueryStringParams()) {
                fullUrl.append(first ? '?' : '&');
                first = false;
                fullUrl.append(URLEncoder.encode(p.name, "UTF-8")).append('=')
                        .append(URLEncoder.encode(p.value == null ? "" : String.valueOf(p.value), "UTF-8"));
            }
        }
        // No connect or read timeout is set, so the HttpURLConnection defaults of no timeout
        // apply, unlike xUtils, which sets a default timeout.
        HttpURLConnection conn = (HttpURLConnection) new URL(fullUrl.toString()).openConnection();
        try {
            String boundary = "----HttpUtilsBoundary" + Long.toHexString(System.nanoTime());
            conn.setRequestMethod(method.name());
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            // The body is always multipart/form-data, even with no parts, whereas xUtils builds a
            // multipart entity only when a file is added.
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            if (params != null) {
                for (RequestParams.Param h : params.getHeaders()) {
                    conn.setRequestProperty(h.name, String.valueOf(h.value));
                }
            }
            OutputStream out = conn.getOutputStream();
            try {
                if (params != null) {
                    for (RequestParams.Param p : params.getBodyParams()) {
                        writePart(out, boundary, p);
                    }
                }
                write(out, "--" + boundary + "--" + LINE_END);
            } finally {
                out.close();
            }
            status[0] = conn.getResponseCode();
            InputStream in = status[0] >= 400 ? conn.getErrorStream() : conn.getInputStream();
            return in == null ? "" : readAll(in);
        } finally {
            conn.disconnect();
        }
    }

    private static void writePart(OutputStream out, String boundary, RequestParams.Param p) throws IOException {
        write(out, "--" + boundary + LINE_END);
        if (p.value instanceof File) {
            File file = (File) p.value;
            write(out, "Content-Disposition: form-data; name=\"" + p.name + "\"; filename=\""
                    + file.getName() + "\"" + LINE_END);
            write(out, "Content-Type: application/octet-stream" + LINE_END + LINE_END);
            InputStream in = new FileInputStream(file);
            try {
                copy(in, out);
            } finally {
                in.close();
            }
        } else {
            write(out, "Content-Disposition: form-data; name=\"" + p.name + "\"" + LINE_END);
            write(out, "Content-Type: text/plain; charset=UTF-8" + LINE_END + LINE_END);
            write(out, p.value == null ? "" : String.valueOf(p.value));
        }
        write(out, LINE_END);
    }

    private static void write(OutputStream out, String text) throws IOException {
        out.write(text.getBytes("UTF-8"));
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
    }

    private static String readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            copy(in, bytes);
            return new String(bytes.toByteArray(), "UTF-8");
        } finally {
            in.close();
        }
    }
}
