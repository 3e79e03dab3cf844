/*
 * Smoke-tests navigation. The splash screen Voca must start, and each listed drawer item of
 * StudyChapterList must start an activity that is not finishing right after setup when built from
 * that same intent.
 */
package com.mirefen.voca.jap.test.start.main;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.mirefen.voca.jap.test.start.AppTestSupport;
import com.mirefen.voca.jap.test.start.R;
import com.mirefen.voca.jap.test.start.Voca;
import com.mirefen.voca.jap.test.start.act.study.StudyChapterList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    /** Voca starts, and every drawer item of the study screen opens its screen without an exception. */
    @Test
    public void vocaAndEveryDrawerScreenOpen() throws Exception {
        AppTestSupport.server();
        AppTestSupport.installProviders();
        Context ctx = RuntimeEnvironment.getApplication();
        AppTestSupport.loadBundledCourse(ctx);
        Robolectric.buildActivity(Voca.class).setup();

        ActivityController<StudyChapterList> home = Robolectric.buildActivity(StudyChapterList.class).setup();
        // Each id has to start some activity; an item that starts nothing fails assertNotNull.
        int[] items = {R.id.menu_test_mode, R.id.menu_test_word_wrong, R.id.menu_words_list, R.id.menu_star_list,
                R.id.menu_learning_mode, R.id.menu_course_my, R.id.menu_settings, R.id.menu_my_record, R.id.menu_more_apps};
        for (int item : items) {
            home.get().onNavigationItemSelected(new RoboMenuItem(item));
            Intent next = shadowOf(home.get()).getNextStartedActivity();
            assertNotNull(next);
            @SuppressWarnings("unchecked")
            Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            Activity opened = Robolectric.buildActivity(screen, next).setup().get();
            // The simple name is the failure message, naming the screen that closed itself.
            assertFalse(screen.getSimpleName(), opened.isFinishing());
        }
    }
}
