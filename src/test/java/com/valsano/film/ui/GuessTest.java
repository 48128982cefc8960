/*
 * Robolectric tests that drive the guessing tab of MainActivity and the guess-record and beans
 * screens through their views, then check the outcome in the JSON store from API.store() and in
 * the activities that get started. The helpers guessRow and guess open the second tab, wait for
 * its film list and submit a figure through the quiz dialog, while successShown scans the shown
 * dialogs for the result panel. Tests that need a user call login first. The asserted counts, such
 * as 3 guesses before a submit and 4 after one, depend on the data the store holds when each test
 * begins.
 */
package com.valsano.film.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
    /**
     * Builds a fresh MainActivity, clicks tab child 1 and takes the view of the Tab2Pager
     * fragment; if several match, the last one wins, and if none matches, page stays null and
     * findViewById throws. It waits for exactly 2 adapter rows, then binds row 0 with no
     * convertView, so the returned row is detached but keeps the click listeners the adapter set.
     */
    private View guessRow() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.getTabbar().getChildAt(1).performClick();
        View page = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) if (f instanceof Tab2Pager) page = f.getView();
        final ListView list = (ListView) page.findViewById(R.id.lv_film);
        assertTrue(pumpUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2));
        return list.getAdapter().getView(0, null, list);
    }

    /**
     * Clicks the row's guess icon, takes the latest dialog as the quiz, types the figure into its
     * input and presses submit. The quiz is returned so callers can tell it apart from dialogs
     * shown later; an empty figure exercises the input check.
     */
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
        // The quiz itself is excluded inside successShown, so this waits for a second dialog that
        // carries the success panel.
        assertTrue(pumpUntil(() -> successShown(quiz)));
        JsonArray guesses = API.store().getAsJsonArray("guesses");
        // The store holds 3 guesses before the submit (see anEmptyFigureIsRefused), so one
        // accepted guess makes 4, and the new entry at index 3 keeps the typed figure as a string.
        assertEquals(4, guesses.size());
        assertEquals("12", guesses.get(3).getAsJsonObject().get("ForecastBoxOffice").getAsString());
        // A new record screen loads after the guess, so its first page showing 4 rows proves that
        // it reads the same store.
        QuizRecordActivity records = Robolectric.buildActivity(QuizRecordActivity.class).setup().get();
        final ListView list = pageList(records, 0);
        assertTrue(pumpUntil(() -> list.getAdapter().getCount() == 4));
    }

    /** The result dialog after the quiz one, showing its success panel and not the beans-short one. */
    private static boolean successShown(Dialog quiz) {
        // Walks every dialog shown so far. The null check on ll_chenggong skips dialogs without
        // that panel before getVisibility is read; ll_buzu is read without a check, so it must
        // exist in any dialog that has ll_chenggong.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d != quiz && d.isShowing() && d.findViewById(R.id.ll_chenggong) != null
                    && d.findViewById(R.id.ll_chenggong).getVisibility() == View.VISIBLE && d.findViewById(R.id.ll_buzu).getVisibility() == View.GONE) return true;
        }
        return false;
    }

    @Test
    public void anEmptyFigureIsRefused() throws Exception {
        login("13800000001", "123456");
        guess(guessRow(), "");
        assertTrue(pumpUntilToast("请输入竞猜票房值"));
        // The count stays at 3 after the toast, so an empty figure stores no guess.
        assertEquals(3, API.store().getAsJsonArray("guesses").size());
    }

    /**
     * Linear search of guessMovies by MovieID. It returns the element object itself, so tests can
     * edit a movie's fields in place, or null when no id matches.
     */
    private static com.google.gson.JsonObject movie(String id) {
        for (com.google.gson.JsonElement e : API.store().getAsJsonArray("guessMovies")) {
            if (e.getAsJsonObject().get("MovieID").getAsString().equals(id)) return e.getAsJsonObject();
        }
        return null;
    }

    @Test
    public void refreshRulesAndRecordsFromTheTitleBar() throws Exception {
        login("13800000001", "123456");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View row = guessRow();
        // The first MainActivity is replaced by the one guessRow built, taken from the row's
        // context, so the fragment scan and the follow calls below use the activity whose list
        // actually loaded.
        activity = (MainActivity) row.getContext();
        // The request count is read after the first load, so the refresh below must add at least
        // one more request.
        int loads = API.requests("api/ClientGuessMovie");
        View page = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) if (f instanceof Tab2Pager) page = f.getView();
        ((cn.bingoogolapple.refreshlayout.BGARefreshLayout) page.findViewById(R.id.rl_modulename_refresh)).beginRefreshing();
        assertTrue(pumpUntil(() -> API.requests("api/ClientGuessMovie") > loads));
        ((android.view.ViewGroup) page.findViewById(R.id.title_bar)).getChildAt(3).performClick();
        dialogWith(R.id.iv_wfgz).findViewById(R.id.iv_wfgz).performClick();
        assertEquals("玩法规则", follow(activity, WebActivity.class).getIntent().getStringExtra("name"));
        ((android.view.ViewGroup) page.findViewById(R.id.title_bar)).getChildAt(3).performClick();
        // The menu is opened a second time for the iv_jcjl item, which must lead to
        // QuizRecordActivity.
        dialogWith(R.id.iv_jcjl).findViewById(R.id.iv_jcjl).performClick();
        follow(activity, QuizRecordActivity.class);
    }

    @Test
    public void noGuessesLeftAndLoggedOutAreStoppedOnTheScreen() throws Exception {
        View guest = guessRow();
        // Without login, the guess icon sends the user to LoginActivity instead of opening the
        // quiz.
        guest.findViewById(R.id.iv_guess).performClick();
        follow((android.app.Activity) guest.getContext(), LoginActivity.class);

        login("13800000001", "123456");
        // Appends the first stored guess twice, which takes the count from 3 to 5; the submit is
        // then refused with the asserted toast, and the count staying at 5 shows that nothing was
        // stored.
        for (int i = 0; i < 2; i++) API.store().getAsJsonArray("guesses").add(API.store().getAsJsonArray("guesses").get(0));
        guess(guessRow(), "12");
        assertTrue(pumpUntilToast("竞猜次数已用完"));
        assertEquals(5, API.store().getAsJsonArray("guesses").size());
    }

    @Test
    public void aGuessTheStandInRefusesLeavesTheDialog() throws Exception {
        login("13800000001", "123456");
        View row = guessRow();
        // State "0" on movie g1 makes the submit fail; after the single UserGuess request, the
        // never-true condition keeps pumping for a fixed 500 so that any late dialog has time to
        // appear.
        movie("g1").addProperty("State", "0");
        final Dialog quiz = guess(row, "12");
        // The dialog count is taken before the request ends; every dialog shown after it must be a
        // ProgressDialog, so no result dialog appears and the quiz stays open.
        int shown = ShadowDialog.getShownDialogs().size();
        assertTrue(pumpUntil(() -> API.requests("api/UserGuess") == 1));
        pumpUntil(() -> false, 500);
        assertTrue(quiz.isShowing());
        for (Dialog d : ShadowDialog.getShownDialogs().subList(shown, ShadowDialog.getShownDialogs().size())) {
            assertTrue(d instanceof android.app.ProgressDialog);
        }
        assertEquals(3, API.store().getAsJsonArray("guesses").size());

        movie("g1").addProperty("State", "1");
        // With State back at "1", dropping the Token common header from OkGo makes the next submit
        // fail with the asserted toast, and it must not show the success panel.
        com.lzy.okgo.OkGo.getInstance().removeCommonHeader("Token");
        final Dialog again = guess(row, "12");
        assertTrue(pumpUntilToast("用户授权信息无效"));
        assertFalse("a failed guess shows no success", successShown(again));
    }

    @Test
    public void myGuessesByStateWithExpandableRows() throws Exception {
        login("13800000001", "123456");
        QuizRecordActivity activity = Robolectric.buildActivity(QuizRecordActivity.class).setup().get();
        final ListView list = pageList(activity, 0);
        // Page 0 of the record pager lists all 3 guesses; after moving to page 1, the same list
        // reference must show 1 row.
        assertTrue(pumpUntil(() -> list.getAdapter().getCount() == 3));
        ((android.support.v4.view.ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(1);
        assertTrue(pumpUntil(() -> list.getAdapter().getCount() == 1));
        View won = list.getAdapter().getView(0, null, list);
        assertEquals("海上花火", ((android.widget.TextView) won.findViewById(R.id.tv_name)).getText().toString());
        // Each click on tv_state toggles ll_more: visible, then gone, then visible again after the
        // third click.
        won.findViewById(R.id.tv_state).performClick();
        assertEquals(View.VISIBLE, won.findViewById(R.id.ll_more).getVisibility());
        won.findViewById(R.id.tv_state).performClick();
        assertEquals(View.GONE, won.findViewById(R.id.ll_more).getVisibility());
        won.findViewById(R.id.tv_state).performClick();
        // The expanded row is passed back as convertView, and binding must return it folded, so
        // the adapter resets the expansion on every bind.
        assertEquals("a reused row starts folded", View.GONE, list.getAdapter().getView(0, won, list).findViewById(R.id.ll_more).getVisibility());
    }

    @Test
    public void myBeansTasksSignInAndDetails() throws Exception {
        // The second user's beans data is used, so the sign-in starts out not done.
        login("13800000002", "123456");
        final MyMengDouActivity beans = Robolectric.buildActivity(MyMengDouActivity.class).setup().get();
        final android.widget.TextView signIn = (android.widget.TextView) beans.findViewById(R.id.tv_qd_complete);
        assertTrue(pumpUntil(() -> "签到".equals(signIn.getText().toString())));
        beans.findViewById(R.id.rl_yq).performClick();
        follow(beans, InviteFriendActivity.class);
        beans.findViewById(R.id.rl_sztx).performClick();
        follow(beans, UserInfoActivity.class);
        beans.findViewById(R.id.rl_qd).performClick();
        // Clicking rl_qd flips the label and the bean count reads 110 afterwards.
        assertTrue(pumpUntil(() -> "今日已签到".equals(signIn.getText().toString())));
        assertEquals("110", ((android.widget.TextView) beans.findViewById(R.id.tv_number)).getText().toString());
        // A second MyMengDouActivity loads on its own, so the flipped label proves that the
        // sign-in persisted in the store and not only on the first screen.
        final MyMengDouActivity again = Robolectric.buildActivity(MyMengDouActivity.class).setup().get();
        assertTrue("the sign-in is kept", pumpUntil(() -> "今日已签到".equals(((android.widget.TextView) again.findViewById(R.id.tv_qd_complete)).getText().toString())));

        beans.findViewById(R.id.ll_mx).performClick();
        MengDouDetailActivity details = follow(beans, MengDouDetailActivity.class);
        final android.support.v7.widget.RecyclerView records = (android.support.v7.widget.RecyclerView) details.findViewById(R.id.recyclerView);
        // This user's bean detail list holds 2 records.
        assertTrue(pumpUntil(() -> records.getAdapter() != null && records.getAdapter().getItemCount() == 2));
    }

    @Test
    public void aWithdrawalRecordOpensItsProgress() throws Exception {
        login("13800000001", "123456");
        MengDouDetailActivity details = Robolectric.buildActivity(MengDouDetailActivity.class).setup().get();
        final android.support.v7.widget.RecyclerView records = (android.support.v7.widget.RecyclerView) details.findViewById(R.id.recyclerView);
        // The first user's details hold 9 records. Measuring and laying the list out at 1000 by
        // 5000 makes it create child views; without layout, getChildCount is 0 and nothing would
        // be clicked.
        assertTrue(pumpUntil(() -> records.getAdapter() != null && records.getAdapter().getItemCount() == 9));
        records.measure(0, 0);
        records.layout(0, 0, 1000, 5000);
        for (int i = 0; i < records.getChildCount(); i++) {
            View item = records.getChildAt(i);
            // Every laid-out child whose tv_text matches is clicked, and the record that is opened
            // must pass its id W1 as bguid.
            if (((android.widget.TextView) item.findViewById(R.id.tv_text)).getText().toString().equals("提现")) item.performClick();
        }
        assertEquals("W1", follow(details, TiXingDetailActivity.class).getIntent().getStringExtra("bguid"));
    }
}
