/*
 * Shows the user's courses in four swipeable tabs, each a RecyclerView over its own static list
 * and CourseAdapter. onCreate sets the layout and calls initViews, which records this activity,
 * reads the stored course preference, sets up the screen, builds the tabs and adapters in
 * setupTabs, then calls loadCourses. loadCourses asks the server for the course list, and on a
 * reply with code 200 hands the list to CourseRefresher and calls refreshLists. refreshLists
 * reloads four orderings from CourseRepository, flags studied courses and refills the lists. The
 * lists, adapters and currentActivity are static so the static fragment classes can reach them.
 */
package com.mirefen.voca.jap.test.start.act.course;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.mirefen.voca.jap.test.start.R;
import com.mirefen.voca.jap.test.start.activity.AdActivity;
import com.mirefen.voca.jap.test.start.adapter.CourseAdapter;
import com.mirefen.voca.jap.test.start.bean.json.CourseBean;
import com.mirefen.voca.jap.test.start.bean.json.CourseJSON;
import com.mirefen.voca.jap.test.start.courseview.CourseWebHelper;
import com.mirefen.voca.jap.test.start.data.WordQueries;
import com.mirefen.voca.jap.test.start.data.word.CourseRepository;
import com.mirefen.voca.jap.test.start.format.NetworkUtil;
import com.mirefen.voca.jap.test.start.media.CourseRefresher;
import com.mirefen.voca.jap.test.start.network.AppServerClient;
import com.mirefen.voca.jap.test.start.network.Md5Util;
import com.mirefen.voca.jap.test.start.util.LocaleUtil;
import com.mirefen.voca.jap.test.start.util.PrefsHelper;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

import com.orhanobut.logger.Logger;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;

public class Course extends AdActivity {
		
	/**
	 * Scratch list that refreshLists reuses for each ordering in turn; markStudiedCourses works on
	 * whatever it holds at that moment.
	 */
	private ArrayList<CourseBean> courses;	
	/**
	 * Static so the static fragments can build their layout managers from it; initViews sets it
	 * before any tab is created.
	 */
	private static Activity currentActivity;
	/**
	 * Id of the course every tab marks as new; it stays 0 until refreshLists computes it with
	 * CourseWebHelper.maxCourseId.
	 */
	private int selectedCourseId = 0;
	
	/**
	 * Page for the level-ordered tab. It only binds the shared levelAdapter, so setupTabs must
	 * have created that adapter before this view is inflated.
	 */
	public static class LevelFragment extends Fragment {

		@Override
		public void onViewCreated(View view, Bundle savedInstanceState) {
		
			super.onViewCreated(view, savedInstanceState);
		}		
        
        @Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
        	View view = inflater.inflate(R.layout.fragment_list, container, false);
        	final LinearLayoutManager layoutManager;
	        
	        // Uses the Course stored in initViews rather than the fragment's own host.
	        layoutManager = new LinearLayoutManager(currentActivity);
	        final RecyclerView recyclerView = view.findViewById(R.id.recyc_list);
	        
	        // If the layout has no recyc_list view, the page is still returned, just without a
	        // list.
	        if (recyclerView != null) {
	        
	            recyclerView.setHasFixedSize(true);
	            recyclerView.setLayoutManager(layoutManager);
	            recyclerView.setAdapter(levelAdapter);
	        }
			
