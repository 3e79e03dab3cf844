/*
 * Replaces a course's stored words by deleting that course's rows before saving the list, so words
 * left out of the list do not survive.
 */
package com.mirefen.voca.jap.test.start.media;

import android.content.Context;

import com.mirefen.voca.jap.test.start.bean.json.WordBean;
import com.mirefen.voca.jap.test.start.data.word.WordRepository;

import java.util.ArrayList;

public class WordRefresher {
    public static void refreshWords(Context ctx,int course_no,ArrayList<WordBean> wordList){
        WordRepository.deleteWordsOfCourse(ctx,course_no);
        WordRepository.saveWords(ctx,wordList);
    }
}
