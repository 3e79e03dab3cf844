/*
 * Runs a four-choice word test: each question shows a prepared form of a word's example sentence,
 * its translation and image, and four answer buttons. onCreate calls LoadData to build the
 * question list and count, then BindViews to gather the views into answerViewsList, then
 * showQuestion for the first entry. An answer tap goes from onClick to handleAnswer. A correct tap
 * reaches showAnswer, which reveals the full example and shows the done button. The done button
 * either calls showQuestion for the next entry or, after the last one, saves the result and opens
 * TestResult. index, mWordBean, choices, answerPosition and the answerClick, firstTry and endCheck
 * flags carry the state between these steps.
 */
package com.mirefen.voca.jap.test.start.act.test;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirefen.voca.jap.test.start.R;
import com.mirefen.voca.jap.test.start.act.popup.PopupWord;
import com.mirefen.voca.jap.test.start.bean.json.WordBean;
import com.mirefen.voca.jap.test.start.model.question.WordEntry;
import com.mirefen.voca.jap.test.start.model.test.LayoutViews;
import com.mirefen.voca.jap.test.start.model.test.SettingsState;
import com.mirefen.voca.jap.test.start.model.test.WordList;
import com.mirefen.voca.jap.test.start.activity.AdSoundActivity;
import com.mirefen.voca.jap.test.start.format.FontProvider;
import com.mirefen.voca.jap.test.start.media.WordImageLoader;
import com.mirefen.voca.jap.test.start.util.PrefsHelper;
import com.mirefen.voca.jap.test.start.data.wrong.MasteryStore;
import com.mirefen.voca.jap.test.start.sound.SoundEffects;
import com.mirefen.voca.jap.test.start.quiz.MeaningChoices;
import com.mirefen.voca.jap.test.start.quiz.ExampleChoices;
import com.mirefen.voca.jap.test.start.quiz.CounterUpdater;
import com.mirefen.voca.jap.test.start.quiz.TestQuestionFactory;
import com.mirefen.voca.jap.test.start.quiz.StudyRecorder;
import com.mirefen.voca.jap.test.start.quiz.QuizItems;
import com.mirefen.voca.jap.test.start.audio.WordAudioPlayer;
import com.mirefen.voca.jap.test.start.search.TextFormatter;
import com.mirefen.voca.jap.test.start.search.Favorites;

import java.util.ArrayList;

public class TestWordSelection extends AdSoundActivity implements View.OnClickListener {
    /**
     * 단어
     */
    private WordBean mWordBean;
    /**
     * 테스트 단어리스트
     */
    private ArrayList<WordEntry> entriesForTest;
    /**
     * 전체 단어리스트
     */
    private ArrayList<WordEntry> entriesAll;
    /**
     * 보기 뷰 목록
     */
    private LayoutViews answerViewsList;
    /**
     * 선택 단어
     */
    private WordList choices;
    /**
     * 정답 항목
     */
    private int answerPosition = 0;
    /**
     * 테스트 문항 수
     */
    private int questionCount = 10;
    /**
     * 테스트 유형 Id
     */
    private int testTypeId = 1;
    /**
     *  Chapter Id
     */
    private int chapterId = 1;
    /**
     *  테스트 종류
     */
    private int testType = 1;
    /**
     *  번역 보기 설정
     */
    private boolean textShown = false;
    /**
     * 정답 클릭 여부
     */
    private boolean answerClick = true;
    /**
     * 마지막 문제 여부
     */
    private boolean endCheck = false;
    /**
     * 첫 번째 시도 여부
     */
    private boolean firstTry = true;
    /**
     * 레이아웃 : 문제 이미지 담는 그릇
     */
    private LinearLayout layoutImg;
    /**
     * 이미지뷰 : 문제 이미지
     */
    private ImageView imgWord;
    /**
     * 텍스트뷰 : 맞은 개수
     */
    private TextView txtCountO;
    /**
     * 텍스트뷰 : 틀린 개수
     */
    private TextView txtCountX;
    /**
     * 텍스트뷰 : 문제풀이 현황
     */
    private TextView txtStudyCount;
    /**
     * 텍스트뷰 : 문제
     */
    private TextView txtQuestion;
    /**
     * 맞은/틀린 개수
     */
    private SettingsState answerCounter;
    /**
     * 텍스트 뷰 : 정답 O/X
     */
    private TextView txtAnswer;
    /**
     * 텍스트 뷰 : 번역
     */
    private TextView txtTranslation;
    /**
     * 버튼 : 완료
     */
    private ImageButton btnDone;
    /**
     * 레이아웃 : 완료 버튼 담는 그릇
     */
    private LinearLayout layoutDone;
    /**
     * 현재 문제 위치
     */
    private int index = 0;
    /**
     * 챕타명
     */
    private String testChapterName;

