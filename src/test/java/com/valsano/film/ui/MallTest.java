/*
 * Exercises the shop: browsing lists, product detail with quantity checks and sharing, paying from
 * the balance or in beans, and managing delivery addresses. Purchases run through a chain of
 * activities, ConfirmOrderActivity for cash goods, then PayMerchandiseActivity, then
 * BuyResultActivity, each reached with follow from the one before. Results are checked against the
 * users, merchOrders and addresses arrays of the API store. The user, lastMerchOrder and
 * payWithCode helpers are package-visible and are also called from MerchandiseOrdersTest and
 * MeTabJobsTest.
 */
package com.valsano.film.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.valsano.film.AppTest;
import com.valsano.film.R;
import com.valsano.film.entity.AddressBean;
import com.valsano.film.gridpasswordview.GridPasswordView;

import org.junit.Test;
import org.robolectric.Robolectric;

import cn.sharesdk.onekeyshare.OnekeyShare;

public class MallTest extends AppTest {
    /**
     * Returns the stored user at index i; index 0 is the account the tests log in with as
     * 13800000001.
     */
    static JsonObject user(int i) {
        return API.store().getAsJsonArray("users").get(i).getAsJsonObject();
    }

    /**
     * Returns the last entry of merchOrders, which the tests treat as the order a purchase has
     * just added; it assumes the array is not empty.
     */
    static JsonObject lastMerchOrder() {
        JsonArray orders = API.store().getAsJsonArray("merchOrders");
        return orders.get(orders.size() - 1).getAsJsonObject();
    }

    /**
     * Opens the detail screen for a product id and consumption type, waiting until the name is
     * filled so later clicks act on loaded data.
     */
    private static MallDetailActivity product(String pid, String type) throws Exception {
        final MallDetailActivity detail = Robolectric.buildActivity(MallDetailActivity.class,
                new Intent().putExtra("productsGuid", pid).putExtra("consumptionType", type)).setup().get();
        assertTrue(pumpUntil(() -> ((TextView) detail.findViewById(R.id.tv_name)).getText().length() > 0));
        return detail;
    }

    /**
     * Opens the quantity dialog from the buy button, types the quantity and submits it. The
     * quantity is typed as a string, so values such as 0 or 51 reach the screen's own checks.
     */
    private static void buy(MallDetailActivity detail, String num) {
        detail.findViewById(R.id.tv_buy).performClick();
        // The dialog is found by the id of the view it contains, because it is not held by the
        // activity.
        Dialog dialog = dialogWith(R.id.et_num);
        ((EditText) dialog.findViewById(R.id.et_num)).setText(num);
        dialog.findViewById(R.id.tv_click).performClick();
    }

    /** The balance payment of PayMerchandiseActivity: the code step with the code the stand-in "sent". */
    static void payWithCode(PayMerchandiseActivity pay, String mobile) throws Exception {
        pay.findViewById(R.id.btn_pay).performClick();
        // Both conditions are needed: a pay code must have been recorded for this mobile number,
        // and the password dialog must be showing before the code is typed into it.
        assertTrue(pumpUntil(() -> API.lastCode(mobile, "pay") != null && dialogWith(R.id.gpv_new_paypwd) != null));
        ((GridPasswordView) dialogWith(R.id.gpv_new_paypwd).findViewById(R.id.gpv_new_paypwd)).setPassword(API.lastCode(mobile, "pay"));
    }

    @Test
    public void browseTheMallAndTheHotProducts() throws Exception {
        // Consumption type 2 with a title opens the mall on the second product group; the grid is
        // expected to hold two products.
        final MallActivity mall = Robolectric.buildActivity(MallActivity.class, new Intent().putExtra("consumptionType", "2").putExtra("title", "莔豆专区")).setup().get();
        final GridView grid = (GridView) mall.findViewById(R.id.gv_mall);
        assertTrue(pumpUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2));
        ViewGroup.LayoutParams picture = grid.getAdapter().getView(0, null, grid).findViewById(R.id.iv_img).getLayoutParams();
        // The picture's layout params are set taller than they are wide, so each picture stands
        // upright.
        assertTrue("pictures stand upright", picture.height > picture.width);
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        // The first cell of this grid opens product M2 in MallDetailActivity.
        assertEquals("M2", follow(mall, MallDetailActivity.class).getIntent().getStringExtra("productsGuid"));

