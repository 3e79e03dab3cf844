/*
 * Tests two pure helpers used when syncing with the server. findChangedCourseIds compares stored
 * courses against the server's list by id and modified_date. Md5Util.md5 produces the checksum
 * sent with requests.
 */
package com.mirefen.voca.jap.test.start.courseview;

import static org.junit.Assert.assertEquals;

import com.mirefen.voca.jap.test.start.bean.json.CourseBean;
import com.mirefen.voca.jap.test.start.network.Md5Util;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

public class CourseWebHelperTest {
    /**
     * Takes alternating id and date arguments; an odd count or a non-Integer id throws an
     * exception rather than being skipped.
     */
    private static ArrayList<CourseBean> courses(Object... idDate) {
        ArrayList<CourseBean> list = new ArrayList<>();
        for (int i = 0; i < idDate.length; i += 2) {
            CourseBean c = new CourseBean();
            c.setId((Integer) idDate[i]);
            c.setModified_date((String) idDate[i + 1]);
            list.add(c);
        }
        return list;
    }

    /** Only stored courses the server still lists with another modified_date are downloaded again. */
    @Test
    public void changedCoursesAreThoseWithAnotherDateOnTheServer() {
        // The first list is the stored one. Course 1 has the same date, 3 is only stored and 4
        // only on the server, so only course 2, whose date differs, is returned.
        assertEquals(Arrays.asList(2), CourseWebHelper.findChangedCourseIds(
                courses(1, "2026-12-01", 2, "2026-01-01", 3, "2026-01-01"),
                courses(1, "2026-12-01", 2, "2026-12-01", 4, "2026-12-01")));
        assertEquals(Arrays.asList(), CourseWebHelper.findChangedCourseIds(courses(), courses(1, "2026-12-01")));
    }

    /** The server checksum: lower-case hex MD5 of value and salt, each byte two digits. */
    @Test
    public void checksumIsZeroPaddedHexMd5() {
        // The digest begins with "0c", a byte below 16, so this checks that each byte keeps its
        // leading zero digit.
        assertEquals("0cc175b9c0f1b6a831c399e269772661", Md5Util.md5("a"));
    }
}
