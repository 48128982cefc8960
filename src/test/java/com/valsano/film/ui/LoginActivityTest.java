/*
 * Checks the login screen and the login state kept by AppContext. The tests cover a successful
 * login, its survival across a fresh onCreate, a rejected password and an empty phone number.
 * Results are read from the application object, from OkGo's common headers and from the API store
 * and request log.
 */
package com.valsano.film.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.valsano.film.AppContext;
import com.valsano.film.AppTest;
import com.valsano.film.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class LoginActivityTest extends AppTest {
    /**
     * Builds and starts a LoginActivity and returns its decor view, so type and findViewById can
     * reach the form fields.
     */
    private View open() {
        return Robolectric.buildActivity(LoginActivity.class).setup().get().getWindow().getDecorView();
    }

    @Test
    public void loginWithTheSeededAccountKeepsTheLogin() throws Exception {
        login("13800000001", "123456");
        AppContext app = (AppContext) RuntimeEnvironment.getApplication();
        assertTrue(app.isLogin());
        assertTrue(app.getLoginInfo().getInviteCode().equals("FILM01"));
        // The last URL requested for the login path must not contain the password, so the password
        // has to be sent outside the URL.
        assertFalse("the password stays out of the address", API.lastUrl("api/login").contains("123456"));
    }

    @Test
    public void theLoginAndItsTokenSurviveARestart() throws Exception {
        login("13800000001", "123456");
        AppContext app = (AppContext) RuntimeEnvironment.getApplication();
        // The header is removed before onCreate runs again. The later match can then hold only if
        // onCreate puts the saved token back into OkGo's common headers.
        com.lzy.okgo.OkGo.getInstance().removeCommonHeader("Token");
        app.onCreate();
        assertTrue(app.isLogin());
        // The expected token is the one stored for the first user in the store's users array.
        String token = API.store().getAsJsonArray("users").get(0).getAsJsonObject().get("Token").getAsString();
        assertTrue(token.equals(com.lzy.okgo.OkGo.getInstance().getCommonHeaders().get("Token")));
    }

    @Test
    public void wrongPasswordShowsTheStandInsMessage() throws Exception {
        View root = open();
        type(root, R.id.et_user_id, "13800000001");
        type(root, R.id.et_password, "bad");
        root.findViewById(R.id.btn_login).performClick();
        // The refusal arrives as a toast after the request, and the application must stay logged
        // out.
        assertTrue(pumpUntilToast("账号或密码错误"));
        assertFalse(((AppContext) RuntimeEnvironment.getApplication()).isLogin());
    }

    @Test
    public void emptyPhoneIsRefusedOnTheScreen() {
        View root = open();
        // With nothing typed, the refusal is already the latest toast with no pumping, so it is
        // decided on the screen before any request.
        root.findViewById(R.id.btn_login).performClick();
        assertTrue("请输入手机号/我的帐号".equals(ShadowToast.getTextOfLatestToast()));
    }
}
