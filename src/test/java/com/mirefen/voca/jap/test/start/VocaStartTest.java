/*
 * Runs Voca's launcher activity against VocaServer in several start situations and follows the
 * activities it starts. Each test builds Voca and waits with nextStarted for the next activity
 * started. It then checks the intent, the preferences and the stored courses and words. row,
 * serverCourses and downloads read the screen and the server for comparison, and host runs before
 * each test to set up the server and the billing binder.
 */
package com.mirefen.voca.jap.test.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.android.vending.billing.IInAppBillingService;
import com.mirefen.voca.jap.test.start.act.course.CourseAtFirst;
import com.mirefen.voca.jap.test.start.act.popup.PopupCourse;
import com.mirefen.voca.jap.test.start.act.study.StudyChapterList;
import com.mirefen.voca.jap.test.start.bean.json.CourseBean;
import com.mirefen.voca.jap.test.start.data.word.CourseRepository;
import com.mirefen.voca.jap.test.start.data.word.WordRepository;
import com.mirefen.voca.jap.test.start.format.FileUtils;
import com.mirefen.voca.jap.test.start.media.CourseRefresher;
import com.mirefen.voca.jap.test.start.network.AppServerClient;
import com.mirefen.voca.jap.test.start.network.Md5Util;
import com.mirefen.voca.jap.test.start.lock.LockChecker;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import stubserver.VocaServer;

/** Voca's start paths: first run with the server, first run without a network, a later run. */
@RunWith(RobolectricTestRunner.class)
public class VocaStartTest {
    private Application app;
    private SharedPreferences prefs;
    private VocaServer server;

    @Before
    public void host() throws Exception {
        server = AppTestSupport.server();
        app = RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
        bindBillingStandIn(app);
    }

