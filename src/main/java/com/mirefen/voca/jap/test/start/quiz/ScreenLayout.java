/*
 * Packs the screen width and the screen height less 40 into a Progress pair, width as first and
 * height as second, using the NetworkUtil screen-size helpers.
 */
package com.mirefen.voca.jap.test.start.quiz;

import android.content.Context;
import android.view.WindowManager;

import com.mirefen.voca.jap.test.start.model.layout.Progress;
import com.mirefen.voca.jap.test.start.format.NetworkUtil;

public class ScreenLayout {

    static Progress createScreenSize(Context context, WindowManager windowManager) {
        Progress layoutSize = new Progress();
        layoutSize.setFirst(NetworkUtil.getScreenWidth(context, windowManager));
        layoutSize.setSecond(NetworkUtil.getScreenHeight(context, windowManager) - 40);
        return layoutSize;
    }
}
