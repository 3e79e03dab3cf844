package com.mirefen.voca.jap.test.start.data;

import android.content.Context;

import com.mirefen.voca.jap.test.start.db.DayRecordDao;
import com.mirefen.voca.jap.test.start.model.test.ItemState;

import java.util.ArrayList;

public class WordQueries {


	/**
	 * Gets the day records of a course with the given type.
	 *
	 * @param cont The Application's environment
	 * @param courseId The course id
	 * @param type The record type
	 * @return ArrayList of day records
	 */
	public static ArrayList<ItemState> getDayRecords(Context cont, int courseId, int type){
		// The empty list is replaced, so the result is whatever getDayRecords returns.
		ArrayList<ItemState> records = new ArrayList<ItemState>();
		DayRecordDao drDao = new DayRecordDao(cont);
		records = drDao.getDayRecords(courseId, type);
		return records;
	}


	/**
	 * Gets the last day stored in the day records of a course.
	 * @param cont The Application's environment
	 * @param courseId The course id
	 * @return The value read from the day records
	 */
	public static int getLastDay(Context cont, int courseId){
		DayRecordDao drDao;
		drDao = new DayRecordDao(cont);
		return drDao.getLastDay(courseId);
	}


	/**
	 * Gets the course ids found in the day records.
	 *
	 * @param cont The Application's environment.
	 * @return ArrayList of course ids
	 */
	public static ArrayList<Integer> getStudiedCourseIds(Context cont){
		DayRecordDao drDao;
		drDao = new DayRecordDao(cont);
		// The values are the course ids from getStudiedCourseIds, not word ids.
		return drDao.getStudiedCourseIds();
	}


}
