/*
 * Loads a studied word of a course on a background thread and posts it as a notification with a
 * custom expanded layout; tapping it opens PopupDailyWord for that word and course. showDailyWord
 * writes the context and course into static fields that NotificationTask reads later, so they must
 * be set before execute(). A second call before a running task finishes overwrites both fields,
 * and that task then reads the new values.
 */
package com.mirefen.voca.jap.test.start.reminder;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;

import com.mirefen.voca.jap.test.start.R;
import com.mirefen.voca.jap.test.start.act.popup.PopupDailyWord;
import com.mirefen.voca.jap.test.start.bean.json.WordBean;
import com.mirefen.voca.jap.test.start.format.FormatUtils;
import com.mirefen.voca.jap.test.start.lock2.UnlockWordPicker;
import com.mirefen.voca.jap.test.start.model.test.WordCard;

public class DailyWordNotifier {
	private static Context appContext;
	private static int course;


	/**
	 * Falls back to a freshly constructed WordBean when pickStudied returns null, so the caller
	 * gets a non-null bean either way.
	 */
	private static WordBean loadWord(Context context, int currentCourse){
		WordBean word = new WordBean();
		WordCard card = UnlockWordPicker.pickStudied(context, currentCourse);
		if (card != null) {
			word = card.getWord();
		}
		return word;
	}


	static class NotificationTask extends AsyncTask<Void, Void, WordBean> {

		@Override
		protected WordBean doInBackground(Void... params) {
			return loadWord(appContext, course);
		}

		@Override
		protected void onPostExecute(WordBean word) {
			// The notification is skipped when there is no word or the word has no example.
			if (word != null && word.getExample() != null) {
				NotificationManager nm;
				// Get the notification manager instance.
				nm = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
				// Importance stays IMPORTANCE_NONE below API 24 and becomes IMPORTANCE_HIGH from
				// API 24 on. It is used only for the channel, which is created from API 26 on, so
				// any created channel gets HIGH.
				int ntfImportance = NotificationManager.IMPORTANCE_NONE;
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
					ntfImportance = NotificationManager.IMPORTANCE_HIGH;
				}
				// Create channel
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
					// This channel id must match the one given to the NotificationCompat.Builder
					// below, or the notification is posted to a channel that was never created.
					String channelId = "BLab_Japanese";
					CharSequence channelName = "Basic Japanese";
					NotificationChannel nc = new NotificationChannel(channelId, channelName, ntfImportance);
					nm.createNotificationChannel(nc);
				}


				RemoteViews exViews = new RemoteViews(appContext.getPackageName(), R.layout.notification_daily_word);
				exViews.setTextViewText(R.id.txt_word, word.getWord());
				exViews.setTextViewText(R.id.txt_example, FormatUtils.stripBrackets(word.getExample()));

				Intent resultIntent = new Intent(appContext, PopupDailyWord.class);
				resultIntent.putExtra("wordId", word.getId());
				resultIntent.putExtra("course", course);
				resultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

				PendingIntent.getActivity(	appContext, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);

				// Builds a notification.
				NotificationCompat.Builder notfnBuilder;
				// Get an instance of the NotificationCompat.Builder class
				notfnBuilder = new NotificationCompat.Builder(appContext, "BLab_Japanese");
				notfnBuilder.setSmallIcon(R.drawable.ic_action_warning);
				notfnBuilder.setAutoCancel(true);
				notfnBuilder.setCustomBigContentView(exViews);

				// Create an artificial back stack
				TaskStackBuilder stackBuilder;
				stackBuilder = TaskStackBuilder.create(appContext);
				stackBuilder.addNextIntent(resultIntent);
				PendingIntent resultPendingIntent;
				// FLAG_UPDATE_CURRENT with request code 0 makes an existing matching PendingIntent
				// take the new wordId and course extras, instead of keeping the ones from an
				// earlier day.
				resultPendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
				// Set the content Builder to the result of stackBuilder
				notfnBuilder.setContentIntent(resultPendingIntent);

				// Issue the notification with notification manager.
				final int DAILY_WORD_NOTIFICATION_ID = 60503;
				// Because the id is fixed, each new daily word replaces the previous notification
				// instead of adding another.
				nm.notify(DAILY_WORD_NOTIFICATION_ID, notfnBuilder.build());
			}
		}
	}


	/**
	 * Loads a word of the course in the background and shows it as a notification.
	 *
	 * @param context The Application's environment
	 * @param selectedCourse The course to pick the word from
	 */
	public static void showDailyWord(Context context, int selectedCourse){
		appContext = context;
		course = selectedCourse;
		(new NotificationTask()).execute();
	}


}
