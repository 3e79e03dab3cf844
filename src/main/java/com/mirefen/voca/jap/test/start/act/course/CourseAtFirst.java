/*
 * Shows four tabbed lists of courses: by level, recent, by download and by name. onCreate inflates
 * the layout and runs init. init builds the pager and the four adapters in initTabs, then
 * loadCourses asks the app server for the course list. When the server answers with code 200, the
 * courses go to CourseRefresher, and loadCourseLists reloads all four lists from CourseRepository,
 * flags studied courses and notifies the adapters. The tab fragments hold no data of their own;
 * each reads one static adapter when its view is created.
 */
package com.mirefen.voca.jap.test.start.act.course;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.mirefen.voca.jap.test.start.R;
import com.mirefen.voca.jap.test.start.adapter.CourseAdapter;
import com.mirefen.voca.jap.test.start.bean.json.CourseBean;
import com.mirefen.voca.jap.test.start.bean.json.CourseJSON;
import com.mirefen.voca.jap.test.start.data.WordQueries;
import com.mirefen.voca.jap.test.start.data.word.CourseRepository;
import com.mirefen.voca.jap.test.start.courseview.CourseWebHelper;
import com.mirefen.voca.jap.test.start.format.FontProvider;
import com.mirefen.voca.jap.test.start.format.NetworkUtil;
import com.mirefen.voca.jap.test.start.main.BaseActivity;
import com.mirefen.voca.jap.test.start.media.CourseRefresher;
import com.mirefen.voca.jap.test.start.network.AppServerClient;
import com.mirefen.voca.jap.test.start.network.Md5Util;
import com.mirefen.voca.jap.test.start.util.LocaleUtil;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

import com.orhanobut.logger.Logger;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;

/**
 * Course picker showing four tabbed lists. The lists, adapters and currentActivity are static because
 * the pager builds the tab fragments by class, with no arguments, and they reach this data through
 * these fields.
 */
