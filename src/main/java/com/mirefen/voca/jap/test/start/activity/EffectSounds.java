/*
 * Holds the two SoundPool sample ids that SoundActivity.initSoundPool gets from load, fixed at
 * construction. A sample counts as loaded only when its id is not 0.
 */
package com.mirefen.voca.jap.test.start.activity;

/**
 * The correct/wrong effect samples loaded by SoundActivity: for each, whether it loaded (the
 * is_on argument of SoundEffects.play) and its SoundPool sample id.
 */
public class EffectSounds {
    private final int correctSoundId, wrongSoundId;

    public EffectSounds(int correctSoundId, int wrongSoundId) {
        this.correctSoundId = correctSoundId;
        this.wrongSoundId = wrongSoundId;
    }

    public boolean isCorrectSoundLoaded() {
        return correctSoundId != 0;
    }

    public int getCorrectSoundId() {
        return correctSoundId;
    }

    public boolean isWrongSoundLoaded() {
        return wrongSoundId != 0;
    }

    public int getWrongSoundId() {
        return wrongSoundId;
    }
}