        final HotMallActivity hot = Robolectric.buildActivity(HotMallActivity.class).setup().get();
        final GridView hotGrid = (GridView) hot.findViewById(R.id.gv_mall);
        assertTrue(pumpUntil(() -> hotGrid.getAdapter() != null && hotGrid.getAdapter().getCount() == 3));
        // The request count is taken before refreshing, so the assertion proves that the
        // pull-to-refresh sends exactly one more recommendation request.
        int loads = API.requests("api/GetRecommendProducts");
        ((PullToRefreshScrollView) hot.findViewById(R.id.sv_index)).setRefreshing();
        assertTrue(pumpUntil(() -> API.requests("api/GetRecommendProducts") == loads + 1));
    }

    @Test
    public void productDetailQuantityChecksAndShare() throws Exception {
        login("13800000001", "123456");
        MallDetailActivity detail = product("M1", "1");
        assertEquals("电影原声黑胶", ((TextView) detail.findViewById(R.id.tv_name)).getText().toString());
        // A quantity of 0 and a quantity above the stock of 50 are both refused by toast, before
        // any order screen opens.
        buy(detail, "0");
        assertTrue(pumpUntilToast("请选择购买的商品数量"));
        buy(detail, "51");
        assertTrue(pumpUntilToast("购买的商品数量超过库存数量50"));
        ((ViewGroup) detail.findViewById(R.id.title_bar)).getChildAt(3).performClick();
        org.robolectric.Shadows.shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertTrue(OnekeyShare.lastShared.getImageUrl().endsWith("/img/M1.jpg_300X300.jpg"));

        // MallDetailTActivity is checked the same way for M2, so both detail screens build the
        // sized image URL.
        final MallDetailTActivity other = Robolectric.buildActivity(MallDetailTActivity.class,
                new Intent().putExtra("productsGuid", "M2").putExtra("consumptionType", "2")).setup().get();
        assertTrue(pumpUntil(() -> ((TextView) other.findViewById(R.id.tv_name)).getText().length() > 0));
        ((ViewGroup) other.findViewById(R.id.title_bar)).getChildAt(3).performClick();
        org.robolectric.Shadows.shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertTrue(OnekeyShare.lastShared.getImageUrl().endsWith("/img/M2.jpg_300X300.jpg"));
    }

    @Test
    public void buyACashProductFromTheBalance() throws Exception {
        login("13800000001", "123456");
        MallDetailActivity detail = product("M1", "1");
        buy(detail, "1");
        final ConfirmOrderActivity confirm = follow(detail, ConfirmOrderActivity.class);
        // The confirm screen loads the saved address and the total on its own, so both are polled;
        // the total for one M1 is 109.00.
        assertTrue(pumpUntil(() -> ((TextView) confirm.findViewById(R.id.tv_address)).getText().toString().contains("建国路1号")));
        assertTrue(pumpUntil(() -> ((TextView) confirm.findViewById(R.id.tv_total)).getText().toString().equals("合计：¥109.00")));
        confirm.findViewById(R.id.btn_submit).performClick();
        PayMerchandiseActivity pay = follow(confirm, PayMerchandiseActivity.class);
        payWithCode(pay, "13800000001");
        BuyResultActivity result = follow(pay, BuyResultActivity.class);
        // After paying, the first user's balance reads 51901.00 and the bean count 400. The newest
        // order is in state 1, and its OrderID is the one handed to BuyResultActivity in the
        // merchandiseOrder extra.
        assertEquals("51901.00", user(0).get("Balance").getAsString());
        assertEquals(400, user(0).get("GuessBean").getAsInt());
        assertEquals(1, lastMerchOrder().get("OrderState").getAsInt());
        assertEquals(lastMerchOrder().get("OrderID").getAsString(), ((com.valsano.film.entity.MerchandiseModel) result.getIntent().getSerializableExtra("merchandiseOrder")).OrderID);
    }

    @Test
    public void aCashProductNeedsAnAddress() throws Exception {
        // The second account is used here, and the test expects it to have no saved address.
        login("13800000002", "123456");
        MallDetailActivity detail = product("M1", "1");
        buy(detail, "1");
        ConfirmOrderActivity confirm = follow(detail, ConfirmOrderActivity.class);
        // The address request is counted first, then a fixed 300 ms pump, whose condition never
        // holds, lets its reply settle. Only then is the submit click made, so the refusal is
        // about the missing address and not a half-loaded screen.
        assertTrue(pumpUntil(() -> API.requests("api/GetUserLogistics") == 1));
        pumpUntil(() -> false, 300);
        confirm.findViewById(R.id.btn_submit).performClick();
        assertTrue(pumpUntilToast("请选择收货地址"));
    }

    @Test
    public void buyABeanProductThenBeRefusedWhenBeansRunShort() throws Exception {
        login("13800000001", "123456");
        // A bean product skips the confirm screen and goes straight to payment, with no code step.
        // One purchase of M2 leaves the first user with 200 beans.
        MallDetailActivity detail = product("M2", "2");
        buy(detail, "1");
        PayMerchandiseActivity pay = follow(detail, PayMerchandiseActivity.class);
        pay.findViewById(R.id.btn_pay).performClick();
        follow(pay, BuyResultActivity.class);
        assertEquals(200, user(0).get("GuessBean").getAsInt());

        // The same detail screen is reused for a second purchase. The refusal toast must come and
        // the bean count must stay at 200, so a refused payment takes nothing.
        buy(detail, "1");
        PayMerchandiseActivity again = follow(detail, PayMerchandiseActivity.class);
        again.findViewById(R.id.btn_pay).performClick();
        assertTrue(pumpUntilToast("莔豆不足"));
        assertEquals(200, user(0).get("GuessBean").getAsInt());
    }

    /**
     * Opens the address list and waits until it holds the given number of rows; the test calls it
     * again after adding an address because the list is rebuilt.
     */
    private static AddressListActivity addresses(int rows) throws Exception {
        final AddressListActivity list = Robolectric.buildActivity(AddressListActivity.class).setup().get();
        final android.widget.ListView view = (android.widget.ListView) list.findViewById(R.id.listview);
        assertTrue(pumpUntil(() -> view.getAdapter().getCount() == rows));
        return list;
    }

    @Test
    public void deliveryAddresses() throws Exception {
        login("13800000001", "123456");
        AddressListActivity list = addresses(2);
        list.findViewById(R.id.tv_add).performClick();
        AddAddressActivity add = follow(list, AddAddressActivity.class);
        // Saving the empty form is refused with the toast for the first field, the receiver's
        // name. Filling name, phone, province and street lets the save go through, and the screen
        // finishes.
        add.findViewById(R.id.btn_save).performClick();
        assertTrue(pumpUntilToast("请输入收货人姓名"));
        type(add.getWindow().getDecorView(), R.id.et_name, "李四");
        type(add.getWindow().getDecorView(), R.id.et_phone, "13911112222");
        type(add.getWindow().getDecorView(), R.id.et_province, "广东省");
        type(add.getWindow().getDecorView(), R.id.et_address, "天河路3号");
        add.findViewById(R.id.btn_save).performClick();
        assertTrue(pumpUntil(add::isFinishing));

        list = addresses(3);
        final android.widget.ListView rows = (android.widget.ListView) list.findViewById(R.id.listview);
        // Tapping the default mark on the third row changes the first stored address to State 2.
        // The test reads this as the previous default being cleared.
        rows.getAdapter().getView(2, null, rows).findViewById(R.id.ll_default).performClick();
        assertTrue(pumpUntil(() -> API.store().getAsJsonArray("addresses").get(0).getAsJsonObject().get("State").getAsInt() == 2));
        android.view.View second = rows.getAdapter().getView(1, null, rows);
        second.findViewById(R.id.ll_edit).performClick();
        AddAddressActivity edit = follow(list, AddAddressActivity.class);
        // The edit screen opens with the second row's name already in its field.
        assertEquals(((TextView) second.findViewById(R.id.tv_name)).getText().toString(), ((EditText) edit.findViewById(R.id.et_name)).getText().toString());
        rows.getAdapter().getView(1, null, rows).findViewById(R.id.ll_del).performClick();
        // The delete click raises an alert, and its positive button is pressed directly to
        // confirm; the store then drops from three addresses to two.
        org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(pumpUntil(() -> API.store().getAsJsonArray("addresses").size() == 2));

        // Tapping a row picks it: the list sets result code 1 and returns the chosen AddressModel,
        // with a non-empty GUID, under the address extra.
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
        assertEquals(1, org.robolectric.Shadows.shadowOf(list).getResultCode());
        AddressBean.AddressModel picked = (AddressBean.AddressModel) org.robolectric.Shadows.shadowOf(list).getResultIntent().getSerializableExtra("address");
        assertTrue(picked.GUID.length() > 0);
    }
}
