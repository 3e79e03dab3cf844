/*
 * Shows one chapter of a vocabulary course as a scrolling list of word cards, and opens a test for
 * that chapter once the reader reaches the end of the list. The activity reads the chapter name
 * and id from its intent and loads that chapter's words through WordIndex into a shared list. That
 * list is the same one the inner WordAdapter binds into WordViewHolder rows. Each row keeps its
 * own reveal state for the image, meaning, translation and note, but all rows share the activity's
 * furiganaOn flag and lastTapTime audio throttle. The scroll listener hides or shows the toolbar
 * depending on scroll direction. The first time the last row comes into view, it records progress
 * and adds the test button.
 */
package com.mirefen.voca.jap.test.start.act.study;

import android.content.Context;
import android.content.Intent;
import android.media.SoundPool;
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

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mirefen.voca.jap.test.start.R;
import com.mirefen.voca.jap.test.start.act.test.TestList;
import com.mirefen.voca.jap.test.start.bean.json.WordBean;
import com.mirefen.voca.jap.test.start.activity.SoundActivity;
import com.mirefen.voca.jap.test.start.audio.WordAudioPlayer;
import com.mirefen.voca.jap.test.start.data.star.ReviewStore;
import com.mirefen.voca.jap.test.start.format.FontProvider;
import com.mirefen.voca.jap.test.start.media.WordImageLoader;
import com.mirefen.voca.jap.test.start.util.PrefsHelper;
import com.mirefen.voca.jap.test.start.search.ContentText;
import com.mirefen.voca.jap.test.start.search.TextFormatter;
import com.mirefen.voca.jap.test.start.search.WordIndex;
import com.mirefen.voca.jap.test.start.sound.VolumeHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 한자, 히라가나, 발음,의미,예문 학습 Activity
 */
public class StudyChapter extends SoundActivity implements View.OnClickListener, SoundPool.OnLoadCompleteListener {

	/**
	 * Built once in initViews over wordList; onResume rebinds every row through it.
	 */
	private WordAdapter adapter;
	private List<Object> wordList;
	/**
	 * Chapter title from the intent; it is shown in the screen title and passed on to TestList.
	 */
	private String chapter = "";
	/**
	 * Defaults to 1 when the intent carries no "chapterId" extra; it selects the words, the
	 * progress record and the test.
	 */
	private int chapterId = 1;
	private LinearLayout testLayout;
	private Button testButton;
	/**
	 * Set the first time the list end is seen, so progress is recorded and the button added at
	 * most once per activity instance.
	 */
	private boolean endReached = false;

	/**
	 * Appends in the given order to the list the adapter reads, so it must run before the adapter
	 * is built or be followed by a notify call.
	 */
	private void addWords(ArrayList<WordBean> eachWords) {
		wordList.addAll(eachWords);
	}

