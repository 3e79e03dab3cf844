/*
 * Shows a month calendar of study records, and below it the learning and test entries for one
 * selected day. Start-up runs findViews, then loadRecords, then updateDisplay. The order matters
 * because each step uses fields the previous one set: first the grids and calendar, then the
 * adapter. The shared calendar field holds both the shown month and the selected day. The previous
 * and next buttons move its month and rebuild the grid, while tapping a day cell sets its day and
 * refreshes only the texts and highlight.
 */
package com.mirefen.voca.jap.test.start.act.record;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.mirefen.voca.jap.test.start.R;
import com.mirefen.voca.jap.test.start.adapter.calendar.WeekdayAdapter;
import com.mirefen.voca.jap.test.start.activity.AdActivity;
import com.mirefen.voca.jap.test.start.calendar.CalendarUtil;
import com.mirefen.voca.jap.test.start.format.FontProvider;
import com.mirefen.voca.jap.test.start.format.FormatUtils;
import com.mirefen.voca.jap.test.start.model.color.QuizAnswer;
import com.mirefen.voca.jap.test.start.model.color.QuizSession;

import java.util.ArrayList;
import java.util.Calendar;

public class RecordMy extends AdActivity implements View.OnClickListener {
    private GridView daysOfWeekGrid;
    private GridView daysGrid;

    private WeekdayAdapter daysOfWeekAdapter;
    private CalendarAdapter calendarAdapter;
    /**
     * Shared by the month navigation, the day click handler and the adapter's highlight check, so
     * changing it changes what every later redraw shows.
     */
    private Calendar calendar;

    private TextView testText;
    private TextView learnText;

    /**
     * Cells of the current month grid; each loadRecords call replaces it, and the day click
     * handler reads it to turn a tapped cell into a day number.
     */
    private ArrayList<QuizAnswer> records;

    @SuppressLint("NewApi")
    private void setupActivity() {
        // Set first because findViews and both adapters use activity for fonts and inflation.
        activity = this;

        initScreen(getString(R.string.menu_my_record));

        findViews();
        loadRecords();

        // A fresh Calendar is passed here; it and the calendar field set in findViews both start
        // at the current time, so the first view shows the current day.
        updateDisplay(Calendar.getInstance());
    }

    private void findViews() {
        daysOfWeekGrid = findViewById(R.id.grid_days_of_week);
        daysGrid = findViewById(R.id.grid_days);

        ImageButton nextButton = findViewById(R.id.btn_next);
        ImageButton previousButton = findViewById(R.id.btn_previous);

        nextButton.setOnClickListener(this);
        previousButton.setOnClickListener(this);

        TextView learnTitle = findViewById(R.id.txt_learn_title);
        learnText = findViewById(R.id.txt_learn);
        TextView testTitle = findViewById(R.id.txt_test_title);
        testText = findViewById(R.id.txt_test);

        learnTitle.setTypeface(FontProvider.getLanguageFont(activity));
        learnText.setTypeface(FontProvider.getLanguageFont(activity));

        testTitle.setTypeface(FontProvider.getLanguageFont(activity));
        testText.setTypeface(FontProvider.getLanguageFont(activity));

        ArrayList<String> daysOfWeekList = CalendarUtil.getWeekdayNames(activity);
        daysOfWeekAdapter = new WeekdayAdapter(activity, daysOfWeekList);

        // Starts at the current date; loadRecords, which runs after this, builds its grid from it.
        calendar = Calendar.getInstance();
    }

    private void loadRecords() {
        // Rebuilt from the calendar's month for the current course, with a new adapter each time,
        // so the outer records field and the adapter's items stay the same list.
        records = CalendarUtil.buildMonthCells(activity, getCourseKey(), calendar);
        this.setTitle(getString(R.string.menu_my_record) + " " + CalendarUtil.formatDisplayDate(calendar));
        calendarAdapter = new CalendarAdapter(activity, records);

        daysOfWeekGrid.setAdapter(daysOfWeekAdapter);
        daysGrid.setAdapter(calendarAdapter);
    }

    private void showNextMonth() {
        // Moves the shared calendar, then rebuilds the grid before refreshing the texts, since
        // updateDisplay notifies the adapter that loadRecords creates.
        CalendarUtil.nextMonth(calendar);

        loadRecords();
        updateDisplay(calendar);
    }

    private void showPreviousMonth() {
        CalendarUtil.previousMonth(calendar);

        loadRecords();
        updateDisplay(calendar);
    }

