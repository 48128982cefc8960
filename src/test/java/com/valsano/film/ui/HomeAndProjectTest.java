/*
 * Robolectric tests for the home tab of MainActivity and the project detail screen, covering its
 * crew and stills strips, its pages, likes, collections and sharing. Results are read from the
 * extras of started activities, from OnekeyShare.lastShared and from the request counts API
 * reports. home and detail build a screen and wait until its first load is on screen. strip finds
 * a RecyclerView by its adapter class, and timerThreads counts threads with the Timer- prefix that
 * java.util.Timer gives its threads by default.
 */
package com.valsano.film.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.valsano.film.AppTest;
import com.valsano.film.MainActivity;
import com.valsano.film.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import cn.bingoogolapple.bgabanner.BGABanner;
import cn.sharesdk.onekeyshare.OnekeyShare;

public class HomeAndProjectTest extends AppTest {
    private MainActivity home() throws Exception {
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        final ListView films = (ListView) activity.findViewById(R.id.lv_film);
        // The home film list is found on the activity itself and must reach exactly 4 rows.
        assertTrue(pumpUntil(() -> films.getAdapter().getCount() == 4));
        return activity;
    }

    /**
     * Passes the project id as the itemId extra and waits until the movie name text is non-empty,
     * which shows that the detail response has been bound.
     */
    private ProjectDetailActivity detail(String itemId) throws Exception {
        final ProjectDetailActivity activity = Robolectric.buildActivity(ProjectDetailActivity.class,
                new Intent().putExtra("itemId", itemId)).setup().get();
        assertTrue(pumpUntil(() -> ((TextView) activity.findViewById(R.id.tv_movieName)).getText().length() > 0));
        return activity;
    }

