/*
 * Works the merchandise-order list and detail screens against the merchOrders entries of the API
 * store. Each row action is checked by its effect: paying, confirming receipt, logistics, customer
 * service and deletion. A second test removes the Token header so the server refuses, then checks
 * the list does not show the action as done. Another recreates the screen, and the last repeats
 * the actions from MerchandiseOrderDetailActivity. Payment reuses MallTest.payWithCode, and
 * balances are read through MallTest.user.
 */
package com.valsano.film.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.meiqia.meiqiasdk.activity.MQConversationActivity;
import com.valsano.film.AppTest;
import com.valsano.film.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MerchandiseOrdersTest extends AppTest {
    /**
     * Finds the stored order whose OrderID equals id; it is read again at each assertion so each
     * check sees the latest write.
     */
    private static JsonObject order(String id) {
        return entry("merchOrders", "OrderID", id);
    }

    @Test
    public void payConfirmDeleteLogisticsAndServiceFromTheList() throws Exception {
        login("13800000001", "123456");
        MerchandiseOrderActivity activity = Robolectric.buildActivity(MerchandiseOrderActivity.class).setup().get();
        final ListView all = pageList(activity, 0);
        assertTrue(pumpUntil(() -> all.getAdapter().getCount() == 4));

        // Paying the "待付款" row uses the same code step as a shop purchase. It ends with mo1 in
        // state 1 and the first user's balance at 51901.00, the same figures MallTest expects
        // after buying M1.
        rowWithState(all, "待付款").findViewById(R.id.tv_pay).performClick();
        PayMerchandiseActivity pay = follow(activity, PayMerchandiseActivity.class);
        MallTest.payWithCode(pay, "13800000001");
        follow(pay, BuyResultActivity.class);
        assertEquals(1, order("mo1").get("OrderState").getAsInt());
        assertEquals("51901.00", MallTest.user(0).get("Balance").getAsString());

        // Confirming receipt of the "待取货" row moves mo3 to state 3.
        rowWithState(all, "待取货").findViewById(R.id.tv_qrsh).performClick();
        confirmAlert();
        assertTrue(pumpUntilToast("确认收货成功"));
        assertEquals(3, order("mo3").get("OrderState").getAsInt());

        // The logistics button opens WebActivity with the name extra "物流信息", and the service
        // button opens the chat activity.
        rowWithState(all, "交易成功").findViewById(R.id.tv_ckwl).performClick();
        assertEquals("物流信息", follow(activity, WebActivity.class).getIntent().getStringExtra("name"));
        rowWithState(all, "待发货").findViewById(R.id.tv_lxkf).performClick();
        follow(activity, MQConversationActivity.class);

        // Deleting the "交易成功" row flags mo4 as Deleted rather than removing it from the store.
        rowWithState(all, "交易成功").findViewById(R.id.tv_del).performClick();
        confirmAlert();
        assertTrue(pumpUntilToast("删除成功"));
        assertTrue(order("mo4").get("Deleted").getAsBoolean());
    }

    @Test
    public void aConfirmOrDeleteTheServerDidNotTakeIsNotShownAsDone() throws Exception {
        login("13800000001", "123456");
        MerchandiseOrderActivity activity = Robolectric.buildActivity(MerchandiseOrderActivity.class).setup().get();
        final ListView all = pageList(activity, 0);
        assertTrue(pumpUntil(() -> all.getAdapter().getCount() == 4));
        // With the Token header removed, the server refuses the request, so the confirm shows the
        // refusal toast and the row is looked up again in its "待取货" state.
        com.lzy.okgo.OkGo.getInstance().removeCommonHeader("Token");
        rowWithState(all, "待取货").findViewById(R.id.tv_qrsh).performClick();
        confirmAlert();
        assertTrue(pumpUntilToast("用户授权信息无效"));
        rowWithState(all, "待取货");
        rowWithState(all, "交易成功").findViewById(R.id.tv_del).performClick();
        confirmAlert();
        // The delete request is counted, then a fixed 300 ms pump, whose condition never holds,
        // gives any reply time to arrive. The list must still hold four rows.
        assertTrue(pumpUntil(() -> API.requests("api/DelProductOrder") == 1));
        pumpUntil(() -> false, 300);
        assertEquals(4, all.getAdapter().getCount());
    }

    @Test
    public void aRecreatedScreenStillListsTheOrders() throws Exception {
        login("13800000001", "123456");
        org.robolectric.android.controller.ActivityController<MerchandiseOrderActivity> screen =
                Robolectric.buildActivity(MerchandiseOrderActivity.class).setup();
        // The first load is awaited before recreate. The new instance's list may start without an
        // adapter, so it is polled for both an adapter and four rows.
        assertTrue(pumpUntil(() -> API.requests("api/GetProductOrder") == 1));
        screen.recreate();
        final ListView all = pageList(screen.get(), 0);
        assertTrue(pumpUntil(() -> all.getAdapter() != null && all.getAdapter().getCount() == 4));
    }

    @Test
    public void theSameActionsFromTheOrderDetail() throws Exception {
        login("13800000001", "123456");
        MerchandiseOrderActivity list = Robolectric.buildActivity(MerchandiseOrderActivity.class).setup().get();
        final ListView all = pageList(list, 0);
        assertTrue(pumpUntil(() -> all.getAdapter().getCount() == 4));
        // The detail is opened from the "待取货" row. Its logistics link carries the order number in
        // the URL, and its product row passes productsGuid M1.
        int position = rowPosition(all, "待取货");
        all.performItemClick(all.getAdapter().getView(position, null, all), position, 0);
        final MerchandiseOrderDetailActivity detail = follow(list, MerchandiseOrderDetailActivity.class);
        assertTrue(pumpUntil(() -> "待取货".equals(((TextView) detail.findViewById(R.id.tv_order_state)).getText().toString())));
        detail.findViewById(R.id.btn_ckwl).performClick();
        assertTrue(follow(detail, WebActivity.class).getIntent().getStringExtra("url").contains("orderNo=SP20260303"));
        detail.findViewById(R.id.rl_product).performClick();
        assertEquals("M1", follow(detail, MallDetailActivity.class).getIntent().getStringExtra("productsGuid"));
        detail.findViewById(R.id.btn_zxkf).performClick();
        follow(detail, MQConversationActivity.class);
        detail.findViewById(R.id.btn_qrsh).performClick();
        confirmAlert();
        // This confirm also moves mo3 to state 3, as the list button does.
        assertTrue(pumpUntil(() -> order("mo3").get("OrderState").getAsInt() == 3));

        // An id with no stored order brings the refusal toast, and the product row is then clicked
        // with no order loaded.
        MerchandiseOrderDetailActivity missing = Robolectric.buildActivity(MerchandiseOrderDetailActivity.class,
                new Intent().putExtra("orderId", "mo9")).setup().get();
        assertTrue(pumpUntilToast("订单不存在"));
        missing.findViewById(R.id.rl_product).performClick();

        // Opened with the DZBPay flag, the unpaid mo1 shows the pay button, and paying through it
        // ends with mo1 in state 1.
        final MerchandiseOrderDetailActivity unpaid = Robolectric.buildActivity(MerchandiseOrderDetailActivity.class,
                new Intent().putExtra("orderId", "mo1").putExtra("DZBPay", true)).setup().get();
        assertTrue(pumpUntil(() -> "待付款".equals(((TextView) unpaid.findViewById(R.id.tv_order_state)).getText().toString())));
        unpaid.findViewById(R.id.btn_pay).performClick();
        PayMerchandiseActivity pay = follow(unpaid, PayMerchandiseActivity.class);
        MallTest.payWithCode(pay, "13800000001");
        follow(pay, BuyResultActivity.class);
        assertEquals(1, order("mo1").get("OrderState").getAsInt());

        final MerchandiseOrderDetailActivity done = Robolectric.buildActivity(MerchandiseOrderDetailActivity.class,
                new Intent().putExtra("orderId", "mo4")).setup().get();
        assertTrue(pumpUntil(() -> "交易成功".equals(((TextView) done.findViewById(R.id.tv_order_state)).getText().toString())));
        // Deleting from the detail of the completed mo4 is confirmed the same way as from the
        // list, and the store flag is polled until it is set.
        done.findViewById(R.id.btn_del).performClick();
        confirmAlert();
        assertTrue(pumpUntil(() -> order("mo4").get("Deleted").getAsBoolean()));
    }
}
