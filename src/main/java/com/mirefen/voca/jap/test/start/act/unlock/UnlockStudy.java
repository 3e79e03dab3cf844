/*
 * Shows a study card for one course's word list on a screen with an unlock slider. It steps word
 * by word and stops at each chapter boundary to offer a test, plus a course list after the last
 * word. onCreate inflates the layout and calls loadWords, which binds views, applies the saved
 * display toggles, loads the words and picks the start index from an intent chapter or the saved
 * word id. The fields wordIndex, chapterId and chapterEndShown are shared state: the navigation
 * methods change them, and showCurrentWord redraws from them. Toggle methods write a preference
 * and then redraw, and a banner is created lazily on the chapter-end panel and follows the
 * activity lifecycle.
 */
package com.mirefen.voca.jap.test.start.act.unlock;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.orhanobut.logger.Logger;

import com.mirefen.voca.jap.test.start.R;
import com.mirefen.voca.jap.test.start.act.course.Course;
import com.mirefen.voca.jap.test.start.act.course.CourseAtFirst;
import com.mirefen.voca.jap.test.start.act.test.TestList;
import com.mirefen.voca.jap.test.start.ad.AdManager;
import com.mirefen.voca.jap.test.start.activity.SoundActivity;
import com.mirefen.voca.jap.test.start.bean.json.WordBean;
import com.mirefen.voca.jap.test.start.bean.settings.AdBean;
import com.mirefen.voca.jap.test.start.audio.WordAudioPlayer;
import com.mirefen.voca.jap.test.start.data.star.ReviewStore;
import com.mirefen.voca.jap.test.start.data.word.WordRepository;
import com.mirefen.voca.jap.test.start.util.PopupScheduler;
import com.mirefen.voca.jap.test.start.util.PrefsHelper;
import com.mirefen.voca.jap.test.start.format.FontProvider;
import com.mirefen.voca.jap.test.start.lock2.LockScreenManager;
import com.mirefen.voca.jap.test.start.media.WordImageLoader;
import com.mirefen.voca.jap.test.start.search.ContentText;
import com.mirefen.voca.jap.test.start.search.TextFormatter;
import com.mirefen.voca.jap.test.start.search.WordIndex;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;

/**
 * Implements the click listener itself, so one onClick switch handles every view that bindViews
 * registers with this.
 */
public class UnlockStudy extends SoundActivity implements View.OnClickListener{

    private Button wordButton, meaningButton, exampleButton, translationButton;
    private TextView wordText, meaningText, exampleText, translationText, chapterText, noteText;
    private ImageButton favoritButton;
    private LinearLayout wordWrap, testWrap, testAndCourseWrap, testLayout, courseLayout, adLayout, noteLayout, imageLayout;
    private SeekBar unlockSeekBar;//잠금 해제 시크바
    private TextView unlockText; //잠금 해제 텍스트
    private ImageView unlockImage; //잠금 해제 이미지
    private ImageView wordImage;

    private ArrayList<WordBean> wordList;
    private WordBean currentWord;

    /**
     * Placeholder shown while a word's note is folded; the note click handler swaps between it and
     * the real note text.
     */
    private String collapsedNote = "  note";
    /**
     * True while the chapter-end panel is shown instead of the card; both navigation methods check
     * it to bring the card back without moving past a word.
     */
    private boolean chapterEndShown = false;
    /**
     * Stays null until the first chapter end; it returns to null after a failed load or in
     * onDestroy, and every use checks for null.
     */
    private AdView adView = null;

    /**
     * Position in wordList of the word on the card; the navigation methods keep it within 0 to
     * size minus one.
     */
    private int wordIndex = 0;

    /**
     * Chapter of the shown word. At a chapter end, showChapterEnd moves it to the next word's
     * chapter, so the following next press finds no boundary and simply advances.
     */
    private int chapterId = 0;