    /**
     * Needs activity and courseId set before it runs, since every loader call takes them; onCreate
     * assigns activity first. entriesAll is later passed with each test entry to
     * buildExampleChoices in showQuestion, while entriesForTest holds the questions in test order.
     */
    private void LoadData() {
        entriesAll = QuizItems.loadQuizItems(activity, courseId);
        questionCount = TestQuestionFactory.getQuestionCount(activity, testType, courseId, chapterId);
        entriesForTest = TestQuestionFactory.createQuestions(activity, testType, courseId, chapterId, questionCount);

        // The factory can return fewer entries than the count asked for, so questionCount follows
        // the list: 10 asked, 7 returned gives 7. The progress text, the last-question check and
        // the pass check all read this value, and showQuestion reads entry 0 next, so at least one
        // entry is needed.
        if (questionCount != entriesForTest.size()) questionCount = entriesForTest.size();

        // The title uses testType, testTypeId and the chapter name, which is why onCreate reads
        // these extras from the intent before calling LoadData.
        initScreen(TestQuestionFactory.buildTitle(activity, testType, testTypeId, testChapterName));
    }

    /**
     * The four lists given to answerViewsList share one order. Position 0 to 3 in each list
     * belongs to answer 1 to 4 and matches entry 0 to 3 of choices.
     */
    private void BindViews() {
        layoutImg = findViewById(R.id.lay_image);
        imgWord = findViewById(R.id.img_word);
        txtStudyCount = findViewById(R.id.txt_study_count);
        txtStudyCount.setTypeface(FontProvider.getLanguageFont(this));
        TextView txtTestO = findViewById(R.id.txt_test_o);
        TextView txtTestX = findViewById(R.id.txt_test_x);
        // These two labels get a font only if the layout has them; the count views below are used
        // without such a check.
        if (txtTestO != null) txtTestO.setTypeface(FontProvider.getLanguageFont(this));
        if (txtTestX != null) txtTestX.setTypeface(FontProvider.getLanguageFont(this));
        txtCountO = findViewById(R.id.txt_test_o_cnt);
        txtCountX = findViewById(R.id.txt_test_x_cnt);
        txtCountO.setTypeface(FontProvider.getLanguageFont(this));
        txtCountX.setTypeface(FontProvider.getLanguageFont(this));

        txtAnswer = findViewById(R.id.txt_ox);
        txtAnswer.setTypeface(FontProvider.getComfortaaBoldFont(this));
        txtQuestion = findViewById(R.id.txt_question);
        txtQuestion.setTypeface(FontProvider.getMiguFont(this));
        // The scrolling method lets a long example scroll inside the view, and the click listener
        // makes onClick play the example audio.
        txtQuestion.setMovementMethod(new ScrollingMovementMethod());
        txtQuestion.setOnClickListener(this);

        txtTranslation = findViewById(R.id.txt_question_translation);
        txtTranslation.setTypeface(FontProvider.getLanguageFont(this));
        txtTranslation.setMovementMethod(new ScrollingMovementMethod());
        // A tap here toggles textShown in onClick, unless showQuestion has made the view
        // non-clickable for this word.
        txtTranslation.setOnClickListener(this);

        layoutDone = findViewById(R.id.lay_done);
        btnDone = findViewById(R.id.btn_done);
        btnDone.setOnClickListener(this);
        // The done button starts detached; showAnswer adds it and showQuestion removes it again,
        // so it is on screen only between a correct answer and the next question.
        layoutDone.removeAllViews();

        answerViewsList = new LayoutViews();
        ArrayList<LinearLayout> rowList = new ArrayList<>();
        LinearLayout layoutAnswer1 = findViewById(R.id.lay_test_answer_1);
        LinearLayout layoutAnswer2 = findViewById(R.id.lay_test_answer_2);
        LinearLayout layoutAnswer3 = findViewById(R.id.lay_test_answer_3);
        LinearLayout layoutAnswer4 = findViewById(R.id.lay_test_answer_4);
        rowList.add(layoutAnswer1);
        rowList.add(layoutAnswer2);
        rowList.add(layoutAnswer3);
        rowList.add(layoutAnswer4);
        answerViewsList.setRows(rowList);

        Button btnAnswer1 = findViewById(R.id.txt_test_answer_1);
        Button btnAnswer2 = findViewById(R.id.txt_test_answer_2);
        Button btnAnswer3 = findViewById(R.id.txt_test_answer_3);
        Button btnAnswer4 = findViewById(R.id.txt_test_answer_4);
        // onClick maps these four buttons to positions 1 to 4, the numbers compared with
        // answerPosition.
        btnAnswer1.setOnClickListener(this);
        btnAnswer2.setOnClickListener(this);
        btnAnswer3.setOnClickListener(this);
        btnAnswer4.setOnClickListener(this);
        ArrayList<Button> wordList = new ArrayList<>();
        wordList.add(btnAnswer1);
        wordList.add(btnAnswer2);
        wordList.add(btnAnswer3);
        wordList.add(btnAnswer4);
        answerViewsList.setButtons(wordList);

        TextView txtAnswer1 = findViewById(R.id.txt_test_answer_1_key);
        TextView txtAnswer2 = findViewById(R.id.txt_test_answer_2_key);
        TextView txtAnswer3 = findViewById(R.id.txt_test_answer_3_key);
        TextView txtAnswer4 = findViewById(R.id.txt_test_answer_4_key);
        // Taps on these labels open the word popup for the choice in the same position.
        txtAnswer1.setOnClickListener(this);
        txtAnswer2.setOnClickListener(this);
        txtAnswer3.setOnClickListener(this);
        txtAnswer4.setOnClickListener(this);
        ArrayList<TextView> meaningList = new ArrayList<>();
        meaningList.add(txtAnswer1);
        meaningList.add(txtAnswer2);
        meaningList.add(txtAnswer3);
        meaningList.add(txtAnswer4);
        answerViewsList.setLabels(meaningList);

        ImageButton btnFavorite1 = findViewById(R.id.btn_add_1);
        ImageButton btnFavorite2 = findViewById(R.id.btn_add_2);
        ImageButton btnFavorite3 = findViewById(R.id.btn_add_3);
        ImageButton btnFavorite4 = findViewById(R.id.btn_add_4);
        btnFavorite1.setOnClickListener(this);
        btnFavorite2.setOnClickListener(this);
        btnFavorite3.setOnClickListener(this);
        btnFavorite4.setOnClickListener(this);
        ArrayList<ImageButton> favoriteButtons = new ArrayList<>();
        favoriteButtons.add(btnFavorite1);
        favoriteButtons.add(btnFavorite2);
        favoriteButtons.add(btnFavorite3);
        favoriteButtons.add(btnFavorite4);
        answerViewsList.setIcons(favoriteButtons);
        // The favorite buttons are taken out of their rows only after being stored in
        // answerViewsList, so the icon list still holds them while they are off screen.
        layoutAnswer1.removeView(btnFavorite1);
        layoutAnswer2.removeView(btnFavorite2);
        layoutAnswer3.removeView(btnFavorite3);
        layoutAnswer4.removeView(btnFavorite4);

        // The correct and the wrong count both start at 0 to match
        // the labels below.
        answerCounter = new SettingsState();
        answerCounter.setActive(false);
        answerCounter.setCorrectCount(0);
        answerCounter.setWrongCount(0);
        txtCountO.setText("0");
        txtCountX.setText("0");
    }

