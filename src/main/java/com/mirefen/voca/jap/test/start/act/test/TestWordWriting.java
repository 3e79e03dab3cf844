/*
 * Runs a fill-in-the-blank writing quiz: each question shows a word's example sentence with the
 * word blanked, the user types the word, and the answer is marked, scored and explained before the
 * quiz moves on. loadTestData reads the intent extras, builds the question list with
 * TestQuestionFactory, binds the views and shows the first question. Answers come from the Enter
 * key or the next button and go through checkAnswer, which advances questionIndex, updates the
 * counter and the mastery store, then calls showExplanation to reveal the full sentence and the
 * done button. The done button either calls showNextQuestion or, after the last question, saves
 * the result and opens TestResult with the counts. The answered and questionVisible flags are
 * shared by these methods and keep each question from being marked twice.
 */
package com.mirefen.voca.jap.test.start.act.test;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirefen.voca.jap.test.start.R;
import com.mirefen.voca.jap.test.start.model.question.WordEntry;
import com.mirefen.voca.jap.test.start.model.test.SettingsState;
import com.mirefen.voca.jap.test.start.bean.json.WordBean;
import com.mirefen.voca.jap.test.start.activity.AdSoundActivity;
import com.mirefen.voca.jap.test.start.audio.WordAudioPlayer;
import com.mirefen.voca.jap.test.start.data.wrong.MasteryStore;
import com.mirefen.voca.jap.test.start.format.FontProvider;
import com.mirefen.voca.jap.test.start.media.WordImageLoader;
import com.mirefen.voca.jap.test.start.util.PrefsHelper;
import com.mirefen.voca.jap.test.start.search.TextFormatter;
import com.mirefen.voca.jap.test.start.sound.SoundEffects;
import com.mirefen.voca.jap.test.start.quiz.AnswerMatcher;
import com.mirefen.voca.jap.test.start.quiz.StudyRecorder;
import com.mirefen.voca.jap.test.start.quiz.TestQuestionFactory;
import com.mirefen.voca.jap.test.start.quiz.CounterUpdater;
import com.mirefen.voca.jap.test.start.quiz.ExampleChoices;

import java.util.ArrayList;

/**
 * Handles its own clicks: onClick switches on the view id of the done button, the next button, the
 * question text and the translation text.
 */
public class TestWordWriting extends AdSoundActivity implements View.OnClickListener {
    private TextView studyCountText; //공부 횟수
    private TextView oxText; //OX text
    private TextView translationText; //해석 보기용 text
    private TextView questionText; //퀴즈 텍스트
    private TextView wrongCountText; //틀린개수
    private TextView correctCountText; //맞춘개수
    private LinearLayout layDone; //다음 버튼 레이아웃
    private EditText answerEdit; //정답 입력하는 텍스트
    private LinearLayout imageLayout;           //이미지
    private ImageView wordImage;
    private ImageButton doneButton; //다음 버튼

    private String chapter = null; //챕터명

    private int testType = 1; //퀴즈 유형
    private int questionCount = 10; //퀴즈 갯수
    /**
     * Zero-based index into words; checkAnswer advances it at answer time, so when
     * showNextQuestion runs it already points at the following entry.
     */
    private int questionIndex = 0; //현재 퀴즈 문제 번호
    private int testTypeId = 1;
    private int chapterId = 1; //챕터아이디

    private boolean answered = false; //현재 답을 제출했으면 true
    /**
     * A wrong answer clears this, so promoteMastery runs no more than once per question;
     * showNextQuestion sets it back to true.
     */
    private boolean shouldRecord = true; //이 문제를 기억해야하는지 결정하는 boolean
    /**
     * Whether the translation view currently shows the translation; it is toggled by tapping that
     * view and passed to ExampleChoices.exampleText.
     */
    private boolean translationShown = false;
    /**
     * Set by checkAnswer when the answered question is the final one; the done button then records
     * the result instead of showing another question.
     */
    private boolean isLastQuestion = false; //마지막문제
    /**
     * True while the blanked question is on screen; showExplanation clears it, and onResume,
     * showExplanation and the next button act only while it is true.
     */
    private boolean questionVisible = true;
    private ArrayList<WordEntry> words; //현재 퀴즈세트 문제들

