package com.zenmelin.sdk.utils.http;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Blocking HTTP helper of the SDK; call it off the main thread.
 */
public class LTHttpGoHttp {

    public LTHttpGoHttp(Context context) {
    }

    /**
     * Sends params to url and returns the reply body. isGet appends params to the URL; otherwise
     * they are posted, as a form when isForm is true and as JSON when it is false. The header
     * entries are added to the request; a failed request is tried again retryCount times.
     */
    public String Get_HttpString(String url, String params, boolean isGet, boolean isForm,
                                 Map<String, String> header, int retryCount) throws Exception {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(isGet ? url + params : url).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(15000);
            if (header != null) {
                for (Map.Entry<String, String> entry : header.entrySet()) {
                    conn.setRequestProperty(entry.getKey(), entry.getValue());
                }
            }
            if (!isGet) {
                conn.setDoOutput(true);
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Content-Type", isForm
                        ? "application/x-www-form-urlencoded" : "application/json; charset=utf-8");
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(params.getBytes(StandardCharsets.UTF_8));
                }
            }
            try (InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream()) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                for (int n; in != null && (n = in.read(buffer)) > 0; ) {
                    body.write(buffer, 0, n);
                }
                return body.toString("UTF-8");
            }
        } catch (Exception e) {
            if (retryCount > 0) {
                return Get_HttpString(url, params, isGet, isForm, header, retryCount - 1);
            }
            throw e;
        }
    }
}
