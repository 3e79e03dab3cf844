package com.mirefen.voca.jap.test.start.act.dailyword;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.mirefen.voca.jap.test.start.lock2.LockScreenManager;
import com.mirefen.voca.jap.test.start.reminder.DailyWordAlarm;
import com.mirefen.voca.jap.test.start.reminder.DailyWordNotifier;
import com.mirefen.voca.jap.test.start.util.PrefsHelper;

/**
 * Handles boot completion and the two daily-word alarm actions.
 */
public class DailyWordReceiver extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent)
    {
        String action = intent.getAction();
        // 기기가 부팅되었을때
        if(Intent.ACTION_BOOT_COMPLETED.equals(action))
        {
            // 일일강의 갱신
            DailyWordAlarm.refreshDailyWord(context);
            // 잠금화면 갱신
            LockScreenManager.scheduleAlarm(context);
        }
        else
        {
            // 과정이 선택되지 않았으면 일일강의를 보여줄 필요없다.
            int courseId = PrefsHelper.getInt2(context, "COURSE", -1);
            // A value of -1 means no course is selected.
            if(courseId == -1) return;

            // 일일강의 보여주기
            if("com.mirefen.voca.jap.test.start.action.DAILY_WORD_TIME".equals(action))
            {
                // Shows the notification first, then schedules the next one, so each firing arms
                // the following one.
                DailyWordNotifier.showDailyWord(context, courseId);
                // 다음날 예약
                DailyWordAlarm.scheduleSetTimeAlarm(context);
            }
            // 선택된 시간이 도래되였을때 공지를 현시한다.
            else if("com.mirefen.voca.jap.test.start.action.SET_TIME".equals(action))
            {
                // 공지현시예약
                DailyWordAlarm.scheduleDailyWord(context);
            }
        }
    }
}
