/*
 * Fills a list with the text of each AlphabetItem, drawn in the language font. Each new row is
 * inflated once and its holder is stored in the row's tag. Later binds reuse the holder and only
 * change the text. getItem and getItemId both return the position rather than the AlphabetItem.
 */
package com.mirefen.voca.jap.test.start.adapter.study;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mirefen.voca.jap.test.start.R;
import com.mirefen.voca.jap.test.start.format.FontProvider;
import com.mirefen.voca.jap.test.start.model.question.AlphabetItem;

import java.util.ArrayList;

public class StudyAlphabetAdapter extends BaseAdapter {
	
	private Activity activity;
	private ArrayList<AlphabetItem> items;
	
	private class StudyAlphabetViewHolder {
		
		private TextView wordText;
	}
	
	public StudyAlphabetAdapter(Activity activity, ArrayList<AlphabetItem> items) {

		this.activity = activity;
		this.items = items;
	}

	@Override
	public int getCount() {
		
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		
		// Returns the position, not the AlphabetItem; callers that need the item read their own
		// list.
		return position;
	}

	@Override
	public long getItemId(int position) {
		
		return position;
	}

	private void bindView(int position, StudyAlphabetViewHolder holder) {
				
		// Reads the item on every bind, so changes to the list show up after the host view
		// refreshes.
		holder.wordText.setText(items.get(position).getText());
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		StudyAlphabetViewHolder holder = null;
		
		// A new row gets its holder and font here; a recycled row skips straight to binding.
		if (convertView == null) {
			
    		convertView = activity.getLayoutInflater().inflate(R.layout.list_study_index_alphabet_item, parent, false);
    		
    		holder = new StudyAlphabetViewHolder();
    		holder.wordText = convertView.findViewById(R.id.txt_word);
    		holder.wordText.setTypeface(FontProvider.getLanguageFont(activity));
    		convertView.setTag(holder);
		
		} else {
    		
    		holder = (StudyAlphabetViewHolder) convertView.getTag();
    	}
			    	
		bindView(position, holder);
		
		return convertView;
	}
}
