/*
 * Runs a four-choice vocabulary quiz behind an unlock slider. onCreate calls initialize, which
 * does one of two things. If the saved course has no words, it sends the user to the course
 * screen. Otherwise it binds the views, loads a question, shows notices and popups, and checks for
 * new content once a day. loadNextQuestion picks a word, randomly chooses a meaning or example
 * question, and fills four answer rows. Taps go through onClick to onAnswerSelected, and a right
 * pick calls showQuestion to reveal details and the done button, which loads the next question.
 * The awaitingAnswer and canAnswer fields carry the current question's state between these calls.
 */
package com.mirefen.voca.jap.test.start.act.unlock;

import android.content.Intent;
import android.media.SoundPool;
import android.os.Bundle;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.mirefen.voca.jap.test.start.R;
import com.mirefen.voca.jap.test.start.act.course.CourseAtFirst;
import com.mirefen.voca.jap.test.start.act.popup.PopupWord;
import com.mirefen.voca.jap.test.start.bean.json.CourseBean;
import com.mirefen.voca.jap.test.start.bean.json.CourseJSON;
import com.mirefen.voca.jap.test.start.bean.json.WordBean;
import com.mirefen.voca.jap.test.start.bean.json.WordJSON;
import com.mirefen.voca.jap.test.start.model.question.WordEntry;
import com.mirefen.voca.jap.test.start.model.test.LayoutViews;
import com.mirefen.voca.jap.test.start.model.test.WordCard;
import com.mirefen.voca.jap.test.start.model.test.WordList;
import com.mirefen.voca.jap.test.start.activity.AdSoundActivity;
import com.mirefen.voca.jap.test.start.audio.WordAudioPlayer;
import com.mirefen.voca.jap.test.start.courseview.CourseWebHelper;
import com.mirefen.voca.jap.test.start.data.word.CourseRepository;
import com.mirefen.voca.jap.test.start.data.word.WordRepository;
import com.mirefen.voca.jap.test.start.data.wrong.MasteryStore;
import com.mirefen.voca.jap.test.start.format.DateUtil;
import com.mirefen.voca.jap.test.start.format.FontProvider;
import com.mirefen.voca.jap.test.start.format.NetworkUtil;
import com.mirefen.voca.jap.test.start.lock2.LockScreenManager;
import com.mirefen.voca.jap.test.start.lock2.UnlockWordPicker;
import com.mirefen.voca.jap.test.start.media.CourseRefresher;
import com.mirefen.voca.jap.test.start.media.WordImageLoader;
import com.mirefen.voca.jap.test.start.media.WordRefresher;
import com.mirefen.voca.jap.test.start.network.AppServerClient;
import com.mirefen.voca.jap.test.start.network.Md5Util;
import com.mirefen.voca.jap.test.start.util.LocaleUtil;
import com.mirefen.voca.jap.test.start.util.PopupScheduler;
import com.mirefen.voca.jap.test.start.util.PrefsHelper;
import com.mirefen.voca.jap.test.start.quiz.ExampleChoices;
import com.mirefen.voca.jap.test.start.quiz.MeaningChoices;
import com.mirefen.voca.jap.test.start.quiz.QuizItems;
import com.mirefen.voca.jap.test.start.quiz.TestQuestionFactory;
import com.mirefen.voca.jap.test.start.search.FavoriteToggle;
import com.mirefen.voca.jap.test.start.search.Favorites;
import com.mirefen.voca.jap.test.start.search.TextFormatter;
import com.mirefen.voca.jap.test.start.sound.SoundEffects;

import com.orhanobut.logger.Logger;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;

/**
 * Registers itself as the click listener for every button, label and text view bound in bindViews,
 * so all taps are routed through the single onClick switch.
 */
public class UnlockTest extends AdSoundActivity implements View.OnClickListener, SoundPool.OnLoadCompleteListener {
    private ImageView unlockImage, wordImage;
    private TextView unlockText, descText, questionText, translationText, oxText;
    private SeekBar unlockSeekBar;

    /**
     * The 1-based row (1 to 4) holding the right answer, copied from
     * questionSet.getAnswerPosition() each time loadNextQuestion builds a question.
     */
    private int correctAnswer = 0;

