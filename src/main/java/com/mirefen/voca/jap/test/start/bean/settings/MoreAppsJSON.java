/*
 * Wraps the list of MoreApps groups; the field is null until setMore_apps runs, and the getter
 * returns that same list.
 */
package com.mirefen.voca.jap.test.start.bean.settings;

import androidx.annotation.Keep;

import java.util.ArrayList;

@Keep
public class MoreAppsJSON {
    private ArrayList<MoreApps> more_apps;
    public void setMore_apps(ArrayList<MoreApps> more_apps) {
        this.more_apps = more_apps;
    }
    public ArrayList<MoreApps> getMore_apps() {
        return more_apps;
    }
}
