/*
 * Activity screen that lists the study chapters of the current course as cards in a RecyclerView
 * and opens StudyChapter for the card tapped. onCreate builds the list and then runs the daily
 * update checks, the review and share popups, the overlay permission prompt and the lock screen
 * scheduling. The activity and its adapter share one chapters list. lastChapterId records the
 * last-day value that list was built from, and onResume compares it with the stored value to
 * decide whether to rebuild. A scroll listener hides or shows the toolbar depending on the
 * direction of the last scroll.
 */
package com.mirefen.voca.jap.test.start.act.study;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mirefen.voca.jap.test.start.R;
import com.mirefen.voca.jap.test.start.act.popup.PopupOverlayPermission;
import com.mirefen.voca.jap.test.start.activity.AdActivity;
import com.mirefen.voca.jap.test.start.data.WordQueries;
import com.mirefen.voca.jap.test.start.format.DateUtil;
import com.mirefen.voca.jap.test.start.format.FontProvider;
import com.mirefen.voca.jap.test.start.format.NetworkUtil;
import com.mirefen.voca.jap.test.start.format.UuidProvider;
import com.mirefen.voca.jap.test.start.lock2.LockScreenManager;
import com.mirefen.voca.jap.test.start.network.AppUpdateChecker;
import com.mirefen.voca.jap.test.start.network.NewAppManager;
import com.mirefen.voca.jap.test.start.util.PopupScheduler;
import com.mirefen.voca.jap.test.start.util.PrefsHelper;
import com.mirefen.voca.jap.test.start.search.ChapterList;
import com.mirefen.voca.jap.test.start.search.ContentText;
import com.mirefen.voca.jap.test.start.model.question.LessonItem;

import java.util.ArrayList;

/**
 * Display several chapters in several rows.
 */

public class StudyChapterList extends AdActivity {

    /**
     * Replaced, together with chapters, on every setupChapterList call; the adapter is built
     * around the same list object that this field holds.
     */
    private ChapterAdapter adapter;
    private ArrayList<LessonItem> chapters;

    /**
     * Per-instance flags that keep the review and share popups to one showing each for this
     * activity instance.
     */
    private boolean reviewPopupShown = false;
    private boolean sharePopupShown = false;
    /**
     * Value of WordQueries.getLastDay at the last list build; onResume compares against it to
     * decide whether the list is stale.
     */
    private int lastChapterId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before initViews, because setupChapterList looks up the RecyclerView in this
        // layout.
        setContentView(R.layout.act_study_chapter_list);

        initViews();
        // Runs after initViews because it reads activity, which initViews assigns.
        checkOverlayPermission();
        LockScreenManager.scheduleUnlockWork(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The stored value is the last studied chapter at the last build. The list is rebuilt only
        // when that chapter has changed; otherwise the existing adapter just rebinds, which also
        // resets any card left in the pressed state by openChapter.
        if(lastChapterId != WordQueries.getLastDay(activity,courseId)){
            setupChapterList();
        }
        // onResume also runs right after onCreate, so on the first showing the ids match and only
        // this rebind happens.
        adapter.notifyDataSetChanged();
    }

    private void initViews(){
        // Assigned first, since every later step in this method and in checkOverlayPermission
        // passes activity.
        activity = this;

        initScreen(getString(R.string.study_chapter_list));

        setupChapterList();

        checkUpdates();

        // Both popups can appear in the same call; each is guarded only by its own flag and by the
        // scheduler's answer.
        boolean shouldShowReview = PopupScheduler.shouldShowReviewPopup(activity);
        if (!reviewPopupShown && shouldShowReview) {
            PopupScheduler.showReviewPopup(activity);
            reviewPopupShown = true;
        }
        boolean shouldShowShare = PopupScheduler.shouldShowSharePopup(activity);
        if (!sharePopupShown &&  shouldShowShare) {
            PopupScheduler.showSharePopup(activity);
            sharePopupShown = true;
        }
    }