    /**
     * Time in milliseconds of the last accepted audio tap; word, meaning and example taps share
     * it, so a tap on any of them blocks the others for 300 ms.
     */
    public long lastClickTime = 0;

    /**
     * Whether the note shows its full text; showCurrentWord resets it, so every new word starts
     * folded.
     */
    public boolean noteExpanded = false;

    // 팝업을 이미 한번 보여줬는지
    private boolean reviewPopupShown = false;
    /**
     * Each flag lets its popup show at most once per instance of this activity.
     */
    private boolean sharePopupShown = false;

    /**
     * Replaces the card with the chapter-end panel, titled with the current word's chapter;
     * allChapterEnd adds the course layout beside the test layout.
     */
    private void showChapterEnd(boolean allChapterEnd) {
        wordWrap.setVisibility(View.INVISIBLE);
        testWrap.setVisibility(View.VISIBLE);
        chapterText.setText(wordList.get(wordIndex).getChapter() + " " + getResources().getString(R.string.study_end));

        // On the last word there is no next chapter, so chapterId keeps its value.
        if(wordIndex < wordList.size() - 1) {
            chapterId = wordList.get(wordIndex + 1).getChapter_id();
        }

        // A failed ad load sets adView back to null, so each chapter end after a failure tries a
        // fresh banner.
        if(adView != null) {
            adView.resume();
        } else {
            loadAdBanner();
        }

        // The same container serves both cases, so its children are cleared before re-adding;
        // adding a view that already has this parent would throw.
        if(allChapterEnd) {
            testAndCourseWrap.removeAllViews();
            testAndCourseWrap.addView(testLayout);
            testAndCourseWrap.addView(courseLayout);
        } else {
            testAndCourseWrap.removeAllViews();
            testAndCourseWrap.addView(testLayout);
        }

        chapterEndShown = true;
    }

