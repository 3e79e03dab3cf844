/*
 * Declares the vocabulary server endpoints, resolved against the AppServerClient base URL. Each
 * method adds its arguments as query parameters under the names given in the annotations, and
 * every call also sends a cs value. The result is a Retrofit Call that the caller runs or
 * enqueues.
 */
package com.mirefen.voca.jap.test.start.network;

import com.mirefen.voca.jap.test.start.bean.json.AuthorJSON;
import com.mirefen.voca.jap.test.start.bean.json.CourseJSON;
import com.mirefen.voca.jap.test.start.bean.json.LanguageJSON;
import com.mirefen.voca.jap.test.start.bean.json.WordJSON;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface VocaApi {

	/**
	 * Fetches author information for language lCode and author id aId, sent as query parameters of
	 * the same names.
	 */
	@GET("vocaJapTestStart/getAuthorInfo.json")
	Call<AuthorJSON> getAuthorInfo(@Query("lCode") String lCode,
								   @Query("aId") int aId,
								   @Query("cs") String cs
								   );

	@GET("vocaJapTestStart/getCourseList.json")
	Call<CourseJSON> getCourseList(@Query("lCode") String lCode,
								   @Query("cs") String cs
								   );

	@GET("vocaJapTestStart/getLanguageList.json")
	Call<LanguageJSON> getLanguageList(@Query("lCode") String lCode,
									   @Query("cs") String cs
									   );

	@GET("vocaJapTestStart/getWordList.json")
	Call<WordJSON> getWordList(@Query("lCode") String lCode,
							   @Query("cId") int cId,
							   @Query("cs") String cs
							   );

	/**
	 * The server reply is converted by the client's Gson converter into a String rather than into
	 * a bean.
	 */
	@GET("vocaJapTestStart/addCourseDownloadCount.json")
	Call<String> addCourseDownloadCount(@Query("lCode") String lCode,
										@Query("cId") int cId,
										@Query("cs") String cs
										);

	/**
	 * Unlike the other endpoints, this path is outside the vocaJapTestStart folder and sends the
	 * user id, language and word as uId, lan and word.
	 */
	@GET("word/addWord")
	Call<String> addWord(@Query("uId") String uId,
						 @Query("lan") String lan,
						 @Query("word") String word,
						 @Query("cs") String cs
						 );

}
