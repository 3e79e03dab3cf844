/*
 * Plays one sound file per start request through a SoundPool. onStartCommand reads the path and
 * type extras, playSound loads the file, and onLoadComplete plays it once loaded, with the stored
 * volume and speed. When the sound volume is zero, a toast chosen by type and the SOUND_ON setting
 * is shown instead of loading.
 */
package com.mirefen.voca.jap.test.start.act.service;

import android.app.Service;
import android.content.Intent;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.IBinder;
import android.widget.Toast;

import com.mirefen.voca.jap.test.start.R;
import com.mirefen.voca.jap.test.start.util.PrefsHelper;
import com.mirefen.voca.jap.test.start.sound.VolumeHelper;

public class Mp3Service extends Service implements SoundPool.OnLoadCompleteListener {
    private SoundPool soundPool = null;
    /**
     * Overwritten by every start request; with no type extra it becomes null, and then no
     * zero-volume toast matches.
     */
    private String type = "tts";
    /**
     * Id of the last loaded sample, kept so the next playSound can unload it.
     */
    private int soundId = 0;

    @Override
    public void onCreate() {
        SoundPool.Builder builder;
        // From LOLLIPOP, the builder allows at most two streams; older versions use the
        // constructor with ten streams on the music stream.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .setUsage(AudioAttributes.USAGE_GAME)
                    .build();

            builder = new SoundPool.Builder();
            soundPool = builder.setAudioAttributes(audioAttributes).setAudioAttributes(audioAttributes).setMaxStreams(2).build();
        } else {
            soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
        }

        soundPool.setOnLoadCompleteListener(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is used only through start requests.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent is skipped; with START_STICKY, the system may restart the service and pass
        // one.
        if (intent != null) {
            try {
                String path = intent.getStringExtra("path");
                type = intent.getStringExtra("type");

                playSound(path);
            } catch (Exception e) {
            }
        }

        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        if (soundPool != null) {
            soundPool.release();
        }
    }

    @Override
    public void onLoadComplete(SoundPool pool, int sampleId, int status) {
        int volume = VolumeHelper.getSoundVolume(this);
        float ttsSpeed = PrefsHelper.getFloat2(this, "TTS_SPEED", 1.0f);

        // Plays at equal left and right volume, priority 1, with no looping, at the stored
        // TTS_SPEED rate, which defaults to 1.0.
        pool.play(sampleId, volume, volume, 1, 0, ttsSpeed);
    }

    private void playSound(String path) {
        try {
            // With the volume muted, warn the user instead of loading the sound
            if (VolumeHelper.getSoundVolume(this) == 0) {
                // SOUND_ON picks the message for "tts": on asks to turn the volume up, off asks to
                // turn sound on. "tts_sentence_test" warns only when on, and other types stay
                // silent.
                boolean on = PrefsHelper.getBoolean2(this, "SOUND_ON", true);

                if ("tts".equals(type)) {
                    Toast toast = on ? Toast.makeText(this, getString(R.string.turn_up_volume), Toast.LENGTH_LONG) : Toast.makeText(this, getString(R.string.turn_on_volume), Toast.LENGTH_LONG);
                    toast.show();
                } else if ("tts_sentence_test".equals(type) && on) {
                    Toast.makeText(this, getString(R.string.turn_up_volume), Toast.LENGTH_LONG).show();
                }
            } else {
                // load returns at once. Playing waits for onLoadComplete. The previous sample is
                // unloaded first, so the pool holds one sample at a time.
                soundPool.unload(soundId);
                soundId = soundPool.load(path, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
