/*
 * Runs a sentence-building quiz: each question's example sentence is split into word tiles shown
 * in a grid, and the learner taps tiles to build the sentence in a TextView below. Tapping a built
 * word removes it and frees its tile again. Once every tile is used, the built text is compared
 * with the expected sentence, the counters and mastery store are updated, and the Done button
 * appears with the full example. Done shows the next question, or after the last one saves a study
 * record and opens the result screen. The tile list, selectedWords and selectedText are shared by
 * the adapter, the spans and removeSelectedWord, and must stay in step.
 */
package com.mirefen.voca.jap.test.start.act.test;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirefen.voca.jap.test.start.R;
import com.mirefen.voca.jap.test.start.activity.AdSoundActivity;
import com.mirefen.voca.jap.test.start.audio.WordAudioPlayer;
import com.mirefen.voca.jap.test.start.bean.json.WordBean;
import com.mirefen.voca.jap.test.start.data.wrong.MasteryStore;
import com.mirefen.voca.jap.test.start.format.FontProvider;
import com.mirefen.voca.jap.test.start.format.FormatUtils;
import com.mirefen.voca.jap.test.start.media.WordImageLoader;
import com.mirefen.voca.jap.test.start.model.question.WordEntry;
import com.mirefen.voca.jap.test.start.model.test.Preference;
import com.mirefen.voca.jap.test.start.model.test.ScoreRecord;
import com.mirefen.voca.jap.test.start.model.test.SettingsState;
import com.mirefen.voca.jap.test.start.util.PrefsHelper;
import com.mirefen.voca.jap.test.start.quiz.AnswerMatcher;
import com.mirefen.voca.jap.test.start.quiz.CounterUpdater;
import com.mirefen.voca.jap.test.start.quiz.StudyRecorder;
import com.mirefen.voca.jap.test.start.quiz.TestQuestionFactory;
import com.mirefen.voca.jap.test.start.quiz.WordSplitter;
import com.mirefen.voca.jap.test.start.search.TextFormatter;
import com.mirefen.voca.jap.test.start.sound.SoundEffects;

import java.util.ArrayList;

/**
 * Fields used here but not declared here, such as activity, courseId, furiganaOn, soundPlayer and
 * soundPool, come from AdSoundActivity.
 */
public class TestSentenceCompletion extends AdSoundActivity implements View.OnClickListener {
    // Context is inherited from AdSoundActivity
    private boolean firstAnswer = true;
    /**
     * True while the current question still awaits its check. enableReview clears it and
     * showQuestion sets it again, so the answer is checked and Done is added at most once per
     * question.
     */
    private boolean doneReview = true;

    // Preference Key
    private final String KEY_FURIGANA_ON = "FURIGANA_ON";

    // Constants for list tag
    private final int TAG_LIST_WORD = R.id.txt_word;

    // Mode
    private int testTypeId = 1;
    /**
     * Both ids default to 1 and are replaced from the intent extras in initData. They go into the
     * study record and the result screen extras.
     */
    private int chapterId = 1;

    /**
     * Passed to TestQuestionFactory to choose the questions, and checked in onReviewComplete to
     * decide whether a record is saved.
     */
    private int testType = 1;

    // Score
    private SettingsState answerCounter;

    // Words
    private WordBean currentWord;

    /**
     * The sentence built so far, with each chosen word followed by one space. After a removal it
     * is rebuilt from selectedWords.
     */
    private String selectedText = "";
    /**
     * Expected sentence for the current question, set in showQuestion and compared in checkAnswer.
     */
    private String answerText = "";
    /**
     * One record per chosen word, in tap order. score holds the tile position in sentenceWords,
     * note the word text, and rank and bonus the start and end of its span in txt_sentence.
     */
    private ArrayList<ScoreRecord> selectedWords;
    /**
     * Number of tiles in the current sentence; the answer is checked once selectedWords reaches
     * this size.
     */
    private int blankCount = 0;

    /**
     * Tiles of the current sentence. getSound is the word text, and the vibrate flag marks a tile
     * that is already in the built sentence.
     */
    private ArrayList<Preference> sentenceWords;
    // Question items
    private int questionCount = 10;
    private ArrayList<WordEntry> questionItems;
    /**
     * checkAnswer advances this right after answering, so by the time Done is pressed it already
     * points at the next question.
     */
    private int questionIndex = 0;

    // ---------------------------------------------------------------------------
    // UI Components
    private LinearLayout lay_image;
    private ImageView img_word;
    private GridView grid;
    private WordAdapter word_adapter;

