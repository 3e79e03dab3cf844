package com.mirefen.voca.jap.test.start.sound;

import android.content.Context;
import android.media.AudioManager;

import com.mirefen.voca.jap.test.start.util.PrefsHelper;

public class VolumeHelper {

    public static int getVolume(Context con) {
        AudioManager audio = (AudioManager) con.getSystemService("audio");
        return audio.getStreamVolume(3);
    }

    public static int getMaxVolume(Context con) {
        AudioManager audio = (AudioManager) con.getSystemService("audio");
        return audio.getStreamMaxVolume(3);
    }

    /**
     * SOUND_ON off forces 0 whatever VOLUME holds; an unset VOLUME reads as 7.
     */
    public static int getSoundVolume(Context con) {
        int volume = PrefsHelper.getInt2(con, "VOLUME", 7);
        if (!PrefsHelper.getBoolean2(con, "SOUND_ON", true)) {
            return 0;
        }
        return volume;
    }

    public static void setVolume(Context con) {
        AudioManager audio = (AudioManager) con.getSystemService("audio");
        // The stored VOLUME is applied unchanged, with no check against getMaxVolume.
        audio.setStreamVolume(3, PrefsHelper.getInt2(con, "VOLUME", 7), 4);
    }
}
