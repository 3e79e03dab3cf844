package com.mirefen.voca.jap.test.start.courseview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.mirefen.voca.jap.test.start.R;
import com.mirefen.voca.jap.test.start.bean.json.AuthorBean;
import com.mirefen.voca.jap.test.start.bean.json.CourseBean;
import com.mirefen.voca.jap.test.start.format.HtmlSnippets;

import java.util.ArrayList;

public class CourseWebHelper {


	/**
	 * Builds the HTML body describing the course and its author.
	 *
	 * @param cont The Application's environment
	 * @param course The CourseBean of the course
	 * @param author The AuthorBean of the course author
	 * @return The HTML body
	 */
	private static String buildBody(Context cont, CourseBean course, AuthorBean author){
		String body = "<body>";
		body += "<div class='title'><span class='highlight'>" + htmlText(course.getCourse_translation()) + "</span></div>";
		body += "<div class='desc'>" + htmlText(course.getDescription()) + "</div>";
		// The level is not encoded because levelStars emits only U+25CF characters. The resource
		// label is inserted as it stands.
		body += "<div class='title'><span class='highlight'>" + cont.getString(R.string.course_level) + ": " + levelStars(course.getLevel()) + "</span></div>";
		body += "<div class='title'><span class='highlight'>"+ cont.getString(R.string.course_author) +": " + htmlText(author.getName_translation()) + "</span></div>";
		body += "<div class='desc'>" + htmlText(author.getDescription()) + "</div>";
		// This also closes the html element, so buildPage must append the body last.
		body += "</body></html>";
		return body;
	}


	/**
	 * Encodes a text value for use inside the HTML page.
	 *
	 * @param text The text value
	 * @return The encoded text
	 */
	private static String htmlText(String text){
		// String.valueOf turns a null field into the text "null" rather than throwing. htmlEncode
		// escapes markup characters, so course and author text cannot add tags to the page.
		return TextUtils.htmlEncode(String.valueOf(text));
	}


	/**
	 * Builds a basic title and description of the course.
	 *
	 * @param course The CourseBean of the course
	 * @return The desired title
	 */
	public static String courseSummary(CourseBean course){
		// Returns HTML markup (br, font, small), so the caller must render it as HTML rather than
		// plain text.
		String title = course.getCourse_translation();
		title += "<br><font color='#9e9e9e'><small><small>";
		title += course.getAuthor() + " · ";
		title += levelStars(course.getLevel()) + " · ";
		title += course.getWord_count() + " words</small></small>";
		return title;
	}


	/**
	 * Finds ids of courses in the first list whose modification date
	 * differs from a course with the same id in the second list.
	 *
	 * @param storedCourses The first list of courses.
	 * @param onlineCourses The list of courses to compare against.
	 * @return An ArrayList of course ids.
	 */
	public static ArrayList<Integer> findChangedCourseIds(ArrayList<CourseBean> storedCourses, ArrayList<CourseBean> onlineCourses){
		ArrayList<Integer> updatedCourses = new ArrayList<Integer>();
		// Compares every pair, n × m. A stored course with no online counterpart is never
		// reported, and a stored id that occurs twice is reported twice. Example: stored {1:"a",
		// 2:"b"} and online {2:"c", 3:"d"} give [2].
		for (int ii = 0; ii < storedCourses.size(); ii++) {
			for (int jj = 0; jj < onlineCourses.size(); jj++) {
				if (storedCourses.get(ii).getId() == onlineCourses.get(jj).getId()) {
					if (!storedCourses.get(ii).getModified_date().equals(onlineCourses.get(jj).getModified_date())) {
						updatedCourses.add(storedCourses.get(ii).getId());
						// The loop stops only after a date mismatch; matching dates keep scanning
						// the rest of the online list.
						break;
					}
				}
			}
		}
		return updatedCourses;
	}


	/**
	 * Gets a string composed of "level" number of black bullet points.
	 *
	 * @param level The difficulty level of a course.
	 * @return The formatted string.
	 */
	private static String levelStars(int level){
		String stars = "";
		// A level of zero or below gives an empty string; level 3 gives three U+25CF characters.
		for (int ii = 0; ii < level; ii++) {
			stars += "\u25CF";
		}
		return stars;
	}


	/**
	 * Builds a highlighted description for courses marked as new.
	 *
	 * @param cont The Application's environment
	 * @param course The CourseBean of the course
	 * @return The string of the title
	 */
	public static String newCourseSummary(Context cont, CourseBean course){
		String title = course.getCourse_translation();
		// The study_highlight string resource becomes a font colour attribute, so it must hold a
		// colour value.
		title += "<small><small><small><font color='"+ cont.getString(R.string.study_highlight) +"'><sup>new</sup></small></small></small>";
		title += "<br><font color='#9e9e9e'><small><small>";
		title += course.getAuthor() + " · ";
		title += levelStars(course.getLevel()) + " · ";
		title += course.getWord_count() + " words</small></small>";
		return title;
	}


	/**
	 * Builds the whole HTML page of a course.
	 *
	 * @param cont The Application's environment
	 * @param course The CourseBean of the course
	 * @param author The AuthorBean of the course author
	 * @return The HTML page
	 */
	private static String buildPage(Context cont, CourseBean course, AuthorBean author){
		// The order matters: head opening, head content, head closing, then the body, which ends
		// the document.
		String page = HtmlSnippets.documentStart();
		page += buildHead(cont);
		page += HtmlSnippets.headEnd();
		page += buildBody(cont, course, author);
		return page;
	}


	/**
	 * Builds the head content with viewport and stylesheets.
	 *
	 * @param cont The Application's environment
	 * @return The head content
	 */
	private static String buildHead(Context cont){
		String head = "";
		head += "<meta name='viewport' content='initial-scale=1, maximum-scale=1'>";
		head += "<link rel='stylesheet' type='text/css' href='file:///android_asset/css/reset.css'>";
		head += "<link rel='stylesheet' type='text/css' href='file:///android_asset/css/course.css'>";
		head += "<style type='text/css'>";
		head += "</style>";
		return head;
	}


	/**
	 * Returns the highest course id found in an ArrayList
	 * of CourseBeans.
	 *
	 * @param courses The ArrayList of CourseBeans.
	 * @return The highest course id.
	 */
	public static int maxCourseId(ArrayList<CourseBean> courses){
		int max = 0;
		// An empty list returns 0. Seeding with the first id means a list of only negative ids
		// returns its largest id, not 0. Example: ids {4, 9, 2} give 9.
		if (courses.size() > 0) {
			max = courses.get(0).getId();
			for (int ii = 0; ii < courses.size(); ii++) {
				if (courses.get(ii).getId() > max) {
					max = courses.get(ii).getId();
				}
			}
		}
		return max;
	}


	/**
	 * Loads a courses web page.
	 *
	 * @param cont The Application's environment
	 * @param view The WebView to load the page into
	 * @param course The CourseBean of the course.
	 * @param author The AuthorBean of the course author.
	 */
	@SuppressLint("SetJavaScriptEnabled")
	public static void loadCoursePage(Context cont, WebView view, CourseBean course, AuthorBean author){
		WebSettings webSettings = view.getSettings();
		// A scale of 100 means 100 percent. Together with zoom off, this keeps the page at its
		// layout size.
		view.setInitialScale(100);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSupportZoom(false);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		view.loadDataWithBaseURL(null, buildPage(cont, course, author), "text/html", "UTF-8", null);
		// With any WebViewClient set, returning super's result lets links load inside this WebView
		// instead of in another app.
		view.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url){
				return super.shouldOverrideUrlLoading(view, url);
			}
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon){
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
			}
		});
	}


}
