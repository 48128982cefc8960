/* Stand-in for OkGo 2.x's AbsCallback (com.lzy.okgo), which no registry serves. */
package com.lzy.okgo.callback;

import com.lzy.okgo.request.BaseRequest;

import okhttp3.Call;
import okhttp3.Response;

public abstract class AbsCallback<T> {
    /** On the calling thread, before the request goes out. */
    public void onBefore(BaseRequest request) {
    }

    /** Off the main thread: turns the reply into T, or throws to reach onError. */
    public abstract T convertSuccess(Response response) throws Exception;

    public abstract void onSuccess(T t, Call call, Response response);

    public void onError(Call call, Response response, Exception e) {
    }

    /** After onSuccess or onError, on the main thread. */
    public void onAfter(T t, Exception e) {
    }
}
