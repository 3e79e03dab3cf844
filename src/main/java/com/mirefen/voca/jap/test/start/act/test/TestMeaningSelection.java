/*
 * Runs a four-choice meaning quiz: each question shows a Japanese example sentence and four
 * meaning buttons, and the user keeps tapping until the right one is picked. onCreate calls
 * initData, which loads the question list and the choice pool from the intent's test settings,
 * binds the views and shows the first question. A correct tap moves questionIndex forward, updates
 * the counters and reveals the answer along with a done button. The done button then either loads
 * the next question or, after the last one, saves a study record and opens TestResult with the tap
 * counts. The steps share state through fields: answerable separates the question phase from the
 * answer phase, and firstTry records whether the current question has had a wrong tap yet.
 */
package com.mirefen.voca.jap.test.start.act.test;

import android.view.View;

import com.mirefen.voca.jap.test.start.R;
import com.mirefen.voca.jap.test.start.act.popup.PopupWord;

/**
 * 단어 뜻 고르기 테스트
 * 예문을 보고 4개의 선택지 중에서 뜻을 선택하는 테스트 화면입니다.
 */
public class TestMeaningSelection extends com.mirefen.voca.jap.test.start.activity.AdSoundActivity
        implements View.OnClickListener {
    private android.widget.TextView oxText;       // 정답/오답 표시 텍스트
    private android.widget.TextView questionText; // 문제 (일본어 예문)
    private android.widget.TextView translationText; // 예문 번역
    private android.widget.TextView studyCountText;  // 학습 진행 카운트
    private android.widget.TextView oCountText;      // 정답 수 표시
    private android.widget.TextView xCountText;      // 오답 수 표시
    private android.widget.LinearLayout imageLayout;   // 단어 이미지 레이아웃
    private android.widget.ImageView wordImage;         // 단어 이미지
    private android.widget.LinearLayout doneLayout;    // 완료 버튼 레이아웃
    private android.widget.ImageButton doneButton;      // 완료 버튼
    /**
     * Built once in initData. Each entry supplies the question word and its own course id, and
     * nextQuestion reads the entry at questionIndex.
     */
    private java.util.ArrayList<com.mirefen.voca.jap.test.start.model.question.WordEntry> wordList; // 테스트 문제 목록
    /**
     * Loaded once, for the courseId in effect at start, and passed to buildChoices for every
     * question.
     */
    private java.util.ArrayList<com.mirefen.voca.jap.test.start.model.question.WordEntry> choicePool; // 선택지 생성에 쓰는 단어 목록
    /**
     * Moved forward in checkAnswer at the moment of a correct tap, not in nextQuestion. So when
     * the done button calls nextQuestion, this already points at the next entry.
     */
    private int questionIndex = 0;                // 현재 문제 인덱스
    private int chapterId = 1;                    // 본문 ID
    private String chapterName;                   // 본문 이름
    private int testType = 1;                     // 테스트 타입
    /**
     * Starts as the requested count and is cut down to the number of questions actually built. It
     * drives the n/total display and decides where the test ends.
     */
    private int totalCount = 10;                  // 전체 문제 수
    private int correctIndex = 0;                 // 정답 인덱스 (1-4)
    private int testTypeId = 1;                   // 테스트 ID
    private com.mirefen.voca.jap.test.start.bean.json.WordBean currentWord; // 현재 문제 단어
    /**
     * Passed to MeaningChoices.translationText to choose what the translation line shows. Taps on
     * that line flip it, and each new question resets it.
     */
    private boolean showTranslation = false;     // 번역 표시 여부
    /**
     * True while the question is open. Once showAnswer sets it false, taps on answer buttons open
     * word popups instead of being judged.
     */
    private boolean answerable = true;           // 답안 선택 가능 여부
    /**
     * Set by checkAnswer when the correct tap lands on index totalCount - 1. The done button then
     * saves and leaves instead of loading another question.
     */
    private boolean lastQuestion = false;        // 마지막 문제 여부
    /**
     * After this turns false, later taps on the same question neither change the O/X mark nor call
     * MasteryStore.
     */
    private boolean firstTry = true;             // 현재 문제에서 아직 오답을 내지 않았는지 여부
    private com.mirefen.voca.jap.test.start.model.test.LayoutViews answerViews; // 답안 뷰 관리 객체
    /**
     * Holds the correct and wrong tap counts that saveResult and goToResult read. oCountText and
     * xCountText show the same counts on screen.
     */
    private com.mirefen.voca.jap.test.start.model.test.SettingsState answerCounter; // 답안 카운터 상태
    /**
     * Replaced in each nextQuestion. Its entries 0 to 3 back answer positions 1 to 4 in onClick.
     */
    private com.mirefen.voca.jap.test.start.model.test.WordList currentChoices; // 현재 선택지

    /**
     * 데이터 초기화
     * 인텐트에서 넘어온 파라미터와 설정값을 로드합니다.
     */
    private void initData() {
        // Set first because every helper call below, and the later handlers, take activity as the
        // context.
        activity = this;

        // Read once here; nextQuestion and onResume use this cached value, while showAnswer
        // reads the preference again each time.
        furiganaOn = com.mirefen.voca.jap.test.start.util.PrefsHelper.getBoolean2(this,
                "FURIGANA_ON", true);
        // The sound pool has to exist before checkAnswer plays the correct and wrong sounds
        // through soundPool.
        initSoundPool();

        android.content.Intent intent = getIntent();
        testTypeId = intent.getIntExtra("testTypeId", 1);
        chapterId = intent.getIntExtra("chapterId", 1);
        chapterName = intent.getStringExtra("chapter");
        testType = intent.getIntExtra("type", 1);
        // courseId still holds the inherited value here, because nextQuestion has not yet
        // overwritten it.
        choicePool = com.mirefen.voca.jap.test.start.quiz.QuizItems
                .loadQuizItems(activity, courseId);
        totalCount = com.mirefen.voca.jap.test.start.quiz.TestQuestionFactory
                .getQuestionCount(activity, testType, courseId, chapterId);
        wordList = com.mirefen.voca.jap.test.start.quiz.TestQuestionFactory
                .createQuestions(activity, testType, courseId, chapterId, totalCount);
        // Example: if getQuestionCount asks for 10 but createQuestions returns 7 entries,
        // totalCount becomes 7. The display then reads n/7 and the last question is index 6.
        if (totalCount != wordList.size()) totalCount = wordList.size();

        String title = com.mirefen.voca.jap.test.start.quiz.TestQuestionFactory
                .buildTitle(activity, testType, testTypeId, chapterName);
        initScreen(title);

        // Views are bound before nextQuestion because it writes straight into questionText,
        // translationText and the answer buttons. nextQuestion reads wordList.get(0) at once, so
        // the list needs at least one entry.
        bindViews();
        nextQuestion();
    }

    /**
     * 뷰 바인딩 및 초기 설정
     * 모든 UI 컴포넌트를 찾아서 변수에 할당하고 기본값을 설정합니다.
     */
    private void bindViews() {
        imageLayout = findViewById(R.id.lay_image);
        wordImage = findViewById(R.id.img_word);

        studyCountText = findViewById(R.id.txt_study_count);
        studyCountText.setTypeface(com.mirefen.voca.jap.test.start.format.FontProvider.getLanguageFont(activity));
        android.widget.TextView oText = findViewById(R.id.txt_test_o);
        android.widget.TextView xText = findViewById(R.id.txt_test_x);
        // The O and X caption views are styled only when they are present in the layout.
        if (oText != null) oText.setTypeface(com.mirefen.voca.jap.test.start.format.FontProvider.getLanguageFont(activity));
        if (xText != null) xText.setTypeface(com.mirefen.voca.jap.test.start.format.FontProvider.getLanguageFont(activity));
        oCountText = findViewById(R.id.txt_test_o_cnt);
        xCountText = findViewById(R.id.txt_test_x_cnt);
        oCountText.setTypeface(com.mirefen.voca.jap.test.start.format.FontProvider.getLanguageFont(activity));
        xCountText.setTypeface(com.mirefen.voca.jap.test.start.format.FontProvider.getLanguageFont(activity));

        oxText = findViewById(R.id.txt_ox);
        oxText.setTypeface(com.mirefen.voca.jap.test.start.format.FontProvider.getComfortaaBoldFont(activity));
        questionText = findViewById(R.id.txt_question);
        questionText.setTypeface(com.mirefen.voca.jap.test.start.format.FontProvider.getMiguFont(activity));
        // ScrollingMovementMethod lets a long example sentence scroll inside the view. Its click
        // listener is what plays the example audio in onClick.
        questionText.setMovementMethod(new android.text.method.ScrollingMovementMethod());
        questionText.setOnClickListener(this);

        translationText = findViewById(R.id.txt_question_translation);
        translationText.setTypeface(com.mirefen.voca.jap.test.start.format.FontProvider.getLanguageFont(activity));
        translationText.setMovementMethod(new android.text.method.ScrollingMovementMethod());
        translationText.setOnClickListener(this);

        doneLayout = findViewById(R.id.lay_done);
        doneButton = findViewById(R.id.btn_done);
        doneButton.setOnClickListener(this);
        // The done button starts detached so it cannot be tapped before an answer. showAnswer
        // attaches it again, and nextQuestion detaches it, so it never has two parents.
        doneLayout.removeAllViews();

        // 4개의 답안 선택지 설정
        answerViews = new com.mirefen.voca.jap.test.start.model.test.LayoutViews();
        // Rows, buttons, labels and icons are each added in order 1 to 4. Index i in every
        // answerViews list therefore belongs to answer i + 1 and matches currentChoices entry i in
        // onClick.
        java.util.ArrayList<android.widget.LinearLayout> rows =
                new java.util.ArrayList<android.widget.LinearLayout>();
        android.widget.LinearLayout row1 = findViewById(R.id.lay_test_answer_1);
        android.widget.LinearLayout row2 = findViewById(R.id.lay_test_answer_2);
        android.widget.LinearLayout row3 = findViewById(R.id.lay_test_answer_3);
        android.widget.LinearLayout row4 = findViewById(R.id.lay_test_answer_4);
        rows.add(row1); rows.add(row2); rows.add(row3); rows.add(row4);
        answerViews.setRows(rows);

        // 답안 버튼 설정
        java.util.ArrayList<android.widget.Button> answerButtons =
                new java.util.ArrayList<android.widget.Button>();
        android.widget.Button btn1 = findViewById(R.id.txt_test_answer_1);
        android.widget.Button btn2 = findViewById(R.id.txt_test_answer_2);
        android.widget.Button btn3 = findViewById(R.id.txt_test_answer_3);
        android.widget.Button btn4 = findViewById(R.id.txt_test_answer_4);
        btn1.setOnClickListener(this);
        btn2.setOnClickListener(this);
        btn3.setOnClickListener(this);
        btn4.setOnClickListener(this);
        answerButtons.add(btn1);
        answerButtons.add(btn2);
        answerButtons.add(btn3);
        answerButtons.add(btn4);
        answerViews.setButtons(answerButtons);

        // 답안 키 설정
        java.util.ArrayList<android.widget.TextView> answerKeys =
                new java.util.ArrayList<android.widget.TextView>();
        android.widget.TextView key1 = findViewById(R.id.txt_test_answer_1_key);
        android.widget.TextView key2 = findViewById(R.id.txt_test_answer_2_key);
        android.widget.TextView key3 = findViewById(R.id.txt_test_answer_3_key);
        android.widget.TextView key4 = findViewById(R.id.txt_test_answer_4_key);
        key1.setOnClickListener(this);
        key2.setOnClickListener(this);
        key3.setOnClickListener(this);
        key4.setOnClickListener(this);
        answerKeys.add(key1);
        answerKeys.add(key2);
        answerKeys.add(key3);
        answerKeys.add(key4);
        answerViews.setLabels(answerKeys);

        // 즐겨찾기 버튼 설정
        java.util.ArrayList<android.widget.ImageButton> favoriteButtons =
                new java.util.ArrayList<android.widget.ImageButton>();
        android.widget.ImageButton favor1 = findViewById(R.id.btn_add_1);
        android.widget.ImageButton favor2 = findViewById(R.id.btn_add_2);
        android.widget.ImageButton favor3 = findViewById(R.id.btn_add_3);
        android.widget.ImageButton favor4 = findViewById(R.id.btn_add_4);
        favor1.setOnClickListener(this);
        favor2.setOnClickListener(this);
        favor3.setOnClickListener(this);
        favor4.setOnClickListener(this);
        favoriteButtons.add(favor1);
        favoriteButtons.add(favor2);
        favoriteButtons.add(favor3);
        favoriteButtons.add(favor4);
        answerViews.setIcons(favoriteButtons);

        // 즐겨찾기 버튼들 초기에는 숨김
        rows.get(0).removeView(favor1);
        rows.get(1).removeView(favor2);
        rows.get(2).removeView(favor3);
        rows.get(3).removeView(favor4);

        // The correct and wrong tap counts start at 0; goToResult passes them on as
        // countO and countX.
        answerCounter = new com.mirefen.voca.jap.test.start.model.test.SettingsState();
        answerCounter.setActive(false);
        answerCounter.setCorrectCount(0);
        answerCounter.setWrongCount(0);
        oCountText.setText("0");
        xCountText.setText("0");
    }

    /**
     * 단어 상세 팝업 열기
     * @param word 팝업으로 보여줄 단어
     */
    private void openWordPopup(com.mirefen.voca.jap.test.start.bean.json.WordBean word) {
        // The popup receives the word's own id and course id rather than the activity's courseId,
        // so each choice opens under its own course.
        android.content.Intent popupIntent = new android.content.Intent(activity, PopupWord.class)
                .addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK |
                        android.content.Intent.FLAG_ACTIVITY_CLEAR_TOP);
        popupIntent.putExtra("wordId", word.getId());
        popupIntent.putExtra("course", word.getCourse_id());
        activity.startActivity(popupIntent);
    }

    /**
     * 테스트 결과 저장
     * 테스트 타입이 2가 아닐 때 학습 기록을 저장합니다.
     */
    private void saveResult() {
        // Types 2 and 4 (stars, wrong words) never write a study record. fullScore is 1 only when the correct-tap count
        // equals totalCount.
        if (testType != 2 && testType != 4) {
            // Example: with totalCount 10, 10 correct taps give fullScore 1 and 9 give 0. A
            // question only ends on a correct tap, so each finished question adds one
            // incrementCorrectCount call.
            int fullScore = totalCount == answerCounter.getCorrectCount() ? 1 : 0;
            com.mirefen.voca.jap.test.start.quiz.StudyRecorder.saveStudyRecord(activity,
                    getCourseKey(), testTypeId, chapterId, fullScore, answerCounter.getCorrectCount(), totalCount);
        }
    }

    /**
     * 정답 표시
     * 답안 선택 후 예문, 번역, 강조된 선택지와 단어 이미지를 표시합니다.
     */
    private void showAnswer() {
        // Set before anything else so that answer button taps go to openWordPopup while the answer
        // is shown.
        answerable = false;
        com.mirefen.voca.jap.test.start.quiz.QuizItems
                .refreshChoiceViews(activity, answerViews, currentChoices);
        // Re-attaches the done button that bindViews and nextQuestion detached. It is the only way
        // on to the next question or to the result screen.
        doneLayout.addView(doneButton);

        // 후리가나 설정에 따른 예문 표시
        String example;
        if (com.mirefen.voca.jap.test.start.util.PrefsHelper.getBoolean2(activity,
                "FURIGANA_ON", true)) {
            example = com.mirefen.voca.jap.test.start.search.TextFormatter.formatField(activity,
                    currentWord, "example");
            questionText.setText(android.text.Html.fromHtml(example),
                    android.widget.TextView.BufferType.SPANNABLE);
        } else {
            example = com.mirefen.voca.jap.test.start.search.TextFormatter.formatField(activity,
                    currentWord, "example_without_furigana");
            questionText.setText(android.text.Html.fromHtml(example),
                    android.widget.TextView.BufferType.SPANNABLE);
        }

        // After the answer, the full translation is shown directly, whatever showTranslation
        // holds. A later tap on the line goes back through MeaningChoices.translationText.
        String translation = com.mirefen.voca.jap.test.start.search.TextFormatter.formatField(activity,
                currentWord, "translation");
        translationText.setText(android.text.Html.fromHtml(translation),
                android.widget.TextView.BufferType.SPANNABLE);

        // 4개의 뜻 선택지 하이라이트 표시
        com.mirefen.voca.jap.test.start.quiz.MeaningChoices.setHighlightedMeaningButtons(
                activity, answerViews.getButtons(), currentChoices);
        com.mirefen.voca.jap.test.start.quiz.ExampleChoices.setExampleViews(
                activity, answerViews.getLabels(), currentChoices);
        // The word image appears only in the answer phase, and nextQuestion clears imageLayout
        // again.
        com.mirefen.voca.jap.test.start.media.WordImageLoader.showImage(activity,
                currentWord, imageLayout, wordImage);
    }

    /**
     * 다음 문제 표시
     * 새로운 예문과 뜻 선택지를 생성하여 표시합니다.
     */
    private void nextQuestion() {
        // Detaches the done button so the next question cannot be skipped before a correct tap.
        doneLayout.removeAllViews();
        com.mirefen.voca.jap.test.start.quiz.QuizItems.resetChoiceViews(activity, answerViews);

        // Resetting these flags returns the screen to the question phase. If answerable stayed
        // false, answer taps would open popups instead of being judged.
        showTranslation = false;
        answerable = true;
        firstTry = true;

        answerCounter.setActive(false);
        oxText.setText("");

        // checkAnswer has already advanced questionIndex. So after the first question of a
        // 10-question test is answered, this shows 2/10.
        studyCountText.setText((questionIndex + 1) + "/" + totalCount);
        // courseId is updated per question because translationText and later calls use it.
        courseId = wordList.get(questionIndex).getCourseId();
        currentWord = wordList.get(questionIndex).getWord();
        String example;
        if (furiganaOn) {
            example = com.mirefen.voca.jap.test.start.search.TextFormatter.formatField(activity,
                    currentWord, "example");
            questionText.setText(android.text.Html.fromHtml(example),
                    android.widget.TextView.BufferType.SPANNABLE);
        } else {
            example = com.mirefen.voca.jap.test.start.search.TextFormatter.formatField(activity,
                    currentWord, "example_without_furigana");
            questionText.setText(android.text.Html.fromHtml(example),
                    android.widget.TextView.BufferType.SPANNABLE);
        }
        String translation = com.mirefen.voca.jap.test.start.quiz.MeaningChoices.translationText(
                activity, currentWord.getId(), courseId, showTranslation);
        translationText.setText(android.text.Html.fromHtml(translation),
                android.widget.TextView.BufferType.SPANNABLE);

        // When the example is blank once its bracketed parts are ignored, the translation line is
        // hidden and made unclickable. INVISIBLE keeps the view's space, so the layout does not
        // shift. showAnswer leaves this visibility as it is.
        if (com.mirefen.voca.jap.test.start.search.TextFormatter
                .isBlankAfterBrackets(currentWord.getExample())) {
            translationText.setVisibility(android.view.View.INVISIBLE);
            translationText.setClickable(false);
        } else {
            translationText.setVisibility(android.view.View.VISIBLE);
            translationText.setClickable(true);
        }

        imageLayout.removeAllViews();

        currentChoices = new com.mirefen.voca.jap.test.start.model.test.WordList();
        // Choices are built from the current question entry and the shared choicePool.
        // correctIndex has to be read from this new set before any answer tap is judged.
        currentChoices = com.mirefen.voca.jap.test.start.quiz.MeaningChoices
                .buildChoices(wordList.get(questionIndex), choicePool);
        // The choice set reports the correct 1-based answer position, which is compared
        // to button keys 1 to 4.
        correctIndex = currentChoices.getAnswerPosition();

        com.mirefen.voca.jap.test.start.quiz.MeaningChoices.setMeaningButtons(activity,
                answerViews.getButtons(), currentChoices);
    }

    /**
     * 테스트 결과 화면으로 이동
     * 테스트 완료 후 결과를 보여주는 화면으로 전환합니다.
     */
    private void goToResult() {
        // These six extras match the keys TestResult.initData reads, and countO and countX become
        // its correct and wrong counts.
        android.content.Intent intent = new android.content.Intent(this, TestResult.class)
                .addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK |
                        android.content.Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("testTypeId", testTypeId);
        intent.putExtra("chapterId", chapterId);
        intent.putExtra("chapter", chapterName);
        intent.putExtra("type", testType);
        intent.putExtra("countO", answerCounter.getCorrectCount());
        intent.putExtra("countX", answerCounter.getWrongCount());
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
    }

    @Override
    public void onClick(android.view.View v) {
        // key only carries the tapped position into checkAnswer. It stays 0 for every view that is
        // not an answer button.
        int key = 0;
        switch (v.getId()) {
            // 예문 클릭 시 음성 재생 (300ms 이내 연속 클릭 무시)
            case R.id.txt_question:
                long lastTime = lastTapTime;
                // Example: a tap at 1000 ms plays the audio, a tap at 1200 is ignored, and a tap
                // at 1301 plays. A tap at exactly 1300 is still ignored. A lastTime of 0 means
                // there has been no tap yet.
                if (lastTime == 0L || lastTime + 300L < System.currentTimeMillis()) {
                    lastTapTime = System.currentTimeMillis();
                    com.mirefen.voca.jap.test.start.audio.WordAudioPlayer.playWordAudio(activity,
                            "EXAMPLE", currentWord);
                }
                break;
            case R.id.txt_question_translation:
                // Each tap flips between the two forms that MeaningChoices.translationText returns
                // for the current word.
                showTranslation = !showTranslation;
                String translation = com.mirefen.voca.jap.test.start.quiz.MeaningChoices.translationText(
                        activity, currentWord.getId(), courseId, showTranslation);
                translationText.setText(android.text.Html.fromHtml(translation),
                        android.widget.TextView.BufferType.SPANNABLE);
                break;
            // 1~4번 답안 선택 (답을 고른 뒤에는 단어 팝업 열기)
            case R.id.txt_test_answer_1:
                key = 1;
                if (answerable) {
                    checkAnswer(correctIndex, key);
                } else {
                    // In the answer phase, button position 1 maps to choice entry 0, and the other
                    // three buttons follow the same offset.
                    openWordPopup(currentChoices.getEntries().get(0).getWord());
                }
                break;
            case R.id.txt_test_answer_2:
                key = 2;
                if (answerable) {
                    checkAnswer(correctIndex, key);
                } else {
                    openWordPopup(currentChoices.getEntries().get(1).getWord());
                }
                break;
            case R.id.txt_test_answer_3:
                key = 3;
                if (answerable) {
                    checkAnswer(correctIndex, key);
                } else {
                    openWordPopup(currentChoices.getEntries().get(2).getWord());
                }
                break;
            case R.id.txt_test_answer_4:
                key = 4;
                if (answerable) {
                    checkAnswer(correctIndex, key);
                } else {
                    openWordPopup(currentChoices.getEntries().get(3).getWord());
                }
                break;
            // Label taps open the popup in both phases, since they have no answerable check.
            case R.id.txt_test_answer_1_key:
                openWordPopup(currentChoices.getEntries().get(0).getWord());
                break;
            case R.id.txt_test_answer_2_key:
                openWordPopup(currentChoices.getEntries().get(1).getWord());
                break;
            case R.id.txt_test_answer_3_key:
                openWordPopup(currentChoices.getEntries().get(2).getWord());
                break;
            case R.id.txt_test_answer_4_key:
                openWordPopup(currentChoices.getEntries().get(3).getWord());
                break;
            case R.id.btn_done:
                // lastQuestion is true only after the correct tap on the final index. In that
                // branch saveResult runs before goToResult, and both read the same counters.
                if (!lastQuestion) {
                    nextQuestion();
                } else {
                    saveResult();
                    goToResult();
                }
                break;
            // 즐겨찾기 토글
            case R.id.btn_add_1:
                // The icon and the word from the same row are passed together to Favorites.
                com.mirefen.voca.jap.test.start.search.Favorites.toggleFavorite(activity,
                        (android.widget.ImageButton) answerViews.getIcons().get(0),
                        currentChoices.getEntries().get(0).getWord());
                break;
            case R.id.btn_add_2:
                com.mirefen.voca.jap.test.start.search.Favorites.toggleFavorite(activity,
                        (android.widget.ImageButton) answerViews.getIcons().get(1),
                        currentChoices.getEntries().get(1).getWord());
                break;
            case R.id.btn_add_3:
                com.mirefen.voca.jap.test.start.search.Favorites.toggleFavorite(activity,
                        (android.widget.ImageButton) answerViews.getIcons().get(2),
                        currentChoices.getEntries().get(2).getWord());
                break;
            case R.id.btn_add_4:
                com.mirefen.voca.jap.test.start.search.Favorites.toggleFavorite(activity,
                        (android.widget.ImageButton) answerViews.getIcons().get(3),
                        currentChoices.getEntries().get(3).getWord());
                break;
        }
    }

    @Override
    public void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be set before initData, because bindViews looks its views up in it.
        setContentView(R.layout.act_test_word_meaning_selection);
        initData();
    }

    @Override
    public void onResume() {
        // onResume also runs right after onCreate, so this first redraw repeats what nextQuestion
        // drew. Later it redraws the example when the user comes back, for example from the word
        // popup.
        super.onResume();
        String example;
        if (furiganaOn) {
            example = com.mirefen.voca.jap.test.start.search.TextFormatter.formatField(this,
                    currentWord, "example");
            questionText.setText(android.text.Html.fromHtml(example),
                    android.widget.TextView.BufferType.SPANNABLE);
        } else {
            example = com.mirefen.voca.jap.test.start.search.TextFormatter.formatField(this,
                    currentWord, "example_without_furigana");
            questionText.setText(android.text.Html.fromHtml(example),
                    android.widget.TextView.BufferType.SPANNABLE);
        }
        // In the answer phase, the choice views are refreshed again from currentChoices after
        // returning from another screen.
        if (!answerable)
            com.mirefen.voca.jap.test.start.quiz.QuizItems
                    .refreshChoiceViews(activity, answerViews, currentChoices);
    }

    /**
     * 답안 체크 및 마스터리 레벨 업데이트
     * 선택한 답안이 정답/오답인지 확인하고 마스터리 레벨을 조정합니다.
     *
     * @param correctAnswer 정답 번호
     * @param selectedAnswer 사용자가 선택한 번호
     */
    private void checkAnswer(int correctAnswer, int selectedAnswer) {
        // Used for the color lookup. From API 23 (M), getColor takes a theme, and earlier versions
        // only have the one-argument form.
        int sdkVersion = android.os.Build.VERSION.SDK_INT;
        if (selectedAnswer == correctAnswer) {
            // 정답 처리: 정답 사운드 재생
            com.mirefen.voca.jap.test.start.sound.SoundEffects.play(activity,
                    soundPlayer.isCorrectSoundLoaded(), soundPlayer.getCorrectSoundId(), soundPool);
            // 마지막 문제 전이면 다음 문제로, 마지막 문제면 종료 표시
            if (questionIndex < (totalCount - 1)) {
                // Example with totalCount 10: a correct tap at index 3 moves the index to 4 for
                // the next nextQuestion. At index 9 the index stays and lastQuestion becomes true.
                questionIndex++;
                com.mirefen.voca.jap.test.start.quiz.CounterUpdater
                        .incrementCorrectCount(answerCounter, oCountText);
                lastQuestion = false;
            } else if (questionIndex == (totalCount - 1)) {
                com.mirefen.voca.jap.test.start.quiz.CounterUpdater
                        .incrementCorrectCount(answerCounter, oCountText);
                lastQuestion = true;
            }
            // Called after the counters are updated, so the answer phase starts with them current.
            // It also stops further judging.
            showAnswer();
            // A correct tap after a wrong one leaves the X mark in oxText and skips the
            // MasteryStore call.
            if (firstTry) {
                oxText.setText("O");
                int textColorSecond = sdkVersion >= android.os.Build.VERSION_CODES.M ?
                        getResources().getColor(R.color.test_o, activity.getTheme())
                        : getResources().getColor(R.color.test_o);
                oxText.setTextColor(textColorSecond);
                // The correct path calls demoteMastery and the wrong path calls promoteMastery.
                // Because firstTry guards both, at most one of them runs per question.
                com.mirefen.voca.jap.test.start.data.wrong.MasteryStore.demoteMastery(activity,
                        getCourseKey(), currentWord.getId());
            }
        } else {
            // 오답 처리: 오답 사운드 재생
            com.mirefen.voca.jap.test.start.sound.SoundEffects.play(activity,
                    soundPlayer.isWrongSoundLoaded(), soundPlayer.getWrongSoundId(), soundPool);
            // Only the first wrong tap adds to the X count (CounterUpdater counts once per question).
            // answerable stays true, so the user can try again.
            com.mirefen.voca.jap.test.start.quiz.CounterUpdater
                    .incrementWrongCount(answerCounter, xCountText);
            if (firstTry) {
                oxText.setText("X");
                int textColor = sdkVersion >= android.os.Build.VERSION_CODES.M ?
                        getResources().getColor(R.color.test_x, activity.getTheme())
                        : getResources().getColor(R.color.test_x);
                oxText.setTextColor(textColor);
                com.mirefen.voca.jap.test.start.data.wrong.MasteryStore.promoteMastery(activity,
                        getCourseKey(), currentWord.getId());
                // Cleared only on the wrong path, so the first wrong tap decides the mark for this
                // question.
                firstTry = false;
            }
        }
    }
}
