/*
 * Base screen for the app's activities. Each instance registers itself with ActivityStack in
 * onCreate and removes itself in onDestroy, which lets back-press and exit logic count and close
 * every open screen. onCreate picks a Calligraphy default font from the language code, and
 * attachBaseContext wraps the context so inflated views get that font. A subclass calls initScreen
 * with a title once its layout holds the toolbar and navigation views. That call wires the toolbar
 * search, the drawer toggle, the promoted-app footer and the navigation menu, whose clicks come
 * back to onNavigationItemSelected.
 */
package com.mirefen.voca.jap.test.start.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.orhanobut.logger.Logger;

import com.mirefen.voca.jap.test.start.R;
import com.mirefen.voca.jap.test.start.act.course.Course;
import com.mirefen.voca.jap.test.start.act.popup.PopupAd;
import com.mirefen.voca.jap.test.start.act.popup.PopupSearch;
import com.mirefen.voca.jap.test.start.act.record.RecordMy;
import com.mirefen.voca.jap.test.start.act.settings.MoreApps;
import com.mirefen.voca.jap.test.start.act.settings.Settings;
import com.mirefen.voca.jap.test.start.act.study.StudyChapterList;
import com.mirefen.voca.jap.test.start.act.study.StudyStarWord;
import com.mirefen.voca.jap.test.start.act.study.StudyWordList;
import com.mirefen.voca.jap.test.start.act.test.TestList;
import com.mirefen.voca.jap.test.start.act.test.TestWordWrong;
import com.mirefen.voca.jap.test.start.format.ActivityStack;
import com.mirefen.voca.jap.test.start.format.CustomTypefaceSpan;
import com.mirefen.voca.jap.test.start.format.FileUtils;
import com.mirefen.voca.jap.test.start.format.FontProvider;
import com.mirefen.voca.jap.test.start.format.NetworkUtil;
import com.mirefen.voca.jap.test.start.data.word.CourseRepository;
import com.mirefen.voca.jap.test.start.lock.LockChecker;
import com.mirefen.voca.jap.test.start.network.NewAppManager;
import com.mirefen.voca.jap.test.start.util.LocaleUtil;
import com.mirefen.voca.jap.test.start.util.PrefsHelper;
import com.google.android.material.navigation.NavigationView;

import io.github.inflationx.viewpump.ViewPump;
import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import io.github.inflationx.calligraphy3.CalligraphyConfig;
import io.github.inflationx.calligraphy3.CalligraphyInterceptor;

import java.io.IOException;

