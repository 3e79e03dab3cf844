/*
 * Lists the word records loaded by QuizRecordLoader as cards whose meaning, translation, note and
 * image stay hidden until tapped, and lets the user delete a record or start a test on the list.
 * onCreate builds the screen through initViews, which loads the records and hands them to
 * WrongWordAdapter. After a deletion, refreshList reloads the records and swaps in a new adapter.
 * The adapter resets each recycled WordViewHolder's toggle flags on every bind and shares one
 * lastTouchTime across all cards. WordScrollListener shows or hides the toolbar according to the
 * direction of the last scroll.
 */
package com.mirefen.voca.jap.test.start.act.test;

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
import com.mirefen.voca.jap.test.start.act.popup.PopupNotice;
import com.mirefen.voca.jap.test.start.activity.SoundActivity;
import com.mirefen.voca.jap.test.start.audio.WordAudioPlayer;
import com.mirefen.voca.jap.test.start.data.wrong.MasteryStore;
import com.mirefen.voca.jap.test.start.format.FontProvider;
import com.mirefen.voca.jap.test.start.media.WordImageLoader;
import com.mirefen.voca.jap.test.start.util.PrefsHelper;
import com.mirefen.voca.jap.test.start.quiz.QuizRecordLoader;
import com.mirefen.voca.jap.test.start.search.TextFormatter;
import com.mirefen.voca.jap.test.start.model.test.WordCard;

import java.util.ArrayList;

public class TestWordWrong extends SoundActivity implements View.OnClickListener{

	private RecyclerView recyclerView;
	private WrongWordAdapter adapter;
	/**
	 * Holds the last loaded record list; initViews, onClick and refreshList each reassign it from
	 * QuizRecordLoader instead of editing it in place.
	 */
	private ArrayList<WordCard> wordList;
	
	@SuppressLint("NewApi")
	private void initViews() {
		activity = this;
		
		// Read once here with a default of true, so onResume's rebind keeps the value that was in
		// effect when the activity was created.
		furiganaOn = PrefsHelper.getBoolean2(this, "FURIGANA_ON", true); 
		
		initScreen(getString(R.string.menu_test_word_wrong));
		initSoundPool();
 			
		Button testButton = findViewById(R.id.btn_test);
		testButton.setTypeface(FontProvider.getLanguageFont(activity));
		testButton.setOnClickListener(this);
		
		recyclerView = findViewById(R.id.recyc_list);
		recyclerView.setHasFixedSize(true);
		LinearLayoutManager llm = new LinearLayoutManager(activity);
		recyclerView.setLayoutManager(llm);
		
        // Must run before onResume, because onResume calls notifyDataSetChanged on the adapter
        // created here.
        wordList = QuizRecordLoader.loadRecords(activity);		
    	adapter = new WrongWordAdapter(activity, wordList);
    	recyclerView.setAdapter(adapter);
    	recyclerView.addOnScrollListener(new WordScrollListener());
    	
	}

	private void showNoticePopup() {
		Intent intent = new Intent(this, PopupNotice.class);
		intent.putExtra("title", getString(R.string.test_word_wrong_title));
		intent.putExtra("desc", getString(R.string.test_word_wrong_desc));
		// Passes the same preference key that onCreate checks before opening this popup.
		intent.putExtra("preferenceKey", "TEST_WORD_WRONG_NOTICE");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_test:
			// Reloads the records so the empty check sees the current data, not the list loaded at
			// creation.
			wordList = QuizRecordLoader.loadRecords(activity);
	        if (wordList.size() > 0) {
		        Intent intent = new Intent(activity, TestList.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				// TestList receives type 4; its meaning is decided by TestList.
				intent.putExtra("type", 4);
				startActivity(intent);
				overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
	        } else {
	        	Toast.makeText(this, getString(R.string.study_star_error), Toast.LENGTH_LONG).show();
	        }
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_study_chapter);
		
		initViews();
		
		// The key defaults to false, so the popup opens until that preference is stored as true.
		if (!PrefsHelper.getBoolean2(activity, "TEST_WORD_WRONG_NOTICE", false)) showNoticePopup();
		
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Rebinds the existing list without reloading it, which resets every visible card's
		// toggles to hidden.
		adapter.notifyDataSetChanged();
	}