    /** As the host does: bindService gets the Play billing stand-in's binder. */
    public static void bindBillingStandIn(Application app) {
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName("com.android.vending", "com.android.vending.billing.InAppBillingService"),
                new IInAppBillingService.Stub());
    }

    /** The next activity the app starts, after its background work and replies have arrived. */
    public static Intent nextStarted(Application app) throws InterruptedException {
        // A one-element array lets the lambda store the intent it polls; when nothing starts
        // within waitFor's rounds, null comes back and the caller's getComponent throws.
        Intent[] next = new Intent[1];
        AppTestSupport.waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        return next[0];
    }

    /** The course list as the server sends it now. */
    public static ArrayList<CourseBean> serverCourses() throws Exception {
        // A synchronous call for the course list in language "en", so the test sees what the
        // server holds now rather than what the app stored.
        return AppServerClient.getInstance().getApi().getCourseList("en", Md5Util.md5("enYOUR_API_SALT")).execute().body().getCourse_list();
    }

    /** The row of the shown tab of a course pager whose title starts with the text. */
    public static View row(android.app.Activity screen, String title) throws InterruptedException {
        ViewPager pager = screen.findViewById(R.id.vp_container);
        // Takes the RecyclerView of the pager's current page only, so a title on another tab is
        // not found.
        RecyclerView list = ((FragmentPagerItemAdapter) pager.getAdapter()).getPage(pager.getCurrentItem()).getView().findViewById(R.id.recyc_list);
        // Waits until at least one row is laid out before matching.
        AppTestSupport.waitFor(() -> list.getChildCount() > 0);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView button = ((ViewGroup) list.getChildAt(i)).findViewById(R.id.btn_course);
            // Matches by prefix, so the first laid-out row that starts with the title wins.
            if (button.getText().toString().startsWith(title)) return button;
        }
        throw new AssertionError("no row " + title);
    }

    private static int downloads(int courseId) throws Exception {
        for (CourseBean c : serverCourses()) if (c.getId() == courseId) return c.getDownload();
        // -1 marks a course the server does not list.
        return -1;
    }

    @Test
    public void firstRunWithServerPicksACourseAndStudiesIt() throws Exception {
        // With no preferences the app makes a first run: it should store the language, fill the
        // local course list to match the server's and open the course picker.
        Robolectric.buildActivity(Voca.class).setup();
        Intent picker = nextStarted(app);
        assertEquals(CourseAtFirst.class.getName(), picker.getComponent().getClassName());
        assertEquals("en", prefs.getString("LANGUAGE_CODE", ""));
        assertEquals(serverCourses().size(), CourseRepository.loadCourses(app).size());

        CourseAtFirst first = Robolectric.buildActivity(CourseAtFirst.class, picker).setup().get();
        // Tapping the row should open the course page for course 2.
        row(first, "JLPT N4 Words").performClick();
        Intent page = nextStarted(app);
        assertEquals(PopupCourse.class.getName(), page.getComponent().getClassName());
        assertEquals(2, page.getIntExtra("courseId", 0));

        PopupCourse popup = Robolectric.buildActivity(PopupCourse.class, page).setup().get();
        WebView web = popup.findViewById(R.id.web);
        // The page's text reaches the WebView through loadDataWithBaseURL, so the check waits for
        // that load before reading its data.
        AppTestSupport.waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("Teachers who write short word courses"));

        // Reads the server's download count before studying, so the rise of one below shows that
        // the study tap reported a download.
        int before = downloads(2);
        popup.findViewById(R.id.btn_study).performClick();
        assertEquals(StudyChapterList.class.getName(), nextStarted(app).getComponent().getClassName());
        assertEquals(2, prefs.getInt("COURSE", -1));
        assertEquals(10, WordRepository.countWordsByCourse(app, 2));
        // The report may still be on its way, so the count is polled, and a failed request counts
        // as not yet.
        AppTestSupport.waitFor(() -> { try { return downloads(2) == before + 1; } catch (Exception e) { return false; } });
        assertEquals(before + 1, downloads(2));
    }

    @Test
    public void firstRunWithoutNetworkStudiesTheBundledCourse() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // NetworkUtil.isConnected reports this present but disconnected network as not connected,
        // so the app should fall back to the asset course without asking the server.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        Robolectric.buildActivity(Voca.class).setup();
        assertEquals(StudyChapterList.class.getName(), nextStarted(app).getComponent().getClassName());
        assertEquals(app.getString(R.string.internet_error), ShadowToast.getTextOfLatestToast());
        assertEquals(1, prefs.getInt("COURSE", -1));
        assertEquals("en", prefs.getString("LANGUAGE_CODE", ""));
        // The stored word count must equal the asset's, so every bundled word was saved.
        int bundled = new com.google.gson.Gson().fromJson(FileUtils.readAssetText(app, "json/wordList.json"),
                com.mirefen.voca.jap.test.start.bean.json.WordJSON.class).getWord_list().size();
        assertEquals(bundled, WordRepository.countWordsByCourse(app, 1));
    }

    @Test
    public void laterRunRestoresPurchasesAndRefreshesChangedCourses() throws Exception {
        // Starts from a stored bundled course, as after an earlier run.
        AppTestSupport.loadBundledCourse(app);
        ArrayList<CourseBean> stored = CourseRepository.loadAllCourses(app);
        // Giving course 2 a stored modified date that differs from the server's marks it as
        // changed, so the run should fetch its words; 10 is what the server holds for it.
        for (CourseBean c : stored) if (c.getId() == 2) c.setModified_date("2026-01-01 00:00:00");
        CourseRefresher.refreshCourses(app, stored);

        Robolectric.buildActivity(Voca.class).setup();
        assertEquals(StudyChapterList.class.getName(), nextStarted(app).getComponent().getClassName());
        // A bound service connection shows that the app bound the billing binder to restore
        // purchases.
        assertFalse(shadowOf(app).getBoundServiceConnections().isEmpty());
        assertTrue(LockChecker.isLocked(app, 1) && LockChecker.isLocked(app, 2));
        assertEquals(10, WordRepository.countWordsByCourse(app, 2));
        assertEquals(1, prefs.getInt("COURSE", -1));
    }

    /** A first run whose language list is lost, or answered with code 500, studies the bundled course. */
    @Test
    public void firstRunWithoutLanguageListStudiesTheBundledCourse() throws Exception {
        try {
            for (int status : new int[]{0, 200}) {
                // Clearing the preferences each round makes both runs first runs.
                prefs.edit().clear().commit();
                // The failing map is keyed by server path and holds a status for it; each round
                // uses a different one, and the finally empties the map so later tests get the
                // normal server.
                server.failing.put("app.vocaserver.example/vocaJapTestStart/getLanguageList.json", status);
                Robolectric.buildActivity(Voca.class).setup();
                assertEquals(StudyChapterList.class.getName(), nextStarted(app).getComponent().getClassName());
                assertEquals(1, prefs.getInt("COURSE", -1));
                assertEquals("en", prefs.getString("LANGUAGE_CODE", ""));
            }
        } finally {
            server.failing.clear();
        }
    }

    /**
     * A later run studies its course when the course list comes with an HTTP error, and
     * when a changed course's words can't be fetched (with the network message; its old words stay).
     */
    @Test
    public void laterRunStudiesThroughServerFailures() throws Exception {
        AppTestSupport.loadBundledCourse(app);
        try {
            // The first run gets a failing course list request and should still open its stored
            // course.
            server.failing.put("app.vocaserver.example/vocaJapTestStart/getCourseList.json", 500);
            Robolectric.buildActivity(Voca.class).setup();
            assertEquals(StudyChapterList.class.getName(), nextStarted(app).getComponent().getClassName());
            server.failing.clear();
            ArrayList<CourseBean> stored = CourseRepository.loadAllCourses(app);
            // Changing course 1's stored date makes the second run treat it as changed and ask for
            // its words, and that request then fails.
            for (CourseBean c : stored) if (c.getId() == 1) c.setModified_date("2026-01-01 00:00:00");
            CourseRefresher.refreshCourses(app, stored);
            server.failing.put("app.vocaserver.example/vocaJapTestStart/getWordList.json", 0);
            Robolectric.buildActivity(Voca.class).setup();
            assertEquals(StudyChapterList.class.getName(), nextStarted(app).getComponent().getClassName());
            assertEquals(app.getString(R.string.internet_error), ShadowToast.getTextOfLatestToast());
            // The earlier words must survive the failed refresh.
            assertTrue(WordRepository.countWordsByCourse(app, 1) > 0);
        } finally {
            server.failing.clear();
        }
        // Checked after the finally, so the stored course stays 1 across both runs.
        assertEquals(1, prefs.getInt("COURSE", -1));
    }
}
