/*
 * Binds CourseBean items to rows that each hold a button and an image. Each row shows an HTML
 * summary from CourseWebHelper, the new-course version when the course id equals selectedCourseId.
 * The text is greyed for studied courses, and the course image is loaded through Picasso with
 * rounded corners. Tapping either the button or the image opens PopupCourse with the course's
 * details as intent extras.
 */
package com.mirefen.voca.jap.test.start.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Build;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import com.mirefen.voca.jap.test.start.R;
import com.mirefen.voca.jap.test.start.act.popup.PopupCourse;
import com.mirefen.voca.jap.test.start.bean.json.CourseBean;
import com.mirefen.voca.jap.test.start.courseview.CourseWebHelper;
import com.mirefen.voca.jap.test.start.format.FontProvider;
import com.mirefen.voca.jap.test.start.media.RoundedCornersTransform;
import com.mirefen.voca.jap.test.start.network.ServerBase;

import java.util.List;

public class CourseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	
	/**
	 * The caller's list itself; Course refills it in place and then calls notifyDataSetChanged.
	 * Every element must be a CourseBean, or the cast in onBindViewHolder throws
	 * ClassCastException.
	 */
	private final List<Object> items;
	private Activity activity;
	private int selectedCourseId = 0;
	
	private class CourseViewHolder extends RecyclerView.ViewHolder {
				
		private Button button;
		private ImageView image;
		
		CourseViewHolder(View itemView, Context context) {
			super(itemView);
			
			button = itemView.findViewById(R.id.btn_course);
			// The font comes from the adapter's activity; the context parameter is not read.
			button.setTypeface(FontProvider.getLanguageFont(activity));
			image = itemView.findViewById(R.id.img_course);
	    }
	}
	
	public CourseAdapter(Activity activity, List<Object> items, int courseId) {

		this.activity = activity;
		this.items = items;
		this.selectedCourseId = courseId;
	}

	/**
	 * The id of the course to mark as new, worked out after the adapter is built.
	 */
	public void setSelectedCourseId(int courseId) {
		this.selectedCourseId = courseId;
	}
	
	@Override
    public int getItemCount() {
		
        return items.size();
    }
	
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
		
		final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_course, parent, false);
		return new CourseViewHolder(view, parent.getContext());
	}
	
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
		
		// Colour lookups pass a theme from API level M onwards and use the older overload without
		// a theme below it.
		int sdkVersion = Build.VERSION.SDK_INT;
		getItemViewType(position);
		CourseViewHolder vh = (CourseViewHolder) holder;
		final CourseBean courseBean = (CourseBean) items.get(position);
		
		// Only the one matching course gets the new-course summary. While the id is still 0, no
		// course matches unless one has id 0.
		if (selectedCourseId == courseBean.getId()) {
			vh.button.setText(Html.fromHtml(CourseWebHelper.newCourseSummary(activity, courseBean)), TextView.BufferType.SPANNABLE);
		} else {
			vh.button.setText(Html.fromHtml(CourseWebHelper.courseSummary(courseBean)), TextView.BufferType.SPANNABLE);
		}
		
		// studied courses are shown in a lighter text colour
		if (courseBean.isStudied()) {
			
			if (sdkVersion < Build.VERSION_CODES.M) {
				vh.button.setTextColor(activity.getResources().getColorStateList(R.color.btn_text_grey_light));
			} else {
				vh.button.setTextColor(activity.getResources().getColorStateList(R.color.btn_text_grey_light, activity.getTheme()));
			}
		
		} else {
			
			if (sdkVersion < Build.VERSION_CODES.M) {
				vh.button.setTextColor(activity.getResources().getColorStateList(R.color.btn_text));
			} else {
				vh.button.setTextColor(activity.getResources().getColorStateList(R.color.btn_text, activity.getTheme()));
			}
		}
				
		// An empty URL sets the image to transparent, so a recycled row does not keep the previous
		// course's picture. A null URL is not equal to "" and goes down the Picasso branch.
		if (!"".equals(courseBean.getImage_url())) {
	    	Callback callback = new Callback() {
				@Override
				public void onSuccess() {
					
				}
				@Override
				public void onError() {
					
				}
			};
			
			RoundedCornersTransform transformation = new RoundedCornersTransform(20, 5);
			// The stored URL goes through ServerBase.of before Picasso loads it.
			RequestCreator request = Picasso.with(activity).load(ServerBase.of(courseBean.getImage_url()));
			request.transform(transformation);
			request.into(vh.image, callback);
	    	
		} else {
			vh.image.setImageResource(android.R.color.transparent);
		}
		
		// Listeners are set again on every bind, so a recycled row opens the course now at this
		// position.
		vh.button.setOnClickListener(new View.OnClickListener() {
			
	          @Override
	          public void onClick(View v) {
	              openCourse(courseBean);
	          }
	        });
		
		vh.image.setOnClickListener(new View.OnClickListener() {
			
	          @Override
	          public void onClick(View v) {
	              openCourse(courseBean);
	          }
	        });
	}
	
	/**
	 * FLAG_ACTIVITY_CLEAR_TOP means that if a PopupCourse is already running in the task, the
	 * activities above it are closed instead of a second copy being stacked on top.
	 */
	private void openCourse(CourseBean courseBean) {
		
		final Intent intent = new Intent(activity, PopupCourse.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
	    intent.putExtra("courseId", courseBean.getId());
	    intent.putExtra("course", courseBean.getCourse_translation());
	    intent.putExtra("description", courseBean.getDescription());
	    intent.putExtra("level", courseBean.getLevel());
	    intent.putExtra("word_count", courseBean.getWord_count());
	    intent.putExtra("author", courseBean.getAuthor());
	    intent.putExtra("author_id", courseBean.getAuthor_id());
	    
		activity.startActivity(intent);
		// Must come right after startActivity to replace the default transition with the slide
		// animation.
		activity.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
	}
}
