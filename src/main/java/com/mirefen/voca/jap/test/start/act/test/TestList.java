/*
 * Lists the available test types as buttons, and what a tap does depends on the "type" extra this
 * screen was opened with. onCreate sets the layout and then calls initFromIntent. initFromIntent
 * reads the chapter and type extras, then loadItems fetches the test types and creates the
 * adapter, and setupList attaches it. With type 1 a tap opens the chapter picker for the chosen
 * test. With type 4 a tap first checks the stored mastery list. Types 2 and 3 open the test screen
 * directly, passing the chapter id and name read from the intent.
 */
package com.mirefen.voca.jap.test.start.act.test;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.mirefen.voca.jap.test.start.R;
import com.mirefen.voca.jap.test.start.act.study.StudyChapterList;
import com.mirefen.voca.jap.test.start.main.MainActivity;
import com.mirefen.voca.jap.test.start.quiz.TestTypeRepository;
import com.mirefen.voca.jap.test.start.data.wrong.MasteryStore;
import com.mirefen.voca.jap.test.start.format.FontProvider;
import com.mirefen.voca.jap.test.start.model.test.TestType;

import java.util.ArrayList;

public class TestList extends MainActivity {
  // items list
  private ArrayList<TestType> items;
  private AbsListView listView;
  private TestListAdapter adapter;

  /**
   * Starts at -1, but initFromIntent replaces it with the intent's value, which defaults to 1.
   */
  private int chapterId = -1;
  private String chapterName = "";

  private int testType = 1;


  private void initFromIntent() {
    activity = this;
    String title = getString(R.string.menu_test_mode);
    initScreen(title);
    // init data from intent
    Intent currIntent = getIntent();
    chapterId = currIntent.getIntExtra("chapterId", 1);
    // Becomes null when the intent has no "chapter" extra, and is then forwarded to the test as
    // null.
    chapterName = currIntent.getStringExtra("chapter");
    // The screen's mode, separate from each listed item's test type id; it picks the tap behavior
    // in bindView.
    testType = currIntent.getIntExtra("type", 1);

    loadItems();
    setupList();
  }

  private void loadItems() {
    // Must run before setupList, because the adapter's getCount reads items as soon as it is
    // attached.
    items = TestTypeRepository.loadTestTypes(activity);
    adapter = new TestListAdapter();
    listView = findViewById(R.id.list);
  }

  /**
   * The view with id list must be a ListView, or this cast throws at runtime.
   */
  private void setupList() {
    ((ListView) listView).setAdapter(adapter);
    // scroll behavior
    listView.setOnScrollListener(new AbsListView.OnScrollListener() {
      @Override public void onScrollStateChanged(AbsListView view, int scrollState) {
        return;
      }

      @Override public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
          int totalItemCount) {
        return;
      }
    });
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.act_test_list);
    initFromIntent();
  }


  class TestListAdapter extends BaseAdapter {
    @Override public int getCount() {
      return items.size();
    }

    /**
     * Returns the position itself rather than the test type at that position.
     */
    @Override public Object getItem(int position) {
      return position;
    }

    @Override public long getItemId(int position) {
      return position;
    }

    @Override public View getView(int position, View convertView, ViewGroup parent) {
      ItemViewHolder holder;

      if (convertView == null) {
        convertView = activity.getLayoutInflater().inflate(R.layout.list_test, parent, false);
        holder = new ItemViewHolder();
        holder.button = convertView.findViewById(R.id.btn_test_list);
        // The font is applied only when a row is inflated; recycled rows keep it through the
        // holder.
        holder.button.setTypeface(FontProvider.getLanguageFont(activity));

        convertView.setTag(holder);
      } else {
        holder = (ItemViewHolder) convertView.getTag();
      }
      // Rebinds on every call so a recycled button gets the current item's name and a listener for
      // the current position.
      bindView(position, holder);
      return convertView;
    }

    private class ItemViewHolder {
      Button button;
    }

    private void bindView(final int position, ItemViewHolder holder) {
      holder.button.setText(items.get(position)
          .getName());
      holder.button.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          Intent intent = null;
          // Type 1 opens the chapter picker for the chosen test. Type 4 needs at least one wrong
          // word. Types 2 and 3 start the test directly. Any other type makes the tap do nothing.
          if (testType == 1) {
            intent = new Intent(activity, TestChapterList.class).addFlags(
                Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("testTypeId", items.get(position)
                .getTypeId());
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
          } else if (testType == 4) {
            // With no wrong words, the user is shown a message and sent to the study chapter
            // list instead.
            if (MasteryStore.loadAllMastery(activity)
                .size() != 0) {
              openTest(items.get(position));
            } else {
              Toast.makeText(activity, activity.getString(R.string.study_star_error),
                  Toast.LENGTH_LONG)
                  .show();
              intent = new Intent(activity, StudyChapterList.class).addFlags(
                  Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
              startActivity(intent);
              overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
            }
          } else if (testType == 2 || testType == 3) {
            openTest(items.get(position));
          }
        }
      });
    }

    /**
     * Shares the type-id-to-screen mapping with TestChapterList but passes this screen's chapter
     * and mode extras instead of a picked chapter's.
     */
    private void openTest(TestType type) {
      int testTypeId = type.getTypeId();
      Intent testIntent = null;

      // Ids 6 and any id without a case leave testIntent null, so nothing is started.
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
        // listening test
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
        testIntent.putExtra("chapterId", chapterId);
        testIntent.putExtra("chapter", chapterName);
        // Forwards this screen's mode so the test screen receives the same type value this list
        // was opened with.
        testIntent.putExtra("type", testType);
        startActivity(testIntent);
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
      }
    }
  }
}
