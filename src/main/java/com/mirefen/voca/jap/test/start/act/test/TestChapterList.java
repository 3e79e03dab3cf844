/*
 * Shows a grid of chapters for one test type and starts that test for a chapter when its label is
 * tapped. onCreate sets the layout and then calls initTestType. initTestType reads the test type
 * id from the intent and titles the screen. It then calls setupViews, which sizes and loads the
 * status icons, builds the chapter list for the current course and test type, and attaches the
 * adapter. The adapter reads the shared chapters, icon and testTypeId fields, so those must be set
 * before the grid is bound.
 */
package com.mirefen.voca.jap.test.start.act.test;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirefen.voca.jap.test.start.R;
import com.mirefen.voca.jap.test.start.main.MainActivity;
import com.mirefen.voca.jap.test.start.quiz.ChapterLoader;
import com.mirefen.voca.jap.test.start.quiz.TestTypeRepository;
import com.mirefen.voca.jap.test.start.format.BitmapDecoder;
import com.mirefen.voca.jap.test.start.format.NetworkUtil;
import com.mirefen.voca.jap.test.start.format.FontProvider;
import com.mirefen.voca.jap.test.start.model.test.ItemState;

import java.util.ArrayList;

public class TestChapterList extends MainActivity {
  private GridView dayGrid;

  private Bitmap checkOffIcon;
  private Bitmap thumbsUpIcon;

  private ArrayList<ItemState> chapters;

  /**
   * Stays 1 until initTestType reads the intent, which happens before setupViews builds the
   * chapter list, so the list always uses the intent's value.
   */
  private int testTypeId = 1;

  private void setupViews() {
    dayGrid = findViewById(R.id.grid_day);
    // Grid item taps do nothing here; each chapter's label gets its own click listener in bindView
    // instead.
    dayGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

      @Override public void onItemClick(AdapterView<?> parent, View view, int position,
          long id) {
        return;
      }

    });


    // Icons are square and a tenth of the screen width, e.g. a 1080 px wide screen gives 108 x 108
    // px bitmaps.
    int iconSize = NetworkUtil.getScreenWidth(activity, activity.getWindowManager()) / 10;
    checkOffIcon = BitmapDecoder.loadSampledBitmap(getResources(), R.drawable.ic_check_off, iconSize,
        iconSize);
    thumbsUpIcon =
        BitmapDecoder.loadSampledBitmap(getResources(), R.drawable.ic_thumbs_up_off, iconSize, iconSize);
    // Built after testTypeId is read, so the chapter states belong to the test type this screen
    // was opened for.
    chapters = ChapterLoader.buildChapterList(activity, getCourseKey(), testTypeId);

    // Must run after chapters and both icons are loaded, because getView reads them as soon as the
    // grid asks for views.
    bindAdapter(activity);
  }

  @SuppressLint("NewApi")
  private void initTestType() {
    // Set first because setupViews, the adapter and the click handlers all go through activity.
    activity = this;

    Intent currIntent = getIntent();
    // Falls back to 1, the meaning test in the switch below, when the extra is missing.
    testTypeId = currIntent.getIntExtra("testTypeId", 1);
    String testName = TestTypeRepository.getTestName(activity, testTypeId);
    initScreen(testName);

    setupViews();

    int iconSize = NetworkUtil.getScreenWidth(activity, activity.getWindowManager()) / 10;
    checkOffIcon = BitmapDecoder.loadSampledBitmap(getResources(), R.drawable.ic_check_off, iconSize,
        iconSize);
  }

  /**
   * Adaptor 연결
   */
  private void bindAdapter(Context context) {
    TestChapterAdapter testChapterAdapter = new TestChapterAdapter();
    dayGrid.setAdapter(testChapterAdapter);
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The layout must be in place before initTestType, since setupViews looks up the grid by id.
    setContentView(R.layout.act_test_chapter_list);
    initTestType();
  }

  /**
   * 단어시험 단원별리스트 adapter
   */
  class TestChapterAdapter extends BaseAdapter {
    @Override public int getCount() {
      return chapters.size();
    }

    /**
     * Returns the chapter's count as text, e.g. a count of 3 gives "3".
     */
    @Override public String getItem(int position) {
      return "" + chapters.get(position)
          .getCount();
    }

    @Override public long getItemId(int position) {
      return position;
    }

    @Override public View getView(int position, View convertView, ViewGroup parent) {
      ChapterViewHolder holder;

      // Inflates and caches child views only for new rows; recycled rows reuse the holder stored
      // in the tag.
      if (convertView == null) {
        convertView =
            activity.getLayoutInflater().inflate(R.layout.list_chapter_item, parent, false);
        holder = new ChapterViewHolder();

        holder.label = convertView.findViewById(R.id.txt_chapter);
        holder.checkImage = convertView.findViewById(R.id.img_check);
        convertView.setTag(holder);
      } else {
        holder = (ChapterViewHolder) convertView.getTag();
      }
      // Runs for both new and recycled rows so the label, listener and icon never keep a previous
      // chapter's values.
      bindView(position, holder);
      return convertView;
    }

    /**
     * 단어시험 단원별리스트 view holder
     */
    private class ChapterViewHolder {
      TextView label;
      ImageView checkImage;
    }

    /**
     * 단어시험 단원별리스트 bind view
     */
    @SuppressLint("NewApi") private void bindView(final int position, ChapterViewHolder holder) {
      holder.label.setText(chapters.get(position)
          .getLabel());
      holder.label.setTypeface(FontProvider.getLanguageFont(activity));
      holder.label.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          Intent testIntent = null;
          // Maps the test type id to its test screen; 6 and any id without a case leave testIntent
          // null, so the tap does nothing.
          switch (testTypeId) {
            // meaning test
            case 1:
              testIntent = new Intent(activity, TestMeaningSelection.class).addFlags(
                  Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
              break;
            // word test
            case 2:
              testIntent = new Intent(activity, TestWordSelection.class).addFlags(
                  Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
              break;
            // write test
            case 3:
              testIntent = new Intent(activity, TestWordWriting.class).addFlags(
                  Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
              break;
            // speaking test
            case 4:
              testIntent = new Intent(activity, TestWordSpeaking.class).addFlags(
                  Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
              break;
            // sentence test
            case 5:
              testIntent = new Intent(activity, TestSentenceCompletion.class).addFlags(
                  Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
              break;
            // listening word test
            case 7:
              testIntent = new Intent(activity, TestWordListening.class).addFlags(
                  Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
              break;
            // listening sentence test
            case 8:
              testIntent = new Intent(activity, TestSentenceListening.class).addFlags(
                  Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
              break;
            default:
              break;
          }

          if (testIntent != null) {
            testIntent.putExtra("testTypeId", testTypeId);
            // The chapter's count is sent as the chapter id and its label as the chapter name.
            testIntent.putExtra("chapterId", chapters.get(position)
                .getCount());
            testIntent.putExtra("chapter", chapters.get(position)
                .getLabel());
            startActivity(testIntent);
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
          }
        }
      });

      // Enabled and visible shows the thumbs-up icon, enabled but not visible shows the check-off
      // icon, and disabled clears the image so a recycled row does not keep an old icon.
      if (chapters.get(position)
          .isEnabled()) {
        if (chapters.get(position)
            .isVisible()) {
          holder.checkImage.setImageBitmap(thumbsUpIcon);
        } else {
          holder.checkImage.setImageBitmap(checkOffIcon);
        }
      } else {
        holder.checkImage.setImageBitmap(null);
      }
    }
  }
}