    /**
     * Runs only while answerClick is true. showAnswer clears that flag, so btnDone is added to
     * layoutDone once per question, and index advances at most once per question. A correct
     * answer that follows a wrong try is not counted, since the wrong tap already counted this
     * question. The O mark and the saved record are made only when no wrong answer came first.
     */
    private void handleCorrectAnswer() {
        SoundEffects.play(activity, soundPlayer.isCorrectSoundLoaded(), soundPlayer.getCorrectSoundId(), soundPool);
        // With questionCount 10, a correct tap at index 8 moves index to 9 and leaves endCheck
        // false; at index 9 index stays and endCheck becomes true, so the done button then saves
        // and shows results instead of loading another question. index now points at the next
        // entry while mWordBean still holds the answered word, which showAnswer and the record
        // below use.
        if (index < questionCount - 1) {
            index++;
            CounterUpdater.incrementCorrectCount(answerCounter, txtCountO);
            endCheck = false;
        } else if (index == questionCount - 1) {
            CounterUpdater.incrementCorrectCount(answerCounter, txtCountO);
            endCheck = true;
        }
        // After this call answerClick is false, so further taps on the answer buttons open the
        // word popup instead of being judged.
        showAnswer();
        if (firstTry) {
            txtAnswer.setText("O");
            int currentapiVersion = Build.VERSION.SDK_INT;
            // From API 23 the colour is resolved against the activity theme; older versions use
            // the one-argument form.
            if (currentapiVersion >= Build.VERSION_CODES.M) {
                txtAnswer.setTextColor(getResources().getColor(R.color.test_o, activity.getTheme()));
            } else {
                txtAnswer.setTextColor(getResources().getColor(R.color.test_o));
            }
            // Stored per course key and word id of the word just answered.
            MasteryStore.demoteMastery(activity, getCourseKey(), mWordBean.getId());
        }
    }

