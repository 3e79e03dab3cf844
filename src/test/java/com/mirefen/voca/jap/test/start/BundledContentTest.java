/*
 * Checks the assets that the offline start uses. courseList.json must parse into at least two
 * courses whose string fields are all present. wordList.json must parse into words of course 1
 * whose encrypted fields decrypt with the app key.
 */
package com.mirefen.voca.jap.test.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.google.gson.Gson;
import com.mirefen.voca.jap.test.start.bean.json.CourseBean;
import com.mirefen.voca.jap.test.start.bean.json.CourseJSON;
import com.mirefen.voca.jap.test.start.bean.json.WordBean;
import com.mirefen.voca.jap.test.start.bean.json.WordJSON;
import com.mirefen.voca.jap.test.start.format.CipherHelper;
import com.mirefen.voca.jap.test.start.format.FileUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BundledContentTest {
    /** The offline content Voca loads parses into its beans, and the stored word fields decrypt. */
    @Test
    public void bundledCoursesAndWordsParseAndDecrypt() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        CourseJSON courses = new Gson().fromJson(FileUtils.readAssetText(ctx, "json/courseList.json"), CourseJSON.class);
        assertTrue(courses.getCourse_list().size() >= 2);
        for (CourseBean c : courses.getCourse_list()) {
            // Only presence is checked, not content, so an empty string passes.
            for (String s : new String[]{c.getCourse(), c.getCourse_translation(), c.getDescription(), c.getAuthor(),
                    c.getAndroid_in_app_id(), c.getImage_url(), c.getModified_date(), c.getCompany(), c.getAd_type(),
                    c.getRatio(), c.getUnit_id()}) assertNotNull(s);
        }
        WordJSON words = new Gson().fromJson(FileUtils.readAssetText(ctx, "json/wordList.json"), WordJSON.class);
        Map<Integer, Set<String>> meanings = new HashMap<>();
        for (WordBean w : words.getWord_list()) {
            assertEquals(1, w.getCourse_id());
            // Collects the distinct meanings per chapter; the set drops repeats, so a chapter with
            // meanings a, a, b, c, d, e counts 5.
            meanings.computeIfAbsent(w.getChapter_id(), k -> new HashSet<>()).add(w.getMeaning());
            String example = CipherHelper.decryptWithAppKey(ctx, w.getExample());
            // An example must hold a bracketed part and a braced part, each with at least one
            // character inside; the failing text becomes the assertion message.
            assertTrue(example, example.matches(".*\\[.+\\].*") && example.matches(".*\\{.+\\}.*"));
            for (String s : new String[]{w.getWord(), w.getKana(), w.getTranslation(), w.getNote()}) {
                assertNotNull(CipherHelper.decryptWithAppKey(ctx, s));
            }
        }
        // Needs at least two chapters, each with five or more distinct meanings.
        assertTrue(meanings.size() >= 2);
        for (Set<String> m : meanings.values()) assertTrue(m.size() >= 5);
    }
}
