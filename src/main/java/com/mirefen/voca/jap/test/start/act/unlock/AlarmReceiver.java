package com.mirefen.voca.jap.test.start.act.unlock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import base.core.log.Logger;

import com.mirefen.voca.jap.test.start.lock2.LockScreenManager;

public class AlarmReceiver extends BroadcastReceiver {
    /**
     * Does no work itself; each alarm broadcast only asks LockScreenManager to schedule the unlock
     * work.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.debug("onReceive");
        LockScreenManager.scheduleUnlockWork(context);
    }
}
