/*
 * Robolectric tests for the interview request form and for the signed-in user's interview and
 * produced-film lists, using the login, type, follow and API helpers from AppTest.
 */
package com.valsano.film.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.valsano.film.AppTest;
import com.valsano.film.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class InterviewAndProduceTest extends AppTest {
    @Test
    public void askForAnInterviewThenSeeItInMyInterviews() throws Exception {
        login("13800000001", "123456");
        // Project p2 gets an empty ReturnRateDesc before the form and lists load.
        entry("projects", "ItemID", "p2").addProperty("ReturnRateDesc", "");
        ProjectTalkActivity talk = Robolectric.buildActivity(ProjectTalkActivity.class, new Intent().putExtra("itemId", "p2")).setup().get();
        View root = talk.getWindow().getDecorView();
        type(root, R.id.et_name, "张明");
        // A seven-digit phone number is refused with the asserted toast before the valid number is
        // retried.
        type(root, R.id.et_phone_number, "1380000");
        root.findViewById(R.id.btn_ok).performClick();
        assertTrue(pumpUntilToast("请输入正确的手机号码"));
        type(root, R.id.et_phone_number, "13800000001");
        root.findViewById(R.id.btn_ok).performClick();
        assertTrue(pumpUntilToast("提交成功，我们会尽快与您联系"));

        MyInterviewActivity mine = Robolectric.buildActivity(MyInterviewActivity.class).setup().get();
        final ListView list = (ListView) mine.findViewById(R.id.listview);
        assertTrue(pumpUntil(() -> list.getAdapter().getCount() == 2));
        // Row 0 is bound into the view built for row 1, so text set while binding row 1 must not
        // survive in tv_ReturnRateDesc.
        View reused = list.getAdapter().getView(0, list.getAdapter().getView(1, null, list), list);
        assertEquals("预期收益率", ((android.widget.TextView) reused.findViewById(R.id.tv_ReturnRateDesc)).getText().toString());
        int loads = API.requests("api/MyInterview");
        ((cn.bingoogolapple.refreshlayout.BGARefreshLayout) mine.findViewById(R.id.rl_modulename_refresh)).beginRefreshing();
        assertTrue(pumpUntil(() -> API.requests("api/MyInterview") == loads + 1));
    }

    @Test
    public void myProducedFilmsOpenTheirDetail() throws Exception {
        login("13800000001", "123456");
        MyProduceActivity produce = Robolectric.buildActivity(MyProduceActivity.class).setup().get();
        final ListView list = (ListView) produce.findViewById(R.id.listview);
        // The user has exactly 1 produced film, and clicking it opens the detail for p4.
        assertTrue(pumpUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1));
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        assertEquals("p4", follow(produce, ProjectDetailActivity.class).getIntent().getStringExtra("itemId"));
    }
}