    /**
     * 0 means a meaning question; any other value means an example question. Set at random per
     * question and read again by showQuestion and by the translation toggle.
     */
    private int studyMode = 1;
    /**
     * Flipped by each tap on the translation text and reset to false for every new question.
     */
    private boolean showTranslation = false;
    /**
     * True from loadNextQuestion until showQuestion runs. While false, taps on an answer button
     * fall through in onClick to opening that row's word popup.
     */
    private boolean awaitingAnswer = true;
    public long lastClickTime = 0;
    /**
     * Holds the FURIGANA_ON preference (default true), read in initialize and on every onResume.
     * It selects between the "example" and "example_without_furigana" fields.
     */
    private boolean furiganaOn2 = true;
    /**
     * True until the first wrong pick of a question. Only the first wrong pick, or a right pick
     * made before any wrong one, sets the O/X mark and records mastery.
     */
    private boolean canAnswer = true;
    /**
     * Both popup flags live only as long as this instance, so a new instance may show the popups
     * again whenever PopupScheduler reports them due.
     */
    private boolean reviewPopupShown = false;
    private boolean sharePopupShown = false;
    private ImageButton doneButton;
    private LinearLayout doneLayout, imageLayout;

    private LayoutViews lv;

    /**
     * The card chosen by UnlockWordPicker; currentWord is its word and is the one audio, popups
     * and mastery refer to.
     */
    private WordCard courseWord;
    private WordBean currentWord;
    private WordList questionSet;
    /**
     * Pool of quiz items loaded once in initialize. It is combined with each picked card to build
     * the four choices.
     */
    private ArrayList<WordEntry> choices;
    /**
     * storedCourseList is the list saved before the daily request; courseList is the list the
     * server returned.
     */
    private ArrayList<CourseBean> storedCourseList, courseList;

    /**
     * correct and selected are both 1-based row numbers. The answer buttons pass 1 to 4, compared
     * against questionSet.getAnswerPosition().
     */
    private void onAnswerSelected(int correct, int selected) {

        // getColor(int, Theme) exists only from API 23 (M), so older devices use the deprecated
        // one-argument form.
        int currentapiVersion = android.os.Build.VERSION.SDK_INT;

        if (correct == selected) {

            // Example: pick row 2 (wrong), then row 3 (right). The first pick sets X, calls
            // promoteMastery and clears canAnswer. The second skips this block, so the X stays and
            // no favorite is added, then the question is revealed.
            if (canAnswer) {
                FavoriteToggle.addIfMissing(activity, courseId, currentWord.getId());
                oxText.setText("O");
                if (currentapiVersion >= android.os.Build.VERSION_CODES.M) {
                    oxText.setTextColor(getResources().getColor(R.color.test_o, activity.getTheme()));
                } else {
                    oxText.setTextColor(getResources().getColor(R.color.test_o));
                }
                SoundEffects.play(activity, soundPlayer.isCorrectSoundLoaded(),
                        soundPlayer.getCorrectSoundId(), soundPool);
                MasteryStore.demoteMastery(activity, courseId, currentWord.getId());
            }

            // Runs on any right pick, even after wrong ones, and flips awaitingAnswer so it cannot
            // run again for this question.
            showQuestion();

        } else {

            // The wrong sound plays on every wrong pick, but only the first one marks X and
            // records mastery.
            SoundEffects.play(activity, soundPlayer.isWrongSoundLoaded(),
                    soundPlayer.getWrongSoundId(), soundPool);

            if (canAnswer) {
                oxText.setText("X");
                if (currentapiVersion >= android.os.Build.VERSION_CODES.M) {
                    oxText.setTextColor(getResources().getColor(R.color.test_x, activity.getTheme()));
                } else {
                    oxText.setTextColor(getResources().getColor(R.color.test_x));
                }
                MasteryStore.promoteMastery(activity, courseId, currentWord.getId());
                canAnswer = false;
            }
        }
    }