    private WordBean currentWord; //현재 문제
    /**
     * Holds the correct and wrong counts for the whole test; it is created in bindViews and read
     * by showNextQuestion, recordTestResult and openResult.
     */
    private SettingsState counter; //점수

    /**
     * Order matters here: the intent extras must be read before the factory calls, and bindViews
     * must run before showNextQuestion, which writes into the bound views and the counter.
     */
    private void loadTestData() {
        activity = this;
        furiganaOn = PrefsHelper.getBoolean2(this, "FURIGANA_ON", true);
        initSoundPool();
        Intent i = getIntent();
        testTypeId = i.getIntExtra("testTypeId", 1);
        chapterId = i.getIntExtra("chapterId", 1);
        chapter = i.getStringExtra("chapter");
        testType = i.getIntExtra("type", 1);
        questionCount = TestQuestionFactory.getQuestionCount(activity, testType, courseId, chapterId);
        words =TestQuestionFactory.createQuestions(activity, testType, courseId, chapterId, questionCount);
        // If the built list differs in size from the requested count, the list wins, e.g. 10
        // requested but 7 built makes questionCount 7, so the progress text and the last-question
        // check match the list.
        if (questionCount != words.size()) {
            questionCount = words.size();
        }
        String title = TestQuestionFactory.buildTitle(activity, testType, testTypeId, chapter);
        initScreen(title);
        bindViews();
        initSoundPool();
        showNextQuestion(); //바로 다음 퀴즈 보여주기
    }

    /**
     * Binds views and resets the score: the counter's correct and wrong counts both start at
     * zero.
     */
    private void bindViews() {
        imageLayout = findViewById(R.id.lay_image);
        wordImage = findViewById(R.id.img_word);
        counter = new SettingsState();
        counter.setActive(false);
        counter.setCorrectCount(0);
        counter.setWrongCount(0);

        studyCountText = findViewById(R.id.txt_study_count);
        studyCountText.setTypeface(FontProvider.getLanguageFont(activity));

        TextView testOView = findViewById(R.id.txt_test_o);
        TextView testXView = findViewById(R.id.txt_test_x);
        correctCountText = findViewById(R.id.txt_test_o_cnt);
        wrongCountText = findViewById(R.id.txt_test_x_cnt);

        if (testOView != null) {
            testOView.setTypeface(FontProvider.getLanguageFont(activity));
        }
        if (testXView != null) {
            testXView.setTypeface(FontProvider.getLanguageFont(activity));
        }
        correctCountText.setText("0");
        wrongCountText.setText("0");
        correctCountText.setTypeface(FontProvider.getLanguageFont(activity));
        wrongCountText.setTypeface(FontProvider.getLanguageFont(activity));

        oxText = findViewById(R.id.txt_ox);
        oxText.setTypeface(FontProvider.getComfortaaBoldFont(activity));

        layDone = findViewById(R.id.lay_done);
        doneButton = findViewById(R.id.btn_done);
        doneButton.setOnClickListener(this);
        // The done button is detached at the start and re-added by showExplanation only after an
        // answer, so it stays hidden until then.
        layDone.removeAllViews();

        questionText = findViewById(R.id.txt_question);
        questionText.setTypeface(FontProvider.getMiguFont(activity));
        questionText.setMovementMethod(new ScrollingMovementMethod());
        questionText.setOnClickListener(this);

        translationText = findViewById(R.id.txt_question_translation);
        translationText.setTypeface(FontProvider.getLanguageFont(activity));
        translationText.setMovementMethod(new ScrollingMovementMethod());
        translationText.setOnClickListener(this);

        ImageButton btnNext = findViewById(R.id.btn_test_next);
        if (btnNext != null) {
            btnNext.setOnClickListener(this);
        }

        answerEdit = findViewById(R.id.edt_answer);
        answerEdit.setTypeface(FontProvider.getMiguFont(activity));
        answerEdit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                // The answered flag lets Enter submit only once per
                // question, and showNextQuestion clears it.
                if (keyCode == KeyEvent.KEYCODE_ENTER && !answered) {
                    String myAnswer = answerEdit.getText().toString(); //내답
                    checkAnswer(myAnswer);
                    answered = true;
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_test_word_writing);
        loadTestData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // currentWord is set by showNextQuestion during onCreate, before the first onResume. Once
        // answered, the full sentence that showExplanation revealed stays.
        String example = TextFormatter.blankedField(activity, currentWord, "example");
        if (!furiganaOn) {
            example = TextFormatter.blankedField(activity, currentWord, "example_without_furigana");
        }
        if (questionVisible) questionText.setText(Html.fromHtml(example), TextView.BufferType.SPANNABLE);
    }

