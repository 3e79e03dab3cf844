/*
 * Responds to any broadcast it receives by logging it and asking LockScreenManager to schedule the
 * unlock work for the given context.
 */
package com.mirefen.voca.jap.test.start.act.unlock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.orhanobut.logger.Logger;

import com.mirefen.voca.jap.test.start.lock2.LockScreenManager;

public class AlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.d("onReceive");
        LockScreenManager.scheduleUnlockWork(context);
    }
}
