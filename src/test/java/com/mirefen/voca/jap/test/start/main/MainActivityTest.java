/*
 * Drives the main screen RecordMy through its drawer, search box, new-app footer and Back key,
 * checking the intents it starts and the toasts it shows. open() prepares the environment and the
 * bundled course before building a fresh RecordMy. Several tests call it more than once, because
 * ActivityStack tracks every open screen across instances. The Back test resets that stack by
 * reflection first, since which screen counts as the last one depends on it.
 */
package com.mirefen.voca.jap.test.start.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.appcompat.widget.SearchView;

import com.google.android.gms.ads.AdView;
import com.google.android.material.navigation.NavigationView;
import com.mirefen.voca.jap.test.start.AppTestSupport;
import com.mirefen.voca.jap.test.start.R;
import com.mirefen.voca.jap.test.start.Voca;
import com.mirefen.voca.jap.test.start.act.popup.PopupAd;
import com.mirefen.voca.jap.test.start.act.popup.PopupCourse;
import com.mirefen.voca.jap.test.start.act.popup.PopupSearch;
import com.mirefen.voca.jap.test.start.act.record.RecordMy;
import com.mirefen.voca.jap.test.start.act.unlock.UnlockTest;
import com.mirefen.voca.jap.test.start.format.ActivityStack;
import com.mirefen.voca.jap.test.start.format.DateUtil;
import com.mirefen.voca.jap.test.start.network.NewAppManager;
import com.mirefen.voca.jap.test.start.util.PrefsHelper;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Each call builds a new, fully set-up RecordMy; earlier ones stay open and remain in
     * ActivityStack.
     */
    private static RecordMy open() throws Exception {
        AppTestSupport.server();
        AppTestSupport.loadBundledCourse(RuntimeEnvironment.getApplication());
        return Robolectric.buildActivity(RecordMy.class).setup().get();
    }

    /** Share sends share_text through a chooser; exit finishes every screen and lets go of them, and the splash and course page keep no history. */
    @Test
    public void drawerSharesAndExits() throws Exception {
        // Two screens are opened so that exit has to finish both, not only the one whose menu was
        // used.
        RecordMy first = open(), second = open();
        second.onNavigationItemSelected(new RoboMenuItem(R.id.menu_share));
        Intent chooser = shadowOf(second).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the actual send intent in EXTRA_INTENT, so the shared text is read
        // from that inner intent.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(second.getString(R.string.share_text), send.getStringExtra(Intent.EXTRA_TEXT));

        second.onNavigationItemSelected(new RoboMenuItem(R.id.menu_exit));
        assertTrue(first.isFinishing() && second.isFinishing());
        assertEquals(0, ActivityStack.activityCount());
        // FLAG_NO_HISTORY is read from the manifest entry through the package manager, not from a
        // running activity.
        for (Class<?> screen : new Class<?>[] {Voca.class, PopupCourse.class}) {
            ActivityInfo info = second.getPackageManager().getActivityInfo(new ComponentName(second, screen), 0);
            assertTrue(screen.getName(), (info.flags & ActivityInfo.FLAG_NO_HISTORY) != 0);
        }
    }

    /** A submitted search opens PopupSearch with the word. */
    @Test
    public void searchBoxOpensPopupSearch() throws Exception {
        RecordMy screen = open();
        ((SearchView) screen.findViewById(R.id.search_view)).setQuery("neko", true);
        // setQuery was called with true, which submits the query; the submit is what starts
        // PopupSearch with the word extra.
        Intent search = shadowOf(screen).getNextStartedActivity();
        assertEquals(PopupSearch.class.getName(), search.getComponent().getClassName());
        assertEquals("neko", search.getStringExtra("word"));
    }

    /** The new app of the language is fetched, its icon downloaded from base_url and shown; a tap opens its market link. */
    @Test
    public void newAppFooterShowsIconAndOpensMarket() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        open();
        // downloadNewApp finishes in the background, so the test polls until NEW_APP_ICON holds a
        // non-empty value.
        NewAppManager.downloadNewApp(ctx);
        AppTestSupport.waitFor(() -> !"".equals(PrefsHelper.getString2(ctx, "NEW_APP_ICON", "")));
        // The icon file is awaited only after another screen opens with the icon preference
        // already set.
        open();
        File icon = new File(NewAppManager.getIconPath(ctx));
        AppTestSupport.waitFor(icon::exists);
        assertTrue(icon.getName().equals("app_icon.png") && icon.length() > 0);

        // A third screen opens after the icon file exists, so its footer can show the drawable.
        RecordMy screen = open();
        NavigationView footer = screen.findViewById(R.id.nav_view_footer);
        assertNotNull(((ImageButton) footer.getHeaderView(0).findViewById(R.id.btn_new_app_icon)).getDrawable());
        Button name = footer.getHeaderView(0).findViewById(R.id.btn_new_app);
        // Either of two app names may come back, so the text is matched against both.
        assertTrue(name.getText().toString().matches("Learn kana in ten minutes|Hiragana and katakana drills"));
        name.performClick();
        assertEquals("market://details?id=com.example.kana.drill", shadowOf(screen).getNextStartedActivity().getDataString());
    }

    /** Back on the last screen: the ad popup for a course not bought, else the toast; a second Back soon after exits. Back on a screen without a drawer closes it. */
    @Test
    public void backOnLastScreen() throws Exception {
        // getInstance runs before the static activities list is read; clearing that list drops
        // screens left by earlier tests, so the new one is the last screen.
        ActivityStack.getInstance();
        Field open = ActivityStack.class.getDeclaredField("activities");
        open.setAccessible(true);
        ((List<?>) open.get(null)).clear();
        RecordMy screen = open();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);

        // IN_APP1 is not set yet, so this first Back starts PopupAd instead of showing a toast.
        screen.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        Intent ad = shadowOf(screen).getNextStartedActivity();
        assertEquals(PopupAd.class.getName(), ad.getComponent().getClassName());
        PopupAd popup = Robolectric.buildActivity(PopupAd.class, ad).setup().get();
        assertTrue(((LinearLayout) popup.findViewById(R.id.lay_ad_big)).getChildAt(0) instanceof AdView);

        PrefsHelper.putBoolean(screen, "IN_APP1", true);
        // Resetting lastBackPressTime makes the next press count as a first press again, so it
        // shows back_to_exit, and only the press right after it finishes the screen.
        screen.lastBackPressTime = 0;
        screen.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals(screen.getString(R.string.back_to_exit), ShadowToast.getTextOfLatestToast());
        screen.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(screen.isFinishing());

        PrefsHelper.putString(screen, "CONTENTS_UPDATE_CHECKED_DATE", DateUtil.getTodayDate());   // no server check
        // UnlockTest has no drawer, so Back simply finishes it.
        UnlockTest quiz = Robolectric.buildActivity(UnlockTest.class).setup().get();
        quiz.onBackPressed();
        assertTrue(quiz.isFinishing());
    }
}
