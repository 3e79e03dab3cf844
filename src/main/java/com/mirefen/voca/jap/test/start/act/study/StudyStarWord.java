/*
 * Shows the user's starred words as a scrolling list of study cards and can start a test over
 * them. onCreate inflates the layout, and initViews loads the favorites once and hands them to
 * StarWordAdapter. Its onBindViewHolder fills each recycled row and attaches listeners that reveal
 * hidden fields, play audio, and add or remove stars through ReviewStore. Audio taps share the
 * inherited lastTapTime throttle, and note, meaning and translation presses share the adapter's
 * touchDownTime. ScrollDirectionListener records the last clear scroll direction and hides or
 * shows the toolbar when the scroll state changes.
 */
package com.mirefen.voca.jap.test.start.act.study;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mirefen.voca.jap.test.start.R;
import com.mirefen.voca.jap.test.start.act.test.TestList;
import com.mirefen.voca.jap.test.start.activity.SoundActivity;
import com.mirefen.voca.jap.test.start.audio.WordAudioPlayer;
import com.mirefen.voca.jap.test.start.data.star.ReviewStore;
import com.mirefen.voca.jap.test.start.format.FontProvider;
import com.mirefen.voca.jap.test.start.media.WordImageLoader;
import com.mirefen.voca.jap.test.start.search.Favorites;
import com.mirefen.voca.jap.test.start.search.TextFormatter;
import com.mirefen.voca.jap.test.start.model.question.WordEntry;

import java.util.ArrayList;

public class StudyStarWord extends SoundActivity implements View.OnClickListener {

    /**
     * Loaded in initViews; the adapter keeps this same list object, so the reassignment in onClick
     * does not change which rows are shown.
     */
    private ArrayList<WordEntry> starWords;
    private RecyclerView recyclerView;
    private StarWordAdapter adapter;
    private Button testButton;
    private RecyclerView.LayoutManager layoutManager;

    /**
     * Must run after setContentView, because every findViewById here needs the inflated layout.
     * activity is set first because the font, favorites and adapter calls below take it.
     */
    private void initViews() {
        activity = this;

        initScreen(getString(R.string.menu_star_list));

        starWords = Favorites.loadFavorites(activity);
        testButton = findViewById(R.id.btn_test);
        testButton.setTypeface(FontProvider.getLanguageFont(activity));
        testButton.setOnClickListener(this);

        layoutManager = new LinearLayoutManager(activity);
        adapter = new StarWordAdapter(activity, starWords);

        recyclerView = findViewById(R.id.recyc_list);
        // The list is wired only when the layout has this id; otherwise the adapter is built but
        // never attached.
        if (recyclerView != null) {
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(adapter);
            recyclerView.addOnScrollListener(new ScrollDirectionListener());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_test:
                // Reloaded rather than reusing the field, so stars removed on this screen count:
                // unstarring every row makes the size 0 and shows the error toast instead of
                // opening the test.
                starWords = Favorites.loadFavorites(activity);

                if (starWords.size() > 0) {
            	    // CLEAR_TOP and NEW_TASK are combined here, and TestList receives the extra
            	    // type set to 2 below.
            	    Intent testIntent = new Intent(this, TestList.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NEW_TASK);
                    testIntent.putExtra("type", 2);
                    startActivity(testIntent);
                    overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
                } else {
                    Toast.makeText(this, getString(R.string.study_star_error), Toast.LENGTH_LONG).show();
                }
                break;
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_study_chapter);
        initViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebinding recomputes each star icon from ReviewStore, so changes made in another screen
        // show; the rows themselves still come from the list loaded in onCreate.
        adapter.notifyDataSetChanged();
    }

    class StarWordAdapter extends RecyclerView.Adapter<StarWordAdapter.StarWordViewHolder> {
        /**
         * Row data indexed by adapter position; getItemCount reports its size.
         */
        private ArrayList<WordEntry> words = null;
        /**
         * Shown in place of a hidden image, meaning or translation until the user reveals it.
         */
        private String placeholder = "  ?";
        private String notePlaceholder = "  note";
        private Context context;
        /**
         * Press start time shared by the note, meaning and translation handlers of every row, so a
         * later ACTION_DOWN on any of them overwrites it.
         */
        private long touchDownTime = 0;

        StarWordAdapter(Context context, ArrayList<WordEntry> words) {
            this.context = context;
            this.words = words;
        }

