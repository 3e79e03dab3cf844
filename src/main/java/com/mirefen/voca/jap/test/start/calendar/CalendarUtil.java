/*
 * Builds calendar data for a course: month grids whose day cells are flagged when a stored
 * record's date falls on them, and per-date quiz sessions that sort record ids into status sets.
 * buildMonthCells takes the first day of the month and pads it with blank labels up to its
 * weekday, so the grid starts on Sunday. It then matches each day against record dates that share
 * the yyyy-MM prefix from formatYearMonth. nextMonth, previousMonth and setDayOfMonth change the
 * Calendar they are given and return it, while firstDayOfMonth returns a new one.
 */
package com.mirefen.voca.jap.test.start.calendar;

import android.content.Context;

import com.mirefen.voca.jap.test.start.R;
import com.mirefen.voca.jap.test.start.bean.json.CourseBean;
import com.mirefen.voca.jap.test.start.data.CourseQueries;
import com.mirefen.voca.jap.test.start.data.word.CourseRepository;
import com.mirefen.voca.jap.test.start.data.word.WordRepository;
import com.mirefen.voca.jap.test.start.format.FormatUtils;
import com.mirefen.voca.jap.test.start.model.color.QuizAnswer;
import com.mirefen.voca.jap.test.start.model.color.QuizQuestion;
import com.mirefen.voca.jap.test.start.model.color.QuizSession;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.TreeSet;

public class CalendarUtil {

    /**
     * Mutates and returns the same instance, so the caller's Calendar changes too; with a lenient
     * Calendar an out-of-range day rolls into the next month when the fields are next read.
     */
    public static Calendar setDayOfMonth(Calendar date,int day){
        date.set(Calendar.DATE,day);
        return date;
    }

    public static ArrayList<QuizAnswer> buildMonthCells(Context ctx,int courseNo,Calendar month){
        ArrayList<QuizAnswer> textList=new ArrayList<QuizAnswer>();
        // Labels must come from day 1, because buildDayLabels pads by the weekday of whatever day
        // the Calendar holds.
        Calendar firstDay=firstDayOfMonth(month);

        ArrayList<String> labels=buildDayLabels(firstDay);
        HashSet<String> prompts=new HashSet<String>();
        TreeSet<String> correctDates=new TreeSet<String>();

        ArrayList<QuizQuestion> quizDateList=CourseQueries.getRecordsByMonth(ctx,courseNo,formatYearMonth(firstDay));

        // Record prompts go into a set, so a date with several records still counts once.
        for(int i=0;i<quizDateList.size();i++){
            prompts.add(quizDateList.get(i).getPrompt());
        }
        correctDates.addAll(prompts);

        for(int i=0;i<labels.size();i++){
            QuizAnswer cell=new QuizAnswer();
            cell.setText(labels.get(i));
            cell.setCorrect(false);

            Iterator<String> iterator=correctDates.iterator();
            // The key is the month prefix, a hyphen and the label as padSingleDigit renders it; a
            // cell is flagged only when some prompt equals this string exactly.
            String date=formatYearMonth(firstDay)+"-"+FormatUtils.padSingleDigit(labels.get(i));

            // A linear scan that stops at the first equal prompt; the sorted order of the TreeSet
            // plays no part in the result.
            while(iterator.hasNext()){
                String item=""+iterator.next();
                if(item.equals(date)){
                    cell.setCorrect(true);
                    break;
                }
            }

            textList.add(cell);
        }

        return textList;
    }

    /**
     * Copies only year and month onto a fresh Calendar from getInstance, so the argument is left
     * as it was and the time of day is the current one.
     */
    public static Calendar firstDayOfMonth(Calendar date){
        Calendar calendar=Calendar.getInstance();
        calendar.set(Calendar.YEAR,date.get(Calendar.YEAR));
        calendar.set(Calendar.MONTH, date.get(Calendar.MONTH));
        calendar.set(Calendar.DATE,1);
        return calendar;
    }

    /**
     * Calendar.add clamps the day, so day 31 becomes the last day of a following 30-day month, and
     * a year boundary carries into YEAR.
     */
    public static Calendar nextMonth(Calendar month){
        month.add(Calendar.MONTH,1);
        return month;
    }

    public static Calendar previousMonth(Calendar month){
        month.add(Calendar.MONTH,-1);
        return month;
    }

    /**
     * A new formatter per call, since SimpleDateFormat is not safe to share across threads;
     * English gives an abbreviated month name, then the unpadded day and a four-digit year.
     */
    public static String formatDisplayDate(Calendar cal){
        SimpleDateFormat format=new SimpleDateFormat("MMM d, yyyy", Locale.ENGLISH);
        return format.format(cal.getTime());
    }

    public static String formatIsoDate(Calendar cal){
        SimpleDateFormat format=new SimpleDateFormat("yyyy-MM-dd",Locale.ENGLISH);
        return format.format(cal.getTime());
    }


    /**
     * For a month whose first day is a Wednesday (DAY_OF_WEEK 4), the loop adds 3 blank labels,
     * then "1" up to the month's length, so blanks fill the Sunday to Tuesday columns.
     */
    public static ArrayList<String> buildDayLabels(Calendar month){
        int days=getDaysInMonth(month);
        int padDays=getFirstWeekday(month);

        ArrayList<String> items=new ArrayList<String>();
        for(int i=1;i < padDays;i++){
            items.add("");
        }

        for(int i=1;i <= days;i++){
            items.add(i+"");
        }

        return items;
    }