    /**
     * answerClick stays true after a wrong answer, so the user can try again. Only the first wrong
     * tap adds to the wrong count (CounterUpdater counts once per question), is shown as X and
     * recorded.
     */
    private void handleWrongAnswer() {
        // index, endCheck and answerClick are left as they are and showAnswer is not called, so
        // the same question stays open for another try.
        SoundEffects.play(activity, soundPlayer.isWrongSoundLoaded(), soundPlayer.getWrongSoundId(), soundPool);
        CounterUpdater.incrementWrongCount(answerCounter, txtCountX);
        if (firstTry) {
            txtAnswer.setText("X");
            int currentapiVersion = Build.VERSION.SDK_INT;
            if (currentapiVersion >= Build.VERSION_CODES.M) {
                txtAnswer.setTextColor(getResources().getColor(R.color.test_x, activity.getTheme()));
            } else {
                txtAnswer.setTextColor(getResources().getColor(R.color.test_x));
            }
            MasteryStore.promoteMastery(activity, getCourseKey(), mWordBean.getId());
            // Reset to true only in showQuestion, so it also stops handleCorrectAnswer from
            // writing the O mark for this question.
            firstTry = false;
        }
    }

    /**
     * answerPosition comes from the WordList and is compared with the tapped button's
     * number, 1 to 4.
     */
    private void handleAnswer(final int answerPosition, final int selectedPosition) {
        if (answerPosition == selectedPosition) {
            handleCorrectAnswer();
        } else {
            handleWrongAnswer();
        }
    }

