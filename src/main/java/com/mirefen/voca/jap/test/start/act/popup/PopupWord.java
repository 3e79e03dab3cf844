/*
 * Shows one vocabulary word as a study card, loaded by course and id from the starting intent,
 * with some of its parts hidden until tapped. onCreate inflates the layout, then loadWord reads
 * preferences and the word, bindViews caches views and fonts, and setupViews fills the views and
 * wires their listeners. Meaning, translation, note and image start masked and toggle on tap,
 * while the word, kana and example buttons play audio. The listeners share state: lastClickTime
 * throttles all audio taps together, touchDownTime times all masked-text taps, and the shown flags
 * track what each masked view displays.
 */
package com.mirefen.voca.jap.test.start.act.popup;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TextView.BufferType;

import androidx.appcompat.app.AppCompatActivity;

import com.mirefen.voca.jap.test.start.R;
import com.mirefen.voca.jap.test.start.bean.json.WordBean;
import com.mirefen.voca.jap.test.start.audio.WordAudioPlayer;
import com.mirefen.voca.jap.test.start.data.star.ReviewStore;
import com.mirefen.voca.jap.test.start.data.word.WordRepository;
import com.mirefen.voca.jap.test.start.format.FontProvider;
import com.mirefen.voca.jap.test.start.media.WordImageLoader;
import com.mirefen.voca.jap.test.start.util.PrefsHelper;
import com.mirefen.voca.jap.test.start.search.TextFormatter;

public class PopupWord extends AppCompatActivity {

    private Activity activity;
    private WordBean word;
    private ImageButton starButton;
    private ScrollView exampleScroll;
    private ScrollView translationScroll;

    private Button wordButton;
    private LinearLayout kanaLayout;
    private Button kanaButton;
    private Button meaningButton;
    private Button exampleButton;
    private Button translationButton;

    /**
     * Read from preferences in loadWord, defaulting to true; decides whether the kana button is
     * shown and which example field is formatted.
     */
    private boolean furiganaEnabled = true;

    private RelativeLayout imageLayout;
    private ImageButton wordImageButton;
    private Button imageQuestionButton;
    /**
     * True while the image button sits in imageLayout and the question button is hidden; it guards
     * both image listeners against adding or removing twice.
     */
    private boolean imageLoaded = false;

    /**
     * Placeholder shown in place of the hidden meaning, translation and image question text.
     */
    private String placeholderText = "  ?";
    private String noteHint = "  note";
    private TextView noteText;
    private LinearLayout noteLayout;
    /**
     * Time of the last ACTION_DOWN on any masked view; one field serves the note, meaning and
     * translation listeners.
     */
    private long touchDownTime = 0;
    public boolean meaningShown = false;
    public boolean translationShown = false;
    public boolean noteShown = false;
    /**
     * Time of the last accepted audio tap, 0 until the first one. The word, kana and example
     * buttons share it, so a tap on one within 300 ms of a tap on another is ignored.
     */
    public long lastClickTime = 0;

    private int course = 1;

    private void loadWord() {
        // Set first because bindViews and setupViews take fonts and resources from it.
        activity = this;
        furiganaEnabled = PrefsHelper.getBoolean2(this,
                "FURIGANA_ON", true);
        Intent intent = getIntent();
        // Missing extras fall back to word 1 of course 1.
        int wordId = intent.getIntExtra("wordId", 1);
        course = intent.getIntExtra("course", 1);
        word = WordRepository.loadWord(this, course, wordId);
        // bindViews must run before setupViews, which uses every field it fills.
        bindViews();
        setupViews();
    }

    private void bindViews() {
        starButton = findViewById(R.id.btn_add);
        wordButton = findViewById(R.id.btn_word);
        wordButton.setTypeface(FontProvider.getMiguFont(activity));
        kanaLayout = findViewById(R.id.lay_word_kana);
        kanaButton = findViewById(R.id.btn_word_kana);
        kanaButton.setTypeface(FontProvider.getMiguFont(activity));
        meaningButton = findViewById(R.id.btn_meaning);
        meaningButton.setTypeface(FontProvider.getLanguageFont(activity));
        exampleScroll = findViewById(R.id.scr_example);
        translationScroll = findViewById(R.id.scr_translation);
        exampleButton = findViewById(R.id.btn_example);
        exampleButton.setTypeface(FontProvider.getMiguFont(activity));
        translationButton = findViewById(R.id.btn_translation);
        translationButton.setTypeface(FontProvider.getLanguageFont(activity));
        noteLayout = findViewById(R.id.lay_note);
        noteText = findViewById(R.id.txt_note);
        noteText.setTypeface(FontProvider.getLanguageFont(activity));

        imageLayout = findViewById(R.id.lay_img_word);
        wordImageButton = findViewById(R.id.btn_img_word);
        imageQuestionButton = findViewById(R.id.btn_img_word_q);
        imageQuestionButton
                .setTypeface(FontProvider.getLanguageFont(activity));
    }

