/*
 * Runs as a sticky service that posts an ongoing notification and listens for screen-off
 * broadcasts through a ScreenReceiver, which it registers once and unregisters when destroyed.
 * When the service is destroyed or its task is removed, it asks LockScreenManager to schedule an
 * alarm.
 */
package com.mirefen.voca.jap.test.start.act.unlock;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.orhanobut.logger.Logger;

import com.mirefen.voca.jap.test.start.R;
import com.mirefen.voca.jap.test.start.act.settings.Settings;
import com.mirefen.voca.jap.test.start.util.PrefsHelper;
import com.mirefen.voca.jap.test.start.lock2.LockScreenManager;

public class ScreenService extends Service {
    /**
     * Null until a start command whose intent has no action registers it; the null check keeps
     * repeated starts from registering a second receiver.
     */
    private ScreenReceiver screenReceiver = null;

    public void showLockNotification(Context context) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "Channel_BLAB_voca-jap-test-start");
        builder.setSmallIcon(R.drawable.ic_launcher);
        builder.setContentText(getString(R.string.unlock_service_desc));
        builder.setContentTitle(getString(R.string.unlock_service));
        builder.setOngoing(true);
        builder.setWhen(0L);
        builder.setShowWhen(false);

        Intent notiIntent = new Intent(context, Settings.class);
        notiIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, notiIntent, 0);
        builder.setContentIntent(pendingIntent);

        NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel id must match the one given to the builder; creating a channel whose id
            // already exists does not add a second one, so this can run on every start.
            NotificationChannel channel = new NotificationChannel("Channel_BLAB_voca-jap-test-start", "Lock Screen",
                    NotificationManager.IMPORTANCE_NONE);
            nm.createNotificationChannel(channel);
        }
        // The fixed id 60503 means repeated calls replace the same notification rather than adding
        // new ones.
        startForeground(60503, builder.build());
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (screenReceiver != null) {
            unregisterReceiver(screenReceiver);
        }
        LockScreenManager.scheduleAlarm(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        Logger.d("onStartCommand");
        // When LOCK_NOTI_ON has never been stored it reads as true, so the notification shows by
        // default. From O on UnlockWorker starts this as a foreground service, which must call
        // startForeground whatever the setting.
        if (PrefsHelper.getBoolean2(this, "LOCK_NOTI_ON", true) || Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            showLockNotification(this);
        }

        // A null intent, as when the system restarts a sticky service, skips registration, so the
        // receiver is not registered after such a restart.
        if (intent != null && intent.getAction() == null) {
            if (screenReceiver == null) {
                screenReceiver = new ScreenReceiver();
                IntentFilter intentFilter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
                registerReceiver(screenReceiver, intentFilter);
            }
        }
        // START_STICKY asks the system to recreate the service after it is killed.
        return START_STICKY;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        LockScreenManager.scheduleAlarm(this);
    }
}
