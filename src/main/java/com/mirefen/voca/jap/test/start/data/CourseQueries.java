package com.mirefen.voca.jap.test.start.data;

import android.content.Context;

import com.mirefen.voca.jap.test.start.db.StudyRecordDao;
import com.mirefen.voca.jap.test.start.model.color.QuizQuestion;

import java.util.ArrayList;

public class CourseQueries {


	/**
	 * Gets study records of a course filtered by a date string.
	 *
	 * @param cont The Application's environment
	 * @param courseId The index of the course
	 * @param date The date filter as a String
	 * @return ArrayList of study records
	 */
	public static ArrayList<QuizQuestion> getRecordsByDate(Context cont, int courseId, String date){
		// The date string is passed as is to getRecordsByDate, so its format must match what that
		// DAO expects.
		StudyRecordDao srDao = new StudyRecordDao(cont);
		return srDao.getRecordsByDate(courseId, date);
	}


	/**
	 * Gets study records of a course filtered by month.
	 *
	 * @param cont The Application's environment
	 * @param courseId The index of the course
	 * @param month The month filter as a String
	 * @return ArrayList of study records
	 */
	public static ArrayList<QuizQuestion> getRecordsByMonth(Context cont, int courseId, String month){
		StudyRecordDao srDao = new StudyRecordDao(cont);
		// month is handed to getRecordsByMonth unchanged, so it must be in the month format that
		// method expects.
		return srDao.getRecordsByMonth(courseId, month);
	}


	/**
	 * Stores a study record for a course.
	 *
	 * @param cont The Application's environment
	 * @param courseId The index of the course
	 * @param type The record type (tr_type)
	 * @param day The day number (tr_day)
	 * @param correct The number of correct answers
	 * @param questions The number of questions
	 * @return The result reported by the DAO
	 */
	public static boolean saveStudyRecord(Context cont, int courseId, int type, int day, int correct, int questions){
		// This writes through insertRecord, and the boolean returned is the DAO's result. Each
		// call opens a new StudyRecordDao.
		StudyRecordDao srDao = new StudyRecordDao(cont);
		return srDao.insertRecord(courseId, type, day, correct, questions);
	}






}
