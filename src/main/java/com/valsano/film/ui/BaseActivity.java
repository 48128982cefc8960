/*
 * Shared base for the app's screens. Each onCreate locks the screen to portrait and registers the
 * activity with AppManager, and onDestroy passes it to AppManager.finishActivity, so that record
 * follows the lifecycle. After a request, subclasses call handleResponse to log the request
 * method, URL and headers, the returned data formatted by its runtime type, and the response
 * status and headers. handleError shows a toast chosen by exception class, then logs the same
 * request and response details.
 */
package com.valsano.film.ui;

import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;

import com.valsano.film.AppManager;
import com.valsano.film.util.DebugLog;
import com.google.gson.JsonSyntaxException;
import com.ywanhzy.tools.utils.ToastUtil;

import java.io.File;
import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.Call;
import okhttp3.Headers;
import okhttp3.Response;

public class BaseActivity extends AppCompatActivity {

    /**
     * Set only through the two-argument setAllowDestroy.
     */
    private View view;
    /**
     * Set back to true in every onCreate, so a subclass must call setAllowFullScreen after
     * super.onCreate for a change to stick.
     */
    private boolean allowFullScreen = true;
    private boolean allowDestroy = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        allowFullScreen = true;
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Paired with finishActivity in onDestroy; every subclass that calls super.onCreate is
        // registered.
        AppManager.getAppManager().addActivity(this);
    }

    public boolean isAllowFullScreen() {
        return allowFullScreen;
    }

    public void setAllowFullScreen(boolean allowFullScreen) {
        this.allowFullScreen = allowFullScreen;
    }

    public void setAllowDestroy(boolean allowDestroy) {
        this.allowDestroy = allowDestroy;
    }

    public void setAllowDestroy(boolean allowDestroy, View view) {
        this.allowDestroy = allowDestroy;
        this.view = view;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy, so the framework teardown has finished before AppManager is
        // told.
        AppManager.getAppManager().finishActivity(this);
    }

    @Override
    public void onResume() {
        Log.w("Conf.TAG", "Activity1.OnResume()");
        super.onResume();
    }

    @Override
    public void onPause() {
        Log.w("Conf.TAG", "Activity1.onPause()");
        super.onPause();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * The data is logged by runtime type, tested in order: null, String, List, Set, Map, File,
     * Bitmap, then toString for anything else. Example: a Map holding a mapped to 1 is logged as
     * "a ： 1".
     */
    protected <T> void handleResponse(T data, Call call, Response response) {

        DebugLog.e("请求成功  请求方式：" + call.request().method() + "\n"
                + "url：" + call.request().url());

        Headers requestHeaders = call.request().headers();
        Set<String> requestNames = requestHeaders.names();
        StringBuilder sb = new StringBuilder();
        for (String name : requestNames) {
            sb.append(name).append(" ： ").append(requestHeaders.get(name)).append("\n");
        }
        DebugLog.e(sb.toString());

        // Null data logs "--" instead of calling toString on it.
        if (data == null) {
            DebugLog.e("--");
        } else if (data instanceof String) {
            DebugLog.e((String) data);
        } else if (data instanceof List<?>) {
            StringBuilder sb1 = new StringBuilder();
            // Both List and Set are logged one element per line, using each element's toString.
            List<?> list = (List) data;
            for (Object object : list) {
                sb1.append(object.toString()).append("\n");
            }
            DebugLog.e(sb1.toString());
        } else if (data instanceof Set<?>) {
            Set<?> set = (Set<?>) data;
            StringBuilder sb1 = new StringBuilder();
            for (Object object : set) {
                sb1.append(object.toString()).append("\n");
            }
            DebugLog.e(sb1.toString());
        } else if (data instanceof Map<?, ?>) {
            Map<?, ?> map = (Map<?, ?>) data;
            StringBuilder sb1 = new StringBuilder();
            Set<?> keys = map.keySet();
            for (Object object : keys) {
                sb1.append(object.toString()).append(" ： ").append(map.get(object)).append("\n");
            }
            DebugLog.e(sb1.toString());

        } else if (data instanceof File) {
            // Only the file path is logged, not the file's contents.
            File file = (File) data;
            DebugLog.e("数据内容即为文件内容\n下载文件路径：" + file.getAbsolutePath());
        } else if (data instanceof Bitmap) {
            DebugLog.e("图片的内容即为数据");
        } else {
            DebugLog.e(data.toString());
        }

        // A null response logs "--"; otherwise the URL, status code and every header are logged.
        if (response != null) {
            Headers responseHeaders = response.headers();
            Set<String> names = responseHeaders.names();

            StringBuilder sb1 = new StringBuilder();
            sb1.append("url ： ").append(response.request().url()).append("\n\n");
            sb1.append("stateCode ： ").append(response.code()).append("\n");

            for (String name : names) {
                sb1.append(name).append(" ： ").append(responseHeaders.get(name)).append("\n");
            }
            DebugLog.e(sb1.toString());
        } else {
            DebugLog.e("--");
        }
    }

    protected void handleError(Call call, Response response, Exception e) {

        // Only the six exception types listed get a toast; any other exception is only logged.
        if (e instanceof UnknownHostException) {
            ToastUtil.showToast(BaseActivity.this, "网络异常，请求超时");
        } else if (e instanceof ConnectException) {
            ToastUtil.showToast(BaseActivity.this, "网络异常，请求超时");
        } else if (e instanceof SocketException) {
            ToastUtil.showToast(BaseActivity.this, "网络异常，读取数据超时");
        } else if (e instanceof JsonSyntaxException) { //数据解析异常
            // Parse failures show the exception's full toString, so the toast includes the class
            // name.
            ToastUtil.showToast(BaseActivity.this,e.toString());
        } else if (e instanceof SocketTimeoutException) {
            ToastUtil.showToast(BaseActivity.this,e.toString());
        } else if (e instanceof IllegalStateException) {
            // Shows only getMessage here, unlike the two branches above, which show toString.
            ToastUtil.showToast(this,e.getMessage());
        }
        // Logging runs whether or not a toast was shown.
        DebugLog.e("请求失败  请求方式：" + call.request().method() + "\n"
                + "url：" + call.request().url());

        Headers requestHeaders = call.request().headers();
        Set<String> requestNames = requestHeaders.names();
        StringBuilder sb = new StringBuilder();
        for (String name : requestNames) {
            sb.append(name).append(" ： ").append(requestHeaders.get(name)).append("\n");

        }
        DebugLog.e(sb.toString());
        DebugLog.e("--");

        if (response != null) {
            Headers responseHeaders = response.headers();
            Set<String> names = responseHeaders.names();

            StringBuilder sb1 = new StringBuilder();
            // Unlike handleResponse, the response URL is not logged, only the status code and
            // headers.
            sb1.append("stateCode ： ").append(response.code()).append("\n");

            for (String name : names) {
                sb1.append(name).append(" ： ").append(responseHeaders.get(name)).append("\n");
            }
            DebugLog.e(sb1.toString());
        } else {
            DebugLog.e("--");
        }
    }
}
