/*
 * Runs a sentence listening test: each question plays an example sentence's audio, takes the typed
 * sentence, marks it and reveals the sentence, until the list ends and the result screen opens.
 * onCreate sets the layout and calls initData, which reads the chapter and test type from the
 * launching intent, builds the question list, sets up the views and shows the first question. Each
 * question then runs one cycle: nextQuestion resets it, checkAnswer scores it from Enter or the
 * next button, showAnswer reveals it, and the done button starts the next cycle or saves and
 * leaves. The boolean fields carry this cycle's state between the key and click handlers.
 */
package com.mirefen.voca.jap.test.start.act.test;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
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

import java.util.ArrayList;

public class TestSentenceListening extends SoundActivity
  implements View.OnClickListener
{
  /**
   * True from nextQuestion until showAnswer runs; the next button checks an answer only while it
   * is set, and showAnswer rearranges the buttons only while it is set.
   */
  private boolean answerPending;
  /**
   * Set once an answer has been checked so a later Enter press cannot check the same question
   * again; nextQuestion clears it.
   */
  private boolean answerSubmitted;
  private EditText answerInput;
  private TextView answerText;
  /**
   * True while the hint button has revealed the image and the question text; nextQuestion resets
   * it so the first tap of each question shows them.
   */
  private boolean hintShown;
  private TextView questionText;
  /**
   * Set by checkAnswer when the answered question is the last one, so the done button saves the
   * result instead of loading another question.
   */
  private boolean isLastQuestion;
  private WordBean currentWord;
  private LinearLayout imageLayout;
  private ImageView wordImage;
  /**
   * MasteryStore is called only while this is true; nextQuestion sets it and a recorded wrong
   * answer clears it.
   */
  private boolean logAnswers;
  private LinearLayout layDone;
  private ImageButton doneButton;
  /**
   * Lets initData play the first example audio once; later questions get their audio from the done
   * button.
   */
  private boolean playExampleOnStart;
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
  private ArrayList<WordEntry> sentenceList;
  /**
   * Index into sentenceList of the shown question; checkAnswer advances it before the done button
   * calls nextQuestion, and never past totalQuestions - 1.
   */
  private int questionIndex;
  /**
   * Starts as the count TestQuestionFactory asks for and is replaced in initData by the size of
   * the list actually built.
   */
  private int totalQuestions;
  private int testTypeId;
  private TextView translationText;

  /**
   * Starting values before initData runs; the int defaults match the fallbacks initData passes to
   * getIntExtra.
   */
  public TestSentenceListening()
  {
    playExampleOnStart = true;
    answerSubmitted = false;
    testType = 1;
    totalQuestions = 10;
    questionIndex = 0;
    chapterId = 1;
    hintShown = false;
    testTypeId = 1;
    logAnswers = true;
    isLastQuestion = false;
    answerPending = true;
  }

  /**
   * Scores one typed answer against the word with AnswerMatcher.isExampleMatch, plays the right or
   * wrong sound, shows O or X in its colour, adds to one counter and then calls showAnswer. The
   * index moves on here, not in nextQuestion: with 10 questions, answering index 3 sets
   * questionIndex to 4, while answering index 9 keeps 9 and sets isLastQuestion.
   */
  private void checkAnswer(WordBean word, String answer)
  {
    if(AnswerMatcher.isExampleMatch(word, answer))
    {
      SoundEffects.play(activity, this.soundPlayer.isCorrectSoundLoaded(), this.soundPlayer.getCorrectSoundId(), soundPool);
      this.oxText.setText("O");
      // The getColor overload that takes a Theme exists from API 23; older releases use the
      // one-argument form.
      if(Build.VERSION.SDK_INT < 23)
      {
        this.oxText.setTextColor(getResources().getColor(R.color.test_o));
      }
      else
      {
        this.oxText.setTextColor(getResources().getColor(R.color.test_o, activity.getTheme()));
      }
      int j = questionIndex;
      // With 10 questions j runs from 0 to 9; only j == 9 counts as last, and an index beyond that
      // changes neither the count nor the flag.
      if(j >= totalQuestions - 1)
      {
        if(j == totalQuestions - 1)
        {
          CounterUpdater.incrementCorrectCount(scoreTracker, correctCountText);
          isLastQuestion = true;
        }
      }
      else
      {
        questionIndex = j + 1;
        CounterUpdater.incrementCorrectCount(scoreTracker, correctCountText);
        isLastQuestion = false;
      }
      // While logAnswers is still set, a correct answer passes the word id to demoteMastery under
      // the course key.
      if(logAnswers)
        MasteryStore.demoteMastery(activity, getCourseKey(), word.getId());
    }
    else
    {
      SoundEffects.play(activity, soundPlayer.isWrongSoundLoaded(), soundPlayer.getWrongSoundId(), soundPool);
      oxText.setText("X");
      if(Build.VERSION.SDK_INT < 23)
      {
        oxText.setTextColor(getResources().getColor(R.color.test_x));
      }
      else
      {
        oxText.setTextColor(getResources().getColor(R.color.test_x, activity.getTheme()));
      }
      // Same index handling as the correct branch, but the wrong count grows instead.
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
        MasteryStore.promoteMastery(activity, getCourseKey(), word.getId());
        logAnswers = false;
      }
    }
    // Runs for both outcomes, so the sentence is revealed whether or not the answer matched.
    showAnswer();
  }

  /**
   * Loads the furigana setting, the sound pool and the intent extras, then asks the factory for
   * the question count and list. The courseId passed here is the inherited value; nextQuestion
   * later replaces it with each entry's own course id.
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
    sentenceList = TestQuestionFactory.createQuestions(activity, testType, courseId, chapterId, totalQuestions);
    // The factory may return fewer entries than asked for, e.g. 8 of 10; counting from the list
    // keeps the progress text, the last-question test and the perfect-score check in line.
    // nextQuestion needs at least one entry.
    if(totalQuestions != sentenceList.size())
      totalQuestions = sentenceList.size();
    initScreen(TestQuestionFactory.buildTitle(activity, testType, testTypeId, chapterName));
    initViews();
    nextQuestion();
    // currentWord is only set by nextQuestion, so the first sentence can be played only after it
    // has run.
    if(playExampleOnStart)
    {
      WordAudioPlayer.playWordAudio(activity, "EXAMPLE", currentWord);
      playExampleOnStart = false;
    }
  }

  /**
   * Finds and styles the views, wires the click and key handlers and creates a fresh score holder
   * with both counts at zero.
   */
  private void initViews()
  {
    wordImage = findViewById(R.id.img_word);
    imageLayout = findViewById(R.id.lay_image);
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
    // The O/X labels and the hint, replay and next buttons are null-checked, so a layout may leave
    // them out; the other views are used directly.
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
    // Enter checks the typed answer once per question; returning true consumes the key so it is
    // not handled further.
    this.answerInput.setOnKeyListener(new View.OnKeyListener()
    {
      public boolean onKey(View view, int keyCode, KeyEvent event)
      {
        if((keyCode == KeyEvent.KEYCODE_ENTER) && (!TestSentenceListening.this.answerSubmitted))
        {
          String str = TestSentenceListening.this.answerInput.getText().toString();
          TestSentenceListening.this.checkAnswer(TestSentenceListening.this.currentWord, str);
          TestSentenceListening.this.answerSubmitted = true;
          return true;
        }
        return false;
      }
    });
    translationText = findViewById(R.id.txt_question_translation);
    this.translationText.setTypeface(FontProvider.getMiguFont(activity));
    // Lets a long example sentence scroll inside its text view.
    this.translationText.setMovementMethod(new ScrollingMovementMethod());
    this.translationText.setOnClickListener(this);
    answerText = findViewById(R.id.txt_answer);
    this.answerText.setTypeface(FontProvider.getMiguFont(activity));
    oxText = findViewById(R.id.txt_ox);
    this.oxText.setTypeface(FontProvider.getComfortaaBoldFont(activity));
    layDone = findViewById(R.id.lay_done);
    doneButton = findViewById(R.id.btn_done);
    doneButton.setOnClickListener(this);
    // The done button stays detached until showAnswer adds it back, so it is not shown before the
    // question is answered.
    layDone.removeAllViews();
  }

  /**
   * Type 2 and 4 results are never saved. The pass flag is 1 only when every question is correct, for
   * example 10 of 10.
   */
  private void saveTestResult()
  {
    if(testType != 2 && testType != 4)
    {
      int perfect = 0;
      if(totalQuestions == scoreTracker.getCorrectCount())
        perfect = 1;
      // Stores the test type id, chapter, pass flag, correct count and total under the course key.
      StudyRecorder.saveStudyRecord(activity, getCourseKey(), testTypeId, chapterId, perfect, scoreTracker.getCorrectCount(), totalQuestions);
    }
  }

  /**
   * Reveals the answer side. Only on the first call per question does it swap the replay button
   * for the done button, show the hidden question text and fill translationText with the example,
   * with or without furigana as FURIGANA_ON says; the guard keeps doneButton from being added to
   * layDone twice. It then clears answerPending, hides the keyboard and shows the word image.
   */
  private void showAnswer()
  {
    if(answerPending)
    {
      replayLayout.removeView(replayButton);
      layDone.addView(doneButton);
      questionText.setVisibility(View.VISIBLE);
      if(furiganaOn)
        translationText.setText(Html.fromHtml(TextFormatter.formatField(activity, currentWord, "example")), TextView.BufferType.SPANNABLE);
      else
        translationText.setText(Html.fromHtml(TextFormatter.formatField(activity, currentWord, "example_without_furigana")), TextView.BufferType.SPANNABLE);
    }
    // Copies the typed answer into answerText so it stays visible next to the revealed sentence.
    answerText.setText(answerInput.getText().toString());
    answerPending = false;
    TestQuestionFactory.hideKeyboard(activity);
    WordImageLoader.toggleImage(activity, currentWord, imageLayout, wordImage, true);
  }

  /**
   * Resets per-question state and views for the entry at questionIndex. showAnswer removed the
   * replay button, so the layout is cleared and the button added back, and layDone is emptied so
   * the done button disappears until the next answer. Progress shows questionIndex + 1, so index 0
   * of 10 reads 1/10.
   */
  private void nextQuestion()
  {
    replayLayout.removeAllViews();
    replayLayout.addView(replayButton);
    layDone.removeAllViews();
    answerSubmitted = false;
    logAnswers = true;
    answerPending = true;
    hintShown = false;
    scoreTracker.setActive(false);
    oxText.setText("");
    answerInput.setText("");
    answerText.setText("");
    translationText.setText("");
    studyCountText.setText(questionIndex + 1 + "/" + totalQuestions);
    // Course id is taken from each entry before its word, overwriting the inherited value.
    courseId = sentenceList.get(questionIndex).getCourseId();
    currentWord = sentenceList.get(questionIndex).getWord();
    // The question text holds the translation but is hidden until the hint or the answer reveals
    // it.
    questionText.setText(Html.fromHtml(TextFormatter.formatField(activity, currentWord, "translation")), TextView.BufferType.SPANNABLE);
    questionText.setVisibility(View.INVISIBLE);
    imageLayout.removeAllViews();
  }

  /**
   * Hands the chapter, test type and both counts to TestResult; CLEAR_TOP finishes any activities
   * above an existing TestResult in the task, and the slide animation replaces the default
   * transition.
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
        if(lastTapTime != 0L && 300L + lastTapTime >= System.currentTimeMillis())
          return;
        // Starts the 300 ms window from this tap: with the last tap at 1000 ms, a tap at 1300 ms
        // is ignored and one at 1301 ms plays.
        lastTapTime = System.currentTimeMillis();
        WordAudioPlayer.playWordAudio(activity, "EXAMPLE", currentWord);
        return;
      case R.id.btn_test_hint:
        // Each tap flips between showing and hiding the image and question text; this also works
        // after the answer is shown, so it can hide them again.
        if(!hintShown)
        {
          WordImageLoader.toggleImage(activity, currentWord, imageLayout, wordImage, true);
          questionText.setVisibility(View.VISIBLE);
          hintShown = true;
          return;
        }
        WordImageLoader.toggleImage(activity, currentWord, imageLayout, wordImage, false);
        this.questionText.setVisibility(View.INVISIBLE);
        hintShown = false;
        return;
      // Checks only while an answer is pending. After that the button does nothing, and advancing
      // goes through done. answerSubmitted keeps Enter from checking it again.
      case R.id.btn_test_next:
        if(answerPending)
        {
          String answer = answerInput.getText().toString();
          checkAnswer(currentWord, answer);
          answerSubmitted = true;
          return;
        }
        break;
      // After the answer, isLastQuestion picks the path: load and play the next sentence, or save
      // the result and open the result screen.
      case R.id.btn_done:
        if(!isLastQuestion)
        {
          nextQuestion();
          WordAudioPlayer.playWordAudio(activity, "EXAMPLE", currentWord);
          return;
        }
        saveTestResult();
        openResult();
        break;

      default:
    }


  }

  /**
   * The layout has to be set before initData, whose view lookups depend on it.
   */
  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.act_test_sentence_listening);
    initData();
  }

}