    private LinearLayout lay_done;
    private ImageButton btn_done;
    private TextView txt_question_cnt, txt_test_o_cnt, txt_test_x_cnt, txt_translation,
            txt_sentence, txt_sentence_key, txt_ox;
    private String chapterName;

    // Record count
    private void onReviewComplete() {
        // Types 2 and 4 (stars, wrong words) are not recorded.
        if (testType != 2 && testType != 4) {
            // Success means every question was answered correctly. The correct count is also sent
            // as countO.
            int is_success = (questionCount == answerCounter.getCorrectCount()) ? 1 : 0;
            // With 10 questions and 10 correct, is_success is 1; with 9 correct it is 0.
            StudyRecorder.saveStudyRecord(activity, getCourseKey(), testTypeId, chapterId, is_success,
                    answerCounter.getCorrectCount(), questionCount);
        }
    }

    /**
     * Frees the tile whose position is stored in the record's score, then rebuilds selectedText
     * from the remaining notes in order. updateSelectedText then recomputes every span, since the
     * words after the removed one shift left.
     */
    private void removeSelectedWord(int position) {
        sentenceWords.get(selectedWords.get(position).getScore()).setVibrate(false);
        selectedText = "";
        selectedWords.remove(position);
        for (int i = 0; i < selectedWords.size(); i++) {
            selectedText += selectedWords.get(i).getNote() + " ";
        }
        // The span rebuild must run after selectedWords shrinks, or the ranks would still point at
        // the old offsets.
        updateSelectedText();
        word_adapter.notifyDataSetChanged();
    }

    /**
     * Runs after every check. The doneReview guard adds btn_done only once per question, because
     * adding a view that already has a parent throws.
     */
    private void enableReview() {
        if (doneReview) {
            lay_done.addView(btn_done);

            // The revealed example follows the furigana preference as read now, not the furiganaOn
            // value read at start-up.
            String exampleText = (PrefsHelper.getBoolean2(activity, KEY_FURIGANA_ON, true))
                    ? TextFormatter.formatField(activity, currentWord, "example")
                    : TextFormatter.formatField(activity, currentWord, "example_without_furigana");
            txt_sentence_key.setText(Html.fromHtml(exampleText), TextView.BufferType.SPANNABLE);
        }

        doneReview = false;
    }

    /**
     * Depends on checkAnswer having already advanced questionIndex. It clears the built sentence
     * and its records before drawing; past the end of questionItems it does nothing.
     */
    private void showNextQuestion() {
        if (questionIndex < questionItems.size()) {
            selectedWords = new ArrayList<>();
            selectedText = "";
            txt_sentence.setText("");

            showQuestion();
        }
    }

    private void showQuestion() {
        // Word Display Routine
        lay_done.removeAllViews();
        doneReview = true;
        firstAnswer = true;
        answerCounter.setActive(false);
        txt_question_cnt.setText((questionIndex + 1) + "/" + questionCount);
        // Each question item carries its own course id, so courseId can change from one question
        // to the next.
        courseId = questionItems.get(questionIndex).getCourseId();
        currentWord = questionItems.get(questionIndex).getWord();
        txt_sentence_key.setText("");
        txt_ox.setText("");

        txt_translation.setText(Html.fromHtml(TextFormatter.formatField(activity, currentWord, "translation")), TextView.BufferType.SPANNABLE);

        // With furigana on, the expected answer keeps its brace markup and goes through
        // formatSmall, as each tile does when tapped. With it off, braces are stripped before
        // brackets. Tiles are split from the same string, so the answer and the tiles share one
        // form.
        String example_without_bracket = FormatUtils.stripBrackets(currentWord.getExample());
        if (!furiganaOn)
            example_without_bracket = FormatUtils.stripBrackets(TextFormatter.stripBraces(currentWord.getExample()));
        answerText = example_without_bracket;
        answerText = (furiganaOn)
                ? TextFormatter.formatSmall(answerText)
                : answerText;
        sentenceWords = WordSplitter.splitWords(example_without_bracket);
        blankCount = sentenceWords.size();

        // A fresh adapter per question shows the new tiles with none marked as used.
        word_adapter = new WordAdapter();
        grid.setAdapter(word_adapter);

        WordImageLoader.showImage(activity, currentWord, lay_image, img_word);
    }

