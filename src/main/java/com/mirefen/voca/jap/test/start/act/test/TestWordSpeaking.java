/*
 * Runs a fill-in-the-blank test in which each example sentence is shown with its target word
 * blanked and the learner types or speaks the missing word. onCreate calls initTest, which reads
 * the intent extras, builds the question list, binds the views and shows the first word. An answer
 * sent by Enter or the next button goes to recordAnswer, which scores it, moves questionIndex on
 * and calls showExample to reveal the full sentence and swap the mic button for the done button.
 * The done button then loads the next word through showNextWord, or after the last question saves
 * the record and opens TestResult; btnClick, shouldWait and lastQuestion carry this state between
 * the handlers.
 */
package com.mirefen.voca.jap.test.start.act.test;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.speech.RecognizerIntent;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.orhanobut.logger.Logger;

import com.mirefen.voca.jap.test.start.R;
import com.mirefen.voca.jap.test.start.bean.json.WordBean;
import com.mirefen.voca.jap.test.start.model.question.WordEntry;
import com.mirefen.voca.jap.test.start.model.test.SettingsState;
import com.mirefen.voca.jap.test.start.activity.AdSoundActivity;
import com.mirefen.voca.jap.test.start.audio.WordAudioPlayer;
import com.mirefen.voca.jap.test.start.data.wrong.MasteryStore;
import com.mirefen.voca.jap.test.start.format.FontProvider;
import com.mirefen.voca.jap.test.start.media.WordImageLoader;
import com.mirefen.voca.jap.test.start.util.PrefsHelper;
import com.mirefen.voca.jap.test.start.quiz.AnswerMatcher;
import com.mirefen.voca.jap.test.start.quiz.CounterUpdater;
import com.mirefen.voca.jap.test.start.quiz.ExampleChoices;
import com.mirefen.voca.jap.test.start.quiz.RecognitionDialog;
import com.mirefen.voca.jap.test.start.quiz.StudyRecorder;
import com.mirefen.voca.jap.test.start.quiz.TestQuestionFactory;
import com.mirefen.voca.jap.test.start.search.TextFormatter;
import com.mirefen.voca.jap.test.start.sound.SoundEffects;

import java.util.ArrayList;

public class TestWordSpeaking extends AdSoundActivity implements View.OnClickListener {

	private TextView txtStudyCount; //題数表示
	private TextView txtQuestion; //例文
	private TextView txtQuestionTranslation; //例文訳
	private TextView txtOx;
	private LinearLayout layImage;
	private ImageView imgWord;
	private LinearLayout layDone;
	private ImageButton btnDone;

	private EditText edtAnswer; //答入力する所
	private ImageButton btnTestMic; //マイクボタン

	private LinearLayout layTestMic;

	private TextView txtTestOCount; //テスト結果（正回答)
	private TextView txtTestXCount; //テスト結果（誤回答)
	private ArrayList<WordEntry> wordList;
	private WordBean currentWord;

	private String chapterName; //単元タイトル
	private SettingsState counter; //カウント

	private int chapterId = 1; //単元ID
	private int testType = 1; //問題種類
	private int questionCount = 10;//問題数

	private int questionIndex = 0; //問題番号
	private int testTypeId = 1; //テスト種類
	/**
	 * True while the current question is still unanswered; showExample clears it and showNextWord
	 * sets it again, and the next button and onResume act only while it is true.
	 */
	private boolean btnClick = true;
	/**
	 * Chooses which form of the example translation ExampleChoices.exampleText returns; each tap
	 * on the translation flips it and each new word resets it to false.
	 */
	private boolean transCheck = false;
	/**
	 * Set by recordAnswer when the question just answered sits at index questionCount - 1, so the
	 * done button ends the test instead of loading another word.
	 */
	private boolean lastQuestion = false;

