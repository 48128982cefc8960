package com.valsano.film.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.google.gson.JsonObject;
import com.valsano.film.AppContext;
import com.valsano.film.AppTest;
import com.valsano.film.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class AccountJobsTest extends AppTest {
    private static View root(Activity a) {
        return a.getWindow().getDecorView();
    }

    private static AppContext app() {
        return (AppContext) RuntimeEnvironment.getApplication();
    }

    @Test
    public void registerThenLogInWithTheNewAccount() throws Exception {
        RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(root(reg), R.id.et_user_id, "13900000009");
        type(root(reg), R.id.et_password, "abcdef");
        type(root(reg), R.id.et_code, "FILM01");
        root(reg).findViewById(R.id.btn_reg).performClick();
        solveCaptcha("13900000009");
        RegisterTwoActivity two = follow(reg, RegisterTwoActivity.class);
        type(root(two), R.id.et_code, API.lastCode("13900000009", "register"));
        root(two).findViewById(R.id.btn_ok).performClick();
        assertTrue(pumpUntilToast("注册成功"));
        login("13900000009", "abcdef");
        assertTrue(app().isLogin());
        assertEquals("13900000009", app().getLoginInfo().getMobile());
    }

    @Test
    public void forgotPasswordThenLogInWithTheNewOne() throws Exception {
        LoginActivity loginScreen = Robolectric.buildActivity(LoginActivity.class).setup().get();
        root(loginScreen).findViewById(R.id.tv_forget_pwd).performClick();
        ResetPwdActivity reset = follow(loginScreen, ResetPwdActivity.class);
        type(root(reset), R.id.et_phone_number, "13800000002");
        root(reset).findViewById(R.id.btn_send).performClick();
        solveCaptcha("13800000002");
        ResetPwdTwoActivity two = follow(reset, ResetPwdTwoActivity.class);
        assertTrue(pumpUntil(() -> API.lastCode("13800000002", "resetpwd") != null));
        type(root(two), R.id.et_code, API.lastCode("13800000002", "resetpwd"));
        type(root(two), R.id.et_password, "654321");
        type(root(two), R.id.et_re_password, "654322");
        root(two).findViewById(R.id.btn_ok).performClick();
        assertTrue(pumpUntilToast("输入密码不一致"));
        type(root(two), R.id.et_re_password, "654321");
        root(two).findViewById(R.id.btn_ok).performClick();
        assertTrue(pumpUntilToast("密码重置成功"));
        login("13800000002", "654321");
        assertTrue(app().isLogin());
    }

    @Test
    public void changePasswordFromTheSettings() throws Exception {
        login("13800000001", "123456");
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.rl_account).performClick();
        AccountActivity account = follow(settings, AccountActivity.class);
        account.findViewById(R.id.rl_reset_pwd).performClick();
        ResetPwdActivity verify = follow(account, ResetPwdActivity.class);
        type(root(verify), R.id.et_phone_number, "123456");
        root(verify).findViewById(R.id.btn_send).performClick();
        UpdatePwdActivity update = follow(verify, UpdatePwdActivity.class);
        type(root(update), R.id.et_password, "abc123");
        type(root(update), R.id.et_re_password, "abc124");
        root(update).findViewById(R.id.btn_ok).performClick();
        assertTrue(pumpUntilToast("输入密码不一致"));
        type(root(update), R.id.et_re_password, "abc123");
        root(update).findViewById(R.id.btn_ok).performClick();
        assertTrue(pumpUntilToast("密码修改成功"));
        JsonObject user = API.store().getAsJsonArray("users").get(0).getAsJsonObject();
        assertEquals("abc123", user.get("Pwd").getAsString());
    }
}