    private void checkAnswer(String answer)
    {

        // On API 23 and above the theme-aware getColor overload is used; older versions fall back
        // to the single-argument form.
        int sdk = Build.VERSION.SDK_INT;
        //정답
        boolean isRight = AnswerMatcher.isAnswerMatch(currentWord, answer);

        if (isRight) {
            SoundEffects.play(activity, soundPlayer.isCorrectSoundLoaded(), soundPlayer.getCorrectSoundId(),  soundPool);
            //정답이면 o표시
            oxText.setText("O");
            if (sdk >= 23) {
                oxText.setTextColor(getResources().getColor(R.color.test_o, activity.getTheme()));
            } else {
                oxText.setTextColor(getResources().getColor(R.color.test_o));
            }
            // Example: with questionCount 10 and questionIndex 3, the index becomes 4 and
            // isLastQuestion stays false. At index 9 the index is not advanced and isLastQuestion
            // becomes true, so the done button ends the test.
            if(questionIndex < questionCount - 1)
            {
                questionIndex ++;
                CounterUpdater.incrementCorrectCount(counter, correctCountText);
                isLastQuestion = false;
            }
            else if(questionIndex == questionCount - 1)
            {
                CounterUpdater.incrementCorrectCount(counter, correctCountText);
                isLastQuestion = true;
            }
            // A correct answer calls demoteMastery for this word's id under the course key, while
            // a wrong answer calls promoteMastery; both happen only while shouldRecord is true.
            if (shouldRecord) {
                MasteryStore.demoteMastery(activity, getCourseKey(), currentWord.getId());
            }
        } else { //틀렸을때
            SoundEffects.play(activity, soundPlayer.isWrongSoundLoaded(), soundPlayer.getWrongSoundId(), soundPool);
            oxText.setText("X");
            if (sdk >= 23) {
                oxText.setTextColor(getResources().getColor(R.color.test_x, activity.getTheme()));
            } else {
                oxText.setTextColor(getResources().getColor(R.color.test_x));
            }
            if(questionIndex < questionCount - 1)
            {
                questionIndex ++;
                CounterUpdater.incrementWrongCount(counter, wrongCountText);
                isLastQuestion = false;
            }
            else if(questionIndex == questionCount - 1)
            {
                CounterUpdater.incrementWrongCount(counter, wrongCountText);
                isLastQuestion = true;
            }

            if (shouldRecord) {
                MasteryStore.promoteMastery(activity, getCourseKey(), currentWord.getId());
                shouldRecord = false;

            }
        }

        // Runs for both outcomes, so the full sentence and the done button appear whichever way
        // the answer was marked.
        showExplanation();
    }

    /**
     * Types 2 and 4 are not saved. perfect is 1 only when the correct count equals the question
     * count, e.g. 10 correct out of 10.
     */
    private void recordTestResult() {
        if (testType != 2 && testType != 4) {
            int perfect = 0;
            if (questionCount == counter.getCorrectCount()) {
                perfect = 1;
            }
            StudyRecorder.saveStudyRecord(activity, getCourseKey(), testTypeId, chapterId, perfect, counter.getCorrectCount(), questionCount);
        }
    }

    /**
     * While the question is still shown, this re-adds the done button, replaces the blanked
     * sentence with the full one in the furigana or plain form, and shows the example text with
     * its translation. The questionVisible guard also keeps doneButton from being added to layDone
     * a second time, which Android rejects for a view that already has a parent.
     */
    private void showExplanation() {
        String question = "";
        if (questionVisible) {
            layDone.addView(doneButton);

            if (furiganaOn) {
                question = TextFormatter.formatField(activity, currentWord, "example");
                questionText.setText(Html.fromHtml(question), TextView.BufferType.SPANNABLE);
            } else {
                question = TextFormatter.formatField(activity, currentWord, "example_without_furigana");
                questionText.setText(Html.fromHtml(question), TextView.BufferType.SPANNABLE);
            }

            String trans = ExampleChoices.exampleText(activity, currentWord.getId(), courseId, true);
            translationText.setText(Html.fromHtml(trans), TextView.BufferType.SPANNABLE);
        }
        questionVisible = false;
        TestQuestionFactory.hideKeyboard(activity);

    }

