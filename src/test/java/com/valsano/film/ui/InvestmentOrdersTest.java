package com.valsano.film.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.meiqia.meiqiasdk.activity.MQConversationActivity;
import com.valsano.film.AppTest;
import com.valsano.film.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class InvestmentOrdersTest extends AppTest {
    /** The position of the row whose state reads state (the adapter hands out no items). */
    private static int position(ListView list, String state) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (((TextView) row.findViewById(R.id.tv_order_state)).getText().toString().equals(state)) return i;
        }
        throw new AssertionError("no row " + state);
    }

    private static View row(ListView list, String state) {
        return list.getAdapter().getView(position(list, state), null, list);
    }

    private static JsonObject order(String id) {
        for (com.google.gson.JsonElement e : API.store().getAsJsonArray("investmentOrders")) {
            if (e.getAsJsonObject().get("OrderID").getAsString().equals(id)) return e.getAsJsonObject();
        }
        return null;
    }

    private static void confirm() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void listByStateCancelDeletePayAndService() throws Exception {
        login("13800000001", "123456");
        final InvestmentOrderActivity activity = Robolectric.buildActivity(InvestmentOrderActivity.class).setup().get();
        final ListView all = pageList(activity, 0);
        assertTrue(pumpUntil(() -> all.getAdapter().getCount() == 4));
        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(1);
        final ListView deposit = pageList(activity, 1);
        assertTrue(pumpUntil(() -> deposit.getAdapter().getCount() == 1));

        row(deposit, "待付定金").findViewById(R.id.tv_pay).performClick();
        follow(activity, PayDepositActivity.class);
        row(deposit, "待付定金").findViewById(R.id.tv_lxkf).performClick();
        follow(activity, MQConversationActivity.class);

        row(deposit, "待付定金").findViewById(R.id.tv_cancel).performClick();
        confirm();
        assertTrue(pumpUntilToast("订单已取消"));
        assertEquals(4, order("o1").get("OrderState").getAsInt());

        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(0);
        assertTrue(pumpUntil(() -> all.getAdapter().getCount() == 4));
        row(all, "投资关闭").findViewById(R.id.tv_del).performClick();
        confirm();
        assertTrue(pumpUntilToast("删除成功"));
        assertTrue(order("o4").get("Deleted").getAsBoolean());
        assertEquals(3, all.getAdapter().getCount());
    }

    @Test
    public void orderDetailShowsCancelsAndOpensTheProject() throws Exception {
        login("13800000001", "123456");
        final InvestmentOrderActivity list = Robolectric.buildActivity(InvestmentOrderActivity.class).setup().get();
        final ListView all = pageList(list, 0);
        assertTrue(pumpUntil(() -> all.getAdapter().getCount() == 4));
        int position = position(all, "待付定金");
        all.performItemClick(all.getAdapter().getView(position, null, all), position, 0);
        final OrderDetailActivity detail = follow(list, OrderDetailActivity.class);
        assertTrue(pumpUntil(() -> "待付定金".equals(((TextView) detail.findViewById(R.id.tv_order_state)).getText().toString())));
        assertEquals("某某影业有限公司", ((TextView) detail.findViewById(R.id.tv_skr)).getText().toString());

        detail.findViewById(R.id.rl_project).performClick();
        assertEquals("p1", follow(detail, ProjectDetailActivity.class).getIntent().getStringExtra("itemId"));
        detail.findViewById(R.id.btn_ok).performClick();
        follow(detail, PayDepositActivity.class);
        detail.findViewById(R.id.btn_cancle).performClick();
        if (ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()) confirm();
        assertTrue(pumpUntil(() -> order("o1").get("OrderState").getAsInt() == 4));
    }
}
