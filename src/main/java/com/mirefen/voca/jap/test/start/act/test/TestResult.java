/*
 * Shows the result of a finished test. The correct and wrong counts, test type and chapter arrive
 * as intent extras and are turned into a whole-number percentage. That percentage drives both an
 * evaluation message and a pie chart drawn in a WebView. Two buttons then leave the screen, one to
 * the chapter study list and one back to the test list for the same chapter and type.
 */
package com.mirefen.voca.jap.test.start.act.test;

import android.annotation.SuppressLint;
import android.view.View;

import com.mirefen.voca.jap.test.start.R;
import com.mirefen.voca.jap.test.start.act.study.StudyChapterList;

/**
 * 테스트 결과 화면
 * 테스트 완료 후 사용자의 정답률을 차트로 표시합니다.
 */
public class TestResult extends com.mirefen.voca.jap.test.start.activity.AdActivity
		implements View.OnClickListener {
	private int correctCount = 0;                    // 정답 개수
	private int wrongCount = 0;                      // 오답 개수
	private String chapterName = "";                 // 본문 이름
	private int chapterId = 1;                       // 본문 ID
	private int testType = 1;                        // 테스트 타입

	/**
	 * 데이터 초기화
	 * 인텐트에서 성적 정보를 읽어오고 화면을 설정합니다.
	 */
	private void initData() {
		activity = this;
		android.content.Intent intent = getIntent();
		correctCount = intent.getIntExtra("countO", 0);
		wrongCount = intent.getIntExtra("countX", 0);
		int testTypeId = intent.getIntExtra("testTypeId", 1);
		chapterId = intent.getIntExtra("chapterId", 1);
		// getStringExtra returns null when the extra is absent, which replaces the empty-string
		// default.
		chapterName = intent.getStringExtra("chapter");
		testType = intent.getIntExtra("type", 1);
		String title = com.mirefen.voca.jap.test.start.quiz.TestQuestionFactory
				.buildTitle(activity, testType, testTypeId, chapterName);
		initScreen(title);
		showPieChart();
	}

	/**
	 * 성적 차트 표시
	 * 원형 차트로 정답률을 시각화하고 평가 메시지를 표시합니다.
	 */
	@SuppressLint("NewApi")
	private void showPieChart() {
		android.webkit.WebView webPie = findViewById(R.id.web_pie);
		if (webPie != null) {
			// A fully transparent background lets the chart sit over the screen's own background.
			webPie.setBackgroundColor(0x00000000);
			webPie.setLayerType(android.view.View.LAYER_TYPE_SOFTWARE, null);
		}
		android.widget.TextView txtPie = findViewById(R.id.txt_pie_title);
		if (txtPie != null) txtPie.setTypeface(com.mirefen.voca.jap.test.start.format.FontProvider.getLanguageFont(activity));
		int correct = correctCount;
		// 전체 중 정답 비율
		int total = wrongCount + correct;
		// Integer division truncates. 7 correct and 3 wrong gives 70, and 2 of 3 gives 66. No
		// answers at all gives 0.
		int point = total == 0 ? 0 : correct * 100 / total;
		// 점수 기반 평가 메시지 생성
		String message = com.mirefen.voca.jap.test.start.quiz.ResultMessages
				.resultMessage(activity, point);
		if (txtPie != null) txtPie.setText(message);
		// 차트에 전달할 값 설정
		com.mirefen.voca.jap.test.start.model.color.QuizScore barColor =
				new com.mirefen.voca.jap.test.start.model.color.QuizScore();
		// The chart's bar color as red, green and blue components, each in the range 0 to 255.
		barColor.setRed(0);
		barColor.setGreen(209);
		barColor.setBlue(254);
		// 원형 차트 표시
		com.mirefen.voca.jap.test.start.quiz.ChartWebView.showChart(activity,
				webPie, getResources(), activity.getWindowManager(),
				point, 0.25f, barColor);
		android.widget.Button btnStudy = findViewById(R.id.btn_study);
		android.widget.Button btnTest = findViewById(R.id.btn_test);
		btnStudy.setOnClickListener(this);
		btnTest.setOnClickListener(this);
		btnStudy.setTypeface(com.mirefen.voca.jap.test.start.format.FontProvider.getLanguageFont(activity));
		btnTest.setTypeface(com.mirefen.voca.jap.test.start.format.FontProvider.getLanguageFont(activity));
	}

	@Override
	public void onClick(android.view.View v) {
		// Only the two buttons set an intent. The test button also carries chapterId, chapter and
		// type so TestList reopens the same chapter, but testTypeId is not passed on.
		android.content.Intent intent = null;
		switch (v.getId()) {
			case R.id.btn_study:
				intent = new android.content.Intent(this,
						StudyChapterList.class)
						.addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK |
								android.content.Intent.FLAG_ACTIVITY_CLEAR_TOP);
				break;
			case R.id.btn_test:
				intent = new android.content.Intent(this,
						TestList.class)
						.addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK |
								android.content.Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("chapterId", chapterId);
				intent.putExtra("chapter", chapterName);
				intent.putExtra("type", testType);
				break;
		}
		startActivity(intent);
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
	}

    @Override
	public void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout has to be set before initData, because showPieChart looks its views up in it.
		setContentView(R.layout.act_test_result);
		initData();
	}
}