    private void setupChapterList(){
        // Setup row layout manager
        LinearLayoutManager manager = new LinearLayoutManager(activity);

        // Setup adapter
        chapters = ChapterList.buildChapters(activity, courseId);
        // A fresh adapter on each call, so the RecyclerView never sees the old list after a
        // rebuild.
        adapter = new ChapterAdapter(activity, chapters);

        // Setup recycleview
        RecyclerView recyclerView = findViewById(R.id.recyc_list);
        if (recyclerView != null) {
            // Tells the RecyclerView that changes to the adapter's contents do not change its own
            // size.
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(manager);
            recyclerView.setAdapter(adapter);
            // A rebuild replaces the listener, so only one follows the scroll direction.
            recyclerView.clearOnScrollListeners();
            recyclerView.addOnScrollListener(new ChapterScrollListener());
        }
        // Remember the chapter this list was built from so onResume can detect a change, then scroll
        // to the chapter that ChapterList.indexOfChapter maps it to.
        lastChapterId = WordQueries.getLastDay(activity,courseId);
        recyclerView.scrollToPosition(ChapterList.indexOfChapter(chapters,lastChapterId));
    }

    private void checkUpdates(){
        UuidProvider.getOrCreateUuid(this);

        if(NetworkUtil.isConnected(this)){
            // Check for updates and new apps at most once a day
            if(!PrefsHelper.getString2(this,"UPDATE_CHECKED_DATE","2010-01-01").equals(DateUtil.getTodayDate())){
                AppUpdateChecker.checkUpdate(activity);
                // The stamp is written right after the call returns, without looking at any
                // result, so each check runs at most once per date.
                PrefsHelper.putString(this,"UPDATE_CHECKED_DATE",DateUtil.getTodayDate());
            }
            if(!PrefsHelper.getString2(this,"NEW_APP_CHECKED_DATE","2010-01-01").equals(DateUtil.getTodayDate())){
                NewAppManager.downloadNewApp(activity);
                PrefsHelper.putString(this,"NEW_APP_CHECKED_DATE",DateUtil.getTodayDate());
            }
        }
    }

    /**
     * Tracks scroll direction with hysteresis. A step of more than 20 px down sets scrolledDown, a
     * step of more than 5 px up clears it, and steps in between keep the last value. For example,
     * dy = 10 after scrolling down leaves the toolbar hidden.
     */
    private class ChapterScrollListener extends RecyclerView.OnScrollListener {
        boolean scrolledDown = false;

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            if(dy > 20) {
                scrolledDown = true;
            }else if(dy < -5) {
                scrolledDown = false;
            }
        }

