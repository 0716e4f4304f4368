package com.lanrinex.mingyunzhilun.utils;

import com.zenmelin.sdk.utils.http.LTHttpGoHttp;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class HttpUtil {

    /** Posts the map as a form to url and returns the reply body; call it off the main thread. */
    public static String httpPost(String url, HashMap<String, String> params) throws Exception {
        StringBuilder form = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (form.length() > 0) {
                form.append('&');
            }
            form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
        }
        return new LTHttpGoHttp(null).Get_HttpString(url, form.toString(), false, true, null, 0);
    }
}
