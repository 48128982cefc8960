package com.valsano.film.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import com.google.gson.JsonObject;
import com.lzy.okgo.OkGo;
import com.valsano.film.AppContext;
import com.valsano.film.AppTest;
import com.valsano.film.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

public class SettingActivityTest extends AppTest {
    @Test
    public void feedbackIsStoredByTheStandIn() throws Exception {
        login("13800000001", "123456");
        FeedBackActivity activity = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        View root = activity.getWindow().getDecorView();
        root.findViewById(R.id.ll_top_sure).performClick();
        assertTrue(pumpUntilToast("请填写反馈意见"));
        type(root, R.id.et_content, "希望多上新片");
        type(root, R.id.et_contact_way, "13800000001");
        root.findViewById(R.id.ll_top_sure).performClick();
        assertTrue(pumpUntilToast("发送成功"));
        JsonObject stored = API.store().getAsJsonArray("feedback").get(0).getAsJsonObject();
        assertEquals("希望多上新片", stored.get("suggestContent").getAsString());
    }

    @Test
    public void checkVersionSaysNewestThenOffersANewerOne() throws Exception {
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        activity.findViewById(R.id.rl_version).performClick();
        assertTrue(pumpUntilToast("已经是最新版本了"));
        API.store().getAsJsonArray("appVersions").get(0).getAsJsonObject().addProperty("App_vesion", 19);
        activity.findViewById(R.id.rl_version).performClick();
        assertTrue(pumpUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("修复已知问题", shadowOf(offer).getMessage().toString());
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        android.app.DownloadManager downloads = (android.app.DownloadManager) activity.getSystemService(android.content.Context.DOWNLOAD_SERVICE);
        assertTrue(pumpUntil(() -> shadowOf(downloads).getRequestCount() == 1));
        assertEquals(API.base() + "/download/film.apk", shadowOf(shadowOf(downloads).getRequest(0)).getUri().toString());
    }

    @Test
    public void logoutDropsTheLoginAndTheToken() throws Exception {
        login("13800000001", "123456");
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        activity.findViewById(R.id.btn_out_login).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        pumpUntil(activity::isFinishing);
        assertFalse(((AppContext) RuntimeEnvironment.getApplication()).isLogin());
        assertFalse(OkGo.getInstance().getCommonHeaders().containsKey("Token"));
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
