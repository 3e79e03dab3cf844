/*
 * Base activity that registers each activity with ActivityStack when it is created and passes it
 * back on destruction, and routes view inflation through ViewPump so a Calligraphy interceptor
 * sets a font chosen by the app language. attachBaseContext wraps the context before onCreate
 * runs, and onCreate then initialises ViewPump with the chosen default font. Subclasses that
 * override these lifecycle methods need to call super so the stack and fonts stay set up.
 */
package com.mirefen.voca.jap.test.start.main;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.mirefen.voca.jap.test.start.R;
import com.mirefen.voca.jap.test.start.format.ActivityStack;
import com.mirefen.voca.jap.test.start.util.LocaleUtil;

import com.orhanobut.logger.Logger;

import io.github.inflationx.viewpump.ViewPump;
import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import io.github.inflationx.calligraphy3.CalligraphyConfig;
import io.github.inflationx.calligraphy3.CalligraphyInterceptor;

public class BaseActivity extends AppCompatActivity {

    protected Activity activity;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets ViewPump intercept view inflation for this activity; the
        // interceptors it applies come from the ViewPump.init call in onCreate.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers the activity in the shared ActivityStack singleton as the first step after
        // super.onCreate.
        ActivityStack.getInstance().addActivity(this);

        // Loads the AsyncTask class early
        try {
            Class.forName("android.os.AsyncTask");
        } catch (Throwable ignore) {
            // ignored
        }

        // The language code picks the default font: ja uses migu-1c-regular.ttf, zh-CN uses
        // DroidSansFallback.ttf, ko uses SeoulNamsanM.ttf, and es and every other code use
        // Roboto-Light.ttf. The fontPath attribute lets a view in a layout name its own font
        // instead.
        String langCode = LocaleUtil.getLanguageCode(this);
        ViewPump.Builder builder = null;
        CalligraphyInterceptor calligraphyInterceptor = null;
        if ("ja".equals(langCode)) {
            builder = ViewPump.builder();
            calligraphyInterceptor = new CalligraphyInterceptor(
                    new CalligraphyConfig.Builder().setDefaultFontPath("fonts/migu-1c-regular.ttf").setFontAttrId(R.attr.fontPath).build());

        } else if ("zh-CN".equals(langCode)) {
            builder = ViewPump.builder();
            calligraphyInterceptor = new CalligraphyInterceptor(
                    new CalligraphyConfig.Builder().setDefaultFontPath("fonts/DroidSansFallback.ttf").setFontAttrId(R.attr.fontPath).build());

        } else if ("es".equals(langCode)) {
            builder = ViewPump.builder();
            calligraphyInterceptor = new CalligraphyInterceptor(
                    new CalligraphyConfig.Builder().setDefaultFontPath("fonts/Roboto-Light.ttf").setFontAttrId(R.attr.fontPath).build());

        } else if ("ko".equals(langCode)) {
            builder = ViewPump.builder();
            calligraphyInterceptor = new CalligraphyInterceptor(
                    new CalligraphyConfig.Builder().setDefaultFontPath("fonts/SeoulNamsanM.ttf").setFontAttrId(R.attr.fontPath).build());

        } else {
            builder = ViewPump.builder();
            calligraphyInterceptor = new CalligraphyInterceptor(
                    new CalligraphyConfig.Builder().setDefaultFontPath("fonts/Roboto-Light.ttf").setFontAttrId(R.attr.fontPath).build());

        }

        // Every branch assigns both builder and the interceptor, so neither is null here.
        builder.addInterceptor(calligraphyInterceptor);
        // ViewPump.init sets a global configuration, so each newly created activity replaces it;
        // it is in place before a subclass inflates views only if the subclass calls
        // super.onCreate before setContentView.
        ViewPump.init(builder.build());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The try block keeps a failure in the transition or the stack call from escaping
        // onDestroy; any exception is logged instead.
        try {
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
            // Passes this activity to ActivityStack.finishActivity, the same singleton it was
            // added to with addActivity in onCreate.
            ActivityStack.getInstance().finishActivity(this);
            System.gc();
        } catch (Exception e) {
            Logger.d("Exception: " + e);
        }
    }
}
