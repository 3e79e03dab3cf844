/*
 * Shows one vocabulary word in a popup, loaded by course and word id from the launching intent,
 * with the word, optional kana reading, example and optional image, while meaning, translation,
 * note and image stay hidden behind a placeholder until tapped. onCreate sets the layout, then
 * initData loads the word and calls findWidgets and initWidgets in that order, since the listeners
 * read the loaded word and the bound views. The audio buttons share one 300 ms debounce time, and
 * the meaning, translation and note toggles share one touch-down time. The star button adds or
 * removes the word from the review store and flips its icon to match.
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

import androidx.appcompat.app.AppCompatActivity;

import com.mirefen.voca.jap.test.start.R;
import com.mirefen.voca.jap.test.start.act.study.StudyChapterList;
import com.mirefen.voca.jap.test.start.bean.json.WordBean;
import com.mirefen.voca.jap.test.start.audio.WordAudioPlayer;
import com.mirefen.voca.jap.test.start.data.star.ReviewStore;
import com.mirefen.voca.jap.test.start.data.word.WordRepository;
import com.mirefen.voca.jap.test.start.format.FontProvider;
import com.mirefen.voca.jap.test.start.media.WordImageLoader;
import com.mirefen.voca.jap.test.start.util.PrefsHelper;
import com.mirefen.voca.jap.test.start.search.TextFormatter;

public class PopupDailyWord extends AppCompatActivity {

    /**
     * True while the image view, rather than the placeholder button, sits in the image area; both
     * image listeners check it so each click only switches one way.
     */
    private boolean imageShown = false;
    /**
     * Text shown in place of hidden meaning, translation and image content until the user reveals
     * it.
     */
    private String placeholder = "  ?";
    private String noteMemo="  note";
    /**
     * Touch-down time shared by the note, meaning and translation touch listeners; a release
     * counts as a tap only within 300 ms of it.
     */
    private long lastTouchTime = 0;

    /**
     * Reveal state of the meaning, translation and note views; each tap flips one flag and swaps
     * between the real text and its placeholder.
     */
    public boolean clickDef = false;
    public boolean clickTrans = false;
    public boolean clickNote = false;
    private int course = 1;
    /**
     * Time of the last accepted audio tap, shared by the word, kana and example buttons, so a tap
     * on any of them within 300 ms of the previous accepted one plays nothing.
     */
    public long lastClickTime = 0;

    private boolean isFurigana = true;

    private WordBean word;
    private Activity activity;

    private Button btnLearn;
    private ImageButton btnAdd;
    private Button btnWord;
    private LinearLayout layWordKana;
    private Button btnWordKana;
    private LinearLayout layNote;
    private TextView txtNote;
    private Button btnMeaning;
    private ScrollView exampleScr;
    private ScrollView transScr;
    private Button btnEx;
    private Button btnTrans;
    private RelativeLayout relativeLayoutimg;
    private ImageButton img;
    private Button btnImgQ;



    private void initData()
    {
        // Assigned first because findWidgets passes it to the font provider.
        activity = this;
        isFurigana = PrefsHelper.getBoolean2(this, "FURIGANA_ON", true); // 후리가나 표시

        Intent it = getIntent();
        // Both extras fall back to 1 when absent, so a bare intent opens word id 1 of course 1.
        int wordId = it.getIntExtra("wordId", 1);  // 인덱스 아니고 아이디임
        course = it.getIntExtra("course", 1);
        word = WordRepository.loadWord(this, course, wordId);


        // Views must be bound before initWidgets uses them, and word must already be loaded since
        // initWidgets reads it throughout.
        findWidgets();
        initWidgets();
    }

    private void findWidgets()
    {
        btnLearn = findViewById(R.id.btn_learn);
        btnLearn.setTypeface(FontProvider.getLanguageFont(activity));

        btnAdd = findViewById(R.id.btn_add);

        btnWord = findViewById(R.id.btn_word); // 문제
        btnWord.setTypeface(FontProvider.getMiguFont(activity));

        layWordKana = findViewById(R.id.lay_word_kana);
        btnWordKana = findViewById(R.id.btn_word_kana); // 정답
        btnWordKana.setTypeface(FontProvider.getMiguFont(activity));

        btnMeaning = findViewById(R.id.btn_meaning);
        btnMeaning.setTypeface(FontProvider.getLanguageFont(activity));

        exampleScr = findViewById(R.id.scr_example);
        transScr = findViewById(R.id.scr_translation);

        btnEx = findViewById(R.id.btn_example);
        btnEx.setTypeface(FontProvider.getMiguFont(activity));

        btnTrans = findViewById(R.id.btn_translation);
        btnTrans.setTypeface(FontProvider.getLanguageFont(activity));

        layNote = findViewById(R.id.lay_note); // 메모
        txtNote = findViewById(R.id.txt_note);
        txtNote.setTypeface(FontProvider.getLanguageFont(activity));

        relativeLayoutimg = findViewById(R.id.lay_img_word); // 이미지
        img = findViewById(R.id.btn_img_word);
        btnImgQ = findViewById(R.id.btn_img_word_q);
        btnImgQ.setTypeface(FontProvider.getLanguageFont(activity));
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initWidgets()
    {
        // 즐겨찾기
        if(ReviewStore.isStarred(activity, course, word.getId())) {
            // The initial icon reflects the stored star state; the click handler rereads the store
            // on each click instead of caching it, so the icon follows the store.
            btnAdd.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_star_on));
        } else {
            btnAdd.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_star_off));
        }
        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(ReviewStore.isStarred(activity, course, word.getId())) {
                    ReviewStore.removeStar(activity, course, word.getId());
                    btnAdd.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_star_off));
                } else {
                    ReviewStore.addStar(activity, course, word.getId());
                    btnAdd.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_star_on));
                }
            }
        });

        // 이미지
        if(word.getImage_url()==null || "".equals(word.getImage_url())){
            // With no image URL the whole image area is emptied, so neither the placeholder nor
            // the image can be tapped.
            relativeLayoutimg.removeAllViews();
        }else {
            btnImgQ.setText(placeholder);
            img.setImageDrawable(activity.getResources().getDrawable(R.drawable.img_downloading));

            // The placeholder button starts inside this layout from the inflated view tree;
            // clearing first detaches it, since addView throws when a child already has a parent.
            relativeLayoutimg.removeAllViews();
            relativeLayoutimg.addView(btnImgQ);
            btnImgQ.setVisibility(View.VISIBLE);
            imageShown = false;

            btnImgQ.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(!imageShown) {
                        // The image is fetched on each reveal after a hide, and the placeholder
                        // goes invisible rather than gone, so it keeps its space in the layout.
                        relativeLayoutimg.addView(img);
                        btnImgQ.setVisibility(View.INVISIBLE);
                        WordImageLoader.loadButtonImage(activity, word, img);
                        imageShown = true;
                    }

                }
            });

            img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(imageShown){
                        btnImgQ.setText(placeholder);
                        // Removing all children drops the image view so it can be added again on
                        // the next reveal.
                        relativeLayoutimg.removeAllViews();
                        relativeLayoutimg.addView(btnImgQ);
                        btnImgQ.setVisibility(View.VISIBLE);
                        imageShown = false;
                    }
                }
            });

        }

        // 학습하러 가기
        btnLearn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // CLEAR_TOP closes any activities above an existing chapter list in the task
                // instead of stacking a new copy on top.
                Intent it = new Intent(PopupDailyWord.this, StudyChapterList.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(it);
            }
        });

        // 문제
        btnWord.setText(word.getWord());

        // 메모
        if("".equals(word.getNote())){
            // An empty note clears the text and removes the note view from its row, hiding the
            // note.
            txtNote.setText("");
            layNote.removeAllViews();
        }else{
            // Clearing the row before adding avoids adding txtNote while it still has a parent.
            layNote.removeAllViews();
            layNote.addView(txtNote);
            txtNote.setText(noteMemo);

            txtNote.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    int actionType = event.getAction();
                    // Tap detection is done by hand: down stores the time, and up within 300 ms
                    // toggles; e.g. down at 5000 and up at 5250 passes since 5300 > 5250, while up
                    // at 5400 is ignored as a long press.
                    if (actionType == MotionEvent.ACTION_DOWN) {
                        lastTouchTime = System.currentTimeMillis();
                    } else if (actionType == MotionEvent.ACTION_UP) {
                        if (lastTouchTime + 300 > System.currentTimeMillis()) {

                            // 클릭 이벤트 처리
                            if(!clickNote) {
                                txtNote.setText(word.getNote());
                                clickNote = true;
                            }else {
                                txtNote.setText(noteMemo);
                                clickNote = false;
                            }
                        }
                    }
                    // Returning true consumes every event, so no normal click listener on this
                    // view fires.
                    return true;
                }
            });
        }

        // 정답
        if(isFurigana){ // 후리가나 사용
            // The kana button may have been removed from its row earlier; a view without a parent
            // is re-added before its text is set.
            if (btnWordKana.getParent() == null) {
                layWordKana.addView(btnWordKana);
            }

            btnWordKana.setText(word.getKana());

            btnWordKana.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Debounce example: a play at 1000 sets lastClickTime to 1000, a second tap at
                    // 1200 fails 1300 < 1200 and is dropped, and a tap at 1301 plays again.
                    if (lastClickTime == 0 || lastClickTime + 300 < System.currentTimeMillis()) {
                        lastClickTime = System.currentTimeMillis(); // 버튼 클릭 시간 세팅
                        WordAudioPlayer.playWordAudio(PopupDailyWord.this, "WORD", word);
                    }
                }
            });
        }else {
            // With furigana off, the kana reading is removed from the row entirely.
            layWordKana.removeView(btnWordKana);
        }

        btnMeaning.setText(placeholder);

        // 예문
        if(isFurigana) { // 후리가나 사용
            // The example is built by TextFormatter as HTML, with or without furigana markup, and
            // shown as spannable styled text.
            btnEx.setText(Html.fromHtml(TextFormatter.formatField(activity, word, "example")),
                    TextView.BufferType.SPANNABLE);
        } else {
            btnEx.setText(Html.fromHtml(TextFormatter.formatField(activity, word, "example_without_furigana")),
                    TextView.BufferType.SPANNABLE);
        }
        btnTrans.setText(placeholder);

        // 문제 듣기
        btnWord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (lastClickTime == 0 || lastClickTime + 300 < System.currentTimeMillis()) {
                    lastClickTime = System.currentTimeMillis();
                    WordAudioPlayer.playWordAudio(PopupDailyWord.this, "WORD", word);
                }
            }
        });
        // This listener replaces the one set in the furigana branch, with the same debounce and
        // word audio.
        btnWordKana.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (lastClickTime == 0 || lastClickTime + 300 < System.currentTimeMillis()) {
                    lastClickTime = System.currentTimeMillis();
                    WordAudioPlayer.playWordAudio(PopupDailyWord.this, "WORD", word);
                }
            }
        });

        // 뜻
        btnMeaning.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Same tap rule as the note view, using the shared lastTouchTime, so the release
                // must come within 300 ms of the latest touch-down on any of the three toggles.
                int actionType = event.getAction();
                if (actionType == MotionEvent.ACTION_DOWN) {
                    lastTouchTime = System.currentTimeMillis();
                } else if (actionType == MotionEvent.ACTION_UP) {
                    if (lastTouchTime + 300 > System.currentTimeMillis()) {

                        // 클릭 이벤트 처리
                        if(!clickDef) {
                            // The meaning is formatted into HTML on every reveal rather than
                            // cached; hiding restores the placeholder.
                            btnMeaning.setText(Html.fromHtml(TextFormatter.formatField(activity, word, "meaning")), TextView.BufferType.SPANNABLE);
                            clickDef = true;
                        }else {
                            btnMeaning.setText(placeholder);
                            clickDef = false;
                        }
                    }
                }
                return true;
            }
        });

        // 예문 듣기
        btnEx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (lastClickTime == 0 || lastClickTime + 300 < System.currentTimeMillis()) {
                    lastClickTime = System.currentTimeMillis();
                    // The example button plays example audio rather than word audio, under the
                    // same shared debounce.
                    WordAudioPlayer.playWordAudio(PopupDailyWord.this, "EXAMPLE", word);
                }
            }
        });


        // 우리말 해석
        btnTrans.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int actionType = event.getAction();
                if (actionType == MotionEvent.ACTION_DOWN) {
                    lastTouchTime = System.currentTimeMillis();
                } else if (actionType == MotionEvent.ACTION_UP) {
                    if (lastTouchTime + 300 > System.currentTimeMillis()) {

                        // 클릭 이벤트 처리
                        if(!clickTrans) {
                            // The translation toggles the same way as the meaning, between
                            // formatted HTML text and the placeholder.
                            btnTrans.setText(Html.fromHtml(TextFormatter.formatField(activity, word, "translation")), TextView.BufferType.SPANNABLE);
                            clickTrans = true;
                        }else {
                            btnTrans.setText(placeholder);
                            clickTrans = false;
                        }
                    }
                }

                return true;
            }
        });

        // 예문, 우리말 해석
        if(exampleScr != null && transScr != null) {
            // When the example is blank once bracketed parts are ignored, both the example and
            // translation areas are emptied; otherwise both are cleared and their buttons
            // re-added, so neither button is added while it still has a parent.
            if (TextFormatter.isBlankAfterBrackets(word.getExample())) {
                exampleScr.removeAllViews();
                transScr.removeAllViews();
            } else {
                exampleScr.removeAllViews();
                transScr.removeAllViews();
                exampleScr.addView(btnEx);
                transScr.addView(btnTrans);
            }
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before initData, since findWidgets looks up views in it.
        setContentView(R.layout.popup_daily_word);
        initData();
    }


}
