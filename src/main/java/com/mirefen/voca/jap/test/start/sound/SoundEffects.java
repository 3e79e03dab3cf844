/*
 * Plays a SoundPool sample only when the effects preference, the stored volume and is_on all allow
 * it.
 */
package com.mirefen.voca.jap.test.start.sound;

import android.content.Context;
import android.media.SoundPool;

import com.mirefen.voca.jap.test.start.util.PrefsHelper;

public class SoundEffects {

    public static void play(Context con, boolean is_on, int index, SoundPool sound) {
        if (!PrefsHelper.getBoolean2(con, "SOUND_EFFECTS_ON", true)) {
            return;
        }
        int volume = VolumeHelper.getSoundVolume(con);
        if (volume == 0 || !is_on) {
            return;
        }
        float left_volume = volume;
        float right_volume = volume;
        // Priority 1, loop 0 plays once, and rate 1.0 is normal speed.
        sound.play(index, left_volume, right_volume, 1, 0, 1.0F);
    }
}
