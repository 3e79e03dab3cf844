/*
 * Shows the settings screen and keeps each control in step with a stored preference. onCreate sets
 * the layout and calls initScreen, which runs bindViews; bindViews finds the views, reads each
 * flag from PrefsHelper into a boolean field and paints its two-position SeekBar through
 * applySwitch. A switch flips when the user lets go of it: its toggle method negates the field,
 * and applySwitch stores the new value and redraws the bar. Some toggles then schedule or cancel
 * lock-screen work or the daily word alarm. The language list is fetched from the app server, and
 * picking a new language wipes the course data and restarts at CourseAtFirst.
 */
package com.mirefen.voca.jap.test.start.act.settings;

import android.annotation.SuppressLint;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.orhanobut.logger.Logger;

import com.mirefen.voca.jap.test.start.R;
import com.mirefen.voca.jap.test.start.act.course.CourseAtFirst;
import com.mirefen.voca.jap.test.start.bean.json.LanguageBean;
import com.mirefen.voca.jap.test.start.bean.json.LanguageJSON;
import com.mirefen.voca.jap.test.start.activity.AdActivity;
import com.mirefen.voca.jap.test.start.data.word.CourseRepository;
import com.mirefen.voca.jap.test.start.data.word.WordRepository;
import com.mirefen.voca.jap.test.start.format.FileUtils;
import com.mirefen.voca.jap.test.start.format.FontProvider;
import com.mirefen.voca.jap.test.start.format.FormatUtils;
import com.mirefen.voca.jap.test.start.format.NetworkUtil;
import com.mirefen.voca.jap.test.start.lock2.LockScreenManager;
import com.mirefen.voca.jap.test.start.network.AppServerClient;
import com.mirefen.voca.jap.test.start.network.Md5Util;
import com.mirefen.voca.jap.test.start.network.NewAppManager;
import com.mirefen.voca.jap.test.start.util.LocaleUtil;
import com.mirefen.voca.jap.test.start.util.PrefsHelper;
import com.mirefen.voca.jap.test.start.reminder.DailyWordAlarm;
import com.mirefen.voca.jap.test.start.sound.VolumeHelper;
import com.mirefen.voca.jap.test.start.model.layout.TimeOfDay;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own click listener for the speed buttons and the daily word texts, and as the
 * listener for the time picker it opens.
 */
public class Settings extends AdActivity implements TimePickerDialog.OnTimeSetListener, View.OnClickListener {
    /**
     * Each SeekBar here is used as an on/off switch with progress 0 or 1. The boolean that follows
     * mirrors the stored preference, and the bar's position is never read back.
     */
    private SeekBar soundSwitch;
    private SeekBar soundEffectsSwitch;
    private SeekBar furiganaSwitch;
    private SeekBar lockStudiedSwitch;
    private SeekBar lockSwitch;
    private SeekBar lockNotiSwitch;
    private boolean soundOn = true;
    private boolean soundEffectsOn = true;
    private boolean furiganaOn = true;
    private boolean lockStudiedOn = true;
    private boolean lockOn = true;
    private boolean lockNotiOn = true;
    private SeekBar dailyWordSwitch;
    private boolean dailyWordOn = true;

    /**
     * languageList stays null until the server answers with code 200, and it is read by index in
     * the spinner listener.
     */
    private Spinner languageSpinner;
    private ArrayList<LanguageBean> languageList;
    private Button slowButton;
    private Button aLittleSlowButton;
    private Button normalButton;
    // The spinner fires a selection when it is first filled; only later selections change the language
    private boolean languageFirstLoad = true;
    /**
     * Each wrap holds its inner layout so the option can be removed from the screen and added back
     * when the lock switch changes.
     */
    private LinearLayout lockStudiedWrap;
    private LinearLayout lockStudiedLayout;
    private LinearLayout lockNotiWrap;
    private LinearLayout lockNotiLayout;
    private TextView dailyWordTimeText;

