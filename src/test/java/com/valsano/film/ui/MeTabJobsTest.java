/*
 * Covers the "me" tab of MainActivity and the screens it leads to: records, withdrawal, inviting
 * friends and messages. The tab's rows lead to LoginActivity when no one is logged in and to their
 * own screens after login. next() reads which activity a click started. Several tests count
 * requests before and after a refresh to show that the refresh sends exactly one more.
 */
package com.valsano.film.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.valsano.film.AppTest;
import com.valsano.film.MainActivity;
import com.valsano.film.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;
import cn.sharesdk.onekeyshare.OnekeyShare;

public class MeTabJobsTest extends AppTest {
    /**
     * ROWS and SCREENS are parallel arrays: the view at index i must open the activity at the same
     * index, so both must change together and keep the same length.
     */
    private static final int[] ROWS = {R.id.ll_my_wait_consume, R.id.ll_my_freeorder, R.id.rl_my_friend, R.id.rl_my_sp,
            R.id.rl_my_tzdd, R.id.rl_my_szxm, R.id.rl_my_ytxm, R.id.rl_my_jcjl, R.id.iv_photo, R.id.ll_my_wait_deliveries};
    private static final Class<?>[] SCREENS = {MyAssetsActivity.class, MyProduceActivity.class, InviteFriendActivity.class, MerchandiseOrderActivity.class,
            InvestmentOrderActivity.class, CollectionProjectActivity.class, MyInterviewActivity.class, QuizRecordActivity.class, UserInfoActivity.class, MyMengDouActivity.class};