    /**
     * Resets the per-question flags first, so the next answer can be submitted and recorded again.
     */
    private void showNextQuestion() { //다음문제
        layDone.removeAllViews();

        questionVisible=true;
        oxText.setText("");
        translationShown = false;
        answered = false;
        shouldRecord = true;

        counter.setActive(false);
        String countO ="" + counter.getCorrectCount();
        String countX ="" + counter.getWrongCount();
        // Example: questionIndex 2 with questionCount 10 gives "3/10".
        String studyCount = "" + (questionIndex+1) + "/" + questionCount;
        correctCountText.setText(countO);
        wrongCountText.setText(countX);
        answerEdit.setText("");
        studyCountText.setText(studyCount);
        // courseId must be updated before ExampleChoices.exampleText below, which reads it.
        courseId = (words.get(questionIndex).getCourseId());
        currentWord = words.get(questionIndex).getWord();
        String question = TextFormatter.blankedField(activity, currentWord, "example");
        if (!furiganaOn) {
            question = TextFormatter.blankedField(activity, currentWord, "example_without_furigana");
        }
        questionText.setText(Html.fromHtml(question), TextView.BufferType.SPANNABLE);

        String trans = ExampleChoices.exampleText(activity, currentWord.getId(), courseId, translationShown);
        // When TextFormatter.isBlankAfterBrackets reports the example as blank, the word's
        // highlighted translation replaces the example text, and the view is made non-clickable so
        // tapping it cannot swap that text back out.
        if (TextFormatter.isBlankAfterBrackets(currentWord.getExample())) {
            trans = TextFormatter.applyHighlight(activity, currentWord.getTranslation());
            translationText.setClickable(false);
        } else {
            translationText.setClickable(true);
        }
        translationText.setText(Html.fromHtml(trans), TextView.BufferType.SPANNABLE);
        // WordImageLoader fills imageLayout and wordImage for the current word.
        WordImageLoader.showImage(activity, currentWord, imageLayout, wordImage);
    }

    private void openResult() {
        // With FLAG_ACTIVITY_CLEAR_TOP, an existing TestResult in the task is brought forward and
        // the activities above it are closed. The extras carry the test identity along with the
        // final correct and wrong counts.
        Intent i = new Intent(this, TestResult.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.putExtra("testTypeId", testTypeId);
        i.putExtra("chapterId",chapterId);
        i.putExtra("chapter",chapter);
        i.putExtra("type",testType);
        i.putExtra("countO",counter.getCorrectCount());
        i.putExtra("countX",counter.getWrongCount());
        startActivity(i);
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
    }

    @Override
    public void onClick(View v) {
        switch(v.getId())
        {

            case R.id.btn_done:
                // Only checkAnswer sets isLastQuestion to true, and only on the final question, so
                // the result is saved and shown only after the last answer has been marked.
                if(isLastQuestion)
                {
                    recordTestResult();
                    openResult();
                }
                else
                {
                    showNextQuestion();
                }
                break;


            case R.id.btn_test_next:
                // Only submits while the question is still shown, so this button cannot mark the
                // same question twice; answered keeps Enter from marking it again.
                if(questionVisible)
                {
                    String myAnswer = answerEdit.getText().toString(); //내답
                    checkAnswer(myAnswer);
                    answered = true;
                }
                break;

            case R.id.txt_question:
                // 300ms 이내의 연속 클릭은 무시
                if (lastTapTime == 0 || lastTapTime + 300 < System.currentTimeMillis()) {
                    lastTapTime = System.currentTimeMillis();
                    WordAudioPlayer.playWordAudio(activity, "EXAMPLE", currentWord);
                }
                break;

            case R.id.txt_question_translation:
                // Flips the translation state and re-renders the example text with it;
                // showNextQuestion resets the state to hidden for each new question.
                translationShown = !translationShown;
                String translation = ExampleChoices.exampleText(activity, currentWord.getId(), courseId, translationShown);
                translationText.setText(Html.fromHtml(translation), TextView.BufferType.SPANNABLE);
                break;
        }
    }
}
