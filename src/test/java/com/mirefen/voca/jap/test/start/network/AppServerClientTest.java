/*
 * Fetches the course list and one course's words through AppServerClient's API. It then checks
 * that CourseRefresher and WordRefresher store every entry.
 */
package com.mirefen.voca.jap.test.start.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.mirefen.voca.jap.test.start.AppTestSupport;
import com.mirefen.voca.jap.test.start.bean.json.CourseJSON;
import com.mirefen.voca.jap.test.start.bean.json.WordBean;
import com.mirefen.voca.jap.test.start.bean.json.WordJSON;
import com.mirefen.voca.jap.test.start.data.word.CourseRepository;
import com.mirefen.voca.jap.test.start.data.word.WordRepository;
import com.mirefen.voca.jap.test.start.media.CourseRefresher;
import com.mirefen.voca.jap.test.start.media.WordRefresher;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppServerClientTest {
    /** The course list and one course's words come from the replacement server and are stored. */
    @Test
    public void fetchesCoursesAndWordsAndStoresThem() throws Exception {
        AppTestSupport.server();
        Context ctx = RuntimeEnvironment.getApplication();
        VocaApi api = AppServerClient.getInstance().getApi();

        // The checksum is the MD5 of the request value followed by the salt string: "en" for the
        // course list and the course id 2 for the words.
        CourseJSON courses = api.getCourseList("en", Md5Util.md5("enYOUR_API_SALT")).execute().body();
        assertEquals(200, courses.getCode());
        CourseRefresher.refreshCourses(ctx, courses.getCourse_list());
        assertEquals(courses.getCourse_list().size(), CourseRepository.loadCourses(ctx).size());

        WordJSON words = api.getWordList("en", 2, Md5Util.md5("2YOUR_API_SALT")).execute().body();
        WordRefresher.refreshWords(ctx, 2, words.getWord_list());
        ArrayList<WordBean> stored = WordRepository.loadWordsByCourse(ctx, 2);
        assertEquals(words.getWord_list().size(), stored.size());
        // loadWordsByCourse returns decrypted text, so the first stored word must be non-empty yet
        // differ from the server's raw text.
        assertTrue(stored.get(0).getWord().length() > 0 && !stored.get(0).getWord().equals(words.getWord_list().get(0).getWord()));
    }
}
