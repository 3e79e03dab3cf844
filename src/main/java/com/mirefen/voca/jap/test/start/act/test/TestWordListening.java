/*
 * Runs a word listening test: each question plays a word's audio, the user types the word, and the
 * activity marks it, reveals the word with its kana and meaning, and steps through the list before
 * opening the result screen. initData reads the test settings from the intent, builds the list and
 * shows the first question; then nextQuestion, checkAnswer, showAnswer and the done button repeat
 * for each question. The boolean fields carry that cycle's state between the key and click
 * handlers, and scoreTracker gathers the counts that saveTestResult and openResult pass on.
 */
package com.mirefen.voca.jap.test.start.act.test;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirefen.voca.jap.test.start.R;
import com.mirefen.voca.jap.test.start.bean.json.WordBean;
import com.mirefen.voca.jap.test.start.model.question.WordEntry;
import com.mirefen.voca.jap.test.start.model.test.SettingsState;
import com.mirefen.voca.jap.test.start.activity.SoundActivity;
import com.mirefen.voca.jap.test.start.format.FontProvider;
import com.mirefen.voca.jap.test.start.media.WordImageLoader;
import com.mirefen.voca.jap.test.start.util.PrefsHelper;
import com.mirefen.voca.jap.test.start.data.wrong.MasteryStore;
import com.mirefen.voca.jap.test.start.sound.SoundEffects;
import com.mirefen.voca.jap.test.start.audio.WordAudioPlayer;
import com.mirefen.voca.jap.test.start.quiz.AnswerMatcher;
import com.mirefen.voca.jap.test.start.quiz.CounterUpdater;
import com.mirefen.voca.jap.test.start.quiz.TestQuestionFactory;
import com.mirefen.voca.jap.test.start.quiz.StudyRecorder;
import com.mirefen.voca.jap.test.start.search.TextFormatter;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;

