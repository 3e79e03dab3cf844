/*
 * Fills a list with one word per string, drawn in the Migu font. Each new row is inflated once and
 * its holder is kept in the row's tag, so later binds only reset the text. getItem and getItemId
 * both return the position, not the word.
 */
package com.mirefen.voca.jap.test.start.adapter.recognition;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mirefen.voca.jap.test.start.R;
import com.mirefen.voca.jap.test.start.format.FontProvider;

import java.util.ArrayList;

public class RecognitionAdapter extends BaseAdapter {
	
	private Activity activity;
	private ArrayList<String> items;
	
	private class RecognitionViewHolder {
		
		TextView wordText;
	}
	
	public RecognitionAdapter(Activity activity, ArrayList<String> items) {

		this.activity = activity;
		this.items = items;
	}

	@Override
	public int getCount() {
		
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		
		// Returns the position, not the word; callers that need the text read their own list.
		return position;
	}

	@Override
	public long getItemId(int position) {
		
		return position;
	}

	private void bindView(int position, RecognitionViewHolder holder) {
				
		holder.wordText.setText(items.get(position));
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		RecognitionViewHolder holder = null;
		
		// Inflate and set the font only for a new row; a recycled row already carries its holder
		// in its tag.
		if (convertView == null) {
			
    		convertView = activity.getLayoutInflater().inflate(R.layout.list_recognition_item, parent, false);
    		
    		holder = new RecognitionViewHolder();
    		holder.wordText = convertView.findViewById(R.id.txt_word);
    		holder.wordText.setTypeface(FontProvider.getMiguFont(activity));
    		convertView.setTag(holder);
		} else {
			
    		holder = (RecognitionViewHolder) convertView.getTag();
    	}
			    	
		bindView(position, holder);
		
		return convertView;
	}
}
