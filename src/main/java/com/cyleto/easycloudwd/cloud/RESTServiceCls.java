/*
 * Every request goes through one static AsyncHttpClient. getJson only starts the GET, and the
 * handler's callbacks run later.
 */
package com.cyleto.easycloudwd.cloud;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

// Calls the device's REST API and the movie database
public class RESTServiceCls {
    private static final AsyncHttpClient client = new AsyncHttpClient();

    public static void getJson(String url, RequestParams params, AsyncHttpResponseHandler handler) {
        client.get(url, params, handler);
    }
}