    /**
     * Starts MainActivity and clicks the third child of the tab bar, which the tests treat as the
     * "me" tab.
     */
    private static MainActivity meTab() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.getTabbar().getChildAt(2).performClick();
        return activity;
    }

    /**
     * getNextStartedActivity removes the intent it returns from Robolectric's queue, so each call
     * inside a loop sees only the activity started by the click just before it.
     */
    private static String next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void loggedOutTheRowsLeadToLogin() {
        MainActivity activity = meTab();
        // Every row, including the photo, opens LoginActivity while no one is logged in.
        for (int row : ROWS) {
            activity.findViewById(row).performClick();
            assertEquals(LoginActivity.class.getName(), next(activity));
        }
    }

    @Test
    public void loggedInTheTabShowsTheUserAndEachRowItsScreen() throws Exception {
        login("13800000001", "123456");
        final MainActivity activity = meTab();
        // The nickname and the money line load asynchronously and are polled, while the bean and
        // voucher counts of 500 and 3 are read once the nickname has arrived.
        assertTrue(pumpUntil(() -> "影迷小明".equals(((TextView) activity.findViewById(R.id.tv_nickname)).getText().toString())));
        assertEquals("500", ((TextView) activity.findViewById(R.id.tv_mengdou)).getText().toString());
        assertEquals("3", ((TextView) activity.findViewById(R.id.tv_djq)).getText().toString());
        assertTrue(pumpUntil(() -> ((TextView) activity.findViewById(R.id.tv_money)).getText().toString().startsWith("5.2")));
        for (int i = 0; i < ROWS.length; i++) {
            activity.findViewById(ROWS[i]).performClick();
            assertEquals(SCREENS[i].getName(), next(activity));
        }
        // The settings row sits outside ROWS because it opens SettingActivity whether or not
        // anyone is logged in.
        activity.findViewById(R.id.rl_my_sz).performClick();
        assertEquals(SettingActivity.class.getName(), next(activity));
    }

    @Test
    public void incomeAndExpenseRecords() throws Exception {
        login("13800000001", "123456");
        PayRecordActivity records = Robolectric.buildActivity(PayRecordActivity.class).setup().get();
        final ListView list = (ListView) records.findViewById(R.id.listview);
        // The records list holds three entries, and the first row built shows the income of
        // +2000.00.
        assertTrue(pumpUntil(() -> list.getAdapter().getCount() == 3));
        View newest = list.getAdapter().getView(0, null, list);
        assertEquals("+2000.00", ((TextView) newest.findViewById(R.id.tv_money)).getText().toString());
        int loads = API.requests("api/UserProfit");
        ((BGARefreshLayout) records.findViewById(R.id.rl_modulename_refresh)).beginRefreshing();
        assertTrue(pumpUntil(() -> API.requests("api/UserProfit") == loads + 1));
    }

    /**
     * The form fields are checked one at a time in a fixed order: name, empty account, account
     * format, empty amount, out-of-range amount. Each fix moves the refusal on to the next check.
     * An amount of 60 is refused for too few beans, and 20 is accepted, taking the stored bean
     * count from the 500 shown to 300.
     */
    @Test
    public void withdrawChecksTheFormAndTheStandInTakesTheBeans() throws Exception {
        login("13800000001", "123456");
        final TiXingActivity tx = Robolectric.buildActivity(TiXingActivity.class).setup().get();
        View root = tx.getWindow().getDecorView();
        assertTrue(pumpUntil(() -> ((TextView) tx.findViewById(R.id.tv_money)).getText().toString().contains("当前莔豆500")));
        root.findViewById(R.id.btn_tx).performClick();
        assertTrue(pumpUntilToast("请输入姓名！"));
        type(root, R.id.et_name, "张明");
        root.findViewById(R.id.btn_tx).performClick();
        assertTrue(pumpUntilToast("请输入支付宝账号！"));
        type(root, R.id.et_account, "zhangming");
        root.findViewById(R.id.btn_tx).performClick();
        assertTrue(pumpUntilToast("请输入正确的支付宝账号！"));
        type(root, R.id.et_account, "zm@example.com");
        root.findViewById(R.id.btn_tx).performClick();
        assertTrue(pumpUntilToast("请输入提现金额！"));
        type(root, R.id.et_money, "9999999999");
        root.findViewById(R.id.btn_tx).performClick();
        assertTrue(pumpUntilToast("请输入正确的提现金额！"));
        type(root, R.id.et_money, "60");
        root.findViewById(R.id.btn_tx).performClick();
        assertTrue(pumpUntilToast("莔豆不足"));
        type(root, R.id.et_money, "20");
        root.findViewById(R.id.btn_tx).performClick();
        assertTrue(pumpUntilToast("提现申请已提交"));
        assertEquals(300, MallTest.user(0).get("GuessBean").getAsInt());

        // The entry at index 1 of withdrawals is opened as the one just submitted, which its
        // detail confirms by showing the name and account typed above.
        String id = API.store().getAsJsonArray("withdrawals").get(1).getAsJsonObject().get("WithdrawalsGuid").getAsString();
        final TiXingDetailActivity detail = Robolectric.buildActivity(TiXingDetailActivity.class,
                new android.content.Intent().putExtra("bguid", id)).setup().get();
        assertTrue(pumpUntil(() -> "张明(zm@example.com)".equals(((TextView) detail.findViewById(R.id.tv_name)).getText().toString())));
        final ListView steps = (ListView) detail.findViewById(R.id.list_view);
        // The timeline list is read right after the name check, so it must already be filled by
        // then; it holds three steps, each drawn with a TimeLineView.
        assertEquals(3, steps.getAdapter().getCount());
        assertTrue(steps.getAdapter().getView(0, null, steps).findViewById(R.id.time_line) instanceof com.valsano.film.widget.TimeLineView);
    }

    @Test
    public void inviteFriendsShareQrCodeAndHistory() throws Exception {
        login("13800000001", "123456");
        InviteFriendActivity invite = Robolectric.buildActivity(InviteFriendActivity.class).setup().get();
        invite.findViewById(R.id.btn_hdgz).performClick();
        assertEquals("活动规则", shadowOf(invite).getNextStartedActivity().getStringExtra("name"));
        invite.findViewById(R.id.iv_yqhy).performClick();
        // In the share dialog, item 2 shares text that carries the user's invite code. Item 3
        // opens a dialog whose QR code bitmap is 360 pixels wide.
        shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        assertTrue(OnekeyShare.lastShared.getText().contains("code=FILM01"));
        invite.findViewById(R.id.iv_yqhy).performClick();
        shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
        ImageView qr = (ImageView) dialogWith(R.id.iv_qrcode).findViewById(R.id.iv_qrcode);
        assertEquals(360, ((android.graphics.drawable.BitmapDrawable) qr.getDrawable()).getBitmap().getWidth());

        invite.findViewById(R.id.ll_top_sure).performClick();
        InviteHistoryActivity history = follow(invite, InviteHistoryActivity.class);
        final ExpandableListView groups = (ExpandableListView) history.findViewById(R.id.elv_collocation);
        assertTrue(pumpUntil(() -> groups.getExpandableListAdapter() != null));
        // The invite history groups its entries: the first group's name carries its count, and the
        // second group holds one child.
        assertEquals("直接邀请(1)", ((com.valsano.film.entity.CollocationPackageBean) groups.getExpandableListAdapter().getGroup(0)).getName());
        assertEquals(1, groups.getExpandableListAdapter().getChildrenCount(1));
        int loads = API.requests("api/GetInvitationData");
        // Clicking the error view sends one more invitation request, so that view works as a
        // reload button.
        history.findViewById(R.id.include_err).performClick();
        assertTrue("the error view reloads", pumpUntil(() -> API.requests("api/GetInvitationData") == loads + 1));
    }

    @Test
    public void myMessages() throws Exception {
        login("13800000001", "123456");
        MyMessageActivity messages = Robolectric.buildActivity(MyMessageActivity.class).setup().get();
        final ListView list = (ListView) messages.findViewById(R.id.listview);
        assertTrue(pumpUntil(() -> list.getAdapter().getCount() == 2));
        // The message list holds two entries, and pulling to refresh sends one more message
        // request.
        int loads = API.requests("api/GetMessageData");
        ((BGARefreshLayout) messages.findViewById(R.id.rl_modulename_refresh)).beginRefreshing();
        assertTrue(pumpUntil(() -> API.requests("api/GetMessageData") == loads + 1));
    }
}