    private void updateSelectedText() {
        // LinkMovementMethod is what delivers taps on the word spans to their onClick.
        txt_sentence.setMovementMethod(LinkMovementMethod.getInstance());
        txt_sentence.setText(Html.fromHtml(TextFormatter.formatSmall(selectedText)), TextView.BufferType.SPANNABLE);
        // The cast holds because the text was just set with BufferType.SPANNABLE.
        Spannable spannable = (Spannable) txt_sentence.getText();
        int p = 0;
        for (int i = 0; i < selectedWords.size(); i++) {
            int sentence_word_length = TextFormatter.stripBraceChars(selectedWords.get(i).getNote()).length();
            int sentence_word_index = sentence_word_length + p;

            // The span bounds are stored on the record so a tapped span can find its word by start
            // offset.
            selectedWords.get(i).setRank(p);
            selectedWords.get(i).setBonus(sentence_word_index);

            // Each span covers one selected word, and p moves past the word and its trailing
            // space. For example, words of length 2 and 3 get spans [0,2) and [3,6). Lengths come
            // from stripBraceChars, so they must match the text rendered from formatSmall, or the
            // spans drift.
            spannable.setSpan(createWordSpan(), p, p + sentence_word_length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            p += (sentence_word_length + 1);
        }
    }

    // Open Result Main
    private void openResult() {
        // NEW_TASK with CLEAR_TOP starts the result screen and clears activities above an existing
        // instance of it.
        Intent result_intent = new Intent(activity, TestResult.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // Passes the test identity and both final counts on to the result screen as extras.
        result_intent.putExtra("testTypeId", testTypeId);
        result_intent.putExtra("chapterId", chapterId);
        result_intent.putExtra("chapter", chapterName);
        result_intent.putExtra("type", testType);
        result_intent.putExtra("countO", answerCounter.getCorrectCount());
        result_intent.putExtra("countX", answerCounter.getWrongCount());

        startActivity(result_intent);
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
    }

    // Check Answer
    private boolean lastQuestion = false;
    /**
     * Compares the expected and built sentences with AnswerMatcher.isSameNormalized, then shows O
     * or X with its colour and sound, plays the example audio and updates the counters. With
     * questionCount 10, an answer at index 8 moves the index to 9 and leaves lastQuestion false.
     * At index 9 the index stays and lastQuestion becomes true, so Done then ends the test.
     */
    private void checkAnswer() {
        int version = Build.VERSION.SDK_INT;
        if (AnswerMatcher.isSameNormalized(answerText, selectedText)) {
            // 정답!
            txt_ox.setText("O");
            SoundEffects.play(activity, soundPlayer.isCorrectSoundLoaded(), soundPlayer.getCorrectSoundId(), soundPool);
            // Resources.getColor with a Theme argument exists from API 23; older devices use the
            // one-argument form.
            if (version >= 23) {
                txt_ox.setTextColor(getResources().getColor(R.color.test_o, activity.getTheme()));
            } else {
                txt_ox.setTextColor(getResources().getColor(R.color.test_o));
            }
            WordAudioPlayer.playWordAudio(activity, "EXAMPLE", currentWord);
            SoundEffects.play(activity, soundPlayer.isCorrectSoundLoaded(), soundPlayer.getCorrectSoundId(), soundPool);
            if (questionIndex < questionCount - 1) {
                questionIndex++;
                CounterUpdater.incrementCorrectCount(answerCounter, txt_test_o_cnt);
                lastQuestion = false;
            } else if (questionIndex == questionCount - 1) {
                CounterUpdater.incrementCorrectCount(answerCounter, txt_test_o_cnt);
                lastQuestion = true;
            }
            if (firstAnswer) MasteryStore.demoteMastery(activity, getCourseKey(), currentWord.getId());
        } else {
            // 오답!
            SoundEffects.play(activity, soundPlayer.isWrongSoundLoaded(), soundPlayer.getWrongSoundId(), soundPool);
            txt_ox.setText("X");
            
            if (version >= 23) {
                txt_ox.setTextColor(getResources().getColor(R.color.test_x, activity.getTheme()));
            } else {
                txt_ox.setTextColor(getResources().getColor(R.color.test_x));
            }
            
            WordAudioPlayer.playWordAudio(activity, "EXAMPLE", currentWord);
            SoundEffects.play(activity, soundPlayer.isWrongSoundLoaded(), soundPlayer.getWrongSoundId(), soundPool);
            if (questionIndex < questionCount - 1) {
                questionIndex++;
                CounterUpdater.incrementWrongCount(answerCounter, txt_test_x_cnt);
                lastQuestion = false;
            } else if (questionIndex == questionCount - 1) {
                CounterUpdater.incrementWrongCount(answerCounter, txt_test_x_cnt);
                lastQuestion = true;
            }
            // showQuestion resets firstAnswer for each question, so this mastery update runs at
            // most once per question.
            if (firstAnswer) {
                MasteryStore.promoteMastery(activity, getCourseKey(), currentWord.getId());
                firstAnswer = false;
            }
        }

        // Runs for both outcomes so Done and the full example always appear after a check.
        enableReview();
        // 문제 풀이후 결과 반영
    }

    /**
     * Each built word gets its own span instance; updateSelectedText creates them again on every
     * rebuild.
     */
    private ClickableSpan createWordSpan() {
        return new ClickableSpan() {

            @Override
            public void onClick(View widget) {
                TextView tv = (TextView) widget;

                // LinkMovementMethod selects a span's range when it is touched, so a non-empty
                // selection means a word span was hit, and its start equals that word's rank.
                if (tv.getSelectionStart() != tv.getSelectionEnd()) {
                    // Remove the selected word whose span starts at the tapped position
                    for (int i = 0; i < selectedWords.size(); i++) {
                        if (tv.getSelectionStart() == selectedWords.get(i).getRank()) {
                            removeSelectedWord(i);
                        }
                    }
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Black with no underline keeps the tappable words looking like plain sentence
                // text.
                ds.setColor(getResources().getColor(R.color.black));
                ds.setUnderlineText(false);
            }
        };
    }

    // Initialize Data
    private void initData() {
        // 입력값
        activity = this;

        // Read once here; showQuestion uses it to shape the answer for every question.
        furiganaOn = PrefsHelper.getBoolean2(this, KEY_FURIGANA_ON, true);

        // The sound pool must exist before any check plays the O or X sound.
        initSoundPool();

        Intent intent = getIntent();
        testTypeId = intent.getIntExtra("testTypeId", 1);
        chapterId = intent.getIntExtra("chapterId", 1);

        chapterName = intent.getStringExtra("chapter");
        testType = intent.getIntExtra("type", 1);
        // courseId here is the inherited value; showQuestion later replaces it from each question
        // item.
        questionCount = TestQuestionFactory.getQuestionCount(activity, testType, courseId, chapterId);
        questionItems = TestQuestionFactory.createQuestions(activity, testType, courseId, chapterId, questionCount);
        // If the factory returns fewer items than asked for, for example 7 instead of 10,
        // questionCount becomes 7. That keeps the counter text, the last-question test and the
        // success check on the real total.
        if (questionCount != questionItems.size())
            questionCount = questionItems.size();

        initScreen(TestQuestionFactory.buildTitle(activity, testType, testTypeId, chapterName));

        initViews();

        // Views must exist before showQuestion fills them, so initViews has to run first.
        showQuestion();
    }

    private void initViews() {

        lay_image = findViewById(R.id.lay_image);
        img_word = findViewById(R.id.img_word);

        // The correct and wrong counts both start at zero for a new
        // test.
        answerCounter = new SettingsState();
        // setActive is reset to false again for each question in showQuestion.
        answerCounter.setActive(false);
        answerCounter.setCorrectCount(0);
        answerCounter.setWrongCount(0);

        // Counter UI
        txt_question_cnt = findViewById(R.id.txt_study_count);
        txt_question_cnt.setTypeface(FontProvider.getLanguageFont(activity));

        TextView txt_test_o = findViewById(R.id.txt_test_o);
        TextView txt_test_x = findViewById(R.id.txt_test_x);

        txt_test_o_cnt = findViewById(R.id.txt_test_o_cnt);
        txt_test_x_cnt = findViewById(R.id.txt_test_x_cnt);

        // These labels are null-checked because findViewById returns null when the layout lacks
        // the view.
        if (txt_test_o != null) txt_test_o.setTypeface(FontProvider.getLanguageFont(activity));
        if (txt_test_x != null) txt_test_x.setTypeface(FontProvider.getLanguageFont(activity));

        txt_test_o_cnt.setText("0");
        txt_test_x_cnt.setText("0");

        txt_test_o_cnt.setTypeface(FontProvider.getLanguageFont(activity));
        txt_test_x_cnt.setTypeface(FontProvider.getLanguageFont(activity));

        txt_ox = findViewById(R.id.txt_ox);

        txt_ox.setTypeface(FontProvider.getComfortaaBoldFont(activity));

        // Done Button
        lay_done = findViewById(R.id.lay_done);

        btn_done = findViewById(R.id.btn_done);
        btn_done.setOnClickListener(this);
        // btn_done is taken out of the layout at start; enableReview puts it back after each
        // check.
        lay_done.removeAllViews();

        // Question Views
        txt_translation = findViewById(R.id.txt_translation);
        txt_translation.setTypeface(FontProvider.getLanguageFont(activity));
        // Tapping the translation or the revealed example replays the example audio through
        // onClick.
        txt_translation.setOnClickListener(this);

        txt_sentence_key = findViewById(R.id.txt_sentence_key);
        txt_sentence_key.setTypeface(FontProvider.getMiguFont(activity));
        txt_sentence_key.setOnClickListener(this);
        txt_sentence = findViewById(R.id.txt_sentence);
        txt_sentence.setTypeface(FontProvider.getMiguFont(activity));

        grid = findViewById(R.id.grid_list);
        // Item clicks are ignored here; each tile handles its own clicks with a listener set in
        // bindView.
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {}
        });
        selectedWords = new ArrayList<>();
    }

    // Button Event Handling
    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.btn_done:
                // lastQuestion is set by checkAnswer, so Done on the final question finishes
                // instead of advancing.
                if (!lastQuestion) {
                    showNextQuestion();
                } else {
                    onReviewComplete();
                    openResult();
                }
                break;

            case R.id.txt_sentence_key:
            case R.id.txt_translation:
                WordAudioPlayer.playWordAudio(activity, "EXAMPLE", currentWord);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before initData, because initViews looks up views in it.
        setContentView(R.layout.act_test_sentence_completion);
        initData();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Draws one tile per sentenceWords entry and reads the outer fields directly. After a tile's
     * vibrate flag changes, notifyDataSetChanged is enough to redraw the grid.
     */
    class WordAdapter extends BaseAdapter {

        private class ViewHolder {
            TextView wordView;
        }

        @Override
        public int getCount() {
            return sentenceWords.size();
        }

        @Override
        public String getItem(int position) {
            return sentenceWords.get(position).getSound();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view;
            final ViewHolder holder;

            // Reuses recycled tile views through the ViewHolder, so the font is set only when a
            // view is first inflated.
            if (convertView == null) {
                view = activity.getLayoutInflater().inflate(R.layout.list_word, parent, false);

                holder = new ViewHolder();

                holder.wordView = view.findViewById(TAG_LIST_WORD);
                holder.wordView.setTypeface(FontProvider.getMiguFont(activity));
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ViewHolder) view.getTag();
            }

            bindView(position, holder);
            return view;
        }

        @SuppressLint("NewApi")
        private void bindView(final int position, final ViewHolder holder) {
            String boldTd = TextFormatter.formatSmall(sentenceWords.get(position).getSound());
            holder.wordView.setText(boldTd);

            // Used tiles are drawn grey and made unclickable; free tiles are black and clickable.
            if (!sentenceWords.get(position).isVibrate()) {
                holder.wordView.setText(Html.fromHtml(boldTd), TextView.BufferType.SPANNABLE);
                holder.wordView.setClickable(true);
                holder.wordView.setTextColor(getResources().getColor(R.color.black));
            } else {
                holder.wordView.setText(Html.fromHtml(boldTd), TextView.BufferType.SPANNABLE);
                holder.wordView.setClickable(false);
                holder.wordView.setTextColor(getResources().getColor(R.color.grey));
            }

            // A new listener is set on every bind so it captures this bind's position.
            holder.wordView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // This guard stops a tile from being added twice if a tap arrives before the
                    // view is marked unclickable.
                    if (!sentenceWords.get(position).isVibrate()) {

                        String boldText = TextFormatter.formatSmall(sentenceWords.get(position).getSound());
                        selectedText += (boldText + " ");

                        holder.wordView.setText(Html.fromHtml(boldText), TextView.BufferType.SPANNABLE);
                        sentenceWords.get(position).setVibrate(true);

                        ScoreRecord sr = new ScoreRecord();

                        // The tile position is kept so removeSelectedWord can clear this tile's
                        // used flag later.
                        sr.setScore(position);
                        sr.setNote(sentenceWords.get(position).getSound());
                        selectedWords.add(sr);
                        updateSelectedText();
                        holder.wordView.setClickable(false);
                        holder.wordView.setTextColor(getResources().getColor(R.color.grey));

                        // The answer is only checked once every tile has been used, and only once
                        // per question (doneReview is cleared by the check). Until then, removing
                        // and re-adding words is free.
                        if (selectedWords.size() == blankCount && doneReview)
                            checkAnswer();

                    }
                }
            });
        }
    }
}
