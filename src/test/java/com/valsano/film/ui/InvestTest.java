/*
 * Robolectric tests for investing in project p1 from its detail screen. They cover the amount
 * checks in the invest dialog, the branch to PayTotalActivity or PayDepositActivity, and paying
 * with the six-digit code recorded for the user. Results are checked on the last entry of
 * investmentOrders and on the first user in API.store().
 */
package com.valsano.film.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.valsano.film.AppTest;
import com.valsano.film.R;
import com.valsano.film.gridpasswordview.GridPasswordView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class InvestTest extends AppTest {
    private ProjectDetailActivity detail() throws Exception {
        final ProjectDetailActivity activity = Robolectric.buildActivity(ProjectDetailActivity.class,
                new Intent().putExtra("itemId", "p1")).setup().get();
        // Waits until the invest button's trimmed label equals the asserted text, which shows that
        // the project has loaded.
        assertTrue(pumpUntil(() -> "立即认投".equals(((TextView) activity.findViewById(R.id.tv_ljrt)).getText().toString().trim())));
        return activity;
    }

    /**
     * The figure is in units of ten thousand: "1" becomes an order of 10000 and "10" one of
     * 100000, as the TotalInvestment check below shows.
     */
    private static void invest(ProjectDetailActivity activity, String tenThousands) {
        activity.findViewById(R.id.tv_ljrt).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_piaofang)).setText(tenThousands);
        dialog.findViewById(R.id.tv_click).performClick();
    }

    private static JsonObject lastOrder() {
        JsonArray orders = API.store().getAsJsonArray("investmentOrders");
        // get(size - 1) throws on an empty array, so call this only after an order has been
        // created.
        return orders.get(orders.size() - 1).getAsJsonObject();
    }

    private static JsonObject user() {
        return API.store().getAsJsonArray("users").get(0).getAsJsonObject();
    }

    /** Types the code the stand-in "sent" (or a wrong one) into the six-digit field of the latest dialog. */
    private static void enterCode(boolean right) throws Exception {
        // Waits until a pay code has been recorded for the phone and a dialog with the code field
        // is showing.
        assertTrue(pumpUntil(() -> API.lastCode("13800000001", "pay") != null && dialogWith(R.id.gpv_new_paypwd) != null));
        String code = API.lastCode("13800000001", "pay");
        // A wrong code is any other six digits: "000000", or "111111" when the real code is
        // "000000"; for example, 123456 turns into 000000.
        if (!right) code = code.equals("000000") ? "111111" : "000000";
        ((GridPasswordView) dialogWith(R.id.gpv_new_paypwd).findViewById(R.id.gpv_new_paypwd)).setPassword(code);
    }

    @Test
    public void theAmountChecksAndTheBalanceOrDepositBranch() throws Exception {
        login("13800000001", "123456");
        ProjectDetailActivity activity = detail();
        // Empty, "0.5" (0.5 × 10000 = 5000, under the 10000 minimum) and "." are each refused with
        // a toast.
        invest(activity, "");
        assertTrue(pumpUntilToast("请输入投资金额"));
        invest(activity, "0.5");
        assertTrue(pumpUntilToast("不能小于起投金额10000"));
        invest(activity, ".");
        assertTrue(pumpUntilToast("请输入投资金额"));
        // "1" opens PayTotalActivity with the new order's id, while "10" opens PayDepositActivity.
        invest(activity, "1");
        PayTotalActivity total = follow(activity, PayTotalActivity.class);
        assertEquals(lastOrder().get("OrderID").getAsString(), total.getIntent().getStringExtra("orderId"));
        invest(activity, "10");
        follow(activity, PayDepositActivity.class);
        assertEquals(100000, lastOrder().get("TotalInvestment").getAsInt());
    }

    @Test
    public void payInFullFromTheBalance() throws Exception {
        login("13800000001", "123456");
        ProjectDetailActivity activity = detail();
        invest(activity, "1");
        PayTotalActivity total = follow(activity, PayTotalActivity.class);
        total.findViewById(R.id.btn_pay_now).performClick();
        // A wrong code gives the asserted toast and leaves the dialog open, so the right code can
        // be typed next.
        enterCode(false);
        assertTrue(pumpUntilToast("短信验证码不正确"));
        enterCode(true);
        follow(total, PayTotalResultActivity.class);
        // After payment, the balance reads "42000.00" and the order state is 3.
        assertEquals("42000.00", user().get("Balance").getAsString());
        assertEquals(3, lastOrder().get("OrderState").getAsInt());
    }

    @Test
    public void payTheDepositWithCouponsOrOffline() throws Exception {
        login("13800000001", "123456");
        ProjectDetailActivity activity = detail();
        invest(activity, "10");
        PayDepositActivity deposit = follow(activity, PayDepositActivity.class);
        deposit.findViewById(R.id.btn_pay).performClick();
        enterCode(true);
        PayDepositResultActivity result = follow(deposit, PayDepositResultActivity.class);
        // Paying the deposit sets the order state to 2 and leaves the user with 1 coupon.
        assertEquals(2, lastOrder().get("OrderState").getAsInt());
        assertEquals(1, user().get("CouponNum").getAsInt());
        assertTrue(pumpUntil(() -> "某某影业有限公司".equals(((TextView) result.findViewById(R.id.skr)).getText().toString())));

        ProjectDetailActivity again = detail();
        invest(again, "10");
        PayDepositActivity second = follow(again, PayDepositActivity.class);
        second.findViewById(R.id.btn_pay).performClick();
        // The second deposit cannot be paid with coupons; the alert's positive button leads to
        // HotMallActivity.
        android.app.AlertDialog tooFew = alertSaying("您的定金券不足，是否前往商城获取定金券");
        tooFew.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        follow(second, HotMallActivity.class);

        // A third screen is built from the second screen's intent, so it refers to the same order;
        // tv_buy takes the offline route and passes "offline" as an extra.
        PayDepositActivity third = Robolectric.buildActivity(PayDepositActivity.class, second.getIntent()).setup().get();
        third.findViewById(R.id.tv_buy).performClick();
        assertEquals("offline", follow(third, PayDepositResultActivity.class).getIntent().getStringExtra("offline"));
    }
}