    /** The horizontal strip that shows the adapter of that class (several strips share an id). */
    private static RecyclerView strip(android.view.View view, Class<?> adapter) {
        // Depth-first search in child order that returns the first match, or null. isInstance is
        // false for a null adapter, so a strip with no adapter yet is never returned.
        if (view instanceof RecyclerView && adapter.isInstance(((RecyclerView) view).getAdapter())) return (RecyclerView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = strip(((ViewGroup) view).getChildAt(i), adapter);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static int timerThreads() {
        int n = 0;
        // getAllStackTraces covers every live thread in the JVM, so only the difference between
        // two counts is meaningful.
        for (Thread t : Thread.getAllStackTraces().keySet()) if (t.getName().startsWith("Timer-")) n++;
        return n;
    }

    @Test
    public void homeTabAdsProductsRefreshAndRows() throws Exception {
        MainActivity activity = home();
        final BGABanner banner = (BGABanner) activity.findViewById(R.id.banner_main_default);
        assertTrue(pumpUntil(() -> banner.getItemCount() == 3));
        // Clicking the first of the 3 banner images opens WebActivity with a url that ends in the
        // ad's page.
        banner.getItemImageView(0).performClick();
        assertTrue(follow(activity, WebActivity.class).getIntent().getStringExtra("url").endsWith("/html/a1.html"));

        final TextView pro1 = (TextView) activity.findViewById(R.id.tv_pro1_name);
        assertTrue(pumpUntil(() -> "电影原声黑胶".equals(pro1.getText().toString())));
        activity.findViewById(R.id.ll_product1).performClick();
        assertEquals("M1", follow(activity, MallDetailActivity.class).getIntent().getStringExtra("productsGuid"));

        final android.widget.ListView films = (android.widget.ListView) activity.findViewById(R.id.lv_film);
        assertTrue(pumpUntil(() -> films.getAdapter().getCount() > 0));
        // Row 0 is bound five times with no convertView; allowing at most one new Timer thread
        // means binding does not start one per row, which would add 5.
        int timers = timerThreads();
        for (int i = 0; i < 5; i++) films.getAdapter().getView(0, null, films);
        assertTrue("binding rows starts no thread each", timerThreads() <= timers + 1);

        // setRefreshing on the pull-to-refresh view must cause exactly one more clientItem
        // request.
        int loads = API.requests("api/clientItem");
        ((PullToRefreshScrollView) activity.findViewById(R.id.pull_refresh_scrollview)).setRefreshing();
        assertTrue(pumpUntil(() -> API.requests("api/clientItem") == loads + 1));

        ((ViewGroup) activity.findViewById(R.id.title_bar)).getChildAt(0).performClick();
        // Title bar child 0 opens WebActivity with the asserted name extra; ll_sys also leads to
        // WebActivity.
        assertEquals("客户服务", follow(activity, WebActivity.class).getIntent().getStringExtra("name"));
        activity.findViewById(R.id.ll_sys).performClick();
        follow(activity, WebActivity.class);
    }

    @Test
    public void aFilmOpensItsDetailWithTabsCrewStillsAndSynopsis() throws Exception {
        // Edits project p1 before the screen loads. Slot 1 gets a copy of worker 0 made by
        // reparsing its JSON text, so the copy is a separate object, and the old worker 1 moves to
        // the end; the list then holds two equal entries and one more element than before.
        com.google.gson.JsonArray workers = entry("projects", "ItemID", "p1").getAsJsonArray("ListFilmWorker");
        com.google.gson.JsonElement lead = workers.get(1);
        workers.set(1, new com.google.gson.JsonParser().parse(workers.get(0).toString()));
        workers.add(lead);
        MainActivity activity = home();
        ListView films = (ListView) activity.findViewById(R.id.lv_film);
        // An item click at position 0 with a freshly bound row must start ProjectDetailActivity
        // for p1.
        films.performItemClick(films.getAdapter().getView(0, null, films), 0, 0);
        ProjectDetailActivity detail = follow(activity, ProjectDetailActivity.class);
        assertEquals("p1", detail.getIntent().getStringExtra("itemId"));
        assertTrue(pumpUntil(() -> "《长河落日》".equals(((TextView) detail.findViewById(R.id.tv_movieName)).getText().toString())));

        // The crew strip is found by its GalleryAdapter because strips share an id; measure and
        // layout create its children so child 0 can be clicked.
        RecyclerView crew = strip(detail.getWindow().getDecorView(), com.valsano.film.adapter.GalleryAdapter.class);
        crew.measure(0, 0);
        crew.layout(0, 0, 1000, 300);
        crew.getChildAt(0).performClick();
        assertTrue(follow(detail, WebActivity.class).getIntent().getStringExtra("url").endsWith("/html/w2.html"));

        RecyclerView stills = (RecyclerView) detail.findViewById(R.id.recyclerView_juzhao);
        stills.measure(0, 0);
        stills.layout(0, 0, 1000, 300);
        stills.getChildAt(0).performClick();
        StagePhotoActivity photos = follow(detail, StagePhotoActivity.class);
        // Clicking a still sends the project's 2 image urls as mDatas.
        assertEquals(2, photos.getIntent().getStringArrayListExtra("mDatas").size());
        int loads = API.requests("api/clientItemInfo");
        // include_err reloads the detail with exactly one more clientItemInfo request. The short
        // pump lets the reload bind, and the stills list must still send 2 entries, so a reload
        // replaces the stills instead of appending them.
        detail.findViewById(R.id.include_err).performClick();
        assertTrue(pumpUntil(() -> API.requests("api/clientItemInfo") == loads + 1));
        pumpUntil(() -> false, 200);
        stills.measure(0, 0);
        stills.layout(0, 0, 1000, 300);
        stills.getChildAt(0).performClick();
        assertEquals("a reload repeats no still", 2, follow(detail, StagePhotoActivity.class).getIntent().getStringArrayListExtra("mDatas").size());

        ViewPager pager = (ViewPager) detail.findViewById(R.id.pager);
        // The pager has 3 pages. Idling the main looper after selecting page 2 lets that page
        // bind, so that tv_leader holds its text.
        assertEquals(3, pager.getAdapter().getCount());
        pager.setCurrentItem(2);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("王导", ((TextView) detail.findViewById(R.id.tv_leader)).getText().toString());
        detail.findViewById(R.id.iv_huaxu).performClick();
        fm.jiecao.jcvideoplayer_lib.JCVideoPlayer video = (fm.jiecao.jcvideoplayer_lib.JCVideoPlayer) detail.findViewById(R.id.videocontroller);
        // Clicking iv_huaxu loads the project's video url into the player.
        assertTrue(video.url.endsWith("/video/m1.mp4"));

        detail.findViewById(R.id.tv_ypjs).performClick();
        MovieIntroduceActivity intro = follow(detail, MovieIntroduceActivity.class);
        assertEquals("一位老人沿黄河寻找失散的女儿。", ((TextView) intro.findViewById(R.id.tv_content)).getText().toString());
    }

    @Test
    public void likeNeedsALoginThenShowsInMyCollections() throws Exception {
        ProjectDetailActivity guest = detail("p1");
        // A guest who taps like is sent to LoginActivity.
        guest.findViewById(R.id.ll_shoucang).performClick();
        follow(guest, LoginActivity.class);

        login("13800000001", "123456");
        ProjectDetailActivity detail = detail("p1");
        detail.findViewById(R.id.ll_shoucang).performClick();
        assertTrue(pumpUntilToast("收藏成功"));

        final CollectionProjectActivity mine = Robolectric.buildActivity(CollectionProjectActivity.class).setup().get();
        final ListView list = (ListView) mine.findViewById(R.id.listview);
        // After the like, the collections list shows 2 entries; the adapter can still be null
        // before the first response arrives.
        assertTrue(pumpUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2));
        int loads = API.requests("api/MyCollectionData");
        // Clicking include_err must issue exactly one more MyCollectionData request.
        mine.findViewById(R.id.include_err).performClick();
        assertTrue("the error view reloads", pumpUntil(() -> API.requests("api/MyCollectionData") == loads + 1));
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        assertEquals("p1", follow(mine, ProjectDetailActivity.class).getIntent().getStringExtra("itemId"));
    }

    @Test
    public void shareSendsTheBuiltTextsToThePickedPlatform() throws Exception {
        login("13800000001", "123456");
        ProjectDetailActivity detail = detail("p1");
        ((ViewGroup) detail.findViewById(R.id.title_bar)).getChildAt(3).performClick();
        // Title bar child 3 opens an AlertDialog item list. Item 2 shares through OnekeyShare,
        // whose captured text must begin with the asserted sentence and contain FILM01.
        android.app.AlertDialog picker = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(picker).clickOnItem(2);
        assertTrue(OnekeyShare.lastShared.getText().startsWith("我在飘红发现一个好项目:长河落日,1.0万即可成为出品人"));
        assertTrue(OnekeyShare.lastShared.getText().contains("FILM01"));
        ((ViewGroup) detail.findViewById(R.id.title_bar)).getChildAt(3).performClick();
        shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        // For item 1 the shared title equals the shared text.
        assertEquals(OnekeyShare.lastShared.getText(), OnekeyShare.lastShared.getTitle());
        ((ViewGroup) detail.findViewById(R.id.title_bar)).getChildAt(3).performClick();
        // Item 3 copies instead of sharing and confirms with the asserted toast.
        shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
        assertTrue(pumpUntilToast("复制成功"));
    }
}