    /**
     * For the day held by the given calendar, puts each course's answered days into the learning
     * text and its done days into the test text, one line per course. Example: courses A and B
     * whose answered entries format as n1 and n2 give "A n1\nB n2\n", and the final newline is
     * then stripped. Courses with empty lists add no line; with no courses at all, both texts
     * become empty.
     */
    private void updateDisplay(Calendar calendar) {
        // Redraws the cells so the selected-day highlight follows the calendar.
        calendarAdapter.notifyDataSetChanged();
        this.setTitle(getString(R.string.menu_my_record) + " " + CalendarUtil.formatDisplayDate(calendar));

        String date = CalendarUtil.formatIsoDate(calendar);
        ArrayList<QuizSession> courses = CalendarUtil.buildCourseEntries(activity, date);

        String learn = "";
        String test = "";

        for (QuizSession session : courses) {
            if (session.getAnswered().size() > 0) {
                String numbers = CalendarUtil.formatDayList(activity, session.getIndex(), session.getAnswered());
                learn += session.getTitle() + " " + numbers + "\n";
            }

            if (session.getDone().size() > 0) {
                String numbers = CalendarUtil.formatDayList(activity, session.getIndex(), session.getDone());
                test += session.getTitle() + " " + numbers + "\n";
            }
        }

        // The regex removes only a newline at the very end, so the last line leaves no blank row.
        learnText.setText(learn.replaceAll("\n$", ""));
        testText.setText(test.replaceAll("\n$", ""));
    }

    @Override
    public void onClick(View v) {
        // Only the two month buttons are registered with this listener; any other id is ignored.
        switch(v.getId()) {
            case R.id.btn_previous:
                showPreviousMonth();
                break;
            case R.id.btn_next:
                showNextMonth();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.act_record_my);

        setupActivity();
    }

    /**
     * Grid adapter with one cell per entry of items, drawn with a background that marks correct
     * days and the selected day.
     */
    class CalendarAdapter extends BaseAdapter {
        private Activity activity;
        private ArrayList<QuizAnswer> items;

        CalendarAdapter(Activity activity, ArrayList<QuizAnswer> items) {
            this.activity = activity;
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself, not the cell; cell data is read from items by position
            // instead.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            DayViewHolder viewHolder;

            // Inflates and sets the font only for a new view; a recycled view keeps its holder in
            // the tag and its font.
            if (convertView == null) {
                LayoutInflater inflater = activity.getLayoutInflater();
                convertView = inflater.inflate(R.layout.list_calendar_day, parent, false);

                viewHolder = new DayViewHolder();
                viewHolder.dayText = convertView.findViewById(R.id.txt_day);
                viewHolder.dayText.setTypeface(FontProvider.getLanguageFont(activity));
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (DayViewHolder) convertView.getTag();
            }

            bindDay(position, viewHolder);

            return convertView;
        }

        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        private void bindDay(final int position, DayViewHolder viewHolder) {
            int apiVersion = Build.VERSION.SDK_INT;

            viewHolder.dayText.setText(items.get(position).getText());

            viewHolder.dayText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Empty cells pad the month grid and are not selectable
                    if (!"".equals(records.get(position).getText())) {
                        // The cell text is the day number, so parsing it selects that day in the
                        // shared calendar; updateDisplay then redraws the grid and the day's
                        // texts.
                        CalendarUtil.setDayOfMonth(calendar, Integer.parseInt(records.get(position).getText()));
                        updateDisplay(calendar);
                    }
                }
            });

            // JELLY_BEAN and later use setBackground, and older versions use
            // setBackgroundDrawable; both branches of each pair set the same drawable.
            if (items.get(position).isCorrect()) {
                if (apiVersion >= Build.VERSION_CODES.JELLY_BEAN) {
                    viewHolder.dayText.setBackground(getResources().getDrawable(R.drawable.btn_calendar_day_pressed));
                } else {
                    viewHolder.dayText.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_calendar_day_pressed));
                }
            } else {
                if (apiVersion >= Build.VERSION_CODES.JELLY_BEAN) {
                    viewHolder.dayText.setBackground(getResources().getDrawable(R.drawable.btn_calendar_day));
                } else {
                    viewHolder.dayText.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_calendar_day));
                }
            }

            // Builds the cell's full date from the shown month and the padded cell text, so it can
            // be compared with the ISO form of the selected date.
            String date =
                    CalendarUtil.formatYearMonth(calendar) + "-" +
                            FormatUtils.padSingleDigit(items.get(position).getText());

            // Highlight the currently selected day
            if (date.equals(CalendarUtil.formatIsoDate(calendar))) {
                // This runs after the correct-or-normal background, so the focused drawable
                // replaces it on the selected cell.
                if (apiVersion < Build.VERSION_CODES.JELLY_BEAN) {
                    viewHolder.dayText.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_calendar_day_focused));
                } else {
                    viewHolder.dayText.setBackground(getResources().getDrawable(R.drawable.btn_calendar_day_focused));
                }
            }
        }

        private class DayViewHolder {
            private TextView dayText;
        }
    }
}
