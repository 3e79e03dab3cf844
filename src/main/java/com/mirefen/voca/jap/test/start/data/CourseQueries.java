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
	 * @param year The date filter as a String
	 * @return ArrayList of study records
	 */
	public static ArrayList<QuizQuestion> getCourseWords(Context cont, int courseId, String year){
		// The year string is passed as is to getRecordsByDate, so its format must match what that
		// DAO expects.
		StudyRecordDao srDao = new StudyRecordDao(cont);
		return srDao.getRecordsByDate(courseId, year);
	}


	/**
	 * Gets study records of a course filtered by month.
	 *
	 * @param cont The Application's environment
	 * @param courseId The index of the course
	 * @param numEnd The month filter as a String
	 * @return ArrayList of study records
	 */
	public static ArrayList<QuizQuestion> getCourseItems(Context cont, int courseId, String numEnd){
		StudyRecordDao srDao = new StudyRecordDao(cont);
		// numEnd is handed to getRecordsByMonth unchanged, so it must be in the month format that
		// method expects.
		return srDao.getRecordsByMonth(courseId, numEnd);
	}


	/**
	 * Stores a study record for a course.
	 *
	 * @param cont The Application's environment
	 * @param courseId The index of the course
	 * @param mainStudy The number of main study items
	 * @param colorStudy The number of colour study items
	 * @param firstPass The number of first scores
	 * @param lastPass The number of last scores
	 * @return The result reported by the DAO
	 */
	public static boolean checkCourseStatus(Context cont, int courseId, int mainStudy, int colorStudy, int firstPass, int lastPass){
		// Despite the name, this writes through insertRecord, and the boolean returned is the
		// DAO's result. Each call opens a new StudyRecordDao.
		StudyRecordDao srDao = new StudyRecordDao(cont);
		return srDao.insertRecord(courseId, mainStudy, colorStudy, firstPass, lastPass);
	}






}