	private void initViews() {
		// The list is created before words are added and before the adapter takes it, so both
		// share one instance.
		wordList = new ArrayList<Object>();
		activity = this;
		// Falls back to true when "FURIGANA_ON" was never saved; onResume reads it again.
		furiganaOn = PrefsHelper.getBoolean2(this, "FURIGANA_ON", true);

		Intent intent = getIntent();
		chapter = intent.getStringExtra("chapter");
		chapterId = intent.getIntExtra("chapterId", 1);
		initScreen(" " + chapter);
		initSoundPool();

		// Words for the inherited courseId and this chapterId; they fill the list before the
		// RecyclerView is set up.
		addWords(WordIndex.loadWords(this.activity, courseId, chapterId));

		testLayout = findViewById(R.id.lay_test);
		testButton = findViewById(R.id.btn_test);
		testButton.setTypeface(FontProvider.getLanguageFont(activity));
		testButton.setOnClickListener(this);
		// Clears the test area so the button stays hidden until the end of the list is reached;
		// testButton keeps its reference so it can be re-added later.
		testLayout.removeAllViews();

		LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
		adapter = new WordAdapter(this.activity, wordList);
		RecyclerView list = findViewById(R.id.recyc_list);
		if (list != null) {
			list.setHasFixedSize(true);
			list.setLayoutManager(layoutManager);
			list.setAdapter(adapter);
			list.addOnScrollListener(new RecyclerView.OnScrollListener() {
				// Keeps the last clear scroll direction between callbacks, because
				// onScrollStateChanged receives no dy of its own.
				boolean scrollingDown = false;

				@Override
				public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
					// Runs on every state change, so the toolbar follows whichever direction was
					// last recorded in onScrolled.
					if (scrollingDown) {
						hideToolbar();
					} else {
						showToolbar();
					}
				}

				@Override
				public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

					// The thresholds differ. A scroll of more than 20 px down counts as downward,
					// more than 5 px up counts as upward, and anything in between keeps the
					// previous direction, so small jitters don't flip the toolbar.
					if (dy > 20) {
						scrollingDown = true;
					} else if (dy < -5) {
						scrollingDown = false;
					}

					LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

					int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();

					// 목록 끝에 닿으면 테스트 버튼을 한 번만 보여줌
					if ((firstVisibleItemPosition + recyclerView.getChildCount()) == recyclerView.getLayoutManager().getItemCount()) {
						if (endReached == false) {
							// Guards against adding a view that is already attached to the layout.
							if (testLayout.getChildCount() == 0) {
								testLayout.addView(testButton);
							}
							ContentText.recordProgress(activity, getCourseKey(), chapterId);
							endReached = true;
						}
					}
				}
			});
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_test) {
			// The flags clear activities above any existing TestList and start it as a new task;
			// type 3 is passed along with the chapter id and title.
			Intent intent = new Intent(this, TestList.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("chapterId", chapterId);
			intent.putExtra("chapter", chapter);
			intent.putExtra("type", 3);
			startActivity(intent);
			// The slide animation must be set right after startActivity to apply to this
			// transition.
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_study_chapter);

		// setContentView must run first, because initViews looks up its views by id.
		initViews();
	}

	@Override
	public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
		// Plays each sample as soon as it finishes loading, at the saved volume on both channels,
		// with priority 1, no loop (0) and normal rate (1).
		float volume = VolumeHelper.getSoundVolume(activity);
		soundPool.play(sampleId, volume, volume, 1, 0, 1);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Rereads the setting in case it changed while this screen was in the background, then
		// rebinds all rows so kana and example text follow it.
		furiganaOn = PrefsHelper.getBoolean2(activity, "FURIGANA_ON", true);
		adapter.notifyDataSetChanged();
	}

	/**
	 * 글자 목록 어뎁터
	 */
	class WordAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

		/**
		 * Placeholder text shown on hidden meaning, translation and image-question buttons.
		 */
		private String emptyText;
		private String noteText;
		/**
		 * Time of the last ACTION_DOWN on any row's meaning, translation or note view; it is
		 * shared by every row, not stored per holder.
		 */
		private long lastTouchTime;
		private Context context;
		private final List<Object> items;

		private WordAdapter(Context context, final List<Object> items) {
			this.emptyText = "  ?";
			this.noteText = "  note";
			this.lastTouchTime = 0;
			this.context = context;
			this.items = items;
		}

		@Override
		public int getItemCount() {
			return items.size();
		}

		@Override
		public int getItemViewType(final int position) {
			// Only WordBean items get type 0; other items get -1.
			if (items.get(position) instanceof WordBean) {
				return 0;
			}
			return -1;
		}

		@Override
		public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
			getItemViewType(position);

			int actionBarHeight = (int) context.getResources().getDimension(R.dimen.abc_action_bar_default_height_material);
			int normalPixels = (int) context.getResources().getDimension(R.dimen.lay_study_word_padding);

			final WordViewHolder wordViewHolder = (WordViewHolder) holder;
			// Holders are recycled, so the reveal flags are reset here; otherwise a new word could
			// open already revealed.
			wordViewHolder.imageShown = false;
			wordViewHolder.meaningShown = false;
			wordViewHolder.translationShown = false;
			wordViewHolder.noteShown = false;

			final WordBean word = (WordBean) items.get(position);
			// Overwritten on every bind, so it holds the id of the most recently bound word, which
			// need not be the one on screen.
			PrefsHelper.putInt(activity, "WORD_ID", word.getId());

			// The first row gets extra top padding of one action bar height so it isn't hidden
			// under the toolbar, and the last row gets the same at the bottom. For example, with
			// 16 px padding and a 56 px bar, the first row's top is 72 px. With a single item only
			// the top branch applies.
			if (position == 0) {
				wordViewHolder.wordLayout.setPadding(normalPixels, normalPixels + actionBarHeight, normalPixels, normalPixels);
			} else if (position == getItemCount() - 1) {
				wordViewHolder.wordLayout.setPadding(normalPixels, normalPixels, normalPixels, normalPixels + actionBarHeight);
			} else {
				wordViewHolder.wordLayout.setPadding(normalPixels, normalPixels, normalPixels, normalPixels);
			}

			// A null or whitespace-only URL removes the whole image area for this row.
			if (word.getImage_url() == null || "".equals(word.getImage_url().trim())) {
				wordViewHolder.imageLayout.removeAllViews();
			} else {
				wordViewHolder.imageQuestionButton.setText(this.emptyText);
				// Resets to the downloading drawable so a recycled holder doesn't briefly show the
				// previous word's image.
				wordViewHolder.imageButton.setImageDrawable(context.getResources().getDrawable(R.drawable.img_downloading));
				wordViewHolder.imageLayout.removeAllViews();
				wordViewHolder.imageLayout.addView(wordViewHolder.imageQuestionButton);
				wordViewHolder.imageQuestionButton.setVisibility(View.VISIBLE);

				wordViewHolder.imageQuestionButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (wordViewHolder.imageShown == false) {
							// The image button is attached only on reveal, and the loader fills it
							// after that.
							wordViewHolder.imageLayout.addView(wordViewHolder.imageButton);
							wordViewHolder.imageQuestionButton.setVisibility(View.INVISIBLE);
							WordImageLoader.loadButtonImage(activity, word, wordViewHolder.imageButton);
							wordViewHolder.imageShown = true;
						}
					}

				});

				wordViewHolder.imageButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Tapping the image hides it again and puts back the "?" button, so the
						// two buttons alternate in the same layout.
						if (wordViewHolder.imageShown == true) {
							wordViewHolder.imageQuestionButton.setText(emptyText);
							wordViewHolder.imageLayout.removeAllViews();
							wordViewHolder.imageLayout.addView(wordViewHolder.imageQuestionButton);
							wordViewHolder.imageQuestionButton.setVisibility(View.VISIBLE);
							wordViewHolder.imageShown = false;
						}

					}

				});
			}

			if (ReviewStore.isStarred(context, courseId, word.getId())) {
				wordViewHolder.favoriteButton.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_star_on));
			} else {
				wordViewHolder.favoriteButton.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_star_off));
			}

			// Each tap flips the star image to the opposite of what isStarred reported before
			// the tap.
			wordViewHolder.favoriteButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Asks ReviewStore on each tap instead of trusting the displayed icon, so the
					// stored state decides whether to add or remove.
					if (ReviewStore.isStarred(context, courseId, word.getId())) {
						ReviewStore.removeStar(context, courseId, word.getId());
						wordViewHolder.favoriteButton.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_star_off));
					} else {
						ReviewStore.addStar(context, courseId, word.getId());
						wordViewHolder.favoriteButton.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_star_on));
					}
				}
			});

			// The word text goes through joinComma and is rendered as HTML.
			wordViewHolder.wordButton.setText(Html.fromHtml(TextFormatter.joinComma(word.getWord())), TextView.BufferType.SPANNABLE);

			if (furiganaOn == true) {
				// Re-adds the kana button only when it is detached, because it may have been
				// removed while furigana was off; adding a view that already has a parent throws.
				if (wordViewHolder.kanaButton.getParent() == null) {
					wordViewHolder.kanaLayout.addView(wordViewHolder.kanaButton);
				}

				wordViewHolder.kanaButton.setText(word.getKana());
				wordViewHolder.kanaButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Audio taps are throttled by lastTapTime. For example, if a play was
						// accepted at t=5000 ms, a tap at 5800 is ignored and one at 6001 plays. A
						// value of 0 means nothing has played yet.
						if (lastTapTime == 0 || lastTapTime + 1000 < System.currentTimeMillis()) {
							lastTapTime = System.currentTimeMillis();
							WordAudioPlayer.playWordAudio(activity, "WORD", word);
						}
					}

				});
			} else {
				// Furigana off removes the kana button from the layout; the holder keeps it so it
				// can be re-added on a later bind.
				wordViewHolder.kanaLayout.removeView(wordViewHolder.kanaButton);
			}

			wordViewHolder.meaningButton.setText(this.emptyText);
			// The example field is chosen by the furigana setting: "example" when on,
			// "example_without_furigana" when off.
			wordViewHolder.exampleButton.setText(
					Html.fromHtml(TextFormatter.formatField(context, word, furiganaOn ? "example" : "example_without_furigana")),
					TextView.BufferType.SPANNABLE);
			wordViewHolder.translationButton.setText(this.emptyText);

			// Only an empty note string hides the note area; any other value shows the "note"
			// label until tapped.
			if ("".equals(word.getNote())) {
				wordViewHolder.noteView.setText("");
				wordViewHolder.noteLayout.removeAllViews();
			} else {
				wordViewHolder.noteLayout.removeAllViews();
				wordViewHolder.noteLayout.addView(wordViewHolder.noteView);
				wordViewHolder.noteView.setText(this.noteText);
				wordViewHolder.noteView.setOnTouchListener(new View.OnTouchListener() {
					// 하나의 글자와 의미, 예문 화면 클릭 시 이벤트
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						// Returning true for ACTION_DOWN is what makes the view receive the
						// matching ACTION_UP.
						switch (event.getAction()) {
						case MotionEvent.ACTION_DOWN:
							lastTouchTime = System.currentTimeMillis();
							break;
						case MotionEvent.ACTION_UP:
							// Toggles only when the press lasted under 1000 ms. For example, a
							// down at 2000 and an up at 2600 toggles, but an up at 3200 is
							// ignored, so long presses and drags do nothing.
							if (lastTouchTime + 1000 > System.currentTimeMillis()) {
								if (wordViewHolder.noteShown == false) {
									wordViewHolder.noteView.setText(Html.fromHtml(word.getNote()), TextView.BufferType.SPANNABLE);
									wordViewHolder.noteShown = true;
								} else {
									wordViewHolder.noteView.setText(Html.fromHtml(noteText), TextView.BufferType.SPANNABLE);
									wordViewHolder.noteShown = false;
								}
							}
							break;
						}
						return true;
					}

				});
			}

			wordViewHolder.wordButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Tapping the word uses the same shared one-second throttle as the other audio
					// buttons, so taps across rows also count against it.
					if (lastTapTime == 0 || lastTapTime + 1000 < System.currentTimeMillis()) {
						lastTapTime = System.currentTimeMillis();
						WordAudioPlayer.playWordAudio(activity, "WORD", word);
					}
				}
			});

			// Set on every bind, even when furigana is off and the button is detached, so it has a
			// listener for this word when it is re-added.
			wordViewHolder.kanaButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (lastTapTime == 0 || lastTapTime + 1000 < System.currentTimeMillis()) {
						lastTapTime = System.currentTimeMillis();
						WordAudioPlayer.playWordAudio(activity, "WORD", word);
					}
				}
			});
			wordViewHolder.meaningButton.setOnTouchListener(new View.OnTouchListener() {
				// 하나의 글자와 의미, 예문 화면 클릭 시 이벤트
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						lastTouchTime = System.currentTimeMillis();
						break;
					case MotionEvent.ACTION_UP:
						// Same short-press rule as the note. A quick tap swaps between the
						// formatted meaning and the placeholder, tracked by meaningShown.
						if (lastTouchTime + 1000 > System.currentTimeMillis()) {
							if (wordViewHolder.meaningShown == false) {
								wordViewHolder.meaningButton.setText(
										Html.fromHtml(TextFormatter.formatField(context, word, "meaning")),
										TextView.BufferType.SPANNABLE);
								wordViewHolder.meaningShown = true;
							} else {
								wordViewHolder.meaningButton.setText(emptyText);
								wordViewHolder.meaningShown = false;
							}
						}
						break;
					}
					return true;
				}

			});
			wordViewHolder.exampleButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Plays the example audio rather than the word audio, throttled through the
					// same lastTapTime.
					if (lastTapTime == 0 || lastTapTime + 1000 < System.currentTimeMillis()) {
						lastTapTime = System.currentTimeMillis();
						WordAudioPlayer.playWordAudio(activity, "EXAMPLE", word);
					}
				}
			});

			wordViewHolder.translationButton.setOnTouchListener(new View.OnTouchListener() {
				// 하나의 글자와 의미, 예문 화면 클릭 시 이벤트
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						lastTouchTime = System.currentTimeMillis();
						break;
					case MotionEvent.ACTION_UP:
						// A short press swaps between the formatted translation and the
						// placeholder, tracked by translationShown.
						if (lastTouchTime + 1000 > System.currentTimeMillis()) {
							if (wordViewHolder.translationShown == false) {
								wordViewHolder.translationButton.setText(
										Html.fromHtml(TextFormatter.formatField(context, word, "translation")),
										TextView.BufferType.SPANNABLE);
								wordViewHolder.translationShown = true;
							} else {
								wordViewHolder.translationButton.setText(emptyText);
								wordViewHolder.translationShown = false;
							}
						}
						break;
					}
					return true;
				}

			});

			// The rest of the bind is skipped when the row layout lacks either scroll container.
			if (wordViewHolder.exampleScroll != null && wordViewHolder.translationScroll != null) {
				// When the example is blank after brackets, both containers are emptied, so the
				// translation is hidden along with the example.
				if (TextFormatter.isBlankAfterBrackets(word.getExample())) {
					wordViewHolder.exampleScroll.removeAllViews();
					wordViewHolder.translationScroll.removeAllViews();
				} else {
					// Views are removed before being added back, so re-binding never adds a button
					// that is still attached.
					wordViewHolder.exampleScroll.removeAllViews();
					wordViewHolder.translationScroll.removeAllViews();
					wordViewHolder.exampleScroll.addView(wordViewHolder.exampleButton);
					wordViewHolder.translationScroll.addView(wordViewHolder.translationButton);
				}
			}
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
			// viewType is ignored, so every row uses the same word layout.
			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_study_word, parent, false);
			return new WordViewHolder(view, parent.getContext());
		}

		public class WordViewHolder extends RecyclerView.ViewHolder {

			private boolean imageShown;
			private boolean meaningShown;
			private boolean translationShown;
			private boolean noteShown;

			private LinearLayout wordLayout;
			private RelativeLayout imageLayout;
			private ImageButton imageButton;
			private Button imageQuestionButton;
			private ImageButton favoriteButton;
			private Button wordButton;
			private LinearLayout kanaLayout;
			private Button kanaButton;
			private Button meaningButton;
			private ScrollView exampleScroll;
			private ScrollView translationScroll;
			private Button exampleButton;
			private Button translationButton;
			private LinearLayout noteLayout;
			private TextView noteView;

			/**
			 * Looks up every row view once and sets its fonts: the Migu font for Japanese text and
			 * the language font for the other text.
			 */
			WordViewHolder(View v, Context context) {
				super(v);

				imageShown = false;
				meaningShown = false;
				translationShown = false;
				noteShown = false;

				wordLayout = v.findViewById(R.id.lay_study_word);
				imageLayout = v.findViewById(R.id.lay_img_word);
				imageButton = v.findViewById(R.id.btn_img_word);
				imageQuestionButton = v.findViewById(R.id.btn_img_word_q);
				imageQuestionButton.setTypeface(FontProvider.getLanguageFont(context));
				favoriteButton = v.findViewById(R.id.btn_add);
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
				noteView = v.findViewById(R.id.txt_note);
				noteView.setTypeface(FontProvider.getLanguageFont(context));
			}

		}
	}

}
