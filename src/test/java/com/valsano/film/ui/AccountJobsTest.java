/*
 * Runs the account flows end to end against the local API server from AppTest: registration,
 * password reset, password change, phone rebinding, nickname and avatar edits, the settings links
 * and the update check. Screens are built one at a time with Robolectric, and follow takes each
 * started intent to build the next one. solveCaptcha and API.lastCode read the codes that the
 * server recorded for each phone and purpose. Results are checked through toasts, the app's login
 * state and the server's stored data, which is reset to its seed before each test.
 */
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
    /**
     * The window's decor view, the root in which type finds fields by id.
     */
    private static View root(Activity a) {
        return a.getWindow().getDecorView();
    }

    /**
     * The application as AppContext, which holds the login state that the tests check.
     */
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
        // Tapping register brings up the captcha dialog, which solveCaptcha fills with the code
        // the server issued for this phone.
        solveCaptcha("13900000009");
        RegisterTwoActivity two = follow(reg, RegisterTwoActivity.class);
        // The SMS code is the one the server recorded for this phone under "register".
        type(root(two), R.id.et_code, API.lastCode("13900000009", "register"));
        root(two).findViewById(R.id.btn_ok).performClick();
        assertTrue(pumpUntilToast("注册成功"));
        // Logs in through the login screen with the new credentials, which proves the account
        // exists.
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
        // Waits until the server has recorded the reset code, because the request runs in the
        // background.
        assertTrue(pumpUntil(() -> API.lastCode("13800000002", "resetpwd") != null));
        type(root(two), R.id.et_code, API.lastCode("13800000002", "resetpwd"));
        type(root(two), R.id.et_password, "654321");
        // Passwords that differ in their last digit must be refused with the mismatch toast before
        // the matching pair is tried.
        type(root(two), R.id.et_re_password, "654322");
        root(two).findViewById(R.id.btn_ok).performClick();
        assertTrue(pumpUntilToast("输入密码不一致"));
        type(root(two), R.id.et_re_password, "654321");
        root(two).findViewById(R.id.btn_ok).performClick();
        assertTrue(pumpUntilToast("密码重置成功"));
        // Only the new password is used, so a successful login shows that the reset took effect.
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
        // ResetPwdActivity is reused here to check the old password, so its phone field must be a
        // masked password field.
        assertEquals("the old password is masked", android.text.InputType.TYPE_CLASS_TEXT | android.text.InputType.TYPE_TEXT_VARIATION_PASSWORD,
                ((android.widget.EditText) verify.findViewById(R.id.et_phone_number)).getInputType());
        type(root(verify), R.id.et_phone_number, "123456");
        root(verify).findViewById(R.id.btn_send).performClick();
        // The old-password check leads straight to UpdatePwdActivity, with no captcha on this
        // path.
        UpdatePwdActivity update = follow(verify, UpdatePwdActivity.class);
        type(root(update), R.id.et_password, "abc123");
        type(root(update), R.id.et_re_password, "abc124");
        root(update).findViewById(R.id.btn_ok).performClick();
        assertTrue(pumpUntilToast("输入密码不一致"));
        type(root(update), R.id.et_re_password, "abc123");
        root(update).findViewById(R.id.btn_ok).performClick();
        assertTrue(pumpUntilToast("密码修改成功"));
        // The first stored user is the seeded account that logged in, and its stored password must
        // now be the new one.
        JsonObject user = API.store().getAsJsonArray("users").get(0).getAsJsonObject();
        assertEquals("abc123", user.get("Pwd").getAsString());
    }

    @Test
    public void rebindPhoneThenLogInWithTheNewOne() throws Exception {
        login("13800000001", "123456");
        RebandPhoneActivity reband = Robolectric.buildActivity(RebandPhoneActivity.class).setup().get();
        reband.findViewById(R.id.btn_reband).performClick();
        CheckOldPhoneActivity old = follow(reband, CheckOldPhoneActivity.class);
        // No tap comes before this: the captcha dialog for the old phone comes up as
        // CheckOldPhoneActivity opens.
        solveCaptcha("13800000001");
        assertTrue(pumpUntil(() -> API.lastCode("13800000001", "phone") != null));
        type(root(old), R.id.et_code, API.lastCode("13800000001", "phone"));
        root(old).findViewById(R.id.btn_ok).performClick();
        // ResetPwdActivity is reused again, now to enter the new phone number.
        ResetPwdActivity newPhone = follow(old, ResetPwdActivity.class);
        type(root(newPhone), R.id.et_phone_number, "13700000007");
        root(newPhone).findViewById(R.id.btn_send).performClick();
        solveCaptcha("13700000007");
        CheckPhoneActivity check = follow(newPhone, CheckPhoneActivity.class);
        assertTrue(pumpUntil(() -> API.lastCode("13700000007", "phone") != null));
        type(root(check), R.id.et_code, API.lastCode("13700000007", "phone"));
        root(check).findViewById(R.id.btn_next).performClick();
        assertTrue(pumpUntilToast("手机号绑定成功"));
        // Logging out first makes the next login a fresh one, with the new phone and the unchanged
        // password.
        app().Logout();
        login("13700000007", "123456");
        assertTrue(app().isLogin());
    }

    @Test
    public void nicknameAndAvatarFromTheMeTab() throws Exception {
        login("13800000001", "123456");
        com.valsano.film.MainActivity main = Robolectric.buildActivity(com.valsano.film.MainActivity.class).setup().get();
        // The third tab is the personal page, where tapping the photo opens the user info screen.
        main.getTabbar().getChildAt(2).performClick();
        main.findViewById(R.id.iv_photo).performClick();
        UserInfoActivity info = follow(main, UserInfoActivity.class);
        info.findViewById(R.id.rl_nickname).performClick();
        ResetNicknameActivity nick = follow(info, ResetNicknameActivity.class);
        type(root(nick), R.id.et_nickname, "新昵称");
        root(nick).findViewById(R.id.btn_save).performClick();
        // Waits until saving has finished the nickname screen.
        assertTrue(pumpUntil(nick::isFinishing));
        // Robolectric passes no results between activities built separately, so the nickname
        // screen's result intent is handed to the info screen by hand; request code 2 has to be
        // the one the info screen handles.
        org.robolectric.Shadows.shadowOf(info).receiveResult(new android.content.Intent(info, ResetNicknameActivity.class), 2,
                org.robolectric.Shadows.shadowOf(nick).getResultIntent());
        assertEquals("新昵称", ((android.widget.TextView) info.findViewById(R.id.tv_nickname)).getText().toString());

        // A 4 by 4 PNG in the cache directory serves as the picked picture.
        java.io.File png = new java.io.File(info.getCacheDir(), "me.png");
        android.graphics.Bitmap.createBitmap(4, 4, android.graphics.Bitmap.Config.ARGB_8888)
                .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, new java.io.FileOutputStream(png));
        info.findViewById(R.id.rl_photo).performClick();
        // The activity started by the photo row is answered with RESULT_OK and the file's URI, as
        // a picker would answer.
        org.robolectric.Shadows.shadowOf(info).receiveResult(org.robolectric.Shadows.shadowOf(info).getNextStartedActivity(), Activity.RESULT_OK,
                new android.content.Intent().setData(android.net.Uri.fromFile(png)));
        assertTrue(pumpUntilToast("头像已更新"));
        JsonObject user = API.store().getAsJsonArray("users").get(0).getAsJsonObject();
        assertEquals("新昵称", user.get("NickName").getAsString());
        // The app's login info and the server's stored user must agree on the new photo value.
        assertEquals(app().getLoginInfo().Photo, user.get("Photo").getAsString());

        // A second main screen has to come to show the new nickname; the test waits for it because
        // the screen loads its user data in the background.
        com.valsano.film.MainActivity again = Robolectric.buildActivity(com.valsano.film.MainActivity.class).setup().get();
        again.getTabbar().getChildAt(2).performClick();
        android.widget.TextView name = (android.widget.TextView) again.findViewById(R.id.tv_nickname);
        assertTrue(pumpUntil(() -> "新昵称".equals(name.getText().toString())));
    }

    @Test
    public void settingsRowsOpenTheirPages() throws Exception {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.rl_question).performClick();
        WebActivity faq = follow(settings, WebActivity.class);
        // The FAQ row must open WebActivity titled "常见问题".
        assertEquals("常见问题", ((android.widget.TextView) faq.findViewById(R.id.tv_top_title)).getText().toString());
        settings.findViewById(R.id.rl_about_us).performClick();
        AboutUsActivity about = follow(settings, AboutUsActivity.class);
        about.findViewById(R.id.tv_aboutus_website).performClick();
        follow(about, WebActivity.class);
        // With CALL_PHONE denied, the phone link must ask for the permission instead of calling.
        org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).denyPermissions(android.Manifest.permission.CALL_PHONE);
        about.findViewById(R.id.tv_tel).performClick();
        // Tapping the phone number first shows a confirm dialog, and its positive button leads on
        // to the call.
        confirmAlert();
        assertTrue(pumpUntil(() -> org.robolectric.Shadows.shadowOf(about).getLastRequestedPermission() != null));
        assertEquals("the call asks for its permission", android.Manifest.permission.CALL_PHONE,
                org.robolectric.Shadows.shadowOf(about).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void theSilentUpdateCheckOffersOnlyANewerVersion() throws Exception {
        Robolectric.buildActivity(com.valsano.film.MainActivity.class).setup();
        // The update check runs on its own when the main screen starts, with exactly one request
        // to appupdate.ashx.
        assertTrue(pumpUntil(() -> API.requests("appupdate.ashx") == 1));
        // With the seeded version, no update dialog may appear within one second.
        assertTrue(!pumpUntil(() -> updateOffered(), 1000));
        // Raising the stored version to 19 must make the next start offer an update, so the test
        // relies on 19 being above the installed app's version.
        API.store().getAsJsonArray("appVersions").get(0).getAsJsonObject().addProperty("App_vesion", 19);
        Robolectric.buildActivity(com.valsano.film.MainActivity.class).setup();
        assertTrue(pumpUntil(() -> updateOffered()));
    }

    private static boolean updateOffered() {
        for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            // ProgressDialog extends AlertDialog, so it is excluded; only an alert whose message
            // is the update text "修复已知问题" counts.
            if (d instanceof android.app.AlertDialog && !(d instanceof android.app.ProgressDialog)
                    && "修复已知问题".equals(String.valueOf(org.robolectric.Shadows.shadowOf((android.app.AlertDialog) d).getMessage()))) return true;
        }
        return false;
    }
}
