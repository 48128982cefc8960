package com.valsano.film;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.concurrent.Callable;

import backend.ApiServer;

/** Base of the app's tests: the API stand-in on 127.0.0.1 (ApiUrl pointed at it), back at its seed before each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static final ApiServer API;

    static {
        try {
            API = new ApiServer().start(0);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        System.setProperty("film.api.host", API.base());
    }

    @Before
    public void resetStandIn() {
        API.reset();
    }

    /** Runs the main looper until the condition holds (or 5 s pass); returns whether it held. */
    protected static boolean pumpUntil(Callable<Boolean> condition) throws Exception {
        return pumpUntil(condition, 5000);
    }

    protected static boolean pumpUntil(Callable<Boolean> condition, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return true;
            Thread.sleep(10);
        }
        return false;
    }

    protected static boolean pumpUntilToast(final String text) throws Exception {
        return pumpUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    protected static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    /** The screen that from started next, checked to be expected, created with the intent it got. */
    protected static <T extends android.app.Activity> T follow(android.app.Activity from, Class<T> expected) throws Exception {
        pumpUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        android.content.Intent next = shadowOf(from).getNextStartedActivity();
        org.junit.Assert.assertEquals(expected.getName(), next.getComponent().getClassName());
        return org.robolectric.Robolectric.buildActivity(expected, next).setup().get();
    }

    /** Reads the captcha picture's code for mark from the stand-in and confirms it in the captcha dialog. */
    protected static void solveCaptcha(String mark) throws Exception {
        org.junit.Assert.assertTrue(pumpUntil(() -> API.lastCode(mark, "captcha") != null));
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_img_code)).setText(API.lastCode(mark, "captcha"));
        dialog.findViewById(R.id.tv_confirm).performClick();
    }

    /** The latest shown dialog that holds a view with this id (progress dialogs come and go around it). */
    protected static android.app.Dialog dialogWith(int id) {
        java.util.List<android.app.Dialog> shown = org.robolectric.shadows.ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).findViewById(id) != null) return shown.get(i);
        }
        return null;
    }

    /** The latest shown alert dialog with this message, or null. */
    protected static android.app.AlertDialog alertSaying(String message) {
        java.util.List<android.app.Dialog> shown = org.robolectric.shadows.ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            android.app.Dialog d = shown.get(i);
            if (d instanceof android.app.AlertDialog && message.equals(String.valueOf(shadowOf((android.app.AlertDialog) d).getMessage()))) return (android.app.AlertDialog) d;
        }
        return null;
    }

    /**
     * The list of page position of an order/record screen, once it shows rows. The host loads
     * before its pages exist, so when the first reply came too early the list is pulled down to
     * load again, as a user would.
     */
    protected static android.widget.ListView pageList(android.support.v4.app.FragmentActivity host, int position) throws Exception {
        android.view.View page = null;
        for (android.support.v4.app.Fragment f : host.getSupportFragmentManager().getFragments()) {
            if (f.getArguments() != null && f.getArguments().getInt("position", -1) == position) page = f.getView();
        }
        final android.widget.ListView list = (android.widget.ListView) page.findViewById(R.id.listview);
        if (!pumpUntil(() -> list.getAdapter() != null, 1000)) {
            ((cn.bingoogolapple.refreshlayout.BGARefreshLayout) page.findViewById(R.id.rl_modulename_refresh)).beginRefreshing();
            pumpUntil(() -> list.getAdapter() != null);
        }
        return list;
    }

    /** The position of the order row whose state reads state (the order adapters hand out no items). */
    protected static int rowPosition(android.widget.ListView list, String state) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (((android.widget.TextView) row.findViewById(R.id.tv_order_state)).getText().toString().equals(state)) return i;
        }
        throw new AssertionError("no row " + state);
    }

    protected static View rowWithState(android.widget.ListView list, String state) {
        return list.getAdapter().getView(rowPosition(list, state), null, list);
    }

    /** The stand-in's stored entry of list whose key holds value. */
    protected static com.google.gson.JsonObject entry(String list, String key, String value) {
        for (com.google.gson.JsonElement e : API.store().getAsJsonArray(list)) {
            if (e.getAsJsonObject().get(key).getAsString().equals(value)) return e.getAsJsonObject();
        }
        return null;
    }

    /** Answers the latest confirm dialog with its positive button. */
    protected static void confirmAlert() {
        org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** Logs the seeded user in as the login screen does. */
    protected static void login(String phone, String pwd) throws Exception {
        org.robolectric.android.controller.ActivityController<com.valsano.film.ui.LoginActivity> c =
                org.robolectric.Robolectric.buildActivity(com.valsano.film.ui.LoginActivity.class).setup();
        View root = c.get().getWindow().getDecorView();
        type(root, R.id.et_user_id, phone);
        type(root, R.id.et_password, pwd);
        root.findViewById(R.id.btn_login).performClick();
        pumpUntil(() -> c.get().isFinishing());
    }
}
