/*
 * Stand-in for the OkGo 2.x HTTP library (com.lzy.okgo), which no registry serves.
 * Only the members the app calls; requests go out for real through okhttp3.
 */
package com.lzy.okgo;

import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.OkHttpClient;

public class OkGo {
    private static final OkGo INSTANCE = new OkGo();
    private final OkHttpClient client = new OkHttpClient();
    private final Map<String, String> commonHeaders = new LinkedHashMap<>();

    public static OkGo getInstance() {
        return INSTANCE;
    }

    public static GetRequest get(String url) {
        return new GetRequest(url);
    }

    public static PostRequest post(String url) {
        return new PostRequest(url);
    }

    public OkHttpClient getOkHttpClient() {
        return client;
    }

    /** Sent on every request from now on (AppContext puts the login's Token here). */
    public synchronized void addCommonHeader(String name, String value) {
        commonHeaders.put(name, value);
    }

    public synchronized void removeCommonHeader(String name) {
        commonHeaders.remove(name);
    }

    public synchronized Map<String, String> getCommonHeaders() {
        return new LinkedHashMap<>(commonHeaders);
    }
}