        @Override
        public StarWordViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            View wordView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_study_word, viewGroup, false);
            return new StarWordViewHolder(wordView, viewGroup.getContext());
        }

        @Override
        @SuppressLint("ClickableViewAccessibility")
        public void onBindViewHolder(StarWordViewHolder holder, int position) {
            // Holders are recycled, so the reveal flags are reset here to match the placeholder
            // texts set below for this binding.
            holder.imageShown = false;
            holder.meaningExpanded = false;
            holder.translationExpanded = false;
            holder.noteExpanded = false;

            // Both dimensions are cast to whole pixels by truncation.
            int actionBar = (int) context.getResources().getDimension(R.dimen.abc_action_bar_default_height_material);
            int padding = (int) context.getResources().getDimension(R.dimen.lay_study_word_padding);

            // Leave room for the action bar above the first item and below the last one
            if (position == 0) {
                // A list of one item takes this branch, so it gets the extra space only on top;
                // for example, an action bar of 56 px and padding of 8 px give a top padding of
                // 64.
                holder.wordLayout.setPadding(padding, actionBar + padding, padding, padding);
            } else if (position == getItemCount() - 1) {
                holder.wordLayout.setPadding(padding, padding, padding, actionBar + padding);
            } else {
                holder.wordLayout.setPadding(padding, padding, padding, padding);
            }

            // The icon reflects ReviewStore.isStarred for this word's course id and id.
            if (ReviewStore.isStarred(context, words.get(position).getCourseId(), words.get(position).getWord().getId())) {
            	holder.starButton.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_star_on));
            } else {
            	holder.starButton.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_star_off));
            }
            
            // Null and the empty string both count as no image; in that case the container is
            // emptied and no image listeners are attached.
            if (words.get(position).getWord().getImage_url() != null && !"".equals(words.get(position).getWord().getImage_url())) {
                // The row starts collapsed, with only the placeholder in the container; the
                // downloading drawable waits in wordImage until that view is added.
                holder.imageQuestion.setText(placeholder);
                holder.wordImage.setImageDrawable(context.getResources().getDrawable(R.drawable.img_downloading));
                holder.imageContainer.removeAllViews();
                holder.imageContainer.addView(holder.imageQuestion);
                holder.imageQuestion.setVisibility(View.VISIBLE);

                holder.imageQuestion.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (!holder.imageShown) {
                            // The image view is added beside the now invisible placeholder, which
                            // keeps its space, and the real image is requested only on this
                            // reveal.
                            holder.imageContainer.addView(holder.wordImage);
                            holder.imageQuestion.setVisibility(View.INVISIBLE);
                            WordImageLoader.loadButtonImage(activity, words.get(position).getWord(), holder.wordImage);
                            holder.imageShown = true;
                        }
                    }
                });

                holder.wordImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (holder.imageShown) {
                            // Tapping the shown image collapses the row back to the placeholder
                            // alone, so the next placeholder tap loads the image again.
                            holder.imageQuestion.setText(placeholder);
                            holder.imageContainer.removeAllViews();
                            holder.imageContainer.addView(holder.imageQuestion);
                            holder.imageQuestion.setVisibility(View.VISIBLE);
                            holder.imageShown = false;
                        }
                    }
                });

            } else {
                holder.imageContainer.removeAllViews();
            }

            holder.starButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The store is queried at tap time rather than read from the icon, so the
                    // toggle follows ReviewStore; the row stays in this list after it is
                    // unstarred.
                    if (ReviewStore.isStarred(context, words.get(position).getCourseId(), words.get(position).getWord().getId())) {
                        ReviewStore.removeStar(context, words.get(position).getCourseId(), words.get(position).getWord().getId());
                    	holder.starButton.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_star_off));
                    } else {
                        ReviewStore.addStar(context, words.get(position).getCourseId(), words.get(position).getWord().getId());
                    	holder.starButton.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_star_on));
                    }
                }
            });

            holder.wordButton.setText(words.get(position).getWord().getWord());

            if (furiganaOn) {
                // A recycled holder may have had the kana button removed while furigana was off.
                // Re-adding it only when it has no parent avoids adding a view that already has a
                // parent, which Android rejects.
                if (holder.kanaButton.getParent() == null) {
                    holder.kanaContainer.addView(holder.kanaButton);
                }
                holder.kanaButton.setText(words.get(position).getWord().getKana());

                holder.kanaButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Play at most once per second
                        if (lastTapTime == 0 || lastTapTime + 1000 < System.currentTimeMillis()) {
                            // lastTapTime is one inherited field for word, kana and example audio, so
                            // any of them blocks the others for the next second.
                            lastTapTime = System.currentTimeMillis();
                            WordAudioPlayer.playWordAudio(activity, "WORD", words.get(position).getWord());
                        }
                    }
                });
            } else {
                // This does nothing when the button is already absent from the container.
                holder.kanaContainer.removeView(holder.kanaButton);
            }

            holder.meaningButton.setText(placeholder);

            // The example field key follows furiganaOn; the HTML that TextFormatter returns is
            // rendered with Html.fromHtml as spannable text.
            if (furiganaOn) {
                holder.exampleButton.setText(Html.fromHtml(TextFormatter.formatField(context, words.get(position).getWord(), "example")), TextView.BufferType.SPANNABLE);
            } else {
                holder.exampleButton.setText(Html.fromHtml(TextFormatter.formatField(context, words.get(position).getWord(), "example_without_furigana")), TextView.BufferType.SPANNABLE);
            }

            holder.translationButton.setText(placeholder);

            // Only the exact empty string hides the note; any other value, including null, shows
            // the note placeholder and its toggle.
            if ("".equals(words.get(position).getWord().getNote())) {
                holder.noteText.setText("");
                holder.noteContainer.removeAllViews();
            } else {
                holder.noteContainer.removeAllViews();
                holder.noteContainer.addView(holder.noteText);
                holder.noteText.setText(notePlaceholder);

                holder.noteText.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent event) {
                        // A press shorter than a second toggles the note
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                                touchDownTime = System.currentTimeMillis();
                                break;
                            case MotionEvent.ACTION_UP:
                                // The release must come within 1000 ms of the last ACTION_DOWN: a
                                // press at t released at t+400 toggles the note, while a release
                                // at t+1200 leaves it as it is.
                                if (touchDownTime + 1000 > System.currentTimeMillis()) {
                                    if (!holder.noteExpanded) {
                                        holder.noteText.setText(words.get(position).getWord().getNote());
                                        holder.noteExpanded = true;
                                    } else {
                                        holder.noteText.setText(notePlaceholder);
                                        holder.noteExpanded = false;
                                    }
                                }
                                break;
                        }
                        // Returning true consumes every event, so the view's own click handling
                        // does not run.
                        return true;
                    }
                });
            }

            holder.wordButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Same one-second throttle: with lastTapTime at 5000, a tap at 6000 is ignored
                    // and a tap at 6001 plays.
                    if (lastTapTime == 0 || lastTapTime + 1000 < System.currentTimeMillis()) {
                        lastTapTime = System.currentTimeMillis();
                        WordAudioPlayer.playWordAudio(activity, "WORD", words.get(position).getWord());
                    }
                }
            });

            // This listener is set whether or not furigana is on, and it replaces the one attached
            // above.
            holder.kanaButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (lastTapTime == 0 || lastTapTime + 1000 < System.currentTimeMillis()) {
                        lastTapTime = System.currentTimeMillis();
                        WordAudioPlayer.playWordAudio(activity, "WORD", words.get(position).getWord());
                    }
                }
            });

            // A brief press on the meaning placeholder renders the meaning field, and a second
            // brief press restores the placeholder.
            holder.meaningButton.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            touchDownTime = System.currentTimeMillis();
                            break;
                        case MotionEvent.ACTION_UP:
                            if (touchDownTime + 1000 > System.currentTimeMillis()) {
                                if (!holder.meaningExpanded) {
                                    holder.meaningButton.setText(Html.fromHtml(TextFormatter.formatField(context, words.get(position).getWord(), "meaning")), TextView.BufferType.SPANNABLE);
                                    holder.meaningExpanded = true;
                                } else {
                                    holder.meaningButton.setText(placeholder);
                                    holder.meaningExpanded = false;
                                }
                            }
                            break;
                    }
                    return true;
                }
            });

            holder.exampleButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (lastTapTime == 0 || lastTapTime + 1000 < System.currentTimeMillis()) {
                        lastTapTime = System.currentTimeMillis();
                        // Example taps play the EXAMPLE audio instead of the word audio, under the
                        // same shared throttle.
                        WordAudioPlayer.playWordAudio(activity, "EXAMPLE", words.get(position).getWord());
                    }
                }
            });

            // Same brief-press toggle as the meaning handler, applied to the translation field.
            holder.translationButton.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            touchDownTime = System.currentTimeMillis();
                            break;
                        case MotionEvent.ACTION_UP:
                            if (touchDownTime + 1000 > System.currentTimeMillis()) {
                                if (!holder.translationExpanded) {
                                    holder.translationButton.setText(Html.fromHtml(TextFormatter.formatField(context, words.get(position).getWord(), "translation")), TextView.BufferType.SPANNABLE);
                                    holder.translationExpanded = true;
                                } else {
                                    holder.translationButton.setText(placeholder);
                                    holder.translationExpanded = false;
                                }
                            }
                            break;
                    }
                    return true;
                }
            });

            // Both scroll views must exist in the inflated layout; the example and translation are
            // shown or hidden together.
            if (holder.exampleScroll != null && holder.translationScroll != null) {
                // A blank example leaves both scroll views empty. Otherwise they are cleared
                // before the buttons are re-added, so a recycled holder never adds the same button
                // twice.
                if (TextFormatter.isBlankAfterBrackets(words.get(position).getWord().getExample())) {
                    holder.exampleScroll.removeAllViews();
                    holder.translationScroll.removeAllViews();
                } else {
                    holder.exampleScroll.removeAllViews();
                    holder.translationScroll.removeAllViews();
                    holder.exampleScroll.addView(holder.exampleButton);
                    holder.translationScroll.addView(holder.translationButton);
                }
            }
        }

        @Override
        public int getItemCount() {
            return words.size();
        }

        public class StarWordViewHolder extends RecyclerView.ViewHolder {
            /**
             * Reveal state for this row; onBindViewHolder resets all four flags on every bind.
             */
            private boolean imageShown = false;
            private boolean meaningExpanded = false;
            private boolean translationExpanded = false;
            private boolean noteExpanded = false;

            private LinearLayout wordLayout;
            private RelativeLayout imageContainer;
            private ImageButton wordImage;
            private Button imageQuestion;
            private ImageButton starButton;
            private Button wordButton;
            private LinearLayout kanaContainer;
            private Button kanaButton;
            private Button meaningButton;
            private ScrollView exampleScroll;
            private ScrollView translationScroll;
            private Button exampleButton;
            private Button translationButton;
            private LinearLayout noteContainer;
            private TextView noteText;

            /**
             * Looks up each child once per holder and sets its font: word, kana and example use
             * the Migu font, and the other texts use the language font.
             */
            StarWordViewHolder(View v, Context context) {
                super(v);
                wordLayout = v.findViewById(R.id.lay_study_word);

                imageContainer = v.findViewById(R.id.lay_img_word);
                wordImage = v.findViewById(R.id.btn_img_word);
                imageQuestion = v.findViewById(R.id.btn_img_word_q);
                imageQuestion.setTypeface(FontProvider.getLanguageFont(context));

                starButton = v.findViewById(R.id.btn_add);

                wordButton = v.findViewById(R.id.btn_word);
                wordButton.setTypeface(FontProvider.getMiguFont(context));

                kanaContainer = v.findViewById(R.id.lay_word_kana);
                kanaButton = v.findViewById(R.id.btn_word_kana);
                kanaButton.setTypeface(FontProvider.getMiguFont(context));

                meaningButton = v.findViewById(R.id.btn_meaning);
                meaningButton.setTypeface(FontProvider.getLanguageFont(context));

                exampleScroll = v.findViewById(R.id.scr_example);
                translationScroll = v.findViewById(R.id.scr_translation);

                exampleButton = v.findViewById(R.id.btn_example);
                exampleButton.setTypeface(FontProvider.getMiguFont(context));

                translationButton = v.findViewById(R.id.btn_translation);
                translationButton.setTypeface(FontProvider.getLanguageFont(context));

                noteContainer = v.findViewById(R.id.lay_note);
                noteText = v.findViewById(R.id.txt_note);
                noteText.setTypeface(FontProvider.getLanguageFont(context));
            }
        }
    }
    
	// Hides the toolbar after scrolling down and shows it again after scrolling up
	private class ScrollDirectionListener extends RecyclerView.OnScrollListener {
	    /**
	     * The last clear direction; small moves leave it unchanged.
	     */
	    boolean scrollingDown = false;
	
    	@Override
    	public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
    		// Only moves of more than 20 px down or more than 5 px up change the direction; a dy
    		// of 10 or -3 keeps the previous value.
    		if (dy > 20) {
    			scrollingDown = true;
    		} else if (dy < -5) {
    			scrollingDown = false;
    		} else {
    			return;
    		}
    	}

	    @Override
	    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
	    	// Applied on every state change, such as a drag ending or a fling settling, using the
	    	// direction from the last onScrolled call that changed it.
	    	if (scrollingDown) {
	    		hideToolbar();
	    	} else {
	    		showToolbar();
	    	}
	    }
	}
}
