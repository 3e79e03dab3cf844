/*
 * Opens a lock screen activity when the screen turns off, choosing UnlockTest or UnlockStudy from
 * the stored LOCK_MODE preference; other broadcasts are only logged.
 */
package com.mirefen.voca.jap.test.start.act.unlock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.orhanobut.logger.Logger;

import com.mirefen.voca.jap.test.start.util.PrefsHelper;

public class ScreenReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.d("onReceive");
        if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
            String lockMode = PrefsHelper.getString2(context, "LOCK_MODE", "TEST");
            // Starting with UnlockTest means a LOCK_MODE other than TEST or STUDY still opens the
            // test screen.
            Intent lockScreenIntent = new Intent(context, UnlockTest.class);
            if (lockMode.equals("TEST")) {
                lockScreenIntent = new Intent(context, UnlockTest.class);
            } else if (lockMode.equals("STUDY")) {
                lockScreenIntent = new Intent(context, UnlockStudy.class);
            }
            // NEW_TASK is needed because a receiver's context is not an activity.
            lockScreenIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);

            context.startActivity(lockScreenIntent);
        }
    }
}
