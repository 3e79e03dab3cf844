/*
 * Reads and sets the media stream volume, and reads the app's stored volume. getSoundVolume
 * returns the stored VOLUME (default 7), or 0 when SOUND_ON is off. setVolume copies the stored
 * VOLUME onto STREAM_MUSIC.
 */
package com.mirefen.voca.jap.test.start.sound;

import android.content.Context;
import android.media.AudioManager;

import com.mirefen.voca.jap.test.start.util.PrefsHelper;

public class VolumeHelper {

    public static int getVolume(Context con) {
        AudioManager audio = (AudioManager) con.getSystemService(Context.AUDIO_SERVICE);
        return audio.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    public static int getMaxVolume(Context con) {
        AudioManager audio = (AudioManager) con.getSystemService(Context.AUDIO_SERVICE);
        return audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }

    public static int getSoundVolume(Context con) {
        int volume = PrefsHelper.getInt2(con, "VOLUME", 7);
        if (!PrefsHelper.getBoolean2(con, "SOUND_ON", true)) {
            return 0;
        }
        return volume;
    }

    public static void setVolume(Context con) {
        AudioManager audio = (AudioManager) con.getSystemService(Context.AUDIO_SERVICE);
        // FLAG_PLAY_SOUND makes the system play a short sound at the new level.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, PrefsHelper.getInt2(con, "VOLUME", 7), AudioManager.FLAG_PLAY_SOUND);
    }
}