    /**
     * Clears the courses and words, removes any cached new-app icon file, and resets the two
     * new-app preferences. It then opens CourseAtFirst with NEW_TASK and CLEAR_TOP so the
     * activities above it are cleared.
     */
    private void restartCourse() {
        CourseRepository.clearCourses(activity);
        WordRepository.deleteAllWords(activity);

        try {
            String iconPath = NewAppManager.getIconPath(activity);
            // An empty icon path means no icon was saved. The exists check avoids a delete on a
            // file that is already gone, and an IOException is only printed, so the restart still
            // goes ahead.
            if (!iconPath.equals("") && FileUtils.fileExists(iconPath)) {
                FileUtils.deleteFile(iconPath);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        PrefsHelper.putString(activity, "NEW_APP_CHECKED_DATE", "2010-01-01");
        PrefsHelper.putString(activity, "NEW_APP_ICON", "");
        Intent intent;
        intent = new Intent(activity, CourseAtFirst.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
    }

    /**
     * When turned on it opens the time picker, which also schedules the alarm; when turned off it
     * cancels the alarm.
     */
    private void toggleDailyWord() {
        dailyWordOn = !dailyWordOn;
        applySwitch(dailyWordOn, dailyWordSwitch, "DAILY_WORD_ON");
        if (dailyWordOn) {
            showTimePicker();
        } else {
            DailyWordAlarm.cancelDailyWord(activity);
        }
    }

    private void toggleFurigana() {
        furiganaOn = !furiganaOn;
        applySwitch(furiganaOn, furiganaSwitch, "FURIGANA_ON");
    }

    private void toggleSoundEffects() {
        soundEffectsOn = !soundEffectsOn;
        applySwitch(soundEffectsOn, soundEffectsSwitch, "SOUND_EFFECTS_ON");
    }

    private void toggleSound() {
        soundOn = !soundOn;
        applySwitch(soundOn, soundSwitch, "SOUND_ON");
    }

    /**
     * Turning the notification off cancels the lock first. In both cases the unlock work is then
     * scheduled again, so it picks up the new LOCK_NOTI_ON value.
     */
    private void toggleLockNoti() {
        lockNotiOn = !lockNotiOn;
        applySwitch(lockNotiOn, lockNotiSwitch, "LOCK_NOTI_ON");
        if (!lockNotiOn) {
            LockScreenManager.cancelLock(this);
        }
        LockScreenManager.scheduleUnlockWork(this);
    }

    /**
     * Besides storing the flag, it shows or hides the dependent options and then schedules the
     * unlock work or cancels the lock.
     */
    private void toggleLock() {
        int api = Build.VERSION.SDK_INT;
        lockOn = !lockOn;
        applySwitch(lockOn, lockSwitch, "LOCK_ON");
        if (lockOn) {
            // The parent checks stop addView from being called on a view that already has a
            // parent, which would throw, and stop removeView from being called on one that is not
            // attached.
            if (lockStudiedLayout.getParent() == null) {
                lockStudiedWrap.addView(lockStudiedLayout);
            }
            // Below API 26 the notification option follows the lock switch. From API 26 on,
            // bindViews has emptied lockNotiWrap, and this check keeps it empty.
            if (api < Build.VERSION_CODES.O && lockNotiLayout.getParent() == null) {
                lockNotiWrap.addView(lockNotiLayout);
            }
        } else {
            if (lockStudiedLayout.getParent() == lockStudiedWrap) {
                lockStudiedWrap.removeView(lockStudiedLayout);
            }
            if (api < Build.VERSION_CODES.O && lockNotiLayout.getParent() == lockNotiWrap) {
                lockNotiWrap.removeView(lockNotiLayout);
            }
        }
        if (lockOn) {
            LockScreenManager.scheduleUnlockWork(this);
        } else {
            LockScreenManager.cancelLock(this);
        }
    }

    private void toggleLockStudied() {
        lockStudiedOn = !lockStudiedOn;
        applySwitch(lockStudiedOn, lockStudiedSwitch, "LOCK_STUDIED_ON");
    }

    /**
     * Without a connection a toast is shown, and the spinner is left with no adapter for the rest
     * of this screen's life.
     */
    private void loadLanguages() {
        if (NetworkUtil.isConnected(activity)) {
            // The request sends the current language code and an MD5 hash of that code joined to a
            // fixed suffix. The call is enqueued, so both callbacks arrive later and the screen
            // goes on binding the other views.
            Call<LanguageJSON> call = AppServerClient.getInstance().getApi().getLanguageList(
                    LocaleUtil.getLanguageCode(activity),
                    Md5Util.md5(LocaleUtil.getLanguageCode(activity) + "YOUR_API_SALT")
            );
            call.enqueue(new Callback<LanguageJSON>() {
                @Override
                public void onFailure(Call<LanguageJSON> call, Throwable t) {
                    // A failed request is only logged, and the spinner stays empty.
                    Logger.d(t.getMessage());
                }

                @Override
                public void onResponse(Call<LanguageJSON> call, Response<LanguageJSON> response) {
                    LanguageJSON languageJSON = response.body();
                    // Only a code of 200 replaces the language list and fills the spinner. Any
                    // other code, or an error status without a body, leaves the spinner as it was.
                    if (languageJSON != null && languageJSON.getCode() == 200) {
                        languageList = languageJSON.getLanguage_list();
                        setupLanguageSpinner();
                    }
                }
            });
        } else {
            Toast.makeText(activity, activity.getString(R.string.internet_error), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The activity field must be set before the title setup and bindViews, since both pass it as
     * the context.
     */
    @SuppressLint("NewApi")
    private void initScreen() {
        activity = this;
        initScreen(getString(R.string.menu_settings));
        bindViews();
    }

    /**
     * Fills the spinner from languageList, attaches the listener and then selects the current
     * language. The first onItemSelected call is swallowed by languageFirstLoad, so restoring the
     * current language does not start a restart.
     */
    private void setupLanguageSpinner() {
        ArrayList<String> languages = LocaleUtil.getLanguageNames(languageList);
        ArrayAdapter<String> adapter = new CustomSpinnerAdapter(activity, R.layout.spn_list, languages);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        languageSpinner.setAdapter(adapter);

        languageSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Any later pick stores the new language code and calls restartCourse, which
                // deletes all courses and words.
                if (!languageFirstLoad) {
                    LocaleUtil.setLanguage(activity, languageList.get(position).getCode());
                    restartCourse();
                }
                languageFirstLoad = false;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }

        });

        // The index comes from the stored language code, so the spinner opens on the language
        // already in use.
        int pos = LocaleUtil.indexOfLanguage(languageList, LocaleUtil.getLanguageCode(activity));
        languageSpinner.setSelection(pos);
    }

    /**
     * Writes the flag under prefKey and moves the bar to 1 for on or 0 for off. From Jelly Bean on
     * it also swaps the thumb drawable. bindViews calls it at start-up with the value just read,
     * which stores that same value back, defaults included.
     */
    private void applySwitch(boolean isOn, SeekBar seekBar, String prefKey) {
        int api = Build.VERSION.SDK_INT;
        if (isOn) {
            PrefsHelper.putBoolean(this.activity, prefKey, true);
            seekBar.setProgress(1);
            if (api >= Build.VERSION_CODES.JELLY_BEAN) {
                seekBar.setThumb(getResources().getDrawable(R.drawable.seekbar_thumb));
            }
        } else {
            PrefsHelper.putBoolean(this.activity, prefKey, false);
            seekBar.setProgress(0);
            if (api >= Build.VERSION_CODES.JELLY_BEAN) {
                seekBar.setThumb(getResources().getDrawable(R.drawable.seekbar_thumb_off));
            }
        }
    }

    /**
     * All three buttons are first reset to grey, then exactly one is highlighted, so an earlier
     * highlight never lingers. The float compares match the values that onClick stores: 0.8
     * highlights slow and 0.9 a little slow. Any other value, including the default 1.0 when
     * nothing is stored, highlights normal. From API 23 on the theme-aware getColorStateList
     * overload is used.
     */
    private void updateSpeedButtons() {
        int api = Build.VERSION.SDK_INT;
        if (api >= Build.VERSION_CODES.M) {
            this.slowButton.setTextColor(getResources().getColorStateList(R.color.btn_text_grey, activity.getTheme()));
            this.aLittleSlowButton.setTextColor(activity.getResources().getColorStateList(R.color.btn_text_grey, activity.getTheme()));
            this.normalButton.setTextColor(activity.getResources().getColorStateList(R.color.btn_text_grey, activity.getTheme()));
        } else {
            this.slowButton.setTextColor(getResources().getColorStateList(R.color.btn_text_grey));
            this.aLittleSlowButton.setTextColor(activity.getResources().getColorStateList(R.color.btn_text_grey));
            this.normalButton.setTextColor(activity.getResources().getColorStateList(R.color.btn_text_grey));
        }
        float speed = PrefsHelper.getFloat2(this.activity, "TTS_SPEED", 1.0f);
        if (speed == 0.8F) {
            if (api >= Build.VERSION_CODES.M) {
                this.slowButton.setTextColor(activity.getResources().getColorStateList(R.color.btn_text_highlight, activity.getTheme()));
            } else {
                this.slowButton.setTextColor(activity.getResources().getColorStateList(R.color.btn_text_highlight));
            }
        } else if (speed == 0.9F) {
            if (api >= Build.VERSION_CODES.M) {
                this.aLittleSlowButton.setTextColor(activity.getResources().getColorStateList(R.color.btn_text_highlight, activity.getTheme()));
            } else {
                this.aLittleSlowButton.setTextColor(activity.getResources().getColorStateList(R.color.btn_text_highlight));
            }
        } else {
            if (api >= Build.VERSION_CODES.M) {
                this.normalButton.setTextColor(activity.getResources().getColorStateList(R.color.btn_text_highlight, activity.getTheme()));
            } else {
                this.normalButton.setTextColor(activity.getResources().getColorStateList(R.color.btn_text_highlight));
            }
        }
    }

    /**
     * Draws every spinner row in the language font. The casts to TextView hold only while each row
     * layout's root view is a TextView, because ArrayAdapter without a field id fills the root
     * view.
     */
    private static class CustomSpinnerAdapter extends ArrayAdapter<String> {
        Typeface language_font;

        private CustomSpinnerAdapter(Context context, int resource, List<String> objects) {
            super(context, resource, objects);
            // The font is looked up once per adapter and shared by every row view it returns.
            language_font = FontProvider.getLanguageFont(context);
        }

        // Affects default (closed) state of the spinner
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView view = (TextView) super.getView(position, convertView, parent);
            view.setTypeface(language_font);
            return view;
        }

        // Affects opened state of the spinner
        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            TextView view = (TextView) super.getDropDownView(position, convertView, parent);
            view.setTypeface(language_font);
            return view;
        }
    }

    /**
     * The labels are null-checked because they may be missing from the layout. The views after
     * them are used without a check and must be present. loadLanguages is started here, right
     * after the spinner is found, so the request runs while the rest of the screen is bound.
     */
    private void bindViews() {
        TextView txt_language = findViewById(R.id.txt_language);
        if (txt_language != null) txt_language.setTypeface(FontProvider.getLanguageFont(activity));

        languageSpinner = findViewById(R.id.spn_language);
        loadLanguages();

        TextView txt_volume = findViewById(R.id.txt_volume);
        if (txt_volume != null) txt_volume.setTypeface(FontProvider.getLanguageFont(activity));

        TextView txt_volume_effect = findViewById(R.id.txt_volume_effect);
        if (txt_volume_effect != null)
            txt_volume_effect.setTypeface(FontProvider.getLanguageFont(activity));

        TextView txt_version = findViewById(R.id.txt_version);
        if (txt_version != null) txt_version.setTypeface(FontProvider.getLanguageFont(activity));

        TextView txt_version_no = findViewById(R.id.txt_version_no);
        if (txt_version_no != null)
            txt_version_no.setTypeface(FontProvider.getLanguageFont(activity));

        String versionName;
        try {
            // Shows the installed versionName. If the package lookup fails, the version text is
            // left as the layout set it.
            PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
            versionName = info.versionName;
            if (txt_version_no != null) txt_version_no.setText(versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        TextView txt_daily_word = findViewById(R.id.txt_daily_word);
        if (txt_daily_word != null) {
            txt_daily_word.setTypeface(FontProvider.getLanguageFont(activity));
            txt_daily_word.setOnClickListener(this);
        }
        TextView txt_lock = findViewById(R.id.txt_lock);
        if (txt_lock != null) txt_lock.setTypeface(FontProvider.getLanguageFont(activity));
        TextView txt_lock_studied = findViewById(R.id.txt_lock_studied);
        if (txt_lock_studied != null) txt_lock_studied.setTypeface(FontProvider.getLanguageFont(activity));
        TextView txt_furigana = findViewById(R.id.txt_furigana);
        if (txt_furigana != null) txt_furigana.setTypeface(FontProvider.getLanguageFont(activity));
        lockStudiedWrap = findViewById(R.id.lay_lock_studied_wrap);
        lockStudiedLayout = findViewById(R.id.lay_lock_studied);
        lockNotiWrap = findViewById(R.id.lay_lock_noti_wrap);
        lockNotiLayout = findViewById(R.id.lay_lock_noti);
        dailyWordTimeText = findViewById(R.id.txt_daily_word_time);
        dailyWordTimeText.setTypeface(FontProvider.getLanguageFont(activity));
        dailyWordTimeText.setOnClickListener(this);
        // Without a stored time the label shows 21:00, the same default that showTimePicker
        // parses.
        String timeStr = PrefsHelper.getString2(activity, "DAILY_WORD_TIME", "21:00");
        dailyWordTimeText.setText(timeStr);

        SeekBar volumeSeekBar = findViewById(R.id.seek_volume);
        // Turns the current stream volume into a percentage, for example 7 of a maximum of 10
        // gives 70. The listener is set after setProgress, so this first value is not written back
        // as a preference.
        int percentage = VolumeHelper.getVolume(activity) * 100 / VolumeHelper.getMaxVolume(activity);
        volumeSeekBar.setProgress(percentage);
        volumeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Turns the percentage back into a volume step with integer division, for example
                // 70 times 10 over 100 gives 7. That step is stored under VOLUME, and VolumeHelper
                // applies it.
                int volume = progress * VolumeHelper.getMaxVolume(activity) / 100;
                PrefsHelper.putInt(activity, "VOLUME", volume);
                VolumeHelper.setVolume(activity);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        this.soundSwitch = findViewById(R.id.seek_volume_on_off);
        this.soundSwitch.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            // The toggle runs when the finger lifts, wherever the thumb was left, and applySwitch
            // then snaps the bar to 0 or 1. Each switch below follows the same pattern.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                toggleSound();
            }
        });
        // Sound is on unless it was stored as off.
        this.soundOn = PrefsHelper.getBoolean2(activity, "SOUND_ON", true);
        applySwitch(this.soundOn, this.soundSwitch, "SOUND_ON");

        this.soundEffectsSwitch = findViewById(R.id.seek_volume_effect_on_off);
        this.soundEffectsSwitch.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                toggleSoundEffects();
            }
        });
        this.soundEffectsOn = PrefsHelper.getBoolean2(activity, "SOUND_EFFECTS_ON", true);
        applySwitch(this.soundEffectsOn, this.soundEffectsSwitch, "SOUND_EFFECTS_ON");

        this.dailyWordSwitch = findViewById(R.id.seek_daily_word_on_off);
        this.dailyWordSwitch.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                toggleDailyWord();
            }
        });
        // With the default of true, the daily word switch shows as on before any time has been
        // chosen.
        this.dailyWordOn = PrefsHelper.getBoolean2(activity, "DAILY_WORD_ON", true);
        applySwitch(this.dailyWordOn, this.dailyWordSwitch, "DAILY_WORD_ON");

        this.lockSwitch = findViewById(R.id.seek_unlock_on_off);
        this.lockSwitch.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                toggleLock();
            }
        });
        this.lockOn = PrefsHelper.getBoolean2(activity, "LOCK_ON", true);
        applySwitch(this.lockOn, this.lockSwitch, "LOCK_ON");

        this.lockNotiSwitch = findViewById(R.id.seek_unlock_noti_on_off);
        this.lockNotiSwitch.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                toggleLockNoti();
            }
        });
        this.lockNotiOn = PrefsHelper.getBoolean2(activity, "LOCK_NOTI_ON", true);
        applySwitch(this.lockNotiOn, this.lockNotiSwitch, "LOCK_NOTI_ON");

        this.lockStudiedSwitch = findViewById(R.id.seek_unlock_studied_on_off);
        this.lockStudiedSwitch.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                toggleLockStudied();
            }
        });
        // The studied option is the only switch here whose default is off.
        this.lockStudiedOn = PrefsHelper.getBoolean2(activity, "LOCK_STUDIED_ON", false);
        applySwitch(this.lockStudiedOn, this.lockStudiedSwitch, "LOCK_STUDIED_ON");

        this.furiganaSwitch = findViewById(R.id.seek_furigana_on_off);
        this.furiganaSwitch.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                toggleFurigana();
            }
        });
        this.furiganaOn = PrefsHelper.getBoolean2(activity, "FURIGANA_ON", true);
        applySwitch(this.furiganaOn, this.furiganaSwitch, "FURIGANA_ON");

        this.slowButton = findViewById(R.id.btn_sound_speed_slow);
        this.aLittleSlowButton = findViewById(R.id.btn_sound_speed_a_little_slow);
        this.normalButton = findViewById(R.id.btn_sound_speed_normal);

        this.slowButton.setTypeface(FontProvider.getLanguageFont(activity));
        this.aLittleSlowButton.setTypeface(FontProvider.getLanguageFont(activity));
        this.normalButton.setTypeface(FontProvider.getLanguageFont(activity));

        this.slowButton.setOnClickListener(this);
        this.aLittleSlowButton.setOnClickListener(this);
        this.normalButton.setOnClickListener(this);

        // Hides the studied option when the lock is off at start-up, as toggleLock does later.
        updateSpeedButtons();
        if (!this.lockOn) {
            if (this.lockStudiedLayout.getParent() == this.lockStudiedWrap) {
                this.lockStudiedWrap.removeView(this.lockStudiedLayout);
            }
        }
        // The lock notification option is not offered from API 26 on
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // removeAllViews drops lockNotiLayout from lockNotiWrap, and toggleLock never adds it
            // back on these versions.
            this.lockNotiWrap.removeAllViews();
        }
    }

    /**
     * Each speed button stores its TTS_SPEED value and repaints the three buttons. Tapping the
     * daily word label or the time text opens the time picker.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_sound_speed_slow) {
            PrefsHelper.putFloat(this.activity, "TTS_SPEED", 0.8F);
            this.updateSpeedButtons();
        } else if (id == R.id.btn_sound_speed_a_little_slow) {
            PrefsHelper.putFloat(this.activity, "TTS_SPEED", 0.9F);
            this.updateSpeedButtons();
        } else if (id == R.id.btn_sound_speed_normal) {
            PrefsHelper.putFloat(this.activity, "TTS_SPEED", 1.0F);
            this.updateSpeedButtons();
        } else if (id == R.id.txt_daily_word || id == R.id.txt_daily_word_time) {
            showTimePicker();
        }
    }

    /**
     * The layout must be set before initScreen, because bindViews looks up its views by id.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_settings);
        initScreen();
    }

    /**
     * Opens a 24-hour picker preset to the stored time, for example 21:00 gives hour 21 and minute
     * 0. The alarm is scheduled from the stored time as soon as the dialog is shown. onTimeSet
     * schedules it again if the user picks a new time.
     */
    private void showTimePicker() {
        TimeOfDay timeOfDay = FormatUtils.parseTimeOfDay(
                PrefsHelper.getString2(activity, "DAILY_WORD_TIME", "21:00")
        );
        int hour = timeOfDay.getHour();
        int min = timeOfDay.getMinute();
        TimePickerDialog timePickerDialog = new TimePickerDialog(this, this, hour, min, true);
        timePickerDialog.show();
        DailyWordAlarm.scheduleDailyWord(activity);
    }

    /**
     * Stores the chosen time with both parts padded to two digits, so 7 and 5 become 07:05,
     * updates the label and reschedules the alarm.
     */
    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        String formattedTime = FormatUtils.padTwoDigits(hourOfDay) + ":" + FormatUtils.padTwoDigits(minute);
        PrefsHelper.putString(activity, "DAILY_WORD_TIME", formattedTime);
        dailyWordTimeText.setText(formattedTime);
        DailyWordAlarm.scheduleDailyWord(activity);
    }
}
