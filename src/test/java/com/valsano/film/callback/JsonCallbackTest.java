/*
 * Checks how JsonCallback routes a reply's Code to onSuccess or onError, using a plain local HTTP
 * server that answers with whatever path was requested as the Code. get starts a request through
 * OkGo and records the parsed model or the error message in result. It then pumps the main looper
 * until one of them is set or 5 s pass, and each test asserts on the slot it expects.
 */
package com.valsano.film.callback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lzy.okgo.OkGo;
import com.sun.net.httpserver.HttpServer;
import com.valsano.film.entity.LzyResponse;
import com.valsano.film.entity.UserModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import okhttp3.Call;
import okhttp3.Response;

@RunWith(RobolectricTestRunner.class)
public class JsonCallbackTest {
    private HttpServer server;
    private String base;

    @Before
    public void start() throws Exception {
        // Port 0 lets the system pick a free port; base is built from the port actually bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // The path "/108" yields the code "108", so each test picks the reply code through its
            // URL.
            String code = exchange.getRequestURI().getPath().substring(1);
            byte[] body = ("{\"Code\":\"" + code + "\",\"Msg\":\"余额不足\",\"Data\":{\"NickName\":\"小红\"},\"Extend\":\"\"}")
                    .getBytes(StandardCharsets.UTF_8);
            // The length is the UTF-8 byte count, which differs from the character count because
            // of the Chinese text.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    @After
    public void stop() {
        server.stop(0);
    }

    /**
     * Slot 0 holds the model from onSuccess and slot 1 the message from onError; JUnit builds a
     * new instance for each test, so both start empty.
     */
    private final Object[] result = new Object[2];

    private void get(String code) throws InterruptedException {
        OkGo.get(base + code).execute(new JsonCallback<LzyResponse<UserModel>>() {
            @Override
            public void onSuccess(LzyResponse<UserModel> model, Call call, Response response) {
                result[0] = model;
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                result[1] = e.getMessage();
            }
        });
        long end = System.currentTimeMillis() + 5000;
        // Idling the main looper lets callbacks posted to it run; the loop stops at the first
        // result or after 5 s, and on a timeout both slots stay null.
        while (result[0] == null && result[1] == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void code100ReachesOnSuccessWithDataParsed() throws Exception {
        get("100");
        assertNull(result[1]);
        // Code 100 counts as success, and Data is parsed into UserModel.
        assertEquals("小红", ((LzyResponse<UserModel>) result[0]).Data.NickName);
    }

    @Test
    public void code108ReachesOnErrorAsInvalidLogin() throws Exception {
        get("108");
        assertNull(result[0]);
        // For code 108 the test expects a fixed message rather than the reply's Msg.
        assertEquals("用户授权信息无效", result[1]);
    }

    @Test
    public void unknownCodeReachesOnErrorWithTheReplysMsg() throws Exception {
        get("103");
        // Any other code, here 103, passes the reply's Msg through to onError.
        assertEquals("余额不足", result[1]);
    }
}
