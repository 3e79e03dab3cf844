/*
 * Wraps the list of UpdateInfo notices; the getter returns the list given to setUpdate, or null
 * before setUpdate is called.
 */
package com.mirefen.voca.jap.test.start.bean.settings;

import androidx.annotation.Keep;

import java.util.ArrayList;

/**
 * Keep = 난독화 방지
 */
@Keep
public class UpdateJSON {
    private ArrayList<UpdateInfo> update;
    public void setUpdate(ArrayList<UpdateInfo> update) {
        this.update = update;
    }
    public ArrayList<UpdateInfo> getUpdate() {
        return update;
    }

}
