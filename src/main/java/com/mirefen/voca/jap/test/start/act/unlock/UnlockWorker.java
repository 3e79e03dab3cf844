/*
 * Starts ScreenService from WorkManager: each doWork run launches the service, as a foreground
 * service from Android O on and as a plain service before that, then reports success; onStopped
 * only logs.
 */
package com.mirefen.voca.jap.test.start.act.unlock;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.orhanobut.logger.Logger;

public class UnlockWorker extends Worker {

    private Context context;

    public UnlockWorker(
            @NonNull Context context,
            @NonNull WorkerParameters params) {
        super(context, params);
        this.context = context;
    }

    @Override
    public void onStopped() {
        Logger.d("onStopped");
    }

    @NonNull
    @Override
    public Result doWork() {
        Logger.d("doWork");
        Intent unlockIntent = new Intent(context, ScreenService.class);

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            // From O on, a background start must use startForegroundService, and the started
            // service must then call startForeground within a few seconds.
            context.startForegroundService(unlockIntent);
        } else {
            context.startService(unlockIntent);
        }

        return Result.success();
    }
}