    /**
     * Starts PopupWord with the word id and its course, so the popup opens the tapped choice's
     * word rather than the question word.
     */
    private void OpenPopupData(WordBean wordBean) {
        Intent intent = new Intent(activity, PopupWord.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("wordId", wordBean.getId());
        intent.putExtra("course", wordBean.getCourse_id());
        activity.startActivity(intent);
    }

    /**
     * Results are not saved for test types 2 and 4. A pass (perfect = 1) needs the correct count to equal
     * questionCount: 10 of 10 gives 1, 9 of 10 gives 0.
     */
    private void testResultData() {
        if (testType == 2 || testType == 4) return;
        int perfect = 1;
        if (questionCount != answerCounter.getCorrectCount()) perfect = 0;
        // Called from the done button just before goResultActivity, so the record is written
        // before the result screen opens.
        StudyRecorder.saveStudyRecord(activity, getCourseKey(), testTypeId, chapterId, perfect, answerCounter.getCorrectCount(), questionCount);
    }

    private void showAnswer() {
        // Clearing this first makes onClick treat later answer-button taps as popup taps and makes
        // onResume keep the revealed example.
        answerClick = false;
        QuizItems.refreshChoiceViews(activity, answerViewsList, choices);
        layoutDone.addView(btnDone);

        // The furigana setting is read again here, while showQuestion and onResume use the value
        // read in onCreate.
        boolean furiganaOn = PrefsHelper.getBoolean2(activity, "FURIGANA_ON", true);
        String shortTranslation = TextFormatter.formatField(activity, mWordBean, "translation");
        txtTranslation.setText(Html.fromHtml(shortTranslation), TextView.BufferType.SPANNABLE);
        String question = null;
        if (furiganaOn) {
            // The full example replaces the prepared one that showQuestion set, so the answer
            // shows in its sentence.
            question = TextFormatter.formatField(activity, mWordBean, "example");
        } else {
            question = TextFormatter.formatField(activity, mWordBean, "example_without_furigana");
        }
        txtQuestion.setText(Html.fromHtml(question), TextView.BufferType.SPANNABLE);


        // Both redraws use the same choices as the question, so buttons and labels stay in
        // positions 0 to 3.
        ExampleChoices.setExampleButtonsHtml(activity, answerViewsList.getButtons(), choices);
        MeaningChoices.setHighlightedMeaningViews(activity, answerViewsList.getLabels(), choices);
    }

    /**
     * Resets the per-question state and draws the entry at index. onCreate calls it for entry 0,
     * and the done button calls it after handleCorrectAnswer has moved index on.
     */
    private void showQuestion() {
        layoutDone.removeAllViews();
        QuizItems.resetChoiceViews(activity, answerViewsList);
        textShown = false;
        answerClick = true;
        // All three flags go back to their start values, so the next question can be judged, gets
        // its first-try record and starts with the translation toggle off.
        firstTry = true;
        answerCounter.setActive(false);
        txtAnswer.setText("");
        String countO = answerCounter.getCorrectCount() + "";
        String countX = answerCounter.getWrongCount() + "";
        // With index 0 and questionCount 7 this reads "1/7".
        String studyCount = (index + 1) + "/" + questionCount;

        txtCountO.setText(countO);
        txtCountX.setText(countX);
        txtStudyCount.setText(studyCount);

        // courseId is updated here for each question. The translation toggle in onClick uses the
        // same value.
        courseId = entriesForTest.get(index).getCourseId();
        mWordBean = entriesForTest.get(index).getWord();

        String question = null;
        if (furiganaOn) {
            question = TextFormatter.blankedField(activity, mWordBean, "example");
        } else {
            question = TextFormatter.blankedField(activity, mWordBean, "example_without_furigana");
        }
        txtQuestion.setText(Html.fromHtml(question), TextView.BufferType.SPANNABLE);

        // When isBlankAfterBrackets holds for the example, the example view is hidden and its tap
        // audio disabled; the same test below shows the highlighted translation instead and turns
        // off the translation toggle.
        if (TextFormatter.isBlankAfterBrackets(mWordBean.getExample())) {
            txtQuestion.setVisibility(View.INVISIBLE);
            txtQuestion.setClickable(false);
        } else {
            txtQuestion.setVisibility(View.VISIBLE);
            txtQuestion.setClickable(true);
        }

        // textShown was reset to false above, so each question starts with the untoggled text.
        String translation = ExampleChoices.exampleText(activity, mWordBean.getId(), courseId, textShown);
        if (TextFormatter.isBlankAfterBrackets(mWordBean.getExample())) {
            translation = TextFormatter.applyHighlight(activity, mWordBean.getTranslation());
            txtTranslation.setClickable(false);
        } else {
            txtTranslation.setClickable(true);
        }
        txtTranslation.setText(Html.fromHtml(translation), TextView.BufferType.SPANNABLE);

        WordImageLoader.showImage(activity, mWordBean, layoutImg, imgWord);
        choices = new WordList();
        choices = ExampleChoices.buildExampleChoices(entriesForTest.get(index), entriesAll);
        // The correct choice's position has to be read from the same choices that setExampleButtons
        // draws, or the check would compare with the wrong button.
        answerPosition = choices.getAnswerPosition();
        ExampleChoices.setExampleButtons(activity, answerViewsList.getButtons(), choices);
    }

    private void goResultActivity() {
        // countO and countX carry the totals at the moment the last question was answered.
        Intent intent = new Intent(this, com.mirefen.voca.jap.test.start.act.test.TestResult.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("testTypeId", testTypeId);
        intent.putExtra("chapterId", chapterId);
        intent.putExtra("chapter", testChapterName);
        intent.putExtra("type", testType);
        intent.putExtra("countO", answerCounter.getCorrectCount());
        intent.putExtra("countX", answerCounter.getWrongCount());
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
    }

    @Override
    public void onClick(View v) {
        // Each answer-button case breaks only inside its if. When answerClick is false it falls
        // through to the next case, the matching label, so after a correct answer a tap on button
        // n opens the popup for choice n.
        switch (v.getId()) {
            case R.id.txt_test_answer_1: {
                if (answerClick) {
                    handleAnswer(answerPosition, 1);
                    break;
                }
            }
            case R.id.txt_test_answer_1_key: {
                // Choice entry 0 belongs to button and label 1, and so on up to entry 3 for
                // position 4.
                WordEntry entry = choices.getEntries().get(0);
                OpenPopupData(entry.getWord());
                break;
            }
            case R.id.txt_test_answer_2: {
                if (answerClick) {
                    handleAnswer(answerPosition, 2);
                    break;
                }
            }
            case R.id.txt_test_answer_2_key: {
                WordEntry entry = choices.getEntries().get(1);
                OpenPopupData(entry.getWord());
                break;
            }
            case R.id.txt_test_answer_3: {
                if (answerClick) {
                    handleAnswer(answerPosition, 3);
                    break;
                }
            }
            case R.id.txt_test_answer_3_key: {
                WordEntry entry = choices.getEntries().get(2);
                OpenPopupData(entry.getWord());
                break;
            }
            case R.id.txt_test_answer_4: {
                if (answerClick) {
                    handleAnswer(answerPosition, 4);
                    break;
                }
            }
            case R.id.txt_test_answer_4_key: {
                WordEntry entry = choices.getEntries().get(3);
                OpenPopupData(entry.getWord());
                break;
            }
            case R.id.btn_add_1: {
                // Icon n and choice entry n share the same position, so the toggle marks the word
                // shown in that row.
                Favorites.toggleFavorite(activity, answerViewsList.getIcons().get(0), choices.getEntries().get(0).getWord());
                break;
            }
            case R.id.btn_add_2: {
                Favorites.toggleFavorite(activity, answerViewsList.getIcons().get(1), choices.getEntries().get(1).getWord());
                break;
            }
            case R.id.btn_add_3: {
                Favorites.toggleFavorite(activity, answerViewsList.getIcons().get(2), choices.getEntries().get(2).getWord());
                break;
            }
            case R.id.btn_add_4: {
                Favorites.toggleFavorite(activity, answerViewsList.getIcons().get(3), choices.getEntries().get(3).getWord());
                break;
            }
            case R.id.btn_done: {
                // endCheck is set only by handleCorrectAnswer on the last question, so earlier
                // done taps load the next entry.
                if (!endCheck) {
                    showQuestion();
                } else {
                    testResultData();
                    goResultActivity();
                }
                break;
            }
            case R.id.txt_question_translation: {
                // Flipping the flag and rebuilding the text lets repeated taps switch between the
                // two forms for the current word.
                textShown = !textShown;
                String translation = ExampleChoices.exampleText(activity, mWordBean.getId(), courseId, textShown);
                txtTranslation.setText(Html.fromHtml(translation), TextView.BufferType.SPANNABLE);
                break;
            }
            case R.id.txt_question: {
                long currClick = System.currentTimeMillis();
                // A lastTapTime of 0 means no earlier tap. Otherwise taps within 300 ms of the
                // last spoken one are ignored, so the example is not read twice.
                if (lastTapTime == 0 || lastTapTime + 300 < currClick) {
                    lastTapTime = System.currentTimeMillis();
                    WordAudioPlayer.playWordAudio(activity, "EXAMPLE", mWordBean);
                }
                break;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_test_word_meaning_selection);

        // activity has to be set before LoadData and showQuestion, which pass it to every helper.
        activity = this;
        // Read once here and used by showQuestion and onResume for every question.
        furiganaOn = PrefsHelper.getBoolean2(this, "FURIGANA_ON", true);
        initSoundPool();

        Intent intent = getIntent();
        // Each extra falls back to 1 when the intent lacks it.
        testTypeId = intent.getIntExtra("testTypeId", 1);
        chapterId = intent.getIntExtra("chapterId", 1);
        testChapterName = intent.getStringExtra("chapter");
        testType = intent.getIntExtra("type", 1);

        // LoadData needs the extras read above; BindViews must come before showQuestion, which
        // writes to the views and to answerViewsList.
        LoadData();

        BindViews();
        showQuestion();
    }

    @Override
    public void onResume() {
        // Runs after onCreate and again on each return to this screen, such as from PopupWord, so
        // mWordBean is always set by then.
        super.onResume();

        String question = null;
        if (furiganaOn) {
            question = TextFormatter.blankedField(activity, mWordBean, "example");
        } else {
            question = TextFormatter.blankedField(activity, mWordBean, "example_without_furigana");
        }
        // Once answered, the example that showAnswer revealed stays.
        if (answerClick) txtQuestion.setText(Html.fromHtml(question), TextView.BufferType.SPANNABLE);

        // After an answer, the choice views are redrawn from choices so the answered state shows
        // again on return.
        if (!answerClick) QuizItems.refreshChoiceViews(activity, answerViewsList, choices);
    }
}