    /**
     * Redraws every part of the card from wordList at wordIndex and the saved display preferences;
     * with an empty list or an out-of-range index it changes nothing.
     */
    private void showCurrentWord() {
        noteExpanded = false;
        if (wordList.size() > 0 && wordIndex < wordList.size()) {
            currentWord = wordList.get(wordIndex);
            chapterId = currentWord.getChapter_id();

            wordText.setText(currentWord.getWord());
            // A hidden field uses INVISIBLE, not GONE, so it keeps its space and the card layout
            // does not shift when toggled.
            if (!PrefsHelper.getBoolean2(activity, "STUDY_WORD", true)) {
                wordText.setVisibility(View.INVISIBLE);
            } else {
                wordText.setVisibility(View.VISIBLE);
            }

            meaningText.setText(Html.fromHtml(TextFormatter.formatField(activity, currentWord, "meaning")), TextView.BufferType.SPANNABLE);
            if (!PrefsHelper.getBoolean2(activity, "STUDY_MEANING", true)) {
                meaningText.setVisibility(View.INVISIBLE);
            } else {
                meaningText.setVisibility(View.VISIBLE);
            }

            // Both modes run 0 to 2 as cycled by the toggle methods, with defaults 1 and 2 here;
            // TextFormatter builds HTML from them, which Html.fromHtml turns into spans.
            int exampleMode = PrefsHelper.getInt2(activity, "STUDY_EXAMPLE", 1);
            int translationMode = PrefsHelper.getInt2(activity, "STUDY_TRANSLATION", 2);

            exampleText.setText(Html.fromHtml(TextFormatter.furiganaField(activity, currentWord, exampleMode)), TextView.BufferType.SPANNABLE);
            translationText.setText(Html.fromHtml(TextFormatter.translationField(activity, currentWord, translationMode)), TextView.BufferType.SPANNABLE);

            // When the example is blank, the example, the translation and both of their buttons
            // are hidden and made unclickable, so the invisible example text cannot start audio.
            if(TextFormatter.isBlankAfterBrackets(currentWord.getExample())) {
                exampleText.setVisibility(View.INVISIBLE);
                exampleText.setClickable(false);
                translationText.setVisibility(View.INVISIBLE);
                translationText.setClickable(false);
                exampleButton.setVisibility(View.INVISIBLE);
                exampleButton.setClickable(false);
                translationButton.setVisibility(View.INVISIBLE);
                translationButton.setClickable(false);
            } else {
                exampleText.setVisibility(View.VISIBLE);
                exampleText.setClickable(true);
                translationText.setVisibility(View.VISIBLE);
                translationText.setClickable(true);
                exampleButton.setVisibility(View.VISIBLE);
                exampleButton.setClickable(true);
                translationButton.setVisibility(View.VISIBLE);
                translationButton.setClickable(true);
            }

            // The star icon shows whether this word id is starred for the current course in
            // ReviewStore.
            if(ReviewStore.isStarred(activity, courseId, currentWord.getId()))
                favoritButton.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_star_on));
            else
                favoritButton.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_star_off));


            // toolbar is inherited and may be null, so the chapter title is only set when it
            // exists.
            if(toolbar != null)
                setTitle(currentWord.getChapter());


            // An empty note detaches the note view entirely; otherwise it is re-added and starts
            // folded on the placeholder.
            if ("".equals(currentWord.getNote())) {
                noteText.setText("");
                noteLayout.removeAllViews();
            } else {
                noteLayout.removeAllViews();
                noteLayout.addView(noteText);
                noteText.setText(collapsedNote);
            }


            // The image view is attached only for a non-blank URL, and the layout is cleared first
            // so it is never added twice.
            if (currentWord.getImage_url() != null && !"".equals(currentWord.getImage_url().trim())) {
                imageLayout.removeAllViews();
                imageLayout.addView(wordImage);
                WordImageLoader.loadImage(activity, currentWord, wordImage);
            } else {

                imageLayout.removeAllViews();
            }
        }
    }

    /**
     * Cycles the example mode 0 to 1 to 2 and back to 0 (the default 1 becomes 2); any other
     * stored value is saved back unchanged. It then updates the button and redraws.
     */
    private void toggleExampleMode() {
        int mode = PrefsHelper.getInt2(activity, "STUDY_EXAMPLE", 1);

        switch (mode) {
            case 0:
                mode = 1;
                break;

            case 1:
                mode = 2;
                break;

            case 2:
                mode = 0;
                break;
        }

        PrefsHelper.putInt(activity, "STUDY_EXAMPLE", mode);
        updateExampleButton(mode);
        showCurrentWord();
    }

    /**
     * Mode 0 shows the off background, 1 on and 2 highlight; any other value leaves the background
     * as it was.
     */
    private void updateExampleButton(int mode) {
        switch (mode) {
            case 0:
                exampleButton.setBackgroundResource(R.drawable.btn_study_menu_off);
                break;

            case 1:
                exampleButton.setBackgroundResource(R.drawable.btn_study_menu_on);
                break;

            case 2:
                exampleButton.setBackgroundResource(R.drawable.btn_study_highlight);
                break;
        }
    }

    /**
     * Does nothing at index 0. From the chapter-end panel it returns to the same word without
     * decrementing, because the index never advanced at the boundary. The resulting word id is
     * saved as WORD_ID, which loadWords reads to resume.
     */
    private void goToPreviousWord() {
        if(wordIndex > 0) {
            if(chapterEndShown) {
                wordWrap.setVisibility(View.VISIBLE);
                testWrap.setVisibility(View.INVISIBLE);

                if(adView != null) {
                    adView.pause();
                }

                chapterEndShown = false;
            } else {
                wordIndex--;
            }
            showCurrentWord();
            PrefsHelper.putInt(activity, "WORD_ID", wordList.get(wordIndex).getId());
        }
    }

    /** The card slides in from the left, as a screen does on going back. */
    private void onPreviousPressed() {
        wordWrap.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.slide_in_right));
    }

    /** The card slides in from the right, as a screen does on going forward. */
    private void onNextPressed() {
        wordWrap.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.slide_in_left));
    }

    /**
     * With chapters A, A, B, at index 1 a press records progress for A and shows the chapter end
     * with the index unchanged. The next press finds chapterId already equal to B, restores the
     * card and moves to index 2. On the last word, every press shows the full end panel again.
     */
    private void goToNextWord() {
        if(wordIndex < wordList.size() - 1) {
            // 다음 단어의 챕터 아이디가 현재 챕터 아이디와 다르면 챕터 종료
            if(chapterId != wordList.get(wordIndex + 1).getChapter_id()) {
                // Progress must be recorded before showChapterEnd, which overwrites chapterId with
                // the next chapter's id.
                ContentText.recordProgress(activity, getCourseKey(), chapterId);
                showChapterEnd(false);
            } else {
                if(chapterEndShown) {
                    wordWrap.setVisibility(View.VISIBLE);
                    testWrap.setVisibility(View.INVISIBLE);
                    if(adView != null) {
                        adView.pause();
                    }
                    chapterEndShown = false;
                }

                wordIndex++;
                showCurrentWord();
            }
            // At a chapter boundary the index has not moved, so the saved id is still the finished
            // chapter's last word.
            PrefsHelper.putInt(activity, "WORD_ID", wordList.get(wordIndex).getId());
        } else { // 워드리스트 끝
            String end = getString(R.string.course_course) + " " + getString(R.string.study_end);
            // The snackbar is anchored on the drawer layout, and its action has a null listener.
            Snackbar.make(findViewById(R.id.drawer_layout), end, Snackbar.LENGTH_LONG)
                    .setAction("Action", null).show();

            showChapterEnd(true);
        }
    }

    /**
     * Flips the saved meaning flag, which defaults to true, so the first tap hides meanings; then
     * it syncs the button and redraws.
     */
    private void toggleMeaningVisible() {
        boolean active = !PrefsHelper.getBoolean2(activity, "STUDY_MEANING", true);
        PrefsHelper.putBoolean(activity, "STUDY_MEANING", active);
        updateMeaningButton(active);
        showCurrentWord();
    }

    private void updateMeaningButton(boolean active) {
        if (active) {
            meaningButton.setBackgroundResource(R.drawable.btn_study_menu_on);
        } else {
            meaningButton.setBackgroundResource(R.drawable.btn_study_menu_off);
        }
    }

    /**
     * Same 0 to 1 to 2 cycle as the example mode, but the default is 2, so the first tap on a
     * fresh install gives mode 0.
     */
    private void cycleTranslationMode() {
        int mode = PrefsHelper.getInt2(activity, "STUDY_TRANSLATION", 2);

        switch (mode) {
            case 0:
                mode = 1;
                break;

            case 1:
                mode = 2;
                break;

            case 2:
                mode = 0;
                break;
        }

        PrefsHelper.putInt(activity, "STUDY_TRANSLATION", mode);
        updateTranslationButton(mode);
        showCurrentWord();
    }

    private void updateTranslationButton(int mode) {
        switch (mode) {
            case 0:
                translationButton.setBackgroundResource(R.drawable.btn_study_menu_off);
                break;

            case 1:
                translationButton.setBackgroundResource(R.drawable.btn_study_menu_on);
                break;

            case 2:
                translationButton.setBackgroundResource(R.drawable.btn_study_highlight);
                break;
        }
    }

    /**
     * Flips the saved word flag, which defaults to true, so the first tap hides the word; then it
     * syncs the button and redraws.
     */
    private void toggleWordVisible() {
        boolean active = !PrefsHelper.getBoolean2(activity, "STUDY_WORD", true);
        PrefsHelper.putBoolean(activity, "STUDY_WORD", active);
        updateWordButton(active);
        showCurrentWord();
    }

    private void updateWordButton(boolean active) {
        if (active) {
            wordButton.setBackgroundResource(R.drawable.btn_study_menu_on);
        } else {
            wordButton.setBackgroundResource(R.drawable.btn_study_menu_off);
        }
    }

    /**
     * Syncs the four button backgrounds with the saved preferences, using the same defaults as
     * showCurrentWord; it needs bindViews to have run first because it touches the buttons.
     */
    private void applyStudySettings() {
        boolean wordActive = PrefsHelper.getBoolean2(activity, "STUDY_WORD", true);
        updateWordButton(wordActive);

        boolean meaningActive = PrefsHelper.getBoolean2(activity, "STUDY_MEANING", true);
        updateMeaningButton(meaningActive);

        int exampleMode = PrefsHelper.getInt2(activity, "STUDY_EXAMPLE", 1);
        updateExampleButton(exampleMode);

        int translationMode = PrefsHelper.getInt2(activity, "STUDY_TRANSLATION", 2);
        updateTranslationButton(translationMode);
    }

    // 초기화
    private void loadWords() {
        // activity must be set first, since bindViews and every helper below receive it.
        activity = this;

        initSoundPool();

        bindViews();
        applyStudySettings();

        // courseId is inherited; the words come back in display order, and chapter boundaries are
        // found by comparing neighbours.
        wordList = WordRepository.loadCourseWords(activity, courseId);

        // With no words, the course picker is started and this screen, which has no word to
        // show, is finished.
        if (wordList == null || wordList.size() == 0) {
            // With no words, this starts the course picker in a new task with a fade and finishes
            // this screen.
            Intent intent = new Intent(activity, CourseAtFirst.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
            activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            activity.finish();
        } else {
            // This local variable shadows the field and only chooses the start index;
            // showCurrentWord then sets the field from the chosen word.
            int chapterId = activity.getIntent().getIntExtra("chapterId", -1);

            if(chapterId != -1) {
                wordIndex = WordIndex.indexByChapter(wordList, chapterId);
            } else {
                // With no saved word, id 1 is looked up; WordIndex maps the id to a list position.
                int savedWordId = PrefsHelper.getInt2(activity, "WORD_ID", 1);
                wordIndex = WordIndex.indexById(wordList, savedWordId);
            }

            showCurrentWord();

            // Popups are checked only after the first word is drawn, so they open over a filled
            // card.
            boolean reviewDue = PopupScheduler.shouldShowReviewPopup(activity);

            if(!reviewPopupShown && reviewDue) {
                PopupScheduler.showReviewPopup(activity);
                reviewPopupShown = true;
            }

            boolean shareDue = PopupScheduler.shouldShowSharePopup(activity);
            if(!sharePopupShown && shareDue) {
                PopupScheduler.showSharePopup(activity);
                sharePopupShown = true;
            }
        }
    }

    /**
     * Each progress change lets LockScreenManager restyle the lock icon and the text size for that
     * position.
     */
    private SeekBar.OnSeekBarChangeListener unlock = new SeekBar.OnSeekBarChangeListener() {
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            LockScreenManager.setLockIcon(activity, progress, unlockImage);
            LockScreenManager.setLockTextSize(activity, progress, unlockText);
        }
        public void onStartTrackingTouch(SeekBar seekBar) {}
        public void onStopTrackingTouch(SeekBar seekBar) {
            // 오른쪽 끝이면 종료, 왼쪽 끝이면 처리, 그 외에는 가운데로 되돌림
            if (unlockSeekBar.getProgress() > 90) {
                finish();
            } else if(unlockSeekBar.getProgress() < 10){
                LockScreenManager.openTestUnlock(activity);
            } else {
                unlockSeekBar.setProgress(50);
            }
        }
    };

    /**
     * Looks up every view, sets its typeface and registers this as the click listener. The word
     * and example text use getMiguFont, and the other text uses the language font. translationText
     * gets no listener, so taps on it do nothing.
     */
    private void bindViews() {
        unlockSeekBar = findViewById(R.id.seek_unlock);
        unlockSeekBar.setOnSeekBarChangeListener(unlock);

        unlockImage = findViewById(R.id.img_unlock);

        unlockText = findViewById(R.id.txt_unlock);
        unlockText.setTypeface(FontProvider.getLanguageFont(activity));
        unlockText.setText(getString(R.string.unlock_mode_test));

        imageLayout = findViewById(R.id.lay_image);
        wordImage = findViewById(R.id.img_word);

        wordText = findViewById(R.id.txt_study_word);
        wordText.setTypeface(FontProvider.getMiguFont(activity));
        wordText.setOnClickListener(this);

        meaningText = findViewById(R.id.txt_study_meaning);
        meaningText.setTypeface(FontProvider.getLanguageFont(activity));
        meaningText.setOnClickListener(this);

        exampleText = findViewById(R.id.txt_study_example);
        exampleText.setTypeface(FontProvider.getMiguFont(activity));
        exampleText.setOnClickListener(this);

        translationText = findViewById(R.id.txt_study_translation);
        translationText.setTypeface(FontProvider.getLanguageFont(activity));

        noteLayout = findViewById(R.id.lay_note);

        noteText = findViewById(R.id.txt_note);
        noteText.setTypeface(FontProvider.getLanguageFont(activity));
        noteText.setOnClickListener(this);

        favoritButton = findViewById(R.id.btn_add);
        // The favourite, previous and next buttons are only wired when findViewById returns a
        // view.
        if(favoritButton != null) {
            favoritButton.setOnClickListener(this);
        }


        ImageButton previousButton = findViewById(R.id.btn_previous);
        ImageButton nextButton = findViewById(R.id.btn_next);

        wordButton = findViewById(R.id.btn_word);
        meaningButton = findViewById(R.id.btn_meaning);
        exampleButton = findViewById(R.id.btn_example);
        translationButton = findViewById(R.id.btn_translation);

        wordButton.setTypeface(FontProvider.getLanguageFont(activity));
        meaningButton.setTypeface(FontProvider.getLanguageFont(activity));
        exampleButton.setTypeface(FontProvider.getLanguageFont(activity));
        translationButton.setTypeface(FontProvider.getLanguageFont(activity));

        if(previousButton != null) {
            previousButton.setOnClickListener(this);
        }

        if(nextButton != null) {
            nextButton.setOnClickListener(this);
        }

        wordButton.setOnClickListener(this);
        meaningButton.setOnClickListener(this);
        exampleButton.setOnClickListener(this);
        translationButton.setOnClickListener(this);

        chapterText = findViewById(R.id.txt_chapter);
        chapterText.setTypeface(FontProvider.getLanguageFont(activity));

        wordWrap = findViewById(R.id.lay_word_wrap);

        testWrap = findViewById(R.id.lay_test_wrap);
        // The chapter-end panel starts hidden; showChapterEnd reveals it and navigation hides it
        // again.
        testWrap.setVisibility(View.INVISIBLE);
        testAndCourseWrap = findViewById(R.id.lay_test_and_course_wrap);
        testLayout = findViewById(R.id.lay_test);
        courseLayout = findViewById(R.id.lay_course);


        Button testButton = findViewById(R.id.btn_test);
        testButton.setTypeface(FontProvider.getLanguageFont(activity));
        testButton.setOnClickListener(this);

        Button courseButton = findViewById(R.id.btn_course);
        courseButton.setTypeface(FontProvider.getLanguageFont(activity));
        courseButton.setOnClickListener(this);

        // Container that loadAdBanner clears and fills with the banner.
        adLayout = findViewById(R.id.lay_ad_big);

    }

    @Override
    public void onClick(View view) {
        Intent intent;

        // Previous and next start the slide animation before changing the index, so the animation
        // plays on the redrawn card.
        switch(view.getId()) {
            case R.id.btn_previous :
                onPreviousPressed();

                goToPreviousWord();
                break;

            case R.id.btn_next :
                onNextPressed();

                goToNextWord();
                break;

            case R.id.btn_example :
                toggleExampleMode();
                break;

            case R.id.btn_meaning :
                toggleMeaningVisible();
                break;

            case R.id.btn_translation :
                cycleTranslationMode();
                break;

            case R.id.btn_add:

                // Toggles the star in ReviewStore for the shown word and sets the matching icon
                // directly, without a full redraw.
                if(ReviewStore.isStarred(activity, courseId, currentWord.getId())) {
                    ReviewStore.removeStar(activity, courseId, currentWord.getId());
                    favoritButton.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_star_off));
                } else {
                    ReviewStore.addStar(activity, courseId, currentWord.getId());
                    favoritButton.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_star_on));
                }

                break;

            case R.id.txt_study_word :
            case R.id.txt_study_meaning :
                /*중복 클릭 방지*/
                if (lastClickTime != 0 && lastClickTime + 300 >= System.currentTimeMillis()) {
                    return;
                } else {
                    lastClickTime = System.currentTimeMillis();
                }

                // Tapping either the word or its meaning plays the word audio.
                WordAudioPlayer.playWordAudio(activity, "WORD", currentWord);

                break;

            case R.id.txt_study_example :
                /*중복 클릭 방지*/
                if (lastClickTime != 0 && lastClickTime + 300 >= System.currentTimeMillis()) {
                    return;
                } else {
                    lastClickTime = System.currentTimeMillis();
                }

                WordAudioPlayer.playWordAudio(activity, "EXAMPLE", currentWord);
                break;

            case R.id.btn_word :
                toggleWordVisible();
                break;

            case R.id.txt_note :

                // Tapping the note alternates between the full note and the placeholder.
                if (!noteExpanded) {
                    noteText.setText(currentWord.getNote());
                    noteExpanded = true;
                } else {
                    noteText.setText(collapsedNote);
                    noteExpanded = false;
                }

                break;

            case R.id.btn_test :
                // Opens test type 3 for the current word's chapter. At a chapter end that word is
                // still the finished chapter's last word, so the test covers that chapter.
                intent = new Intent(this, TestList.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("type", 3);
                intent.putExtra("chapterId", currentWord.getChapter_id());
                intent.putExtra("chapter", currentWord.getChapter());

                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
                break;

            case R.id.btn_course :
                // Opens the course list, using the same task flags and slide transition as the
                // test button.
                intent = new Intent(this, Course.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Logger.d("onCreate");

        setContentView(R.layout.act_unlock_study);

        // loadWords must run after setContentView, because it looks up views from this layout.
        loadWords();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Destroys the banner and clears the field, so no later callback can touch a destroyed
        // view.
        if (adView != null) {
            adView.destroy();
            adView = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Pauses any banner along with the activity; navigating back from the chapter end pauses
        // it too.
        if (adView != null) {
            adView.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Resumes a banner that already exists; a new one is only created by showChapterEnd.
        if (adView != null) {
            adView.resume();
        }
    }

    /**
     * Looks up the course's banner unit through AdManager, builds a medium-rectangle AdView in
     * place of whatever adLayout held, and requests an ad. Any exception is logged with the tag
     * and not rethrown.
     */
    private void loadAdBanner() {
        final String TAG = "AdmobAD";

        try {
            AdBean bean = AdManager.findAd(activity, courseId, "admob", "banner");
            adView = new AdView(this);
            adView.setAdUnitId(bean.getUnitId());
            adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
            adLayout.removeAllViewsInLayout();
            adLayout.addView(adView);

            AdRequest adRequest = new AdRequest.Builder().build();

            adView.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);
                    if (adView != null) {
                        adView.destroy();
                        adView = null;
                    }
                }

                @Override
                public void onAdOpened() {

                }
            });

            adView.loadAd(adRequest);
        } catch (Exception e) {
            Logger.d(TAG + " error:" + e);
        }
    }
}