public class TestWordListening extends SoundActivity
  implements View.OnClickListener
{
  /**
   * True from nextQuestion until showAnswer; the next button checks an answer only while it is
   * set, and showAnswer changes the buttons only then.
   */
  private boolean answerPending;
  /**
   * Blocks a second check by the Enter key once this question's answer has been checked.
   */
  private boolean answerSubmitted;
  private EditText answerInput;
  private boolean hintShown;
  private TextView questionText;
  /**
   * Set in checkAnswer after the final question is answered; the done button then saves and opens
   * the results instead of loading a word.
   */
  private boolean isLastQuestion;
  private WordBean currentWord;
  private LinearLayout imageLayout;
  private ImageView wordImage;
  /**
   * Gates the MasteryStore calls; nextQuestion sets it and it is cleared once a wrong answer has
   * been recorded.
   */
  private boolean logAnswers;
  private LinearLayout layDone;
  private ImageButton doneButton;
  /**
   * Lets initData play the first word's audio just once.
   */
  private boolean firstLaunch;
  private LinearLayout replayLayout;
  private ImageButton replayButton;
  /**
   * Holds the correct and the wrong count. They are passed to the result screen
   * as countO and countX.
   */
  private SettingsState scoreTracker;
  private int testType;
  private int chapterId;
  private String chapterName;
  private TextView studyCountText;
  private TextView correctCountText;
  private TextView wrongCountText;
  private TextView oxText;
  private ArrayList<WordEntry> wordList;
  /**
   * Current entry in wordList; it is advanced inside checkAnswer, so it already points at the next
   * word when the done button calls nextQuestion.
   */
  private int questionIndex;
  /**
   * Replaced in initData by the real list size when the factory returns a different number of
   * entries.
   */
  private int totalQuestions;
  private int testTypeId;
  /**
   * Shows the word, plus its kana when they differ, only after the answer is checked.
   */
  private TextView questionKeyText;

  /**
   * Starting values; the int defaults match the fallbacks initData gives getIntExtra.
   */
  public TestWordListening()
  {
    this.firstLaunch = true;
    this.answerSubmitted = false;
    this.testType = 1;
    this.totalQuestions = 10;
    this.questionIndex = 0;
    this.chapterId = 1;
    this.hintShown = false;
    this.testTypeId = 1;
    this.logAnswers = true;
    this.isLastQuestion = false;
    this.answerPending = true;
  }

  /**
   * Matches the typed text against currentWord with AnswerMatcher.isAnswerMatch, plays the right
   * or wrong sound, shows O or X, adds to one counter and moves questionIndex on unless this is
   * the last question; showAnswer then runs either way. With 5 questions, answering index 2 moves
   * to 3, while answering index 4 keeps 4 and sets isLastQuestion. The O/X colour is not set here.
   */
  private void checkAnswer(String answer)
  {
    if(AnswerMatcher.isAnswerMatch(currentWord, answer))
    {
      SoundEffects.play(activity, this.soundPlayer.isCorrectSoundLoaded(), this.soundPlayer.getCorrectSoundId(), soundPool);
      this.oxText.setText("O");
      int j = questionIndex;
      if (j >= totalQuestions - 1) {
        if (j == totalQuestions - 1) {
          CounterUpdater.incrementCorrectCount(scoreTracker, correctCountText);
          isLastQuestion = true;
        }
      } else {
        questionIndex = j + 1;
        CounterUpdater.incrementCorrectCount(scoreTracker, correctCountText);
        isLastQuestion = false;
      }
      // While logAnswers holds, a correct answer passes the word id to demoteMastery under the
      // course key.
      if(logAnswers)
        MasteryStore.demoteMastery(activity, getCourseKey(), currentWord.getId());
    }
    else
    {
      SoundEffects.play(activity, soundPlayer.isWrongSoundLoaded(), soundPlayer.getWrongSoundId(), soundPool);
      oxText.setText("X");
      // Index bookkeeping mirrors the correct branch, but the wrong count grows.
      int j = questionIndex;
      if(j >= totalQuestions - 1)
      {
        if(j == totalQuestions - 1)
        {
          CounterUpdater.incrementWrongCount(scoreTracker, wrongCountText);
          isLastQuestion = true;
        }
      }
      else
      {
        questionIndex = j + 1;
        CounterUpdater.incrementWrongCount(scoreTracker, wrongCountText);
        isLastQuestion = false;
      }
      // Only the first wrong answer of a question is recorded
      if(logAnswers)
      {
        MasteryStore.promoteMastery(activity, getCourseKey(), currentWord.getId());
        logAnswers = false;
      }
    }
    showAnswer();
  }

  /**
   * Loads the furigana setting, the sound pool and the intent extras, using 1 when an int extra is
   * missing, then asks the factory for the question count and list. initViews must come before
   * nextQuestion, which writes into the views.
   */
  private void initData()
  {
    activity = this;
    furiganaOn = PrefsHelper.getBoolean2(activity, "FURIGANA_ON", true);
    initSoundPool();
    Intent localIntent = getIntent();
    testTypeId = localIntent.getIntExtra("testTypeId", 1);
    chapterId = localIntent.getIntExtra("chapterId", 1);
    chapterName = localIntent.getStringExtra("chapter");
    testType = localIntent.getIntExtra("type", 1);
    totalQuestions = TestQuestionFactory.getQuestionCount(activity, testType, courseId, chapterId);
    wordList = TestQuestionFactory.createQuestions(activity, testType, courseId, chapterId, totalQuestions);
    // Keeps totalQuestions equal to the entries really built, e.g. 8 when 10 were asked for, so
    // progress and the last-question test stay right; nextQuestion needs at least one entry.
    if(totalQuestions != wordList.size())
      totalQuestions = wordList.size();
    initScreen(TestQuestionFactory.buildTitle(activity, testType, testTypeId, chapterName));
    initViews();
    nextQuestion();
    // Audio waits until nextQuestion has set currentWord.
    if (firstLaunch) {
      WordAudioPlayer.playWordAudio(activity, "WORD", currentWord);
      firstLaunch = false;
    }
  }

  /**
   * Finds and styles the views, attaches the click and key handlers and creates the score holder
   * with zero counts; the null-checked views may be absent from the layout.
   */
  private void initViews()
  {
    imageLayout = findViewById(R.id.lay_image);
    wordImage = findViewById(R.id.img_word);
    scoreTracker = new SettingsState();
    scoreTracker.setActive(false);
    scoreTracker.setCorrectCount(0);
    scoreTracker.setWrongCount(0);
    studyCountText = findViewById(R.id.txt_study_count);
    this.studyCountText.setTypeface(FontProvider.getLanguageFont(activity));
    TextView testOView = findViewById(R.id.txt_test_o);
    TextView testXView = findViewById(R.id.txt_test_x);
    correctCountText = findViewById(R.id.txt_test_o_cnt);
    wrongCountText = findViewById(R.id.txt_test_x_cnt);
    if(testOView != null)
      testOView.setTypeface(FontProvider.getLanguageFont(activity));
    if(testXView != null)
      testXView.setTypeface(FontProvider.getLanguageFont(activity));
    correctCountText.setText("0");
    wrongCountText.setText("0");
    correctCountText.setTypeface(FontProvider.getLanguageFont(activity));
    wrongCountText.setTypeface(FontProvider.getLanguageFont(activity));
    questionText = findViewById(R.id.txt_question);
    this.questionText.setTypeface(FontProvider.getLanguageFont(activity));
    questionKeyText = findViewById(R.id.txt_question_key);
    questionKeyText.setTypeface(FontProvider.getMiguFont(activity));
    Button hintButton = findViewById(R.id.btn_test_hint);
    if(hintButton != null)
    {
      hintButton.setTypeface(FontProvider.getLanguageFont(activity));
      hintButton.setOnClickListener(this);
    }
    replayLayout = findViewById(R.id.lay_test_replay);
    replayButton = findViewById(R.id.btn_test_replay);
    ImageButton nextButton = findViewById(R.id.btn_test_next);
    if(replayButton != null)
      replayButton.setOnClickListener(this);
    if(nextButton != null)
      nextButton.setOnClickListener(this);
    answerInput = findViewById(R.id.edt_answer);
    this.answerInput.setTypeface(FontProvider.getMiguFont(activity));
    this.answerInput.setOnHoverListener(new View.OnHoverListener()
    {
      @Override
      public boolean onHover(View view, MotionEvent event)
      {
        return false;
      }
    });
    // Enter checks the answer only until answerSubmitted is set for this question, and consumes
    // the key when it does.
    this.answerInput.setOnKeyListener(new View.OnKeyListener()
    {
      public boolean onKey(View view, int keyCode, KeyEvent event)
      {
        if((keyCode == KeyEvent.KEYCODE_ENTER) && (!TestWordListening.this.answerSubmitted))
        {
          String str = TestWordListening.this.answerInput.getText().toString();
          TestWordListening.this.checkAnswer(str);
          TestWordListening.this.answerSubmitted = true;
          return true;
        }
        return false;
      }
    });
    this.oxText = findViewById(R.id.txt_ox);
    this.oxText.setTypeface(FontProvider.getComfortaaBoldFont(activity));
    layDone = findViewById(R.id.lay_done);
    doneButton = findViewById(R.id.btn_done);
    doneButton.setOnClickListener(this);
    // The done button stays off screen until showAnswer adds it.
    layDone.removeAllViews();
  }

  /**
   * Type 2 and 4 results are never saved. The pass flag is 1 only when every question is correct.
   */
  private void saveTestResult()
  {
    if(this.testType != 2 && this.testType != 4)
    {
      int perfect = 0;
      if(totalQuestions == scoreTracker.getCorrectCount())
        perfect = 1;
      // Stores the test type id, chapter, pass flag, correct count and total under the course key.
      StudyRecorder.saveStudyRecord(activity, this.getCourseKey(), this.testTypeId, this.chapterId, perfect, scoreTracker.getCorrectCount(), totalQuestions);
    }
  }

  /**
   * On the first call for a question it replaces the replay button with the done button, shows the
   * meaning text and fills questionKeyText; the answerPending guard keeps doneButton from being
   * added twice. Then it clears answerPending, hides the keyboard and shows the word image.
   */
  private void showAnswer()
  {
    if(answerPending)
    {
      replayLayout.removeView(replayButton);
      questionText.setVisibility(View.VISIBLE);
      layDone.addView(doneButton);
      String str;
      // Both sides are trimmed, so a word written the same as its kana apart from surrounding
      // spaces is shown once rather than twice.
      if(currentWord.getWord().trim().equals(currentWord.getKana().trim()))
      {
        str = currentWord.getWord();
        questionKeyText.setText(Html.fromHtml(str), TextView.BufferType.SPANNABLE);
      }
      else
      {
        str = currentWord.getWord() + "<br><small>" + currentWord.getKana() + "</small>";
        questionKeyText.setText(Html.fromHtml(str), TextView.BufferType.SPANNABLE);
      }
    }
    answerPending = false;
    TestQuestionFactory.hideKeyboard(activity);
    WordImageLoader.toggleImage(activity, currentWord, imageLayout, wordImage, true);
  }

  /**
   * Resets flags and views and loads the entry at questionIndex: the replay button comes back, the
   * done button goes, the key text is cleared and the meaning text is set but hidden. Progress
   * reads questionIndex + 1 over the total, e.g. 3/10 for index 2.
   */
  private void nextQuestion()
  {
    replayLayout.removeAllViews();
    replayLayout.addView(replayButton);
    hintShown = false;
    answerSubmitted = false;
    questionKeyText.setText("");
    answerPending = true;
    layDone.removeAllViews();
    oxText.setText("");
    logAnswers = true;
    scoreTracker.setActive(false);
    answerInput.setText("");
    studyCountText.setText(questionIndex + 1 + "/" + totalQuestions);
    courseId = wordList.get(questionIndex).getCourseId();
    currentWord = wordList.get(questionIndex).getWord();
    questionText.setText(Html.fromHtml(TextFormatter.formatField(activity, currentWord, "meaning")), TextView.BufferType.SPANNABLE);
    // Debug log of the word, a value that TestQuestionFactory.extractBracketed takes from the
    // example, and the kana, joined by commas after the TextFormatter helper runs.
    Logger.d(TextFormatter.stripBraces(currentWord.getWord()) + "," + TestQuestionFactory.extractBracketed(TextFormatter.stripBraces(currentWord.getExample())) + "," + currentWord.getKana());
    questionText.setVisibility(View.INVISIBLE);
    imageLayout.removeAllViews();
  }

  /**
   * Sends the settings and both counts to TestResult; CLEAR_TOP finishes activities above an
   * existing TestResult in the task, and the slide animation replaces the default transition.
   */
  private void openResult()
  {
    Intent localIntent = new Intent(this, TestResult.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
    localIntent.putExtra("testTypeId", testTypeId);
    localIntent.putExtra("chapterId", chapterId);
    localIntent.putExtra("chapter", chapterName);
    localIntent.putExtra("type", testType);
    localIntent.putExtra("countO", scoreTracker.getCorrectCount());
    localIntent.putExtra("countX", scoreTracker.getWrongCount());
    startActivity(localIntent);
    overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
  }

  @Override
  public void onClick(View v)
  {
    switch (v.getId())
    {
      case R.id.btn_test_replay:
        // Ignore replays within 300 ms of the previous one
        if(0x0L != this.lastTapTime && 300L + this.lastTapTime >= System.currentTimeMillis())
          break;
        // Starts the 300 ms window from this tap: with the last tap at 5000 ms, a tap at 5200 ms
        // is dropped and one at 5301 ms plays.
        this.lastTapTime = System.currentTimeMillis();
        WordAudioPlayer.playWordAudio(activity, "WORD", currentWord);
        return;
      // Checks only while an answer is pending. After that the button does nothing, and advancing
      // goes through done. answerSubmitted keeps Enter from checking it again.
      case R.id.btn_test_next:
        if(this.answerPending)
        {
          String str = this.answerInput.getText().toString();
          this.checkAnswer(str);
          this.answerSubmitted = true;
          return;
        }
        break;
      case R.id.btn_test_hint:
        // Toggles the image and the meaning text on and off; hintShown is reset per question, so
        // the first tap always shows them.
        if(!this.hintShown){
          WordImageLoader.toggleImage(this.activity, this.currentWord, this.imageLayout, this.wordImage, true);
          this.questionText.setVisibility(View.VISIBLE);
          this.hintShown = true;
        }
        else
        {
          WordImageLoader.toggleImage(this.activity, this.currentWord, this.imageLayout, this.wordImage, false);
          this.questionText.setVisibility(View.INVISIBLE);
          this.hintShown = false;
        }
        break;
      case R.id.btn_done:
        // If this is not the last question, move to the next word and play it; on the last one,
        // save the result, then open the results.
        if(!this.isLastQuestion)
        {
          this.nextQuestion();
          WordAudioPlayer.playWordAudio(activity, "WORD", currentWord);
          return;
        }
        this.saveTestResult();
        this.openResult();
    }
  }

  /**
   * The layout must be set before initData, since initViews looks up views in it.
   */
  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.act_test_word_listening);
    initData();
  }

}
