package com.mirefen.voca.jap.test.start.data;

import android.content.Context;

import com.mirefen.voca.jap.test.start.db.DayRecordDao;
import com.mirefen.voca.jap.test.start.model.test.ItemState;

import java.util.ArrayList;

public class WordQueries {


	/**
	 * Gets the day records between two day numbers.
	 *
	 * @param cont The Application's environment
	 * @param startDay The number of the first day in the time period
	 * @param endDay The number of the last day in the time period
	 * @return ArrayList of day records
	 */
	public static ArrayList<ItemState> getWordsInRange(Context cont, int startDay, int endDay){
		// The empty list is replaced, so the result is whatever getDayRecords returns.
		ArrayList<ItemState> words = new ArrayList<ItemState>();
		DayRecordDao drDao = new DayRecordDao(cont);
		words = drDao.getDayRecords(startDay, endDay);
		return words;
	}


	/**
	 * Gets the count stored in the day records for a day.
	 * @param cont The Application's environment
	 * @param day The day number
	 * @return The value read from the day records
	 */
	public static int countWords(Context cont, int day){
		DayRecordDao drDao;
		drDao = new DayRecordDao(cont);
		// The value comes from getLastDay(day), whatever the method name suggests.
		return drDao.getLastDay(day);
	}


	/**
	 * Gets the course ids found in the day records.
	 *
	 * @param cont The Application's environment.
	 * @return ArrayList of course ids
	 */
	public static ArrayList<Integer> getWordIds(Context cont){
		DayRecordDao drDao;
		drDao = new DayRecordDao(cont);
		// The values are the course ids from getStudiedCourseIds, not word ids.
		return drDao.getStudiedCourseIds();
	}


}