    private void requestCourseList() {

        // Offline does nothing. checkContentsUpdate has already stored today's date, so there is
        // no retry until the date changes.
        if (NetworkUtil.isConnected(activity)) {
            // The request is signed with an MD5 of the language code joined to a fixed salt
            // string; the word request signs the course id instead.
            AppServerClient.getInstance().getApi().getCourseList(LocaleUtil.getLanguageCode(activity), Md5Util.md5(LocaleUtil.getLanguageCode(activity) + "YOUR_API_SALT")).enqueue(new Callback<CourseJSON>() {
                @Override
                public void onResponse(Call<CourseJSON> call, Response<CourseJSON> response) {

                    CourseJSON jsonData = response.body();

                    // Only a body code of 200 replaces the saved course list and starts the
                    // per-course word downloads; an error status has no body.
                    if (jsonData != null && jsonData.getCode() == 200) {
                        courseList = jsonData.getCourse_list();
                        CourseRefresher.refreshCourses(activity, courseList);
                        // Needs storedCourseList to hold the list saved before this request, which
                        // checkContentsUpdate loads first, so old and new can be compared.
                        downloadMissingWords();
                    }
                }

                @Override
                public void onFailure(Call<CourseJSON> call, Throwable t) {
                    // A failed course request is only logged, with no toast, unlike a failed word
                    // request.
                    Logger.d(t.getMessage());
                }
            });
        }
    }

    /**
     * Called once per changed course. The calls run in parallel and their responses arrive in any
     * order, each saved for its own course_id.
     */
    private void requestWordList(final int course_id) {

        if (NetworkUtil.isConnected(this)) {
            AppServerClient.getInstance().getApi().getWordList(LocaleUtil.getLanguageCode(activity), course_id, Md5Util.md5(course_id + "YOUR_API_SALT")).enqueue(new Callback<WordJSON>() {

                @Override
                public void onResponse(Call<WordJSON> call, Response<WordJSON> response) {

                    WordJSON jsonData = response.body();

                    // Any other code, or an error status without a body, saves nothing and shows
                    // no message.
                    if (jsonData != null && jsonData.getCode() == 200) {
                        ArrayList<WordBean> wordList = jsonData.getWord_list();
                        WordRefresher.refreshWords(activity, course_id, wordList);
                    }

                }

                @Override
                public void onFailure(Call<WordJSON> call, Throwable t) {

                    Logger.d(t.getMessage());
                    // Each failed course request shows its own toast, so several failures show
                    // several messages.
                    Toast.makeText(activity, activity.getString(R.string.internet_error), Toast.LENGTH_LONG).show();

                }
            });
        }
    }

    private void initialize() {

        // The sound pool must exist before any answer can play an effect.
        initSoundPool();

        // Uses courseId as it stands before loadNextQuestion reads the COURSE preference. The pool
        // is not reloaded when later questions change courseId.
        choices = QuizItems.loadQuizItems(activity, courseId);
        furiganaOn2 = PrefsHelper.getBoolean2(activity, "FURIGANA_ON", true);

        //// 단어가 없을 때는 단어장 페이지로 보내버린다 ^^;
        int count = WordRepository.countWordsByCourse(activity, courseId);
        if (count == 0) {
            // The activity itself stays open with its views unbound; only the course screen is
            // started.
            Intent intent = new Intent(activity, CourseAtFirst.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
            activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        } else {
            // bindViews must run first because loadNextQuestion writes to lv, oxText, descText and
            // the other bound views.
            bindViews();
            loadNextQuestion();
            initExtras();
            // Runs after the first question is on screen, so a network check never delays the
            // quiz.
            checkContentsUpdate();

            boolean reviewDue = PopupScheduler.shouldShowReviewPopup(activity);
            // Shown at most once per instance, and only when PopupScheduler says it is due.
            if (!reviewPopupShown && reviewDue) {
                PopupScheduler.showReviewPopup(activity);
                reviewPopupShown = true;
            }

            boolean showPopup = PopupScheduler.shouldShowSharePopup(activity);
            if (!sharePopupShown && showPopup) {
                PopupScheduler.showSharePopup(activity);
                sharePopupShown = true;
            }

        }
    }

    /**
     * The screens shown over the quiz besides it: the lock-screen notice, until its "no more"
     * stores LOCK_NOTICE.
     */
    private void initExtras() {
        // The default of false means the notice opens on every start until the preference is
        // stored as true.
        if (!PrefsHelper.getBoolean2(activity, "LOCK_NOTICE", false)) {
            startActivity(new Intent(activity, UnlockNotice.class));
        }
    }

    /** The effect samples are only played on an answer, so a finished load needs nothing. */
    @Override
    public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
    }

