package com.valsano.film.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.valsano.film.AppTest;
import com.valsano.film.MainActivity;
import com.valsano.film.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class Tab3PagerTest extends AppTest {
    private View mePage() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.getTabbar().getChildAt(2).performClick();
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) if (f instanceof Tab3Pager) return f.getView();
        throw new AssertionError("no me page");
    }

    @Test
    public void theTitleBarTurnsOpaqueAsThePageScrolls() {
        View page = mePage();
        Tab3Pager me = null;
        for (Fragment f : ((MainActivity) page.getContext()).getSupportFragmentManager().getFragments()) if (f instanceof Tab3Pager) me = (Tab3Pager) f;
        View bar = page.findViewById(R.id.title_bar);
        bar.layout(0, 0, 720, 100);
        me.onScrollChanged(null, 0, 110, 0, 0);
        assertTrue("nearly opaque", ((android.graphics.drawable.ColorDrawable) bar.getBackground()).getColor() >>> 24 > 200);
    }

    @Test
    public void signInWorksOnceADay() throws Exception {
        login("13800000001", "123456");
        final View page = mePage();
        final TextView beans = (TextView) page.findViewById(R.id.tv_mengdou);
        assertTrue(pumpUntil(() -> "500".equals(beans.getText().toString())));
        page.findViewById(R.id.rl_qiandao).performClick();
        assertTrue(pumpUntilToast("签到成功，获得10莔豆"));
        assertEquals("510", beans.getText().toString());
        assertEquals("1", ((TextView) page.findViewById(R.id.tv_qiandao_num)).getText().toString());
        page.findViewById(R.id.rl_qiandao).performClick();
        assertTrue(pumpUntilToast("今日已签到"));
        assertEquals(510, API.store().getAsJsonArray("users").get(0).getAsJsonObject().get("GuessBean").getAsInt());
    }
}
