/*
 * Gives SoundActivity's screen the same bottom banner as AdActivity, added in onPostCreate after
 * the sound screen's own setup.
 */
package com.mirefen.voca.jap.test.start.activity;

import android.os.Bundle;

/**
 * Sound screen with the same ad banner as AdActivity.
 */
public class AdSoundActivity extends SoundActivity {

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        AdActivity.showBanner(this, courseId);
    }
}