public class MainActivity extends AppCompatActivity
        implements
        NavigationView.OnNavigationItemSelectedListener {

    /**
     * Used as the context for every intent and toast this class starts.
     */
    protected Activity activity;
    protected Toolbar toolbar;
    /**
     * Course whose lock state and translation this screen uses; onCreate reloads it from the
     * "COURSE" preference, defaulting to 1.
     */
    protected int courseId = 1;
    /**
     * Time of the last back press that did not exit, in milliseconds; starts at 0, so the first
     * press never counts as the second of a double press.
     */
    public long lastBackPressTime;
    /**
     * Time of the last search that was actually launched; 0 means none has run yet.
     */
    private long lastSearchTime = 0;
    /**
     * Wraps the menu title in a span covering its whole length, so the language font applies to
     * every character. Inclusive bounds keep the span over text inserted at either end.
     */
    private void applyMenuFont(MenuItem item) {
        SpannableString styledTitle =
                new SpannableString(item.getTitle());
        styledTitle.setSpan(new CustomTypefaceSpan("", FontProvider.getLanguageFont(this)),
                0,
                styledTitle.length(),
                Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        item.setTitle(styledTitle);
    }

    /**
     * onNavigationItemSelected
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Stays null for the share and exit items, which act directly, and for unknown ids; only a
        // non-null intent is started below.
        Intent intent = null;

        // Handle navigation view item clicks here.
        switch (item.getItemId()) {
            case R.id.menu_test_mode:
                // Each screen item opens its activity with NEW_TASK and CLEAR_TOP, so an existing
                // instance of that screen is brought forward and the activities above it are
                // cleared.
                intent = new Intent(activity, TestList.class)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                break;
          case R.id.menu_test_word_wrong:
                intent = new Intent(activity, TestWordWrong.class)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                break;
            case R.id.menu_words_list:
                intent = new Intent(activity, StudyWordList.class)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                break;
            case R.id.menu_star_list:
                intent = new Intent(activity, StudyStarWord.class)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                break;
            case R.id.menu_learning_mode:
                intent = new Intent(activity, StudyChapterList.class)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                break;
            case R.id.menu_course_my:
                intent = new Intent(activity, Course.class)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                break;
           case R.id.menu_settings:
                intent = new Intent(activity, Settings.class)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                break;
            case R.id.menu_my_record:
                intent = new Intent(activity, RecordMy.class)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                break;
            case R.id.menu_more_apps:
                intent = new Intent(activity, MoreApps.class)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                break;
            case R.id.menu_share:
                // Share sends the share_text string as plain text through a system chooser titled
                // with the app name.
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_text));
                startActivity(Intent.createChooser(sendIntent, getString(R.string.app_name)));
                break;
            case R.id.menu_exit:
                exitApp();
                break;
        }

        if (null != intent) {
            startActivity(intent);
            activity.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
        }

        // The drawer is closed after every selection, including share, exit and unknown ids.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (null != drawer) {
            drawer.closeDrawer(Gravity.START);
        }

        // Returning true marks the item as handled, so the navigation view shows it as selected.
        return true;
    }

    /**
     * exitApp
     */
    public void exitApp() {
        try {
            // Finishes every activity ActivityStack holds and then this one.
            ActivityStack.getInstance().finishAll();
            finish();
        } catch (Exception e) {
            Logger.d("Exception:" + e);
        }
    }

    /**
     * onRequestPermissionsResult
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code 1 shows the storage-permission message whatever the grant results are.
        if (requestCode == 1) {
            Toast.makeText(this, getString(R.string.study_sd_card_permission), Toast.LENGTH_LONG)
                    .show();
        }
    }

    private void openNewAppMarket() {
        /** 링크 보여주기  */
        String url = PrefsHelper.getString2(MainActivity.this, "NEW_APP_MARKET", "");

        // Opens the stored market link with ACTION_VIEW. The footer only attaches this handler
        // when the stored link is non-empty.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
    }

    /**
     * onCreateOptionsMenu
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    /**
     * onOptionsItemSelected
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        item.getItemId();

        return super.onOptionsItemSelected(item);
    }

    /**
     * onKeyDown
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Double-back-to-exit applies only when this is the only activity left on the
        // ActivityStack. Other keys, and back with more screens open, go to the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (ActivityStack.activityCount() == 1)) {
            // Two presses within 2000 ms exit. For example, a press at time t records t; a press
            // at t+1500 passes t+2000 > t+1500 and exits, while a press at t+2500 fails the check
            // and starts a new window.
            if (this.lastBackPressTime + 2000 > System.currentTimeMillis()) {
                exitApp();
            } else {
                // On a first press a locked course shows the ad popup in place of the exit hint.
                if (LockChecker.isLocked(this, courseId)) {
                    Intent intent = new Intent(activity, PopupAd.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(intent);
                    activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                } else {
                    Toast.makeText(this, getString(R.string.back_to_exit), Toast.LENGTH_LONG).show();
                }

                // The window is reset on every non-exiting press, whether the popup or the toast
                // was shown.
                this.lastBackPressTime = System.currentTimeMillis();

                // Returns without calling super, so the default back handling does not run for
                // this press.
                return false;
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * onBackPressed
     */
    @Override
    public void onBackPressed() {
        // An open drawer is closed first and the back press stops there; with no drawer in the
        // layout, back behaves normally.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (null != drawer) {
            if (drawer.isDrawerOpen(Gravity.START)) {
                drawer.closeDrawer(Gravity.START);
            } else {
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Sets the exit animation, removes this instance from ActivityStack so activityCount
            // stays accurate, and requests a collection; any failure is only logged.
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
            ActivityStack.getInstance().finishActivity(this);
            System.gc();
        } catch (Exception e) {
            Logger.d("Exception: " + e);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before the rest of setup so activityCount includes this screen as soon as it
        // exists.
        ActivityStack.getInstance().addActivity(this);

        try {
            // Loads and initializes the AsyncTask class; any Throwable is swallowed so startup
            // continues.
            Class.forName("android.os.AsyncTask");
        } catch (Throwable ignore) {
            // ignored
        }
        // Each branch replaces the global ViewPump with a Calligraphy interceptor for one default
        // font. Views read the font attribute R.attr.fontPath for overrides, and "es" shares
        // Roboto-Light with the fallback branch.
        String langCode = LocaleUtil.getLanguageCode(this);
        if ("ja".equals(langCode)) {
            ViewPump.Builder builder =ViewPump.builder();
            CalligraphyInterceptor interceptor = new CalligraphyInterceptor(
                    new CalligraphyConfig.Builder().setDefaultFontPath("fonts/migu-1c-regular.ttf").setFontAttrId(R.attr.fontPath).build());
            builder.addInterceptor(interceptor);
            ViewPump.init(builder.build());
        } else if ("zh-CN".equals(langCode)) {
            ViewPump.Builder builder =ViewPump.builder();
            CalligraphyInterceptor interceptor = new CalligraphyInterceptor(
                    new CalligraphyConfig.Builder().setDefaultFontPath("fonts/DroidSansFallback.ttf").setFontAttrId(R.attr.fontPath).build());
            builder.addInterceptor(interceptor);
            ViewPump.init(builder.build());
        } else if ("es".equals(langCode)) {
            ViewPump.Builder builder =ViewPump.builder();
            CalligraphyInterceptor interceptor = new CalligraphyInterceptor(
                    new CalligraphyConfig.Builder().setDefaultFontPath("fonts/Roboto-Light.ttf").setFontAttrId(R.attr.fontPath).build());
            builder.addInterceptor(interceptor);
            ViewPump.init(builder.build());
        } else if ("ko".equals(langCode)) {
            ViewPump.Builder builder =ViewPump.builder();
            CalligraphyInterceptor interceptor = new CalligraphyInterceptor(
                    new CalligraphyConfig.Builder().setDefaultFontPath("fonts/SeoulNamsanM.ttf").setFontAttrId(R.attr.fontPath).build());
            builder.addInterceptor(interceptor);
            ViewPump.init(builder.build());
        } else {
            ViewPump.Builder builder =ViewPump.builder();
            CalligraphyInterceptor interceptor = new CalligraphyInterceptor(
                    new CalligraphyConfig.Builder().setDefaultFontPath("fonts/Roboto-Light.ttf").setFontAttrId(R.attr.fontPath).build());
            builder.addInterceptor(interceptor);
            ViewPump.init(builder.build());
        }
        // Read after the font setup; later calls such as onKeyDown and setupNavigationMenu use
        // this value.
        this.courseId = PrefsHelper.getInt2(this, "COURSE", 1);
    }

    /**
     * initScreen
     */
    public void initScreen(CharSequence title) {
        // Toolbar, footer and navigation menu are set up independently; each catches and logs its
        // own exceptions, so one failing part does not stop the others.
        setupToolbar(title);
        setupNewAppFooter();
        setupNavigationMenu();
    }

    public void setupNavigationMenu() {
        try {
            NavigationView nav_view = findViewById(R.id.nav_view);
            if (nav_view != null) {
                TextView txt_course;
                // The course label in the drawer header shows the current course's translation in
                // the language font.
                txt_course = nav_view.getHeaderView(0).findViewById(R.id.txt_course);
                if (txt_course != null) {

                    txt_course.setTypeface(FontProvider.getLanguageFont(activity));

                    txt_course.setText(CourseRepository.loadCourse(activity, this.courseId).getCourse_translation());
                }
                // Routes drawer item clicks to onNavigationItemSelected.
                nav_view.setNavigationItemSelectedListener(this);

                Menu menu = nav_view.getMenu();
                for (int i = 0; i < menu.size(); i++) {
                    MenuItem item = menu.getItem(i);
                    SubMenu subMenu = item.getSubMenu();
                    // Items inside a submenu get the font before their parent item does, so both
                    // levels of the menu are styled.
                    if (subMenu != null && subMenu.size() > 0) {
                        for (int j = 0; j < subMenu.size(); j++) {
                            MenuItem subMenuItem = subMenu.getItem(j);
                            applyMenuFont(subMenuItem);
                        }
                    }
                    applyMenuFont(item);
                }
            }
        } catch (Exception e) {
            Logger.d("Error:" + e);
        }
    }

    public void setupNewAppFooter() {
        try {
            NavigationView nav_view_footer = findViewById(R.id.nav_view_footer);

            ImageButton btn_new_app_icon = nav_view_footer.getHeaderView(0).findViewById(R.id.btn_new_app_icon);
            TextView txt_ad = nav_view_footer.getHeaderView(0).findViewById(R.id.txt_ad);

            String newIconFile = NewAppManager.getIconPath(this);
            try {
                // A missing icon file with a non-empty path starts a download, and the button is
                // left without an image for this setup. Otherwise the image is built from the path
                // and applied if the button exists.
                if (!FileUtils.fileExists(newIconFile) && !"".equals(newIconFile)) {
                    NewAppManager.downloadIcon(this);
                } else {
                    Drawable newIcon = Drawable.createFromPath(newIconFile);
                    if (btn_new_app_icon != null) {
                        btn_new_app_icon.setImageDrawable(newIcon);
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            Button btn_new_app;
            btn_new_app = nav_view_footer.getHeaderView(0).findViewById(R.id.btn_new_app);
            if (btn_new_app != null) {
                // Shows one description from NewAppManager. setSelected(true) lets marquee
                // scrolling run if the layout asks for it.
                String desc = NewAppManager.getRandomDesc(this);
                btn_new_app.setText(desc);
                btn_new_app.setTypeface(FontProvider.getLanguageFont(this));
                btn_new_app.setSelected(true);

                // The attribution text is set only when the promo button exists.
                txt_ad.setText(getString(R.string.ad_attribution));
            }

            String market = PrefsHelper.getString2(MainActivity.this, "NEW_APP_MARKET", "");
            // With a stored market link both footer controls open it; without one, both are made
            // unclickable.
            if (!"".equals(market)) {
                if (btn_new_app_icon != null) {
                    btn_new_app_icon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openNewAppMarket();
                        }
                    });
                }

                if (btn_new_app != null) {
                    btn_new_app.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openNewAppMarket();
                        }
                    });
                }
            } else {
                if (btn_new_app_icon != null) {
                    btn_new_app_icon.setClickable(false);
                }

                if (btn_new_app != null) {
                    btn_new_app.setClickable(false);
                }
            }
        } catch (Exception e) {
            Logger.d("Error:" + e);
        }
    }

    private void setupToolbar(CharSequence title) {
        try {
            toolbar = findViewById(R.id.toolbar);
            // Registers the toolbar as the action bar before setting the title, so setTitle shows
            // there.
            setSupportActionBar(toolbar);

            if (toolbar != null) {
                this.setTitle(title);

                SearchView search_view = toolbar.findViewById(R.id.search_view);
                search_view.setQueryHint(getString(R.string.search_for_word));

                search_view.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                    @Override
                    public boolean onQueryTextChange(String s) {
                        // Typing alone never searches; only a submitted query does.
                        return true;
                    }

                    @Override
                    public boolean onQueryTextSubmit(String query) {
                        submitSearch(query);
                        return true;
                    }

                    // Searches are throttled to one every two seconds
                    void submitSearch(String query) {
                        // A blocked search is dropped without any message. The time is stored only
                        // when a search launches, so offline attempts show the error toast every
                        // time and do not restart the wait. For example, a search at t blocks
                        // submits until just after t+2000.
                        if (0 == lastSearchTime || lastSearchTime + 2000 < System.currentTimeMillis()) {
                            if (NetworkUtil.isConnected(activity)) {
                                lastSearchTime = System.currentTimeMillis();

                                Intent intent = new Intent(activity, PopupSearch.class)
                                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                // The query is passed to PopupSearch under the extra key "word".
                                intent.putExtra("word", query);
                                activity.startActivity(intent);
                                activity.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
                            } else {
                                Toast.makeText(activity, activity.getString(R.string.internet_error), Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                });

                DrawerLayout drawer = findViewById(R.id.drawer_layout);
                // A transparent scrim leaves the content undimmed while the drawer is open.
                drawer.setScrimColor(Color.TRANSPARENT);

                ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this,
                        drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
                drawer.addDrawerListener(toggle);
                // Syncs the toggle icon with the drawer's current open or closed state after it is
                // attached.
                toggle.syncState();
            }
        } catch (Exception e) {
            Logger.d("Error:" + e);
        }
    }

    /** The current course id. */
    public int getCourseKey() {
        return courseId;
    }

    public void hideToolbar() {
        if (toolbar != null) {
            // Moves the toolbar up by its bottom coordinate, which takes it fully off screen when
            // it sits at the top of its parent. showToolbar returns it to 0.
            toolbar.animate().translationY(-toolbar.getBottom()).setInterpolator(new AccelerateInterpolator()).start();
        }
    }

    public void showToolbar() {
        if (toolbar != null) {
            toolbar.animate().translationY(0).setInterpolator(new DecelerateInterpolator()).start();
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets ViewPump intercept layout inflation, which is how the
        // Calligraphy interceptor set in onCreate reaches the views.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }
}