	public void refreshList(int targetPosition) {
		wordList = QuizRecordLoader.loadRecords(activity);		
    	// Replaces the adapter rather than notifying the old one, so the whole list is rebound
    	// from the fresh records.
    	adapter = new WrongWordAdapter(activity, wordList);
    	recyclerView.setAdapter(adapter);
       	// After the first item is deleted, position - 1 gives -1, which is clamped here to 0.
       	if (targetPosition < 0) targetPosition = 0;
    	recyclerView.scrollToPosition(targetPosition);
	}
	
	class WrongWordAdapter extends RecyclerView.Adapter<WrongWordAdapter.WordViewHolder> {
		
		private Context context;
		private ArrayList<WordCard> words;
		private String emptyText = "  ?";
		private String noteHint = "  note";
		/**
		 * Shared by every card's note, meaning and translation listeners, so the tap-length check
		 * uses the most recent ACTION_DOWN anywhere in the list.
		 */
		private long lastTouchTime = 0;
		
		WrongWordAdapter(Context inputContext, ArrayList<WordCard> wordList) {
			context = inputContext;
			words = wordList;
		}
		
		@Override
		public int getItemCount() {
			return words.size();
		}
		
		@Override
		public WordViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
			View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_test_word_wrong, viewGroup, false);
			return new WordViewHolder(itemView, viewGroup.getContext());
		}

		@SuppressWarnings("deprecation")
		@SuppressLint("ClickableViewAccessibility")
		@Override
		public void onBindViewHolder(final WordViewHolder holder, final int position) {

			// Holders are recycled, so flags left over from a previous word must be cleared or a
			// card could open already revealed.
			holder.imageToggled = false;
			holder.meaningToggled = false;
			holder.translationToggled = false;
			holder.noteToggled = false;
			
			// Extra space above the first and below the last item for the action bar
			int actionBarHeight = (int)context.getResources().getDimension(R.dimen.abc_action_bar_default_height_material);
			int defaultHeight = (int)context.getResources().getDimension(R.dimen.lay_study_word_padding);
			// If there is only one item, this first branch wins, so that card gets the extra top
			// padding but no extra bottom padding.
			if (position == 0) holder.wordLayout.setPadding(defaultHeight, defaultHeight + actionBarHeight, defaultHeight, defaultHeight);
			else if (position == getItemCount() - 1) holder.wordLayout.setPadding(defaultHeight, defaultHeight, defaultHeight, defaultHeight + actionBarHeight);
			else holder.wordLayout.setPadding(defaultHeight, defaultHeight, defaultHeight, defaultHeight);
			
			holder.deleteButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Removes the stored record by the card's position and word id, then reloads
					// the list and scrolls to the item above the removed one.
					MasteryStore.deleteMastery(activity, words.get(position).getPosition(), words.get(position).getWord().getId());
					refreshList(position - 1);
				}
			});

			holder.countText.setText("-" + words.get(position).getPage());

			// A null or empty image URL removes every view from the image area, so the card shows
			// no image slot at all.
			if (words.get(position).getWord().getImage_url() == null || "".equals(words.get(position).getWord().getImage_url())) {
				holder.imageLayout.removeAllViews();
			} else {
				holder.imageQuestionButton.setText(emptyText);
				// Shows a placeholder until the image is loaded; loading happens only on the first
				// tap of the question button.
				holder.imageButton.setImageDrawable(context.getResources().getDrawable(R.drawable.img_downloading));
				holder.imageLayout.removeAllViews();
				holder.imageLayout.addView(holder.imageQuestionButton);
				holder.imageQuestionButton.setVisibility(View.VISIBLE);
				holder.imageToggled = false;
				
				holder.imageQuestionButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The flag stops repeated taps from adding imageButton to the layout a
						// second time.
						if (!holder.imageToggled) {
							holder.imageLayout.addView(holder.imageButton);
							holder.imageQuestionButton.setVisibility(View.INVISIBLE);
							WordImageLoader.loadButtonImage(activity, words.get(position).getWord(), holder.imageButton);
							holder.imageToggled = true;
						}
					}
				});
				
				holder.imageButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Tapping the shown image removes it and brings back the question button,
						// so the next reveal loads the image again.
						if (holder.imageToggled) {
							holder.imageQuestionButton.setText(emptyText);
							holder.imageLayout.removeAllViews();
							holder.imageLayout.addView(holder.imageQuestionButton);
							holder.imageQuestionButton.setVisibility(View.VISIBLE);
							holder.imageToggled = false;
						}
					}
				});
				
			}
			
			holder.wordButton.setText(words.get(position).getWord().getWord());
			
			if (furiganaOn) {
				// Android rejects adding a view that already has a parent, so the button is
				// re-added only if an earlier bind with furigana off removed it.
				if (holder.kanaButton.getParent() == null) {
					holder.kanaLayout.addView(holder.kanaButton);
				}
				holder.kanaButton.setText(words.get(position).getWord().getKana());
				holder.kanaButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Plays at most once per second
						if (lastTapTime == 0 || lastTapTime + 1000 < System.currentTimeMillis()) {
							lastTapTime = System.currentTimeMillis();
							WordAudioPlayer.playWordAudio(activity, "WORD", words.get(position).getWord());
						}
					}
				});
			} else {
				holder.kanaLayout.removeView(holder.kanaButton);
			}
			
			holder.meaningButton.setText(emptyText);
			
			// The formatter key chosen here decides whether the example is rendered with furigana
			// or without it.
			if (furiganaOn) {
				holder.exampleButton.setText(Html.fromHtml(TextFormatter.formatField(context, words.get(position).getWord(), "example")), TextView.BufferType.SPANNABLE);
			} else {
				holder.exampleButton.setText(Html.fromHtml(TextFormatter.formatField(context, words.get(position).getWord(), "example_without_furigana")), TextView.BufferType.SPANNABLE);
			}

			holder.translationButton.setText(emptyText);
			
			// A note of "" empties the note area; any other value shows the noteHint placeholder
			// until tapped.
			if ("".equals(words.get(position).getWord().getNote())) {
				holder.noteText.setText("");
				holder.noteLayout.removeAllViews();
			} else {
				holder.noteLayout.removeAllViews();
				holder.noteLayout.addView(holder.noteText);
				holder.noteText.setText(noteHint);
		    	holder.noteText.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View view, MotionEvent motionEvent) {
						if(motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
							// Only records the press time; the toggle itself happens on ACTION_UP.
							lastTouchTime = System.currentTimeMillis();
				        } else if(motionEvent.getAction() == MotionEvent.ACTION_UP) {
				        	// Only a tap shorter than a second toggles the note
				        	if (lastTouchTime + 1000 > System.currentTimeMillis()) {
				        		if (!holder.noteToggled) {
				        			holder.noteText.setText(words.get(position).getWord().getNote());
				        			holder.noteToggled = true;
				        		} else {
				        			holder.noteText.setText(noteHint);
				        			holder.noteToggled = false;
				        		}
				        	}
				        } 
						// Returning true consumes every touch event, so only this listener reacts
						// to the note.
						return true;
					}
				});
			}
			
			holder.wordButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (lastTapTime == 0 || lastTapTime + 1000 < System.currentTimeMillis()) {
						lastTapTime = System.currentTimeMillis();
						WordAudioPlayer.playWordAudio(activity, "WORD", words.get(position).getWord());
					}
				}
			});

			holder.kanaButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (lastTapTime == 0 || lastTapTime + 1000 < System.currentTimeMillis()) {
						lastTapTime = System.currentTimeMillis();
						WordAudioPlayer.playWordAudio(activity, "WORD", words.get(position).getWord());
					}
				}
			});
			
	    	holder.meaningButton.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View view, MotionEvent motionEvent) {
					if(motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
						lastTouchTime = System.currentTimeMillis();
			        } else if(motionEvent.getAction() == MotionEvent.ACTION_UP) {
			        	// Same tap-length rule as the note: a press at 5000 ms released at 5600
			        	// toggles because 6000 > 5600, while a release at 6200 does nothing.
			        	if (lastTouchTime + 1000 > System.currentTimeMillis()) {
			        		if (!holder.meaningToggled) {
			        			holder.meaningButton.setText(Html.fromHtml(TextFormatter.formatField(context, words.get(position).getWord(), "meaning")), TextView.BufferType.SPANNABLE);
			        			holder.meaningToggled = true;
			        		} else {
			        			holder.meaningButton.setText(emptyText);
			        			holder.meaningToggled = false;
			        		}
			        	}
			        } 
					return true;
				}
			});
	    	
			holder.exampleButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (lastTapTime == 0 || lastTapTime + 1000 < System.currentTimeMillis()) {
						lastTapTime = System.currentTimeMillis();
						WordAudioPlayer.playWordAudio(activity, "EXAMPLE", words.get(position).getWord());
					}
				}
			});
			
	    	holder.translationButton.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View view, MotionEvent motionEvent) {
					if(motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
						lastTouchTime = System.currentTimeMillis();
			        } else if(motionEvent.getAction() == MotionEvent.ACTION_UP) {
			        	if (lastTouchTime + 1000 > System.currentTimeMillis()) {
			        		if (!holder.translationToggled) {
			        			holder.translationButton.setText(Html.fromHtml(TextFormatter.formatField(context, words.get(position).getWord(), "translation")), TextView.BufferType.SPANNABLE);
			        			holder.translationToggled = true;
			        		} else {
			        			holder.translationButton.setText(emptyText);
			        			holder.translationToggled = false;
			        		}
			        	}
			        } 
					return true;
				}
			});
	    	
			// The null check lets layouts without these containers still bind; in either branch
			// the containers are emptied first because the holder may be recycled.
			if (holder.exampleScroll != null && holder.translationScroll != null) {
				// When the example is blank, the translation is hidden along with it.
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

		public class WordViewHolder extends RecyclerView.ViewHolder {
			
			private LinearLayout wordLayout;
			private RelativeLayout imageLayout;
			private ImageButton imageButton;
			private Button imageQuestionButton;
			private ImageButton deleteButton;
			private TextView countText;
			private Button wordButton;
			private LinearLayout kanaLayout;
			private Button kanaButton;
			private Button meaningButton;
			private ScrollView exampleScroll;
			private ScrollView translationScroll;
			private Button exampleButton;
			private Button translationButton; 
			private LinearLayout noteLayout;
			private TextView noteText;
			
			private boolean imageToggled = false;
			private boolean meaningToggled = false;
			private boolean translationToggled = false;
			private boolean noteToggled = false;
			
			WordViewHolder(View v, Context context) {
				super(v);
				wordLayout = v.findViewById(R.id.lay_study_word);
				imageLayout = v.findViewById(R.id.lay_img_word);
				imageButton = v.findViewById(R.id.btn_img_word);
				imageQuestionButton = v.findViewById(R.id.btn_img_word_q);
				// Fonts are set once per holder here instead of on every bind.
				imageQuestionButton.setTypeface(FontProvider.getLanguageFont(context));
				deleteButton = v.findViewById(R.id.btn_del);
				countText = v.findViewById(R.id.txt_cnt);
				countText.setTypeface(FontProvider.getLanguageFont(context));
				wordButton = v.findViewById(R.id.btn_word);
				wordButton.setTypeface(FontProvider.getMiguFont(context));
				kanaLayout = v.findViewById(R.id.lay_word_kana);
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
				noteLayout = v.findViewById(R.id.lay_note);
				noteText = v.findViewById(R.id.txt_note);
				noteText.setTypeface(FontProvider.getLanguageFont(context));
			}			
		}

	}	

	// Hides the toolbar after a scroll down and shows it again after a scroll up
	private class WordScrollListener extends RecyclerView.OnScrollListener {

		/**
		 * Set when a scroll moves by more than 20 pixels and cleared below -5; values from -5
		 * through 20, such as 12, keep the previous state.
		 */
		boolean scrollingUp = false;

		@Override
		public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
			if (dy > 20) {
				scrollingUp = true;
			} else if (dy < -5) {
				scrollingUp = false;
			}

		}

		@Override
		public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
			// The toolbar changes only when the scroll state changes, such as at the start of a
			// drag or when scrolling settles, not on every onScrolled call.
			if (scrollingUp) {
				hideToolbar();
			} else {
				showToolbar();
			}
		}

	}
	
	
}
