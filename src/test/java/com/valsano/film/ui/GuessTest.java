package com.valsano.film.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.valsano.film.AppTest;
import com.valsano.film.MainActivity;
import com.valsano.film.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class GuessTest extends AppTest {
    private View guessRow() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.getTabbar().getChildAt(1).performClick();
        View page = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) if (f instanceof Tab2Pager) page = f.getView();
        final ListView list = (ListView) page.findViewById(R.id.lv_film);
        assertTrue(pumpUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2));
        return list.getAdapter().getView(0, null, list);
    }

    private Dialog guess(View row, String boxOffice) throws Exception {
        row.findViewById(R.id.iv_guess).performClick();
        Dialog quiz = ShadowDialog.getLatestDialog();
        ((EditText) quiz.findViewById(R.id.et_piaofang)).setText(boxOffice);
        quiz.findViewById(R.id.tv_click).performClick();
        return quiz;
    }

    @Test
    public void aGuessIsRecordedAndTheSuccessPanelShows() throws Exception {
        login("13800000001", "123456");
        View row = guessRow();
        final Dialog quiz = guess(row, "12");
        assertTrue(pumpUntil(() -> ShadowDialog.getLatestDialog() != quiz));
        JsonArray guesses = API.store().getAsJsonArray("guesses");
        assertEquals(4, guesses.size());
        assertEquals("12", guesses.get(3).getAsJsonObject().get("ForecastBoxOffice").getAsString());
        assertEquals(View.VISIBLE, ShadowDialog.getLatestDialog().findViewById(R.id.ll_chenggong).getVisibility());
    }

    @Test
    public void anEmptyFigureIsRefused() throws Exception {
        login("13800000001", "123456");
        guess(guessRow(), "");
        assertTrue(pumpUntilToast("请输入竞猜票房值"));
        assertEquals(3, API.store().getAsJsonArray("guesses").size());
    }
}
