package com.valsano.film.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.valsano.film.AppContext;
import com.valsano.film.AppTest;
import com.valsano.film.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class MyAssetsActivityTest extends AppTest {
    @Test
    public void showsTheBalanceOfTheLogin() throws Exception {
        login("13800000001", "123456");
        final MyAssetsActivity activity = Robolectric.buildActivity(MyAssetsActivity.class).setup().get();
        assertTrue(pumpUntil(() -> "52000.00".equals(((TextView) activity.findViewById(R.id.tv_number)).getText().toString())));
    }

    @Test
    public void anExpiredTokenSendsTheUserToLogIn() throws Exception {
        login("13800000001", "123456");
        API.store().getAsJsonArray("users").get(0).getAsJsonObject().addProperty("Token", "newer-login");
        final MyAssetsActivity activity = Robolectric.buildActivity(MyAssetsActivity.class).setup().get();
        assertTrue(pumpUntil(() -> shadowOf(activity).peekNextStartedActivity() != null));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(((AppContext) RuntimeEnvironment.getApplication()).isLogin());
    }
}
