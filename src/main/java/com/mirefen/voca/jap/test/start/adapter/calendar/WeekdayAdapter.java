/*
 * Fills a list with one text cell per string, drawn in the language font. Each new row is inflated
 * once and its view holder is stored in the row's tag. Recycled rows then reuse that holder
 * instead of calling findViewById again. getItem and getItemId both return the position, not the
 * string.
 */
package com.mirefen.voca.jap.test.start.adapter.calendar;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mirefen.voca.jap.test.start.R;
import com.mirefen.voca.jap.test.start.format.FontProvider;

import java.util.ArrayList;

public class WeekdayAdapter extends BaseAdapter {
	
	private Activity activity;
	private ArrayList<String> items;
	
	private class WeekdayViewHolder {
		
		private TextView dayText;
	}
	
	public WeekdayAdapter(Activity activity, ArrayList<String> items) {

		this.activity = activity;
		this.items = items;
	}

	@Override
	public int getCount() {
		
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		
		// Returns the position, not the day text; callers that need the text read their own list.
		return position;
	}

	@Override
	public long getItemId(int position) {
		
		return position;
	}

	private void bindView(int position, WeekdayViewHolder holder) {
				
		holder.dayText.setText(items.get(position));
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		WeekdayViewHolder holder = null;
		
		// A row is inflated only when there is none to recycle. The font is set once here, and
		// recycled rows keep it.
		if (convertView == null) {
			
    		convertView = activity.getLayoutInflater().inflate(R.layout.list_calendar_day_of_the_week, parent, false);
    		holder = new WeekdayViewHolder();
    		holder.dayText = convertView.findViewById(R.id.txt_day);
    		holder.dayText.setTypeface(FontProvider.getLanguageFont(activity));
    		convertView.setTag(holder);
		
		} else {
    		
    		holder = (WeekdayViewHolder) convertView.getTag();
    	}
			    	
		bindView(position, holder);
		
		return convertView;
	}
}