			return view;
		}
	}
	
	/**
	 * Same pattern as LevelFragment, bound to recentAdapter, whose list refreshLists fills from
	 * CourseRepository.loadAllCourses.
	 */
	public static class RecentFragment extends Fragment {

		@Override
		public void onViewCreated(View view, Bundle savedInstanceState) {
		
			super.onViewCreated(view, savedInstanceState);
		}		
        
        @Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
        	View view = inflater.inflate(R.layout.fragment_list, container, false);
        	final LinearLayoutManager layoutManager;
	        
	        layoutManager = new LinearLayoutManager(currentActivity);
	        final RecyclerView recyclerView = view.findViewById(R.id.recyc_list);
	        
	        if (recyclerView != null) {
	        
	            recyclerView.setHasFixedSize(true);
	            recyclerView.setLayoutManager(layoutManager);
	            recyclerView.setAdapter(recentAdapter);
	        }
			
			return view;
		}
	}
	
	/**
	 * Same pattern as LevelFragment, bound to downloadAdapter.
	 */
	public static class DownloadFragment extends Fragment {

		@Override
		public void onViewCreated(View view, Bundle savedInstanceState) {
		
			super.onViewCreated(view, savedInstanceState);
		}		
        
        @Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
        	View view = inflater.inflate(R.layout.fragment_list, container, false);
        	final LinearLayoutManager layoutManager;
	        
	        layoutManager = new LinearLayoutManager(currentActivity);
	        final RecyclerView recyclerView = view.findViewById(R.id.recyc_list);
	        
	        if (recyclerView != null) {
	        
	            recyclerView.setHasFixedSize(true);
	            recyclerView.setLayoutManager(layoutManager);
	            recyclerView.setAdapter(downloadAdapter);
	        }
			
			return view;
		}
	}

	/**
	 * Same pattern as LevelFragment, bound to nameAdapter.
	 */
	public static class NameFragment extends Fragment {

		@Override
		public void onViewCreated(View view, Bundle savedInstanceState) {
		
			super.onViewCreated(view, savedInstanceState);
		}		
        
        @Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
        	View view = inflater.inflate(R.layout.fragment_list, container, false);
        	final LinearLayoutManager layoutManager;
	        
	        layoutManager = new LinearLayoutManager(currentActivity);
	        final RecyclerView recyclerView = view.findViewById(R.id.recyc_list);
	        
	        if (recyclerView != null) {
	        
	            recyclerView.setHasFixedSize(true);
	            recyclerView.setLayoutManager(layoutManager);
	            recyclerView.setAdapter(nameAdapter);
	        }
			
			return view;
		}
	}
	
	/**
	 * Sets the studied flag on each course in courses whose id is among the ids WordQueries
	 * returns; it never clears a flag. With 40 courses and 10 studied ids it makes at most 400
	 * comparisons, and it moves on to the next course at the first match.
	 */
	private void markStudiedCourses() {
		
		ArrayList<Integer> ids = WordQueries.getStudiedCourseIds(activity);
		
		for (int i = 0; i < courses.size(); i++) {
			for (int j = 0; j < ids.size(); j++) {
				// ids holds Integer, so == unboxes it and compares the int values.
				if (courses.get(i).getId() == ids.get(j)) {
					courses.get(i).setStudied(true);
					break;
				}
			}
		}
	}
	
	/**
	 * Makes one request per call; the lists change only inside the success callback, so nothing is
	 * shown until the reply arrives.
	 */
	private void loadCourses() {

		// When offline the request is skipped and only the error toast appears.
		if (NetworkUtil.isConnected(activity)) {
			
			// the request is signed with an md5 of the language code plus a salt
			AppServerClient.getInstance().getApi().getCourseList(LocaleUtil.getLanguageCode(activity), Md5Util.md5(LocaleUtil.getLanguageCode(activity) + "YOUR_API_SALT")).enqueue(new Callback<CourseJSON>() {

				// A network failure logs the message and shows the same toast as the offline case.
				@Override
				public void onFailure(Call<CourseJSON> call,	Throwable t) {

					Logger.d(t.getMessage());
					Toast.makeText(activity, activity.getString(R.string.internet_error), Toast.LENGTH_LONG).show();
				}
				@Override
				public void onResponse(Call<CourseJSON> call, Response<CourseJSON> response) {
					CourseJSON courseJSON = response.body();
					
					// Any other code, or an HTTP error with no body, leaves the lists unchanged
					// without a message.
					if (courseJSON != null && courseJSON.getCode() == 200) {
						ArrayList<CourseBean> beans = courseJSON.getCourse_list();
						// Runs before refreshLists, which reads the courses back from
						// CourseRepository.
						CourseRefresher.refreshCourses(activity, beans);
						refreshLists();
					}
				}
			});
		
		} else {
			
			Toast.makeText(activity, activity.getString(R.string.internet_error), Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * Order matters: activity must be set before setupTabs passes it to the adapters, and
	 * setupTabs must run before loadCourses because the callback's refreshLists calls methods on
	 * those adapters.
	 */
	private void initViews() {
		
		activity = this;
		currentActivity = this;

		// Falls back to 1 when the preference has never been stored.
		courseId = PrefsHelper.getInt2(this, "COURSE", 1);

		initScreen(getString(R.string.menu_course_my));
		setupTabs();
		loadCourses();
	}
	
	private void setupTabs() {
		
		FragmentManager fm = getSupportFragmentManager();

		// The order of these add calls fixes the tab positions: 0 level, 1 recent, 2 download, 3
		// name.
		FragmentPagerItems.Creator creator = FragmentPagerItems.with(this);
		creator.add(getString(R.string.course_tab_level), LevelFragment.class);
		creator.add(getString(R.string.course_tab_recent), RecentFragment.class);
		creator.add(getString(R.string.course_tab_download), DownloadFragment.class);
		creator.add(getString(R.string.course_tab_name), NameFragment.class);

		FragmentPagerItems pages = creator.create();
		
		FragmentPagerItemAdapter adapter = new FragmentPagerItemAdapter(fm, pages);
		final ViewPager pager = findViewById(R.id.vp_container);
		
		pager.setAdapter(adapter);
		// Only onPageSelected acts, logging the new position.
		pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int state) {
				
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				
			}
			
			@Override
			public void onPageSelected(int position) {
				
				Logger.d("position:" + position);
			}
		});

		SmartTabLayout viewPagerTab = findViewById(R.id.vp_tab);
		// Links the tab strip to the pager, so tapping a tab and swiping a page stay in step.
		viewPagerTab.setViewPager(pager);
		
		// The fragments only read these adapters in onCreateView, which runs on a later layout
		// pass. refreshLists hands them the newest course id once it is known.
		levelAdapter = new CourseAdapter(activity, levelCourses, selectedCourseId);
		// Each adapter keeps the static list object it is given, so refreshLists must clear and
		// refill these lists in place; assigning new lists would leave the adapters showing the
		// old ones.
		downloadAdapter = new CourseAdapter(activity, downloadCourses, selectedCourseId);			
		nameAdapter = new CourseAdapter(activity, nameCourses, selectedCourseId);
		recentAdapter = new CourseAdapter(activity, recentCourses, selectedCourseId);
	}
	
	/**
	 * Runs four passes. Each pass loads one ordering into courses, marks the studied ones, copies
	 * them into its static list and notifies that tab's adapter. The new-course id comes from the
	 * first pass only and is pushed to all four adapters before any of them redraws.
	 */
	private void refreshLists() {
		
		courses = CourseRepository.loadCoursesByLevel(activity);
		markStudiedCourses();
		levelCourses.clear();
		levelCourses.addAll(courses);
		// Taken from the level-ordered list only.
		selectedCourseId = CourseWebHelper.maxCourseId(courses);
		levelAdapter.setSelectedCourseId(selectedCourseId);
		downloadAdapter.setSelectedCourseId(selectedCourseId);
		nameAdapter.setSelectedCourseId(selectedCourseId);
		recentAdapter.setSelectedCourseId(selectedCourseId);
		levelAdapter.notifyDataSetChanged();

		courses = CourseRepository.loadCoursesByDownload(activity);
		markStudiedCourses();
		downloadCourses.clear();
		downloadCourses.addAll(courses);
		downloadAdapter.notifyDataSetChanged();
		
		courses = CourseRepository.loadCoursesByName(activity);
		markStudiedCourses();
		nameCourses.clear();
		nameCourses.addAll(courses);
		nameAdapter.notifyDataSetChanged();

		// The recent tab is filled from loadAllCourses.
		courses = CourseRepository.loadAllCourses(activity);
		markStudiedCourses();
		recentCourses.clear();
		recentCourses.addAll(courses);
		recentAdapter.notifyDataSetChanged();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_course_list);

		initViews();
	}
	
	/**
	 * Static, so these lists outlive any single Course instance and still hold the last loaded
	 * courses when the activity is opened again.
	 */
	private static ArrayList<Object> levelCourses = new ArrayList<Object>();
	private static ArrayList<Object> downloadCourses = new ArrayList<Object>();	
	private static ArrayList<Object> nameCourses = new ArrayList<Object>();
	private static ArrayList<Object> recentCourses = new ArrayList<Object>();
	
	/**
	 * Null until setupTabs runs; refreshLists and the fragments rely on it having run.
	 */
	private static CourseAdapter levelAdapter = null;	
	private static CourseAdapter downloadAdapter = null;
	private static CourseAdapter nameAdapter = null;
	private static CourseAdapter recentAdapter = null;
}