    /**
     * Calendar numbers Sunday as 1 and Saturday as 7, and here it is the weekday of the held day,
     * not always of day 1.
     */
    public static int getFirstWeekday(Calendar month){
        return month.get(Calendar.DAY_OF_WEEK);
    }

    public static int getDaysInMonth(Calendar month){
        // The real length of the held month, 28 to 31, counting leap years.
        return month.getActualMaximum(Calendar.DATE);
    }

    /**
     * Sunday first, so index DAY_OF_WEEK - 1 names a column, matching the padding in
     * buildDayLabels.
     */
    public static ArrayList<String> getWeekdayNames(Context ctx){
        ArrayList<String> items=new ArrayList<String>();
        items.add(ctx.getString(R.string.day_of_week_sun));
        items.add(ctx.getString(R.string.day_of_week_mon));
        items.add(ctx.getString(R.string.day_of_week_tue));
        items.add(ctx.getString(R.string.day_of_week_wed));
        items.add(ctx.getString(R.string.day_of_week_thu));
        items.add(ctx.getString(R.string.day_of_week_fri));
        items.add(ctx.getString(R.string.day_of_week_sat));
        return items;
    }

    /**
     * Days come in ascending order from the TreeSet; for {0, 2, 3} the result is "X, ", then the
     * title of chapter 2, ", " and the title of chapter 3. A null or empty set gives "".
     */
    public static String formatDayList(Context ctx,int course_no,TreeSet<Integer> days){
        String list="";
        if(days != null && days.size() > 0){
            int counter=0;
            Iterator<Integer> iterator=days.iterator();

            while(iterator.hasNext()){
                int day=iterator.next();
                if(day==0){
                    list+="X";
                }else {
                    list+=WordRepository.loadChapterTitle(ctx,course_no,day);
                }

                // The separator is skipped only after the last element, whose counter equals size
                // - 1.
                if(counter != days.size()-1){
                    list+=", ";
                }
                counter++;
            }
        }
        return list;
    }

    /**
     * Builds one session per course, in level order, indexed by course id and titled with the course
     * translation.
     */
    public static ArrayList<QuizSession> buildCourseEntries(Context ctx,String courseDate){
        ArrayList<QuizSession> courseList = new ArrayList<QuizSession>();
        ArrayList<CourseBean> courses = CourseRepository.loadCoursesByLevel(ctx);

        for (CourseBean course : courses) {
            QuizSession qs = buildWordEntry(ctx,course.getId(), courseDate);
            qs.setIndex(course.getId());
            qs.setTitle(course.getCourse_translation());
            courseList.add(qs);
        }

        return courseList;
    }
    public static QuizSession buildWordEntry(Context ctx,int course_no,String courseDate){
        QuizSession qs=new QuizSession();
        // Every set starts empty, so a date with no records, or a null result from the query,
        // still yields a session whose getters return usable sets.
        qs.setAnswered(new TreeSet<Integer>());
        qs.setCorrectIds(new TreeSet<Integer>());
        qs.setWrongIds(new TreeSet<Integer>());

        qs.setReview(new TreeSet<Integer>());

        qs.setRetry(new TreeSet<Integer>());
        qs.setRemaining(new TreeSet<Integer>());

        qs.setMarked(new TreeSet<Integer>());
        qs.setPending(new TreeSet<Integer>());
        qs.setSkipped(new TreeSet<Integer>());
        qs.setDone(new TreeSet<Integer>());

        ArrayList<QuizQuestion> courseWordList= CourseQueries.getRecordsByDate(ctx,course_no,courseDate);

        if(courseWordList != null){
            for(int i=0;i<courseWordList.size();i++){
                // every status other than 0 is also collected in the done set
                if(courseWordList.get(i).getNumber() != 0){
                    qs.getDone().add(courseWordList.get(i).getChoice());
                }

                // getNumber picks the status set and getChoice is the id stored; a record with
                // number 3 and choice 12 lands in done and in retry. Numbers outside 0 to 8 land
                // only in done.
                switch(courseWordList.get(i).getNumber()){
                    case 0:
                        qs.getAnswered().add(courseWordList.get(i).getChoice());
                        break;
                    case 1:
                        qs.getWrongIds().add(courseWordList.get(i).getChoice());
                        break;
                    case 2:
                        qs.getReview().add(courseWordList.get(i).getChoice());
                        break;
                    case 3:
                        qs.getRetry().add(courseWordList.get(i).getChoice());
                        break;
                    case 4:
                        qs.getRemaining().add(courseWordList.get(i).getChoice());
                        break;
                    case 5:
                        qs.getMarked().add(courseWordList.get(i).getChoice());
                        break;
                    case 6:
                        qs.getPending().add(courseWordList.get(i).getChoice());
                        break;
                    case 7:
                        qs.getSkipped().add(courseWordList.get(i).getChoice());
                        break;
                    case 8:
                        qs.getCorrectIds().add(courseWordList.get(i).getChoice());
                        break;
                }
            }
        }

        return qs;
    }



    /**
     * Month prefix used both for querying course items and for building cell keys in
     * buildMonthCells. The English locale keeps the digits ASCII, as the stored dates are.
     */
    public static String formatYearMonth(Calendar cal){
        SimpleDateFormat format=new SimpleDateFormat("yyyy-MM", Locale.ENGLISH);
        return format.format(cal.getTime());
    }
}
