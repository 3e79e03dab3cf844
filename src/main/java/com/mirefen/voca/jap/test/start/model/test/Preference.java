/*
 * Holds a vibrate flag and a sound string. The constructor sets vibrate false and sound to an
 * empty string rather than null; setSound accepts null, after which getSound returns null.
 */
package com.mirefen.voca.jap.test.start.model.test;

@SuppressWarnings("unused")
public class Preference {
    private boolean vibrate;
    private String sound;

    public Preference(){
        this.vibrate = false;
        this.sound = "";
    }

    public String getSound() {
        return sound;
    }

    public boolean isVibrate() {
        return vibrate;
    }

    public void setVibrate(boolean vibrate) {
        this.vibrate = vibrate;
    }

    public void setSound(String sound) {
        this.sound = sound;
    }
}