	/**
	 * Blocks a second Enter from scoring the same question again; showNextWord clears it.
	 */
	private boolean shouldWait = false;
	/**
	 * Lets the mastery store be updated only by the first answer given to a word; showNextWord
	 * sets it back to true.
	 */
	private boolean firstTry = true;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);



		setContentView(R.layout.act_test_word_speaking);

		initTest();
	}


	/**
	 * 各処理の前にテスト設定
	 */
	private void initTest() {
		activity = this;
		furiganaOn = PrefsHelper.getBoolean2(this,"FURIGANA_ON", true);
		initSoundPool();
		Intent intent = getIntent();
		testTypeId = intent.getIntExtra("testTypeId", 1);
		chapterId = intent.getIntExtra("chapterId", 1);
		chapterName = intent.getStringExtra("chapter");
		testType = intent.getIntExtra("type", 1);
		// The list may hold fewer words than requested, so questionCount is replaced by the real
		// size; for example, asking for 10 and getting 7 words makes the counter read 1/7 and the
		// last index 6.
		questionCount = TestQuestionFactory.getQuestionCount(activity, testType, courseId, chapterId);
		wordList = TestQuestionFactory.createQuestions(activity, testType, courseId, chapterId, questionCount);
		if (questionCount != wordList.size()) {
			questionCount = wordList.size();
		}
		initScreen(TestQuestionFactory.buildTitle(activity, testType, testTypeId, chapterName));
		// bindViews must run before showNextWord, which writes into the views and the counter it
		// creates.
		bindViews();
		showNextWord();
	}

	private void bindViews() {
		layImage = findViewById(R.id.lay_image);
		imgWord = findViewById(R.id.img_word);
		// counter holds the scores: the correct and the wrong count.
		counter = new SettingsState();
		counter.setActive(false);
		counter.setCorrectCount(0);
		counter.setWrongCount(0);
		txtStudyCount = findViewById(R.id.txt_study_count);
		txtStudyCount.setTypeface(FontProvider.getLanguageFont(activity));
		TextView txtTestO = findViewById(R.id.txt_test_o);
		TextView txtTestX = findViewById(R.id.txt_test_x);
		txtTestOCount = findViewById(R.id.txt_test_o_cnt);
		txtTestXCount = findViewById(R.id.txt_test_x_cnt);
		if (txtTestO != null) {
			txtTestO.setTypeface(FontProvider.getLanguageFont(activity));
		}
		if (txtTestX != null) {
			txtTestX.setTypeface(FontProvider.getLanguageFont(activity));
		}
		txtTestOCount.setText("0");
		txtTestXCount.setText("0");
		txtTestOCount.setTypeface(FontProvider.getLanguageFont(activity));
		txtTestXCount.setTypeface(FontProvider.getLanguageFont(activity));
		txtQuestion = findViewById(R.id.txt_question);
		txtQuestion.setTypeface(FontProvider.getMiguFont(activity));
		txtQuestion.setMovementMethod(new ScrollingMovementMethod());
		txtQuestion.setOnClickListener(this);
		txtQuestionTranslation = findViewById(R.id.txt_question_translation);
		txtQuestionTranslation.setTypeface(FontProvider.getLanguageFont(activity));
		txtQuestionTranslation.setMovementMethod(new ScrollingMovementMethod());
		txtQuestionTranslation.setOnClickListener(this);
		txtOx = findViewById(R.id.txt_ox);
		txtOx.setTypeface(FontProvider.getComfortaaBoldFont(activity));
		layDone = findViewById(R.id.lay_done);
		btnDone = findViewById(R.id.btn_done);
		btnDone.setOnClickListener(this);
		// The done button stays out of the layout until showExample adds it, so only the mic and
		// next controls show while a question is open.
		layDone.removeAllViews();
		ImageButton btnTestNext = findViewById(R.id.btn_test_next);
		if (btnTestNext != null) {
			btnTestNext.setOnClickListener(this);
		}
		edtAnswer = findViewById(R.id.edt_answer);
		edtAnswer.setTypeface(FontProvider.getMiguFont(activity));
		edtAnswer.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Returning true only on the first Enter consumes the key; later Enters return
				// false until showNextWord clears shouldWait.
				if ((keyCode == KeyEvent.KEYCODE_ENTER)) {
					if (!shouldWait) {

						String answer = edtAnswer.getText().toString();
						recordAnswer(answer);

						shouldWait = true;
						return true;
					}
				}
				return false;
			}
		});
		layTestMic = findViewById(R.id.lay_test_mic);

		btnTestMic = findViewById(R.id.btn_test_mic);

		if (btnTestMic != null) {
			btnTestMic.setOnClickListener(this);
		}
	}

	private void saveResult() {
		if (testType != 2 && testType != 4) {
			// Stage counts as completed only when every question was right, e.g. 10 of 10;
			// testType 2 and 4 save nothing.
			int stageCompleted = questionCount == counter.getCorrectCount() ? 1 : 0;
			StudyRecorder.saveStudyRecord(activity, getCourseKey(), testTypeId, chapterId, stageCompleted,
					counter.getCorrectCount(), questionCount);
		}
	}

	private void showExample() {
		// The swap of buttons and the full sentence happen only on the first call per question, so
		// the done button is never added twice to layDone.
		if (btnClick) {
			layTestMic.removeView(btnTestMic);
			layDone.addView(btnDone);
			// The furigana setting chooses which field of the word is formatted.
			if (furiganaOn) {
				txtQuestion.setText(Html.fromHtml(TextFormatter.formatField(activity, currentWord, "example")),
						TextView.BufferType.SPANNABLE);
			} else {
				txtQuestion.setText(Html.fromHtml(TextFormatter.formatField(activity, currentWord, "example_without_furigana")),
						TextView.BufferType.SPANNABLE);
			}
			String exampleTranslation = ExampleChoices.exampleText(activity, currentWord.getId(), courseId, true);
			txtQuestionTranslation.setText(Html.fromHtml(exampleTranslation),TextView.BufferType.SPANNABLE);
		}

		btnClick = false;

		// The keyboard is hidden so the revealed sentence and the done button are not covered.
		TestQuestionFactory.hideKeyboard(activity);
	}

	private void showNextWord() {
		// Clearing both layouts before putting the mic button back leaves exactly one mic button
		// and no done button, whatever state the last answer left.
		layTestMic.removeAllViews();
		layTestMic.addView(btnTestMic);
		layDone.removeAllViews();
		btnClick = true;
		transCheck = false;
		txtOx.setText("");
		shouldWait = false;
		firstTry = true;
		//カウント＆スクリーン設定
		counter.setActive(false);
		String countO = "" + counter.getCorrectCount();
		String countX = "" + counter.getWrongCount();
		String studyCount = (questionIndex + 1) + "/" + questionCount;
		txtTestOCount.setText(countO);//正回答数
		txtTestXCount.setText(countX); //誤回答数
		edtAnswer.setText("");
		txtStudyCount.setText(studyCount);//学習回数表示

		//単語データ

		courseId = wordList.get(questionIndex).getCourseId();
		currentWord = wordList.get(questionIndex).getWord();
		String example = TextFormatter.blankedField(activity, currentWord, "example");
		if (!furiganaOn) {
			example = TextFormatter.blankedField(activity, currentWord, "example_without_furigana");
		}
		txtQuestion.setText(Html.fromHtml(example), TextView.BufferType.SPANNABLE);
		String exampleTranslation = ExampleChoices.exampleText(activity, currentWord.getId(), courseId, transCheck);
		// When the example has nothing after its brackets, the word's own translation is shown
		// highlighted instead, and tapping it is turned off because there is no other form to
		// toggle to.
		if (TextFormatter.isBlankAfterBrackets(currentWord.getExample())) {
			exampleTranslation = TextFormatter.applyHighlight(activity, currentWord.getTranslation());
			txtQuestionTranslation.setClickable(false);
		} else {
			txtQuestionTranslation.setClickable(true);
		}
		txtQuestionTranslation.setText(Html.fromHtml(exampleTranslation),TextView.BufferType.SPANNABLE);
		WordImageLoader.showImage(activity, currentWord, layImage, imgWord);
	}

	private void showToast(String msg) {
		Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
	}

	private void openResult() {
		// The flags clear this test from the back stack, so Back from the result does not return
		// to a finished test.
		Intent intent = new Intent(activity, TestResult.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("testTypeId", testTypeId);
		intent.putExtra("chapterId", chapterId);
		intent.putExtra("chapter", chapterName);
		intent.putExtra("type", testType);
		intent.putExtra("countO", counter.getCorrectCount());
		intent.putExtra("countX", counter.getWrongCount());
		startActivity(intent);
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
	}

	private void recordAnswer(String userAnswer) {
		// From API 23 the theme-aware getColor is used; older devices fall back to the
		// one-argument form.
		int sdk = android.os.Build.VERSION.SDK_INT;
		if (AnswerMatcher.isAnswerMatch(currentWord, userAnswer)) {
			SoundEffects.play(activity, soundPlayer.isCorrectSoundLoaded(), soundPlayer.getCorrectSoundId(), soundPool);
			txtOx.setText("O");
			if (sdk >= 23){
				txtOx.setTextColor(getResources().getColor(R.color.test_o,
						activity.getTheme()));
			} else {
				txtOx.setTextColor(getResources().getColor(R.color.test_o));
			}

			// Before the last question the index moves on and the score goes up; on the last
			// question only the score goes up and lastQuestion is set. For example, with
			// questionCount 10, an answer at index 9 keeps the index at 9 and makes the done
			// button finish the test.
			if (questionIndex < questionCount - 1) {
				questionIndex = questionIndex + 1;
				CounterUpdater.incrementCorrectCount(counter, txtTestOCount);
				lastQuestion = false;
			} else if (questionIndex == questionCount - 1) {
				CounterUpdater.incrementCorrectCount(counter, txtTestOCount);
				lastQuestion = true;
			}
			// A right first answer lowers the word's mastery entry.
			if (firstTry) { //최초정답이면 맞춘 답정리
				MasteryStore.demoteMastery(activity, getCourseKey(), currentWord.getId());
			}
		} else {
			SoundEffects.play(activity, soundPlayer.isWrongSoundLoaded(), soundPlayer.getWrongSoundId(), soundPool);
			txtOx.setText("X");
			if (sdk >= 23){
				txtOx.setTextColor(getResources().getColor(R.color.test_x,
						activity.getTheme()));
			} else {
				txtOx.setTextColor(getResources().getColor(R.color.test_x));
			}

			if (questionIndex < questionCount - 1) {
				questionIndex = questionIndex + 1;
				CounterUpdater.incrementWrongCount(counter, txtTestXCount);
				lastQuestion = false;
			} else if (questionIndex == questionCount - 1) {
				CounterUpdater.incrementWrongCount(counter, txtTestXCount);
				lastQuestion = true;
			}
			// A first wrong answer raises the word's mastery entry, and firstTry is cleared so
			// this word cannot raise it again.
			if (firstTry) { //最初の誤答？
				MasteryStore.promoteMastery(activity, getCourseKey(), currentWord.getId());
				firstTry = false;
			}
		}
		// Runs after both outcomes, so every scored answer reveals the full example.
		showExample();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// 2312 is the request code passed by speak, so only speech results are handled here.
		if (requestCode == 2312) {
		if (resultCode == RESULT_OK) {

		ArrayList<String> textMatchList = data.	getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
		// The recognizer can return up to 10 candidates; they go to a dialog, which sends the
		// chosen text back through speechHandler.
		if (!textMatchList.isEmpty()) {

			RecognitionDialog.showRecognitionDialog(activity, speechHandler, textMatchList);


		}
		} else {
			// Each known recognizer error gets a short toast; a cancelled or unknown result shows
			// nothing.
			if (resultCode == RecognizerIntent.RESULT_AUDIO_ERROR) {
				showToast("Audio Error");
			} else if (resultCode == RecognizerIntent.RESULT_CLIENT_ERROR) {
				showToast("Client Error");
			} else if (resultCode == RecognizerIntent.RESULT_NETWORK_ERROR) {
				showToast("Network Error");
			} else if (resultCode == RecognizerIntent.RESULT_NO_MATCH) {
				showToast("No Match");
			} else if (resultCode == RecognizerIntent.RESULT_SERVER_ERROR) {
				showToast("Server Error");
			}
		}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}




	//音声認識結果

	private Handler speechHandler = new Handler(Looper.getMainLooper()) {
		@Override public void handleMessage(final Message msg) {
			try {
				String resultString = msg.getData().getString("text");
				edtAnswer.setText(resultString);
			} catch (Exception e) {
				Logger.e("Error: " + e);
			}
		}
	};


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.txt_question:
				// Taps closer together than 300 ms are ignored, so a double tap does not start the
				// example audio twice.
				if ((lastTapTime + 300) < System.currentTimeMillis()){
					lastTapTime = System.currentTimeMillis();
					WordAudioPlayer.playWordAudio(activity, "EXAMPLE", currentWord);
				}
				break;
			case R.id.btn_done:
				if (!lastQuestion) {
					showNextWord();
				} else {
					saveResult();
					openResult();
				}
				break;

			case R.id.txt_question_translation:
				// Flips between the two forms of the translation on each tap.
				transCheck = !transCheck;
				String translation = ExampleChoices.exampleText(activity, currentWord.getId(), courseId, transCheck);
				txtQuestionTranslation.setText(Html.fromHtml(translation), TextView.BufferType.SPANNABLE);
				break;
			case R.id.btn_test_next:
				// After an answer, btnClick is false, so the next button does nothing until
				// showNextWord; shouldWait keeps Enter from recording it again.
				if (btnClick) {
					String answer = edtAnswer.getText().toString();
					recordAnswer(answer);
					shouldWait = true;
				}
				break;
			case R.id.btn_test_mic:
				// The mic only fills the answer field; the learner still has to send it with Enter
				// or the next button.
				speak(v);

				break;
		}
	}

	/**
	 * Starts the system speech recognizer for Japanese and returns its candidates to
	 * onActivityResult under request code 2312; if it cannot be started, for example when no
	 * recognizer is installed, a long toast is shown instead.
	 */
	public void speak(View view) {
		try {
			Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);


			intent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, this.getClass().getPackage().getName());
			intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "ja_JP");
			intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_WEB_SEARCH);
			intent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 10);
			startActivityForResult(intent, 2312);
		} catch (Exception e) {
			Toast.makeText(activity, activity.getString(R.string.test_recognition_error),
					Toast.LENGTH_LONG).show();
		}}


	@Override
	public void onResume(){
		super.onResume();
		// Redraws the question in its blanked form with the furigana setting read in initTest, until
		// the answer has revealed the full example.
		String exampleFurigana = TextFormatter.blankedField(activity, currentWord, "example");
		if (!furiganaOn) {
			exampleFurigana = TextFormatter.blankedField(activity, currentWord, "example_without_furigana");
		}
		if (btnClick) txtQuestion.setText(Html.fromHtml(exampleFurigana), TextView.BufferType.SPANNABLE);
	}
}
