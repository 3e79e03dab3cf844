package com.mirefen.voca.jap.test.start.network;

import com.mirefen.voca.jap.test.start.bean.json.AuthorJSON;
import com.mirefen.voca.jap.test.start.bean.json.CourseJSON;
import com.mirefen.voca.jap.test.start.bean.json.LanguageJSON;
import com.mirefen.voca.jap.test.start.bean.json.WordJSON;

import h.y.t;

public interface VocaApi {

	@h.y.f_2("vocaJapTestStart/getAuthorInfo.json")
	h.b_2<AuthorJSON> getAuthorInfo(@t("lCode") String lCode,
								   @t("aId") int aId,
								   @t("cs") String cs
								   );

	@h.y.f_2("vocaJapTestStart/getCourseList.json")
	h.b_2<CourseJSON> getCourseList(@t("lCode") String lCode,
								   @t("cs") String cs
								   );

	@h.y.f_2("vocaJapTestStart/getLanguageList.json")
	h.b_2<LanguageJSON> getLanguageList(@t("lCode") String lCode,
									   @t("cs") String cs
									   );

	@h.y.f_2("vocaJapTestStart/getWordList.json")
	h.b_2<WordJSON> getWordList(@t("lCode") String lCode,
							   @t("cId") int cId,
							   @t("cs") String cs
							   );

	@h.y.f_2("vocaJapTestStart/addCourseDownloadCount.json")
	h.b_2<String> addCourseDownloadCount(@t("lCode") String lCode,
										@t("cId") int cId,
										@t("cs") String cs
										);

	@h.y.f_2("word/addWord")
	h.b_2<String> addWord(@t("uId") String uId,
						 @t("lan") String lan,
						 @t("word") String word,
						 @t("cs") String cs
						 );

}