    private void bindViews() {

        // unlock Go
        unlockSeekBar = findViewById(R.id.seek_unlock);
        // Every progress change, whether from the user or from setProgress, resizes the lock icon
        // and text.
        unlockSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                LockScreenManager.setLockIcon(activity, progress, unlockImage);
                LockScreenManager.setLockTextSize(activity, progress, unlockText);

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

                // far right unlocks, far left goes on, anything else snaps back to the middle
                if (unlockSeekBar.getProgress() > 90) {
                    //점금화면을 푼다
                    finish();
                } else {
                    if (unlockSeekBar.getProgress() < 10) {
                        LockScreenManager.openStudyUnlock(activity);
                    } else {
                        // Example: releasing at 40 or 75 resets to 50. setProgress also fires
                        // onProgressChanged, so the icon and text return to their middle state.
                        unlockSeekBar.setProgress(50);
                    }
                }
            }
        });

        unlockImage = findViewById(R.id.img_unlock);
        unlockText = findViewById(R.id.txt_unlock);
        unlockText.setTypeface(FontProvider.getLanguageFont(activity));
        unlockText.setText(getString(R.string.unlock_mode_study));

        // common
        imageLayout = findViewById(R.id.lay_image);
        wordImage = findViewById(R.id.img_word);
        descText = findViewById(R.id.txt_desc);
        descText.setTypeface(FontProvider.getLanguageFont(activity));
        questionText = findViewById(R.id.txt_question);
        questionText.setTypeface(FontProvider.getMiguFont(activity));
        // A scrolling movement method lets a long example sentence scroll inside its view; the
        // click listener plays its audio.
        questionText.setMovementMethod(new ScrollingMovementMethod());
        questionText.setOnClickListener(this);
        translationText = findViewById(R.id.txt_question_translation);
        translationText.setTypeface(FontProvider.getLanguageFont(activity));
        translationText.setMovementMethod(new ScrollingMovementMethod());
        translationText.setOnClickListener(this);
        oxText = findViewById(R.id.txt_ox);
        oxText.setTypeface(FontProvider.getComfortaaBoldFont(activity));
        doneLayout = findViewById(R.id.lay_done);
        doneButton = findViewById(R.id.btn_done);
        doneButton.setOnClickListener(this);
        // The done button is detached here and added back only by showQuestion, so it cannot be
        // pressed before a right answer.
        doneLayout.removeAllViews();

        // choices
        lv = new LayoutViews();

        ArrayList<LinearLayout> layoutList = new ArrayList<LinearLayout>();
        LinearLayout testLayout1 = findViewById(R.id.lay_test_answer_1);
        LinearLayout testLayout2 = findViewById(R.id.lay_test_answer_2);
        LinearLayout testLayout3 = findViewById(R.id.lay_test_answer_3);
        LinearLayout testLayout4 = findViewById(R.id.lay_test_answer_4);
        layoutList.add(testLayout1);
        layoutList.add(testLayout2);
        layoutList.add(testLayout3);
        layoutList.add(testLayout4);
        lv.setRows(layoutList);

        Button testButton1 = findViewById(R.id.txt_test_answer_1);
        Button testButton2 = findViewById(R.id.txt_test_answer_2);
        Button testButton3 = findViewById(R.id.txt_test_answer_3);
        Button testButton4 = findViewById(R.id.txt_test_answer_4);
        testButton1.setOnClickListener(this);
        testButton2.setOnClickListener(this);
        testButton3.setOnClickListener(this);
        testButton4.setOnClickListener(this);

        ArrayList<Button> buttonList = new ArrayList<Button>();
        buttonList.add(testButton1);
        buttonList.add(testButton2);
        buttonList.add(testButton3);
        buttonList.add(testButton4);
        lv.setButtons(buttonList);

        TextView testKey1 = findViewById(R.id.txt_test_answer_1_key);
        TextView testKey2 = findViewById(R.id.txt_test_answer_2_key);
        TextView testKey3 = findViewById(R.id.txt_test_answer_3_key);
        TextView testKey4 = findViewById(R.id.txt_test_answer_4_key);
        testKey1.setOnClickListener(this);
        testKey2.setOnClickListener(this);
        testKey3.setOnClickListener(this);
        testKey4.setOnClickListener(this);

        ArrayList<TextView> testKeyList = new ArrayList<TextView>();
        testKeyList.add(testKey1);
        testKeyList.add(testKey2);
        testKeyList.add(testKey3);
        testKeyList.add(testKey4);
        lv.setLabels(testKeyList);

        ImageButton addButton1 = findViewById(R.id.btn_add_1);
        ImageButton addButton2 = findViewById(R.id.btn_add_2);
        ImageButton addButton3 = findViewById(R.id.btn_add_3);
        ImageButton addButton4 = findViewById(R.id.btn_add_4);
        addButton1.setOnClickListener(this);
        addButton2.setOnClickListener(this);
        addButton3.setOnClickListener(this);
        addButton4.setOnClickListener(this);

        ArrayList<ImageButton> addButtonList = new ArrayList<ImageButton>();
        addButtonList.add(addButton1);
        addButtonList.add(addButton2);
        addButtonList.add(addButton3);
        addButtonList.add(addButton4);
        lv.setIcons(addButtonList);

        // The add buttons stay in lv's icon list but are detached from their rows here.
        testLayout1.removeView(addButton1);
        testLayout2.removeView(addButton2);
        testLayout3.removeView(addButton3);
        testLayout4.removeView(addButton4);
    }

    private void openWordPopup(WordBean word) {
        // CLEAR_TOP reuses an open word popup in the task instead of stacking a second one.
        Intent intent = new Intent(this, PopupWord.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("wordId", word.getId());
        intent.putExtra("course", word.getCourse_id());
        activity.startActivity(intent);
    }

    private void showQuestion() {

        // Setting this first makes later answer-button taps open word popups instead. A second
        // call would add doneButton to doneLayout while it already has a parent, which Android
        // rejects with an exception.
        awaitingAnswer = false;
        QuizItems.refreshChoiceViews(activity, lv, questionSet);
        doneLayout.addView(doneButton);

        // Study Type 1 - Meaning
        descText.setText(TestQuestionFactory.getSubtitle(activity, courseWord.getTotal(), courseWord.getPosition()));

        // A meaning question reveals the example sentence, its translation, the highlighted
        // meaning buttons, example labels and the word image, which stayed hidden during the
        // question.
        if (studyMode == 0) {
            if (furiganaOn2) {
                questionText.setText(Html.fromHtml(TextFormatter.formatField(activity, courseWord.getWord(), "example")), TextView.BufferType.SPANNABLE);
            } else {
                questionText.setText(Html.fromHtml(TextFormatter.formatField(activity, courseWord.getWord(), "example_without_furigana")), TextView.BufferType.SPANNABLE);
            }

            translationText.setText(Html.fromHtml(TextFormatter.formatField(activity, courseWord.getWord(), "translation")), TextView.BufferType.SPANNABLE);

            MeaningChoices.setHighlightedMeaningButtons(activity, lv.getButtons(), questionSet);
            ExampleChoices.setExampleViews(activity, lv.getLabels(), questionSet);
            WordImageLoader.showImage(activity, currentWord, imageLayout, wordImage);

        } else {
            // Study Type 2 - Example
            translationText.setText(Html.fromHtml(TextFormatter.formatField(activity, courseWord.getWord(), "translation")), TextView.BufferType.SPANNABLE);

            if (furiganaOn2) {
                questionText.setText(Html.fromHtml(TextFormatter.formatField(activity, courseWord.getWord(), "example")), TextView.BufferType.SPANNABLE);
            } else {
                questionText.setText(Html.fromHtml(TextFormatter.formatField(activity, courseWord.getWord(), "example_without_furigana")), TextView.BufferType.SPANNABLE);
            }
            ExampleChoices.setExampleButtonsHtml(activity, lv.getButtons(), questionSet);
            MeaningChoices.setHighlightedMeaningViews(activity, lv.getLabels(), questionSet);

        }
    }

    private void loadNextQuestion() {

        // Views are cleared and flags reset before picking, so if no word can be picked the screen
        // stays blank but ready for input.
        doneLayout.removeAllViews();
        QuizItems.resetChoiceViews(activity, lv);

        showTranslation = false;
        awaitingAnswer = true;
        canAnswer = true;
        oxText.setText("");
        descText.setText("");

        questionText.setVisibility(View.VISIBLE);
        questionText.setClickable(true);

        translationText.setVisibility(View.VISIBLE);
        translationText.setClickable(true);

        // The course is read again for every question, so a changed COURSE preference applies from
        // the next question.
        courseId = PrefsHelper.getInt2(this, "COURSE", 1);

        // A null card means nothing can be asked; the method returns with the fields already
        // reset.
        courseWord = UnlockWordPicker.pickWord(activity, courseId);

        if (courseWord == null) {
            return;
        }
        currentWord = courseWord.getWord();
        // Replaces the course id read from prefs just above with the picked card's position, which
        // holds the course of its word (a starred or wrong word may be from another course). Later
        // lookups and mastery records use this value.
        courseId = courseWord.getPosition();
        studyMode = TestQuestionFactory.randomIndex(2);

        // On this early return, courseId and studyMode have already been replaced for the picked
        // card.
        if (currentWord == null) {
            return;
        }
        // Meaning question: the example sentence is the prompt, the translation line uses
        // showTranslation (false at first), and the buttons show meanings.
        if (studyMode == 0) {
            if (furiganaOn2) {
                questionText.setText(Html.fromHtml(TextFormatter.formatField(this, currentWord, "example")), TextView.BufferType.SPANNABLE);
            } else {
                questionText.setText(Html.fromHtml(TextFormatter.formatField(this, currentWord, "example_without_furigana")), TextView.BufferType.SPANNABLE);
            }
            String translationString = MeaningChoices.translationText(activity, currentWord.getId(), courseId, showTranslation);
            translationText.setText(Html.fromHtml(translationString), TextView.BufferType.SPANNABLE);
            // An example that is blank once bracketed parts are removed leaves nothing to
            // translate, so the line is hidden and cannot be tapped.
            if (TextFormatter.isBlankAfterBrackets(currentWord.getExample())) {
                translationText.setVisibility(View.INVISIBLE);
                translationText.setClickable(false);
            } else {
                translationText.setVisibility(View.VISIBLE);
                translationText.setClickable(true);
            }
            questionSet = new WordList();
            questionSet = MeaningChoices.buildChoices(QuizItems.toQuizItem(courseWord), choices);
            // Kept so onClick can pass it with the tapped row number to onAnswerSelected.
            correctAnswer = questionSet.getAnswerPosition();
            MeaningChoices.setMeaningButtons(this, lv.getButtons(), questionSet);
            // The image stays hidden in a meaning question until showQuestion reveals it.
            imageLayout.removeAllViews();
        } else {
            // Example question: the translation line becomes the prompt. If the example is blank,
            // the word's highlighted translation is shown instead and tapping is turned off.
            String exampleText = ExampleChoices.exampleText(activity, currentWord.getId(), courseId, showTranslation);
            if (TextFormatter.isBlankAfterBrackets(currentWord.getExample())) {
                exampleText = TextFormatter.applyHighlight(activity, currentWord.getTranslation());
                translationText.setClickable(false);
            } else {
                translationText.setClickable(true);
            }
            translationText.setText(Html.fromHtml(exampleText), TextView.BufferType.SPANNABLE);
            // The question line shows the example with the word blanked, and the furigana
            // preference chooses which field is blanked.
            String exampleBlank = TextFormatter.blankedField(activity, currentWord, "example");
            if (!furiganaOn2) {
                exampleBlank = TextFormatter.blankedField(activity, currentWord, "example_without_furigana");
            }
            questionText.setText(Html.fromHtml(exampleBlank), TextView.BufferType.SPANNABLE);
            // With a blank example there is nothing to fill in, so the question line is hidden and
            // only the translation prompt remains.
            if (TextFormatter.isBlankAfterBrackets(currentWord.getExample())) {
                questionText.setVisibility(View.INVISIBLE);
                questionText.setClickable(false);
            } else {
                questionText.setVisibility(View.VISIBLE);
                questionText.setClickable(true);
            }
            questionSet = new WordList();
            questionSet = ExampleChoices.buildExampleChoices(QuizItems.toQuizItem(courseWord), choices);
            correctAnswer = questionSet.getAnswerPosition();
            ExampleChoices.setExampleButtons(this, lv.getButtons(), questionSet);
            WordImageLoader.showImage(activity, currentWord, imageLayout, wordImage);
        }
    }

    private void downloadMissingWords() {

        // An empty result sends no requests. Otherwise each changed course id gets its own word
        // download.
        ArrayList<Integer> course_idList = CourseWebHelper.findChangedCourseIds(storedCourseList, courseList);

        if (course_idList.size() != 0) {
            for (int i = 0; i < course_idList.size(); i++) {
                requestWordList(course_idList.get(i));
            }
        }
    }

    private void checkContentsUpdate() {

        // The stored date string is compared with DateUtil's today string. Equal strings mean
        // today's check already ran.
        String lastCheckedDate = PrefsHelper.getString2(this, "CONTENTS_UPDATE_CHECKED_DATE", "2010-01-01");
        String today = DateUtil.getTodayDate();

        if (!lastCheckedDate.equals(today)) {
            // The date is written before the request, so an offline device or a failed call still
            // counts as checked for today.
            PrefsHelper.putString(this, "CONTENTS_UPDATE_CHECKED_DATE", DateUtil.getTodayDate());
            // The snapshot must be taken before requesting so downloadMissingWords can compare old
            // and new lists.
            storedCourseList = CourseRepository.loadCourses(activity);
            requestCourseList();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_done:
                loadNextQuestion();
                break;
            case R.id.txt_question:

                // A 300 ms debounce applies: taps at 1000, 1200 and 1400 ms play audio at 1000 and
                // 1400 only.
                if (lastClickTime == 0 || lastClickTime + 300L < System.currentTimeMillis()) {
                    lastClickTime = System.currentTimeMillis();
                    WordAudioPlayer.playWordAudio(activity, "EXAMPLE", currentWord);
                }
                break;

            case R.id.txt_question_translation:
                // Each tap flips showTranslation and rebuilds the translation line with the helper
                // that matches the current question type.
                if (studyMode == 0) {
                    showTranslation = !showTranslation;
                    String translationString = MeaningChoices.translationText(activity, currentWord.getId(), courseId, showTranslation);
                    translationText.setText(Html.fromHtml(translationString), TextView.BufferType.SPANNABLE);
                } else {
                    showTranslation = !showTranslation;
                    String exampleText = ExampleChoices.exampleText(activity, currentWord.getId(), courseId, showTranslation);
                    translationText.setText(Html.fromHtml(exampleText), TextView.BufferType.SPANNABLE);
                }
                break;
            case R.id.btn_add_1:
                // The four favorite buttons map to entries 0 to 3 of questionSet, in row order.
                Favorites.toggleFavorite(activity, lv.getIcons().get(0), questionSet.getEntries().get(0).getWord());
                break;
            case R.id.btn_add_2:
                Favorites.toggleFavorite(activity, lv.getIcons().get(1), questionSet.getEntries().get(1).getWord());
                break;
            case R.id.btn_add_3:
                Favorites.toggleFavorite(activity, lv.getIcons().get(2), questionSet.getEntries().get(2).getWord());
                break;
            case R.id.btn_add_4:
                Favorites.toggleFavorite(activity, lv.getIcons().get(3), questionSet.getEntries().get(3).getWord());
                break;
            // Once the answer is revealed (awaitingAnswer false), this case falls through to the
            // next one, so tapping answer 1 opens row 1's word popup. The same applies to rows 2
            // to 4.
            case R.id.txt_test_answer_1:
                if (awaitingAnswer) {
                    onAnswerSelected(correctAnswer, 1);
                    return;
                }
            // The key label opens the popup at any time, before or after answering.
            case R.id.txt_test_answer_1_key:
                openWordPopup(questionSet.getEntries().get(0).getWord());
                return;
            case R.id.txt_test_answer_2:
                if (awaitingAnswer) {
                    onAnswerSelected(correctAnswer, 2);
                    return;
                }
            case R.id.txt_test_answer_2_key:
                openWordPopup(questionSet.getEntries().get(1).getWord());
                return;
            case R.id.txt_test_answer_3:
                if (awaitingAnswer) {
                    onAnswerSelected(correctAnswer, 3);
                    return;
                }
            case R.id.txt_test_answer_3_key:
                openWordPopup(questionSet.getEntries().get(2).getWord());
                return;
            case R.id.txt_test_answer_4:
                if (awaitingAnswer) {
                    onAnswerSelected(correctAnswer, 4);
                    return;
                }
            case R.id.txt_test_answer_4_key:
                openWordPopup(questionSet.getEntries().get(3).getWord());
                return;

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_unlock_test);
        // Must be set before initialize, since every helper call inside receives activity.
        activity = this;
        initialize();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Frees the native sound samples held by the pool.
        if (soundPool != null) {
            soundPool.release();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // After the activity comes back to the foreground, the revealed rows are redrawn for the
        // current questionSet.
        if (!awaitingAnswer) {
            QuizItems.refreshChoiceViews(activity, lv, questionSet);
        }

        // The new furigana setting takes effect from the next question or reveal; text already on
        // screen is not redrawn.
        furiganaOn2 = PrefsHelper.getBoolean2(activity, "FURIGANA_ON", true);
    }

}
