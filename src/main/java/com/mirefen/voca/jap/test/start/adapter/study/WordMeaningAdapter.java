/*
 * Fills a list with one row per WordBean: a button showing the word in the Migu font and a text
 * showing its meaning in the language font. Tapping the button opens PopupWord with the word's id
 * and this adapter's course id. Rows are inflated once and reused through a view holder kept in
 * each row's tag.
 */
package com.mirefen.voca.jap.test.start.adapter.study;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.mirefen.voca.jap.test.start.R;
import com.mirefen.voca.jap.test.start.act.popup.PopupWord;
import com.mirefen.voca.jap.test.start.bean.json.WordBean;
import com.mirefen.voca.jap.test.start.format.FontProvider;

import java.util.ArrayList;

public class WordMeaningAdapter extends BaseAdapter {
	
	private Activity activity;
	private ArrayList<WordBean> words;
	/**
	 * Sent to PopupWord as the "course" extra; the constructor always overwrites the default of 1.
	 */
	private int courseId = 1;
	
	private class WordMeaningViewHolder {
		
		private Button wordButton;
		private TextView meaningText;
	}
	
	public WordMeaningAdapter(Activity activity, ArrayList<WordBean> words, int courseId) {

		this.activity = activity;
		this.words = words;
		this.courseId = courseId;
	}

	@Override
	public int getCount() {
		
		return words.size();
	}

	@Override
	public Object getItem(int position) {
		
		// Returns the position, not the WordBean; callers that need the word read their own list.
		return position;
	}

	@Override
	public long getItemId(int position) {
		
		return position;
	}

	/**
	 * A fresh click listener is set on every bind, so a recycled row opens the word at its current
	 * position, not the one it showed before.
	 */
	private void bindView(final int position, WordMeaningViewHolder holder) {
				
		holder.meaningText.setText(words.get(position).getMeaning());
		holder.wordButton.setText(words.get(position).getWord());
		
		holder.wordButton.setOnClickListener(new View.OnClickListener() {
	          @Override
	          public void onClick(View v) {
	          
	            // FLAG_ACTIVITY_CLEAR_TOP closes any activities above a PopupWord that is already
	            // running in the task, rather than stacking a second one.
	            final Intent intent = new Intent(activity, PopupWord.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
	            // The id is read from words when the button is tapped, so it comes from whatever
	            // element is at that index by then.
	            intent.putExtra("wordId", words.get(position).getId());
	            intent.putExtra("course", courseId);
	        	
	        	activity.startActivity(intent);
	          }
	        });
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		WordMeaningViewHolder holder = null;
		
		// A new row finds both views and sets their two fonts once; a recycled row reuses the
		// holder from its tag.
		if (convertView == null) {
			
    		convertView = activity.getLayoutInflater().inflate(R.layout.list_study_word_meaning_item, parent, false);
    		
    		holder = new WordMeaningViewHolder();
    		holder.wordButton = convertView.findViewById(R.id.btn_word);
    		holder.meaningText = convertView.findViewById(R.id.txt_meaning);
    		holder.wordButton.setTypeface(FontProvider.getMiguFont(activity));
    		holder.meaningText.setTypeface(FontProvider.getLanguageFont(activity));
    		convertView.setTag(holder);
		
		} else {
    		
    		holder = (WordMeaningViewHolder) convertView.getTag();
    	}
			    	
		bindView(position, holder);
		
		return convertView;
	}
}
