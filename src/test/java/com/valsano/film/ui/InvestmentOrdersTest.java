/*
 * Drives the investment-order screens through Robolectric and checks each action twice, on the
 * screen and on the order kept in the API store. Each test logs in, builds InvestmentOrderActivity
 * and waits for its pager lists to fill before acting on rows or on the detail screen. Helpers
 * from AppTest do the shared work: pumpUntil and pumpUntilToast wait, rowWithState and rowPosition
 * find a row by its state text, confirmAlert accepts a dialog and follow returns the activity that
 * was started.
 */
package com.valsano.film.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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

public class InvestmentOrdersTest extends AppTest {
    /**
     * Finds the stored order in the investmentOrders array by its OrderID. Assertions call it
     * afresh rather than holding one result, so each check reads the store after the action it
     * follows.
     */
    private static JsonObject order(String id) {
        return entry("investmentOrders", "OrderID", id);
    }

    @Test
    public void listByStateCancelDeletePayAndService() throws Exception {
        login("13800000001", "123456");
        final InvestmentOrderActivity activity = Robolectric.buildActivity(InvestmentOrderActivity.class).setup().get();
        final ListView all = pageList(activity, 0);
        // The lists fill asynchronously, so the row count is polled until the first page shows all
        // four orders instead of being read once.
        assertTrue(pumpUntil(() -> all.getAdapter().getCount() == 4));
        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(1);
        // The pager is moved to page 1 before that page's list is fetched, and the list is
        // expected to hold a single row.
        final ListView deposit = pageList(activity, 1);
        assertTrue(pumpUntil(() -> deposit.getAdapter().getCount() == 1));

        // The pay and service buttons only start activities, so each is checked by which activity
        // it opens: PayDepositActivity, then the MQConversationActivity chat.
        rowWithState(deposit, "待付定金").findViewById(R.id.tv_pay).performClick();
        follow(activity, PayDepositActivity.class);
        rowWithState(deposit, "待付定金").findViewById(R.id.tv_lxkf).performClick();
        follow(activity, MQConversationActivity.class);

        // Cancelling needs the confirmation dialog accepted and then the toast; after that the
        // stored o1 holds state 4, the same value the detail test waits for.
        rowWithState(deposit, "待付定金").findViewById(R.id.tv_cancel).performClick();
        confirmAlert();
        assertTrue(pumpUntilToast("订单已取消"));
        assertEquals(4, order("o1").get("OrderState").getAsInt());

        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(0);
        // Back on page 0 there are still four rows, because cancelling changes an order's state
        // rather than removing the order. Deleting the "投资关闭" row flags the stored o4 as Deleted
        // and drops the list to three rows.
        assertTrue(pumpUntil(() -> all.getAdapter().getCount() == 4));
        rowWithState(all, "投资关闭").findViewById(R.id.tv_del).performClick();
        confirmAlert();
        assertTrue(pumpUntilToast("删除成功"));
        assertTrue(order("o4").get("Deleted").getAsBoolean());
        assertEquals(3, all.getAdapter().getCount());
    }

    /**
     * Opens the detail screen from a list row, then shows that it reloads on resume, that its
     * project row carries the project id and that its pay and cancel buttons work.
     */
    @Test
    public void orderDetailShowsCancelsAndOpensTheProject() throws Exception {
        login("13800000001", "123456");
        final InvestmentOrderActivity list = Robolectric.buildActivity(InvestmentOrderActivity.class).setup().get();
        final ListView all = pageList(list, 0);
        assertTrue(pumpUntil(() -> all.getAdapter().getCount() == 4));
        int position = rowPosition(all, "待付定金");
        // performItemClick needs a row view, so the adapter builds one for the position of the
        // "待付定金" row.
        all.performItemClick(all.getAdapter().getView(position, null, all), position, 0);
        final OrderDetailActivity detail = follow(list, OrderDetailActivity.class);
        assertTrue(pumpUntil(() -> "待付定金".equals(((TextView) detail.findViewById(R.id.tv_order_state)).getText().toString())));
        assertEquals("某某影业有限公司", ((TextView) detail.findViewById(R.id.tv_skr)).getText().toString());
        // Editing the stored state and calling onResume checks that the screen reloads on resume.
        // State 3 brings the "投资成功" label and makes btn_pro_info visible, and state 1 brings back
        // "待付定金" before the buttons are tried.
        order("o1").addProperty("OrderState", 3);
        detail.onResume();
        assertTrue(pumpUntil(() -> "投资成功".equals(((TextView) detail.findViewById(R.id.tv_order_state)).getText().toString())));
        assertEquals("a reload shows its state's buttons", android.view.View.VISIBLE, detail.findViewById(R.id.btn_pro_info).getVisibility());
        order("o1").addProperty("OrderState", 1);
        detail.onResume();
        assertTrue(pumpUntil(() -> "待付定金".equals(((TextView) detail.findViewById(R.id.tv_order_state)).getText().toString())));

        detail.findViewById(R.id.rl_project).performClick();
        // The project row passes the project id under the itemId extra.
        assertEquals("p1", follow(detail, ProjectDetailActivity.class).getIntent().getStringExtra("itemId"));
        detail.findViewById(R.id.btn_ok).performClick();
        follow(detail, PayDepositActivity.class);
        // No confirmAlert follows this cancel click, so the test polls the store until o1 reaches
        // state 4 instead of waiting for a toast.
        detail.findViewById(R.id.btn_cancle).performClick();
        assertTrue(pumpUntil(() -> order("o1").get("OrderState").getAsInt() == 4));
    }
}
