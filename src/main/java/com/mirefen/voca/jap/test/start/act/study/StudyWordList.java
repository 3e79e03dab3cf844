/*
 * Shows a course's words in a grid, with a kana index and a text search. onCreate calls loadData,
 * which counts and loads the course words, sorts them by kana, builds the views and runs an empty
 * search. Every search shows a spinner and runs SearchTask, which computes the kana groups and the
 * filtered list off the UI thread, then rebuilds both grid adapters and dismisses the spinner.
 */
package com.mirefen.voca.jap.test.start.act.study;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;

import com.mirefen.voca.jap.test.start.R;
import com.mirefen.voca.jap.test.start.adapter.study.StudyAlphabetAdapter;
import com.mirefen.voca.jap.test.start.adapter.study.WordMeaningAdapter;
import com.mirefen.voca.jap.test.start.bean.json.WordBean;
import com.mirefen.voca.jap.test.start.activity.AdActivity;
import com.mirefen.voca.jap.test.start.data.word.WordRepository;
import com.mirefen.voca.jap.test.start.format.FontProvider;
import com.mirefen.voca.jap.test.start.search.KanaGroups;
import com.mirefen.voca.jap.test.start.search.WordListUtils;
import com.mirefen.voca.jap.test.start.model.question.AlphabetItem;

import java.util.ArrayList;

public class StudyWordList extends AdActivity {
    
	private GridView wordGrid;
	private GridView alphabetGrid;
    private EditText searchEdit;
    /**
     * The full course list in kana order, which is the source for every search and for the kana
     * groups.
     */
    private ArrayList<WordBean> allWords;
    private ArrayList<WordBean> displayedWords;
    private ArrayList<AlphabetItem> alphabetItems;
    private ProgressDialog progressDialog;
    /**
     * Course word count, compared with the displayed size to tell whether a filter is active.
     */
    private int totalCount;
    
    /**
     * progressDialog is created in initViews, so this must not run before initViews.
     */
    private void searchWords(Context context, String word) {
        progressDialog.show();
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(getString(R.string.wait));
    	new SearchTask().execute(word);
    }

    @SuppressLint("NewApi")
	private void loadData() {
	    activity = this;
            
        initScreen(getString(R.string.menu_words_list));

        totalCount = WordRepository.countWordsByCourse(activity, getCourseKey());
        allWords = WordRepository.loadCourseWords(activity, getCourseKey());
        
        // Sorted in place once; every later search and grouping reads this list.
        WordListUtils.sortByKana(allWords);
        
        initViews();
        // The empty query fills the grid and the kana index on first load.
        searchWords(this, "");
    }
	
    private void initViews() {
    	wordGrid = findViewById(R.id.list_word);
    	alphabetGrid = findViewById(R.id.list_alphabet);

        ImageButton searchButton = findViewById(R.id.btn_search);

        searchEdit = findViewById(R.id.edt_search);
        searchEdit.setTypeface(FontProvider.getLanguageFont(activity));
        
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            	searchWords(activity, searchEdit.getText().toString());
            }
        });

        progressDialog = new ProgressDialog(activity);

        displayedWords = new ArrayList<WordBean>();
    } 
    
	@SuppressLint("StaticFieldLeak")
	class SearchTask extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... param) {             
			// Runs on a background thread; the results go into fields that onPostExecute reads on
			// the UI thread.
			alphabetItems = KanaGroups.groupByKana(activity, allWords);
			displayedWords = WordListUtils.filterWords(param[0], allWords);
            return "";
        }      

        @Override
        protected void onPostExecute(String result) {
        	// Each search builds new adapters that replace the previous ones.
        	setupAdapters(activity);
        	progressDialog.dismiss();
        }
    }
    
    private void setupAdapters(Context context) {
        WordMeaningAdapter wordAdapter = new WordMeaningAdapter(activity, displayedWords, this.getCourseKey());
        StudyAlphabetAdapter alphabetAdapter = new StudyAlphabetAdapter(activity, alphabetItems);
        
        wordGrid.setAdapter(wordAdapter);
        alphabetGrid.setAdapter(alphabetAdapter);
        
        alphabetGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            	// A filtered list is reset to the full list at once, so the jump lands on it
            	if (displayedWords.size() != totalCount) {
                	displayedWords = WordListUtils.filterWords("", allWords);
                	wordGrid.setAdapter(new WordMeaningAdapter(activity, displayedWords, getCourseKey()));
            	}
            	// The kana item's stored position is used as the grid index, after the full list
            	// has been restored if needed.
            	wordGrid.setSelection(alphabetItems.get(position).getPosition());
            }        
        });
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
                
		setContentView(R.layout.act_study_word_list);
		loadData();
    }
}
