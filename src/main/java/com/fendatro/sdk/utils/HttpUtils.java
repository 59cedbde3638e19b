/*
 * Sends form-encoded POST requests to BaseInfo.BASE_URL and hands each response body to a
 * CallBackAdapter. A request is made in order: postBASE_URL, then addDo and addParams, then build,
 * which adds the current user's username and token, then execute, which runs the post on a shared
 * cached thread pool. Any failure is caught in the worker and only logged, so onNext is never
 * called for it; this covers network errors, a non-200 status and a parse error thrown by the
 * callback. HBFileUtils also uses copy to stream downloads to files.
 */
package com.fendatro.sdk.utils;

import com.fendatro.SDK;
import com.fendatro.sdk.log.Log;
import com.fendatro.sdk.model.User;
import com.fendatro.sdk.net.http.CallBackAdapter;
import com.fendatro.sdk.net.status.BaseInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Posts forms to the SDK's server: do, the params, and the signed-in user's username and token.
 */
public class HttpUtils {
    private static HttpUtils mInstance;
    /**
     * A cached pool starts a new thread whenever none is idle, so concurrent requests do not wait
     * on one another.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();

    public static HttpUtils getInstance() {
        if (mInstance == null) {
            mInstance = new HttpUtils();
        }
        return mInstance;
    }

    public static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[4096];
        // Reads until the end of the stream; neither stream is closed here.
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
    }

    public Request postBASE_URL() {
        // Reads BASE_URL when the request is created, so a later change does not affect requests
        // already built.
        return new Request(BaseInfo.BASE_URL);
    }

    public class Request {
        private final String url;
        /**
         * Keeps insertion order in the form body. A repeated key keeps its first position but
         * takes the last value.
         */
        private final Map<String, String> params = new LinkedHashMap<>();

        private Request(String url) {
            this.url = url;
        }

        public Request addDo(String value) {
            return addParams("do", value);
        }

        public Request addParams(String key, String value) {
            params.put(key, value);
            return this;
        }

        /**
         * Must run after the params are added, because the signed-in user's username and token
         * overwrite any params of the same name. With no user, neither is sent.
         */
        public Request build() {
            User user = SDK.getInstance().getUser();
            if (user != null) {
                params.put("username", user.getUsername());
                params.put("token", user.getToken());
            }
            return this;
        }

        public void execute(final CallBackAdapter<?> callBack) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        // onResponse runs on this worker thread; only onNext is moved to the main
                        // thread.
                        callBack.onResponse(post());
                    } catch (Exception e) {
                        // Logged with the do value, for example "request init failed: ...".
                        Log.e("request " + params.get("do") + " failed: " + e);
                    }
                }
            });
        }

        private String post() throws Exception {
            StringBuilder form = new StringBuilder();
            for (Map.Entry<String, String> param : params.entrySet()) {
                // The separator goes only between pairs, for example do=init&username=a.
                if (form.length() > 0) {
                    form.append('&');
                }
                // Both keys and values are URL-encoded as UTF-8.
                form.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(param.getValue(), "UTF-8"));
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            try {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                OutputStream out = connection.getOutputStream();
                out.write(form.toString().getBytes("UTF-8"));
                out.close();
                // Any code other than 200 throws, so even other 2xx codes count as failures.
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    throw new IllegalStateException("HTTP " + connection.getResponseCode());
                }
                InputStream in = connection.getInputStream();
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                copy(in, body);
                in.close();
                // The body is decoded as UTF-8 whatever charset the response declares.
                return body.toString("UTF-8");
            } finally {
                // Runs even when writing or reading throws.
                connection.disconnect();
            }
        }
    }
}