    @SuppressLint("ClickableViewAccessibility")
    private void setupViews() {
        // star setting
        if (ReviewStore.isStarred(activity, course, word.getId())) {
            starButton.setImageDrawable(activity.getResources().getDrawable(
                    R.drawable.ic_star_on));
        } else {
            starButton.setImageDrawable(activity.getResources().getDrawable(
                    R.drawable.ic_star_off));
        }

        // Rechecks the store on each tap rather than keeping a local flag, then flips the stored
        // star and swaps the icon to match.
        starButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ReviewStore.isStarred(activity, course, word.getId())) {
                    ReviewStore.removeStar(activity, course, word.getId());
                    starButton.setImageDrawable(activity.getResources()
                            .getDrawable(R.drawable.ic_star_off));
                } else {
                    ReviewStore.addStar(activity, course, word.getId());
                    starButton.setImageDrawable(activity.getResources()
                            .getDrawable(R.drawable.ic_star_on));
                }
            }
        });

        // image setting
        if (word.getImage_url() != null && !"".equals(word.getImage_url())) {
            // Reached only for a non-null, non-empty image URL; the question button shows the
            // placeholder and the image button gets a downloading picture until the image is
            // loaded.
            imageQuestionButton.setText(placeholderText);
            wordImageButton.setImageDrawable(activity.getResources()
                    .getDrawable(R.drawable.img_downloading));

            // Starts with only the question button in the layout; the image button is added on the
            // first tap.
            imageLayout.removeAllViews();
            imageLayout.addView(imageQuestionButton);
            imageQuestionButton.setVisibility(View.VISIBLE);

            imageLoaded = false;

            imageQuestionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The flag prevents adding wordImageButton a second time, which Android
                    // rejects for a view that already has a parent.
                    if (!imageLoaded) {
                        imageLayout.addView(wordImageButton);
                        // INVISIBLE rather than GONE keeps the question button's space in the
                        // layout.
                        imageQuestionButton.setVisibility(View.INVISIBLE);
                        WordImageLoader.loadButtonImage(activity, word, wordImageButton);
                        imageLoaded = true;
                    }
                }
            });

            wordImageButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the image reverts the card: removeAllViews drops the image button
                    // and the question button is put back.
                    if (imageLoaded) {
                        imageQuestionButton.setText(placeholderText);

                        imageLayout.removeAllViews();
                        imageLayout.addView(imageQuestionButton);
                        imageQuestionButton.setVisibility(View.VISIBLE);

                        imageLoaded = false;
                    }
                }
            });

        } else {
            // Without an image URL the image area is emptied.
            imageLayout.removeAllViews();
        }

        // button setting
        wordButton.setText(word.getWord());
        if (furiganaEnabled) {
            // Adds the button only if it is detached, since adding a view that already has a
            // parent throws.
            if (kanaButton.getParent() == null) {
                kanaLayout.addView(kanaButton);
            }
            kanaButton.setText(word.getKana());
            kanaButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Debounce: with lastClickTime 1000, a tap at 1200 is dropped, while a tap at
                    // 1301 plays audio and becomes the new lastClickTime.
                    if (lastClickTime == 0
                            || (lastClickTime + 300) < System
                            .currentTimeMillis()) {
                        lastClickTime = System.currentTimeMillis();
                        WordAudioPlayer.playWordAudio(PopupWord.this, "WORD", word);
                    }
                }
            });
        } else {
            // With furigana off, the kana button is detached so its layout shows nothing.
            kanaLayout.removeView(kanaButton);
        }

        // meaning
        meaningButton.setText(placeholderText);

        // note
        if ("".equals(word.getNote())) {
            // An empty note clears the text and removes the note view from its layout.
            noteText.setText("");
            noteLayout.removeAllViews();
        } else {
            // Any other note goes back into the layout, showing the hint until tapped.
            noteLayout.removeAllViews();
            noteLayout.addView(noteText);
            noteText.setText(noteHint);
            noteText.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            touchDownTime = System.currentTimeMillis();
                            break;

                        case MotionEvent.ACTION_UP:
                            // Counts as a tap only if released within 300 ms of the press: down at
                            // 1000 and up at 1250 toggles, while up at 1400 does nothing.
                            if ((touchDownTime + 300) > System.currentTimeMillis()) {
                                if (noteShown) {
                                    noteText.setText(noteHint);
                                    noteShown = false;
                                } else {
                                    noteText.setText(word.getNote());
                                    noteShown = true;
                                }
                            }
                            break;
                    }
                    // Returning true consumes every event, so the touch is not passed on to other
                    // handling.
                    return true;
                }
            });
        }

        // example
        exampleButton.setText(Html.fromHtml((furiganaEnabled) ?
                TextFormatter.formatField(activity, word, "example") :
                TextFormatter.formatField(activity, word,
                        "example_without_furigana")),
                BufferType.SPANNABLE);

        // translation
        translationButton.setText(placeholderText);

        // The word button plays the word clip under the shared 300 ms debounce.
        wordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (lastClickTime == 0
                        || (lastClickTime + 300) < System.currentTimeMillis()) {
                    lastClickTime = System.currentTimeMillis();
                    WordAudioPlayer.playWordAudio(PopupWord.this, "WORD", word);
                }
            }
        });

        // Android keeps one click listener per view, so this one takes effect for the kana button;
        // it follows the same debounce as the word button.
        kanaButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (lastClickTime == 0
                        || (lastClickTime + 300) < System.currentTimeMillis()) {
                    lastClickTime = System.currentTimeMillis();
                    WordAudioPlayer.playWordAudio(PopupWord.this, "WORD", word);
                }
            }
        });

        // Meaning uses a touch listener rather than a click listener so its tap is timed with
        // touchDownTime; each short tap swaps between the placeholder and the formatted meaning.
        meaningButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        touchDownTime = System.currentTimeMillis();
                        break;

                    case MotionEvent.ACTION_UP:
                        if ((touchDownTime + 300) > System.currentTimeMillis()) {
                            if (meaningShown) {
                                meaningButton.setText(placeholderText);
                                meaningShown = false;
                            } else {
                                // Only the reveal formats the meaning as HTML; hiding just
                                // restores the placeholder.
                                meaningButton.setText(Html.fromHtml(TextFormatter
                                                .formatField(activity, word, "meaning")),
                                        BufferType.SPANNABLE);
                                meaningShown = true;
                            }
                        }
                        break;
                }
                return true;
            }
        });

        exampleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (lastClickTime == 0
                        || (lastClickTime + 300) < System.currentTimeMillis()) {
                    lastClickTime = System.currentTimeMillis();
                    // Example taps play the example clip rather than the word clip, under the same
                    // shared debounce.
                    WordAudioPlayer.playWordAudio(PopupWord.this, "EXAMPLE", word);
                }
            }
        });

        translationButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        touchDownTime = System.currentTimeMillis();
                        break;

                    case MotionEvent.ACTION_UP:
                        // The same 300 ms tap rule as the meaning; translationShown tracks which
                        // text is showing.
                        if ((touchDownTime + 300) > System.currentTimeMillis()) {
                            if (translationShown) {
                                translationButton.setText(placeholderText);
                                translationShown = false;
                            } else {
                                translationButton.setText(Html.fromHtml(TextFormatter
                                        .formatField(activity, word, "translation")), BufferType.SPANNABLE);
                                translationShown = true;
                            }
                        }
                        break;
                }
                return true;
            }
        });

        // findViewById gives null when the layout has no such view, so this block runs only when
        // both scroll views exist.
        if (exampleScroll != null && translationScroll != null) {
            // When TextFormatter judges the example blank, both scroll views are emptied so
            // neither example nor translation shows; otherwise each gets its button back.
            if (TextFormatter.isBlankAfterBrackets(word.getExample())) {
                exampleScroll.removeAllViews();
                translationScroll.removeAllViews();
            } else {
                exampleScroll.removeAllViews();
                translationScroll.removeAllViews();
                exampleScroll.addView(exampleButton);
                translationScroll.addView(translationButton);
            }
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.popup_study_word);
        // Must follow setContentView, since loadWord looks up views in popup_study_word.
        loadWord();
    }

}