        @Override
        public void onScrollStateChanged(RecyclerView rv, int newState) {
            // Applied on every scroll state change, such as a drag ending, rather than on each
            // onScrolled step.
            if(scrolledDown) {
                hideToolbar();
            }else {
                showToolbar();
            }
        }
    }

    /**
     * Reads titles, words and done state from its own reference to the list that setupChapterList
     * passed in.
     */
    class ChapterAdapter extends RecyclerView.Adapter<ChapterAdapter.ChapterViewHolder> {
        private Context context;
        private ArrayList<LessonItem> chapters;
        private ChapterAdapter(Context context, ArrayList<LessonItem> chapters) {
            this.context = context;
            this.chapters = chapters;
        }
        @Override
        public int getItemCount() {
            return chapters.size();
        }
        /**
         * position is the one captured at bind time. The extras are read from the activity's
         * chapters field, which is the same list as the adapter's, until the next rebuild.
         */
        private void openChapter(int position, LinearLayout layChapter) {
            // Open the selected chapter
            Intent intent =  new Intent(StudyChapterList.this, StudyChapter.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("chapterId", StudyChapterList.this.chapters.get(position).getChapterId());
            intent.putExtra("chapter", StudyChapterList.this.chapters.get(position).getTitle());
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);

            // Change existing chapter color
            layChapter.setBackground(context.getResources().getDrawable(R.drawable.btn_card_round_pressed));
        }
        public class ChapterViewHolder extends RecyclerView.ViewHolder {
            private LinearLayout wrapLayout;
            private LinearLayout chapterLayout;
            private TextView chapterText;
            private TextView firstWordText;
            private TextView secondWordText;
            /**
             * Looks up the card views once per inflated row, so onBindViewHolder only fills them
             * in.
             */
            private ChapterViewHolder(View view, Context context) {
                super(view);
                wrapLayout = view.findViewById(R.id.lay_chapter_wrap);
                chapterLayout = view.findViewById(R.id.lay_chapter);
                chapterText = view.findViewById(R.id.txt_chapter);
                firstWordText = view.findViewById(R.id.txt_chapter_word1);
                secondWordText = view.findViewById(R.id.txt_chapter_word2);

                // Font setting
                if(chapterText == null || firstWordText == null || secondWordText == null){
                    return;
                }
                chapterText.setTypeface(FontProvider.getLanguageFont(context));
                firstWordText.setTypeface(FontProvider.getMiguFont(context));
                secondWordText.setTypeface(FontProvider.getMiguFont(context));
            }
        }
        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        @Override
        public void onBindViewHolder(final ChapterViewHolder holder, final int position) {
            final int version = Build.VERSION.SDK_INT;
            // Indexes 0 and 1 are read below, so the split result must hold at least two entries.
            ArrayList<String> splittedWords = ContentText.splitTwoColumns(chapters.get(position).getWords());
            // getDimension returns pixels as a float, and the cast truncates the fraction.
            int actionBarHeight = (int) context.getResources().getDimension(R.dimen.abc_action_bar_default_height_material);
            int padding = (int) context.getResources().getDimension(R.dimen.lay_study_word_padding);

            // Add top padding on first row
            if(position == 0) {
                holder.wrapLayout.setPadding(padding, padding + actionBarHeight, padding, padding);
            }else {
                holder.wrapLayout.setPadding(padding, padding, padding, padding);
            }

            // Display two words
            holder.chapterText.setText(chapters.get(position).getTitle());
            holder.firstWordText.setText(Html.fromHtml(splittedWords.get(0)), TextView.BufferType.SPANNABLE);
            holder.secondWordText.setText(Html.fromHtml(splittedWords.get(1)), TextView.BufferType.SPANNABLE);

            //  Change color of done chapters
            if (chapters.get(position).isDone()) {
                holder.chapterLayout.setBackground(context.getResources().getDrawable(R.drawable.btn_card_round_checked));
                int textColor = R.color.grey_800;
                // The getColorStateList overload that takes a theme exists from API 23 (M); older
                // versions use the single-argument form.
                if (version >= Build.VERSION_CODES.M) {
                    holder.chapterText.setTextColor(context.getResources().getColorStateList(textColor, context.getTheme()));
                    holder.firstWordText.setTextColor(context.getResources().getColorStateList(textColor, context.getTheme()));
                    holder.secondWordText.setTextColor(context.getResources().getColorStateList(textColor, context.getTheme()));
                }else {
                    holder.chapterText.setTextColor(context.getResources().getColorStateList(textColor));
                    holder.firstWordText.setTextColor(context.getResources().getColorStateList(textColor));
                    holder.secondWordText.setTextColor(context.getResources().getColorStateList(textColor));
                }
            } else {
                holder.chapterLayout.setBackground(context.getResources().getDrawable(R.drawable.btn_card_round));
                int textColor = R.color.black;
                if (version >= Build.VERSION_CODES.M) {
                    holder.chapterText.setTextColor(context.getResources().getColorStateList(textColor, context.getTheme()));
                    holder.firstWordText.setTextColor(context.getResources().getColorStateList(textColor, context.getTheme()));
                    holder.secondWordText.setTextColor(context.getResources().getColorStateList(textColor, context.getTheme()));
                }else {
                    holder.chapterText.setTextColor(context.getResources().getColorStateList(textColor));
                    holder.firstWordText.setTextColor(context.getResources().getColorStateList(textColor));
                    holder.secondWordText.setTextColor(context.getResources().getColorStateList(textColor));
                }
            }

            // Set events to each chapter
            holder.chapterText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openChapter(position, holder.chapterLayout);
                }
            });
            holder.firstWordText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openChapter(position, holder.chapterLayout);
                }
            });
            holder.secondWordText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openChapter(position, holder.chapterLayout);
                }
            });
        }
        @Override
        public ChapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflating with attachToRoot false takes the parent's layout params but leaves
            // attaching the row to the RecyclerView.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_study_chapter, parent, false);
            return new ChapterViewHolder(view, parent.getContext());
        }
    }

    // Display permission if lockscreen should be used
    private void checkOverlayPermission(){
        // A missing LOCK_ON preference counts as on. The prompt only appears on Android Q and
        // later, and only when drawing over other apps is not yet allowed; below Q nothing is
        // checked.
        if(PrefsHelper.getBoolean2(activity, "LOCK_ON", true)){
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
                if (!Settings.canDrawOverlays(this)) {
                    Intent intent = new Intent(activity, PopupOverlayPermission.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(intent);
                    activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                }
            }
        }
    }
}