public class CourseAtFirst extends BaseActivity
{
    /**
     * Holds the latest instance of this activity. The tab fragments use it as the Context for
     * their layout managers, and init overwrites it each time the activity is created.
     */
    private static Activity currentActivity;
    /**
     * Scratch list reused by loadCourseLists. Each load replaces it, and markStudied flags its
     * entries in place before they are copied into one of the static lists.
     */
    private ArrayList<CourseBean> courses;
    /**
     * Backing list for the level tab. Like the other three lists it is static, so its contents
     * outlive a single activity instance until loadCourseLists clears them.
     */
    private static ArrayList<Object> levelCourses = new ArrayList<Object>();
    private static ArrayList<Object> downloadCourses = new ArrayList<Object>();
    private static ArrayList<Object> nameCourses = new ArrayList<Object>();
    private static ArrayList<Object> recentCourses = new ArrayList<Object>();
    /**
     * Built in initTabs over the matching static list. A new adapter replaces the old one each
     * time the activity is created.
     */
    private static CourseAdapter levelAdapter = null;
    private static CourseAdapter downloadAdapter = null;
    private static CourseAdapter nameAdapter = null;
    private static CourseAdapter recentAdapter = null;
    /**
     * The newest course id, worked out in loadCourseLists and handed to the adapters built in
     * initTabs.
     */
    private int selectedCourseId = 0;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_course_at_first);

        init();
    }

    private void init()
    {
        // Sets both the activity field used throughout this class and currentActivity for the
        // static tab fragments, before initTabs builds the adapters with it.
        activity = this;
        currentActivity = this;
        // initTabs must run before loadCourses. The server callback reaches loadCourseLists, which
        // calls methods on all four adapters and would fail on null ones.
        initTabs();
        loadCourses();
    }

    private void initTabs()
    {
        TextView txtAbTitle = findViewById(R.id.txt_ab_title);
        txtAbTitle.setTypeface(FontProvider.getLanguageFont(activity));
        txtAbTitle.setText(getString(R.string.course_select));

        FragmentManager supportFragmentManager = getSupportFragmentManager();
        FragmentPagerItems.Creator tabConfig = FragmentPagerItems.with(this);
        // The order of these calls fixes the pager positions: 0 level, 1 recent, 2 download, 3
        // name. The pager creates each fragment from its class, so each class needs a public
        // no-argument constructor.
        tabConfig.add(getString(R.string.course_tab_level), LevelTabFragment.class);
        tabConfig.add(getString(R.string.course_tab_recent), RecentTabFragment.class);
        tabConfig.add(getString(R.string.course_tab_download), DownloadTabFragment.class);
        tabConfig.add(getString(R.string.course_tab_name), NameTabFragment.class);

        FragmentPagerItems pages = tabConfig.create();
        FragmentPagerItemAdapter pagerAdapter = new FragmentPagerItemAdapter(supportFragmentManager, pages);
        ViewPager viewPager = findViewById(R.id.vp_container);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
            {

            }

            @Override
            public void onPageSelected(int position)
            {
                // Only logs the position, for example 2 when the download tab is selected. A page
                // change has no other effect.
                Logger.d("position:" + position);
            }

            @Override
            public void onPageScrollStateChanged(int state)
            {

            }
        });

        SmartTabLayout viewPagerTab = findViewById(R.id.vp_tab);
        viewPagerTab.setViewPager(viewPager);

        // selectedCourseId is still 0 at this point. loadCourseLists sets the real value on every
        // adapter once the server data has been stored.
        levelAdapter = new CourseAdapter(activity, levelCourses, selectedCourseId);
        downloadAdapter = new CourseAdapter(activity, downloadCourses, selectedCourseId);
        nameAdapter = new CourseAdapter(activity, nameCourses, selectedCourseId);
        recentAdapter = new CourseAdapter(activity, recentCourses, selectedCourseId);
    }

    private void loadCourseLists()
    {
        // Clearing first keeps the lists from doubling when this runs again, because the static
        // lists keep their items across activity instances.
        levelCourses.clear();
        downloadCourses.clear();
        nameCourses.clear();
        recentCourses.clear();

        courses = CourseRepository.loadCoursesByLevel(activity);
        // markStudied works on the courses field, so it must follow each load and come before that
        // list is copied. The same pattern repeats for the other three lists.
        markStudied();
        levelCourses.addAll(courses);
        // Computed from the level-ordered courses only, not from the other three lists.
        selectedCourseId = CourseWebHelper.maxCourseId(courses);
        levelAdapter.setSelectedCourseId(selectedCourseId);
        downloadAdapter.setSelectedCourseId(selectedCourseId);
        nameAdapter.setSelectedCourseId(selectedCourseId);
        recentAdapter.setSelectedCourseId(selectedCourseId);
        // Only the level adapter is notified here. The other three are notified after their own
        // lists are filled below.
        levelAdapter.notifyDataSetChanged();

        courses = CourseRepository.loadCoursesByDownload(activity);
        markStudied();
        downloadCourses.addAll(courses);
        downloadAdapter.notifyDataSetChanged();

        courses = CourseRepository.loadCoursesByName(activity);
        markStudied();
        nameCourses.addAll(courses);
        nameAdapter.notifyDataSetChanged();

        // The recent tab is filled from loadAllCourses, with no ordering applied in this method.
        courses = CourseRepository.loadAllCourses(activity);
        markStudied();
        recentCourses.addAll(courses);
        recentAdapter.notifyDataSetChanged();
    }

    public static class LevelTabFragment extends Fragment
    {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
        {
            View view = inflater.inflate(R.layout.fragment_list, container, false);
            // Uses the static currentActivity as the Context because a static nested fragment
            // holds no reference to the enclosing activity. The other three tab fragments do the
            // same.
            LinearLayoutManager lm = new LinearLayoutManager(currentActivity);
            RecyclerView recList = view.findViewById(R.id.recyc_list);
            // If the inflated layout has no list view, the tab shows the bare view instead of
            // failing.
            if (recList != null)
            {
                recList.setHasFixedSize(true);
                recList.setLayoutManager(lm);
                // The adapter is read when the view is created, so the tab binds whatever
                // levelAdapter holds at that moment.
                recList.setAdapter(levelAdapter);
            }
            return view;
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState)
        {
            super.onViewCreated(view, savedInstanceState);
        }
    }

    public static class RecentTabFragment extends Fragment
    {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
        {
            View view = inflater.inflate(R.layout.fragment_list, container, false);
            LinearLayoutManager lm = new LinearLayoutManager(currentActivity);
            RecyclerView recList = view.findViewById(R.id.recyc_list);
            if (recList != null)
            {
                recList.setHasFixedSize(true);
                recList.setLayoutManager(lm);
                recList.setAdapter(recentAdapter);
            }
            return view;
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState)
        {
            super.onViewCreated(view, savedInstanceState);
        }
    }

    public static class DownloadTabFragment extends Fragment
    {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
        {
            View view = inflater.inflate(R.layout.fragment_list, container, false);
            LinearLayoutManager lm = new LinearLayoutManager(currentActivity);
            RecyclerView recList = view.findViewById(R.id.recyc_list);
            if (recList != null)
            {
                recList.setHasFixedSize(true);
                recList.setLayoutManager(lm);
                recList.setAdapter(downloadAdapter);
            }
            return view;
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState)
        {
            super.onViewCreated(view, savedInstanceState);
        }
    }

    public static class NameTabFragment extends Fragment
    {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
        {
            View view = inflater.inflate(R.layout.fragment_list, container, false);
            LinearLayoutManager lm = new LinearLayoutManager(currentActivity);
            RecyclerView recList = view.findViewById(R.id.recyc_list);
            if (recList != null)
            {
                recList.setHasFixedSize(true);
                recList.setLayoutManager(lm);
                recList.setAdapter(nameAdapter);
            }
            return view;
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState)
        {
            super.onViewCreated(view, savedInstanceState);
        }
    }

    /**
     * Sets the studied flag on each course in courses whose id appears in the ids from
     * WordQueries.getStudiedCourseIds. Flags are only ever set to true, never cleared. An empty id list
     * leaves every course unchanged.
     */
    private void markStudied()
    {
        // Fetched once per call, then every course is compared against it. For courses 3, 5 and 7
        // and studied ids 5 and 9, only course 5 is flagged; the break stops at the first match.
        ArrayList<Integer> studied_courses = WordQueries.getStudiedCourseIds(activity);
        for (int i = 0; i < courses.size(); i++)
        {
            for (int j = 0; j < studied_courses.size(); j++)
            {
                // intValue unboxes the Integer so the ids are compared as numbers, not as object
                // references.
                if (courses.get(i).getId() == studied_courses.get(j).intValue())
                {
                    courses.get(i).setStudied(true);
                    break;
                }
            }
        }
    }

    /**
     * 앱서버로부터 과정정보들을 다운로드한다.
     */
    private void loadCourses()
    {
        // With no connection only a toast appears, and the lists stay as they were, which is empty
        // on a first launch.
        if (NetworkUtil.isConnected(activity))
        {
            String language = LocaleUtil.getLanguageCode(activity);
            // The request sends the language code plus, as its signature, an MD5 of that code
            // joined with a fixed suffix.
            AppServerClient.getInstance().getApi().getCourseList(language, Md5Util.md5(language + "YOUR_API_SALT")).enqueue(new Callback<CourseJSON>()
            {
                @Override
                public void onResponse(Call<CourseJSON> call, Response<CourseJSON> res)
                {
                    CourseJSON json = res.body();
                    // Only code 200 in the body refreshes the lists. Any other code, or an HTTP
                    // error with no body, leaves them as they are, with no message.
                    if (json != null && json.getCode() == 200)
                    {
                        // 과정 갱신
                        ArrayList<CourseBean> courses = json.getCourse_list();
                        // Stores the downloaded courses first, so loadCourseLists can read them
                        // back from CourseRepository in the four orders.
                        CourseRefresher.refreshCourses(activity, courses);
                        loadCourseLists();
                    }
                }

                @Override
                public void onFailure(Call<CourseJSON> call, Throwable t)
                {
                    Logger.d(t.getMessage());
                    // A network failure shows the same toast as having no connection, and the
                    // lists are left unchanged.
                    Toast.makeText(activity, activity.getString(R.string.internet_error), Toast.LENGTH_LONG).show();
                }
            });
        }
        else
        {
            Toast.makeText(activity, activity.getString(R.string.internet_error), Toast.LENGTH_LONG).show();
        }
    }
}
