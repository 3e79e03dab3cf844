/*
 * Static wrappers over CourseDao for stored courses: clearing them, saving a batch of CourseBean
 * objects, and reading one course or the list in several orders. Each call creates a new CourseDao
 * from the context, so calls share nothing but the stored data.
 */
package com.mirefen.voca.jap.test.start.data.word;

import android.content.Context;

import com.mirefen.voca.jap.test.start.bean.json.CourseBean;
import com.mirefen.voca.jap.test.start.course.dao.CourseDao;

import java.util.ArrayList;

public class CourseRepository {

    public static void clearCourses(Context context) {
        CourseDao dao = new CourseDao(context);
        dao.deleteAllCourses();
    }

    public static CourseBean loadCourse(Context context, int courseId) {
        CourseDao dao = new CourseDao(context);
        return dao.getCourseById(courseId);
    }

    /**
     * Returns the DAO's id-and-modified-date list rather than one of the ordered course lists the
     * methods below return.
     */
    public static ArrayList<CourseBean> loadCourses(Context context) {
        CourseDao dao = new CourseDao(context);
        return dao.getIdAndModifiedDateList();
    }

    public static ArrayList<CourseBean> loadCoursesByDownload(Context context) {
        CourseDao dao = new CourseDao(context);
        return dao.getCoursesOrderByDownload();
    }

    public static ArrayList<CourseBean> loadCoursesByLevel(Context context) {
        CourseDao dao = new CourseDao(context);
        return dao.getCoursesOrderByLevel();
    }

    /**
     * Ordering by name is left to the DAO's translation ordering.
     */
    public static ArrayList<CourseBean> loadCoursesByName(Context context) {
        CourseDao dao = new CourseDao(context);
        return dao.getCoursesOrderByTranslation();
    }

    /**
     * Orders by id descending, so courses with higher ids come first.
     */
    public static ArrayList<CourseBean> loadAllCourses(Context context) {
        CourseDao dao = new CourseDao(context);
        return dao.getCoursesOrderByIdDesc();
    }

    public static void saveCourses(Context context, ArrayList<CourseBean> courses) {
        CourseDao dao = new CourseDao(context);
        // The whole list is handed to the DAO in one insertCourses call.
        dao.insertCourses(courses);
    }
}
