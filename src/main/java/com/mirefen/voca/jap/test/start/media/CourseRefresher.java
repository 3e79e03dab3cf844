package com.mirefen.voca.jap.test.start.media;

import android.content.Context;

import com.mirefen.voca.jap.test.start.bean.json.CourseBean;
import com.mirefen.voca.jap.test.start.data.word.CourseRepository;

import java.util.ArrayList;

public class CourseRefresher {

    /**
     * clearCourses runs before the save, so the given list is stored after the old courses are
     * deleted, not before it.
     */
    public static void refreshCourses(Context ctx, ArrayList<CourseBean> courses){
        CourseRepository.clearCourses(ctx);
        CourseRepository.saveCourses(ctx,courses);
    }
}
