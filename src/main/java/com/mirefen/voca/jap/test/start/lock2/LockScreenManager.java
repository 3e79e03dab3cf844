/*
 * Controls the lock screen feature. It schedules the periodic UnlockWorker through WorkManager and
 * sets a one-shot alarm for AlarmReceiver, while cancelLock stops the work, ScreenService and the
 * app's notifications. The open methods save the mode in LOCK_MODE, close the current activity
 * with a slide and open the study or test unlock screen. setLockIcon and setLockTextSize style the
 * unlock view from a progress value.
 */
package com.mirefen.voca.jap.test.start.lock2;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import com.orhanobut.logger.Logger;

import com.mirefen.voca.jap.test.start.R;
import com.mirefen.voca.jap.test.start.act.unlock.AlarmReceiver;
import com.mirefen.voca.jap.test.start.act.unlock.ScreenService;
import com.mirefen.voca.jap.test.start.act.unlock.UnlockStudy;
import com.mirefen.voca.jap.test.start.act.unlock.UnlockTest;
import com.mirefen.voca.jap.test.start.act.unlock.UnlockWorker;
import com.mirefen.voca.jap.test.start.util.PrefsHelper;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

public class LockScreenManager {

	public static int unlockRequestCode = 60503;

	public static void cancelLock(Context context){
		// cancelAllWork drops every WorkManager job of the app, not only the unique unlock work
		// that scheduleUnlockWork enqueues.
		WorkManager.getInstance(context).cancelAllWork();
		Intent intent = new Intent(context, ScreenService.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.stopService(intent);
		((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
	}

	public static void setLockIcon(Activity activity, int rate, ImageView imgLockState){
		Drawable drawable;
		int sdk =  Build.VERSION.SDK_INT;
		// Only a rate above 90 shows the open lock: 91 unlocks, 90 stays locked. Below Android M
		// the one-argument getDrawable is used; from M on the application theme is passed.
		if(rate > 90){
			if(sdk < Build.VERSION_CODES.M) {
				drawable = activity.getResources().getDrawable(R.drawable.ic_unlocked);
			}else{
				drawable = activity.getResources().getDrawable(R.drawable.ic_unlocked, activity.getApplicationContext().getTheme());
			}
			imgLockState.setImageDrawable(drawable);

		}else{
			if(sdk < Build.VERSION_CODES.M) {
				drawable = activity.getResources().getDrawable(R.drawable.ic_locked);
			}else{
				drawable = activity.getResources().getDrawable(R.drawable.ic_locked, activity.getApplicationContext().getTheme());
			}
			imgLockState.setImageDrawable(drawable);
		}
	}

	public static void setLockTextSize(Activity activity, int progress, TextView textView){
		float textSize;

		// 100 / (100 / 10) is 100 / 10 = 10, so a progress below 10 gets the focused size.
		if(progress < 100/ (100/10)){
			textSize = activity.getResources().getDimension(R.dimen.txt_unlock_focused);
		}else{
			textSize = activity.getResources().getDimension(R.dimen.txt_unlock_normal);
		}
		// getDimension already returns pixels, so they must not be scaled again.
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
	}

	public static void openStudyUnlock(Activity activity){
		Logger.d("runStudy");
		PrefsHelper.putString(activity, "LOCK_MODE", "STUDY");

		activity.finish();
		// overridePendingTransition only takes effect right after finish or startActivity, so it
		// must stay directly after finish to animate this activity's exit.
		activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);

		Intent intent = new Intent(activity, UnlockStudy.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		activity.startActivity(intent);
	}

	public static void openTestUnlock(Activity activity){
		Logger.d("runTest");
		PrefsHelper.putString(activity, "LOCK_MODE", "TEST");

		activity.finish();
		activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);

		Intent intent = new Intent(activity, UnlockTest.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		activity.startActivity(intent);
	}

	public static void scheduleAlarm(Context context){
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());
		// Fires about 3000 ms after now in wall-clock time, waking the device if it is asleep.
		calendar.add(Calendar.SECOND, 3);

		Intent alarmIntent = new Intent(context, AlarmReceiver.class);
		// Request code 0 with no flags yields the same PendingIntent on every call, so
		// AlarmManager.set replaces an earlier pending alarm rather than adding another.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, alarmIntent, 0);
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
	}

	public static void scheduleUnlockWork(Context context){
		Logger.d("setWorkManager");
		boolean lockOn = PrefsHelper.getBoolean2(context, "LOCK_ON", true);
		int course = PrefsHelper.getInt2(context, "COURSE", -1);

		// LOCK_ON defaults to true and COURSE to -1, so work is scheduled only once a course is
		// stored and the lock has not been switched off.
		if(!lockOn || course == -1) return;

        // WorkManager raises any periodic interval below 15 minutes to 15 minutes, so 30 seconds
        // does not give a 30-second period.
        PeriodicWorkRequest periodicWorkRequest =
                new PeriodicWorkRequest.Builder(UnlockWorker.class, 30, TimeUnit.SECONDS).build();


        // Cancelling first leaves no live work under this name, so KEEP does not keep the old
        // request: each call replaces the schedule and restarts its period.
        WorkManager.getInstance(context).cancelUniqueWork("BLAB_voca-jap-test-start");
        WorkManager.getInstance(context).enqueueUniquePeriodicWork("BLAB_voca-jap-test-start", ExistingPeriodicWorkPolicy.KEEP, periodicWorkRequest);
    }
}
