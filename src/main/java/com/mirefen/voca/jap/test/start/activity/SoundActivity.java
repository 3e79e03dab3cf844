/*
 * Owns the SoundPool for the answer effects: initSoundPool builds it and wraps the two loaded
 * sample ids in an EffectSounds, and onDestroy releases it.
 */
package com.mirefen.voca.jap.test.start.activity;

import android.media.SoundPool;

import com.mirefen.voca.jap.test.start.R;
import com.mirefen.voca.jap.test.start.main.MainActivity;

/**
 * Drawer screen that plays the correct/wrong effects (through sound/SoundEffects) from a
 * SoundPool.
 */
public class SoundActivity extends MainActivity {

    protected boolean furiganaOn = true;
    protected SoundPool soundPool;
    protected EffectSounds soundPlayer;
    /** Time of the last accepted tap, for the subclasses' click throttles; 0 = none yet. */
    public long lastTapTime = 0;

    /**
     * Must run before soundPool or soundPlayer is used, because both stay null until then; two
     * streams let both effects sound at once.
     */
    public void initSoundPool() {
        soundPool = new SoundPool.Builder().setMaxStreams(2).build();
        soundPlayer = new EffectSounds(soundPool.load(this, R.raw.sound_correct, 1),
                soundPool.load(this, R.raw.sound_wrong, 1));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Skips the release when initSoundPool never ran.
        if (soundPool != null) {
            soundPool.release();
        }
    }
}
