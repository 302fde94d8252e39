/*
 * Stand-in for Fast Android Networking's request and its builder. The request runs off the main
 * thread over HttpURLConnection (a POST sends its body parameters form-encoded) and its listener is
 * called on the main thread. A failed connection, a reply outside 2xx, or a body that is not the
 * JSON asked for reaches onError.
 */
package com.androidnetworking.common;

import android.os.Handler;
import android.os.Looper;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONArrayRequestListener;
import com.androidnetworking.interfaces.JSONObjectRequestListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ANRequest {

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    private final String method;
    private final String url;
    private final StringBuilder body = new StringBuilder();

    public ANRequest(String method, String url) {
        this.method = method;
        this.url = url;
    }

    /** A null value leaves the parameter out. */
    public ANRequest addBodyParameter(String key, String value) {
        if (value != null) {
            try {
                body.append(body.length() == 0 ? "" : "&").append(URLEncoder.encode(key, "UTF-8"))
                        .append('=').append(URLEncoder.encode(value, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
        return this;
    }

    /**
     * This stub ignores the tag. In Fast Android Networking a tag lets
     * AndroidNetworking.cancel(tag) cancel the request, so here a request cannot be cancelled that
     * way.
     */
    public ANRequest setTag(Object tag) {
        return this;
    }

    /**
     * This stub ignores the priority. The library uses it to order requests waiting in its queue,
     * while here each request starts on the cached pool at once.
     */
    public ANRequest setPriority(Priority priority) {
        return this;
    }

    public ANRequest build() {
        return this;
    }

    public void getAsJSONArray(JSONArrayRequestListener listener) {
        run(listener, null);
    }

    public void getAsJSONObject(JSONObjectRequestListener listener) {
        run(null, listener);
    }

    /** Runs the request; its reply reaches whichever of the two listeners is given. */
    private void run(final JSONArrayRequestListener arrayListener, final JSONObjectRequestListener objectListener) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                Object json = null;
                ANError error = null;
                String text = null;
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setRequestMethod(method);
                    if (method.equals("POST")) {
                        connection.setDoOutput(true);
                        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                        OutputStream out = connection.getOutputStream();
                        out.write(body.toString().getBytes("UTF-8"));
                        out.close();
                    }
                    int code = connection.getResponseCode();
                    boolean ok = code >= 200 && code < 300;
                    text = read(ok ? connection.getInputStream() : connection.getErrorStream());
                    if (!ok) {
                        error = new ANError("responseFromServerError", text, null);
                    } else {
                        json = arrayListener != null ? new JSONArray(text) : new JSONObject(text);
                    }
                } catch (IOException e) {
                    error = new ANError("connectionError", null, e);
                } catch (JSONException e) {
                    error = new ANError("parseError", text, e);
                }
                deliver(json, error);
            }

            private void deliver(final Object json, final ANError error) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (arrayListener != null && error != null) {
                            arrayListener.onError(error);
                        } else if (arrayListener != null) {
                            arrayListener.onResponse((JSONArray) json);
                        } else if (error != null) {
                            objectListener.onError(error);
                        } else {
                            objectListener.onResponse((JSONObject) json);
                        }
                    }
                });
            }
        });
    }

    private static String read(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            bytes.write(buffer, 0, n);
        }
        in.close();
        return bytes.toString("UTF-8");
    }
}
