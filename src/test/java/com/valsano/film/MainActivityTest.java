/*
 * Starts the main screen against the local API server from AppTest, then checks the tab bar, the
 * film list that the server delivers and the switch to the third tab.
 */
package com.valsano.film;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.valsano.film.entity.Film;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MainActivityTest extends AppTest {
    @Test
    public void startShowsThreeTabsAndTheStandInsFilms() throws Exception {
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup tabs = activity.getTabbar();
        assertEquals(3, tabs.getChildCount());
        // The label of the third tab is its third child.
        assertEquals("我的", ((TextView) ((ViewGroup) tabs.getChildAt(2)).getChildAt(2)).getText().toString());

        final ListView films = (ListView) activity.findViewById(R.id.lv_film);
        // The film list loads in the background, so the main looper is pumped until four films
        // have arrived.
        assertTrue(pumpUntil(() -> films.getAdapter().getCount() == 4));
        assertEquals("长河落日", ((Film.FilmModel) films.getAdapter().getItem(0)).getMovieName());
        for (int i = 0; i < films.getAdapter().getCount(); i++) {
            // Only prints the names to the test output; nothing is asserted here.
            System.out.println("home tab film: " + ((Film.FilmModel) films.getAdapter().getItem(i)).getMovieName());
        }

        tabs.getChildAt(2).performClick();
        // A tap on the third tab moves the pager to index 2 and shows that page's scroll view.
        assertEquals(2, activity.getPage().getCurrentItem());
        assertTrue(activity.findViewById(R.id.mScrollView).isShown());
    }
}
