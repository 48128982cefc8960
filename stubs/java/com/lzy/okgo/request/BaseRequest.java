/*
 * Stand-in for OkGo 2.x's BaseRequest (com.lzy.okgo), which no registry serves: a GET or POST with
 * params and a tag, executed on okhttp3. convertSuccess runs off the main thread; onSuccess,
 * onError and onAfter run on it.
 */
package com.lzy.okgo.request;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.AbsCallback;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;

public abstract class BaseRequest<R extends BaseRequest> {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    protected final String url;
    protected final Map<String, String> params = new LinkedHashMap<>();
    protected Object tag;

    protected BaseRequest(String url) {
        this.url = url;
    }

    @SuppressWarnings("unchecked")
    public R params(Map<String, String> map) {
        if (map != null) params.putAll(map);
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R tag(Object tag) {
        this.tag = tag;
        return (R) this;
    }

    /** The request to url with the params: in the query of a GET, or the form body of a POST. */
    protected abstract Request.Builder build(HttpUrl httpUrl);

    public String getUrl() {
        return url;
    }

    public <T> void execute(final AbsCallback<T> callback) {
        callback.onBefore(this);
        HttpUrl httpUrl = HttpUrl.parse(url);
        if (httpUrl == null) {
            deliverError(callback, null, null, new IOException("bad url: " + url));
            return;
        }
        Request.Builder request = build(httpUrl).tag(tag);
        for (Map.Entry<String, String> h : OkGo.getInstance().getCommonHeaders().entrySet()) {
            request.header(h.getKey(), h.getValue());
        }
        OkGo.getInstance().getOkHttpClient().newCall(request.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliverError(callback, call, null, e);
            }

            @Override
            public void onResponse(final Call call, final Response response) {
                final T result;
                try {
                    // Any status outside 2xx goes to onError here, while OkGo 2.x itself fails
                    // only 404 and 5xx replies this way and passes other codes, such as 401, on to
                    // convertSuccess.
                    if (!response.isSuccessful()) {
                        response.close();
                        throw new IllegalStateException("服务器异常 " + response.code());
                    }
                    result = callback.convertSuccess(response);
                } catch (Exception e) {
                    deliverError(callback, call, response, e);
                    return;
                }
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            callback.onSuccess(result, call, response);
                        } finally {
                            callback.onAfter(result, null);
                        }
                    }
                });
            }
        });
    }

    private static <T> void deliverError(final AbsCallback<T> callback, final Call call, final Response response, final Exception e) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                try {
                    callback.onError(call, response, e);
                } finally {
                    callback.onAfter(null, e);
                }
            }
        });
    }
}
