/*
 * Checks how word audio gets played. WordAudioPlayer.playWordAudio hands a file already on storage
 * to Mp3Service through a started-service intent. When the file is absent and no network is
 * active, it shows the internet error toast instead. The second test drives Mp3Service directly
 * with the same intent shape the player sends, and reads the service's private SoundPool through
 * reflection. Both tests use one word, whose word and example paths are set in setUp before each
 * test.
 */
package com.mirefen.voca.jap.test.start.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.media.SoundPool;
import android.net.ConnectivityManager;

import com.mirefen.voca.jap.test.start.AppTestSupport;
import com.mirefen.voca.jap.test.start.R;
import com.mirefen.voca.jap.test.start.act.service.Mp3Service;
import com.mirefen.voca.jap.test.start.bean.json.WordBean;
import com.mirefen.voca.jap.test.start.format.StoragePaths;
import com.mirefen.voca.jap.test.start.util.PrefsHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class WordAudioPlayerTest {
    private Application app;
    private Activity activity;
    private WordBean word;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.server();
        app = RuntimeEnvironment.getApplication();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        word = new WordBean();
        word.setWord_path("voca-jap-test-start/w2.mp3");
        word.setExample_path("voca-jap-test-start/e2.mp3");
    }

    /** A stored file plays at once; a missing one offline gives the network toast; "TEST" plays nothing. */
    @Test
    public void storedFilePlaysAtOnceMissingOneNeedsTheNetwork() throws Exception {
        // The example file is created empty at the path soundPathFor derives from the example
        // path, so the player finds it stored; its content is never read, only its existence
        // matters.
        File example = new File(StoragePaths.soundPathFor(app, word.getExample_path()));
        example.getParentFile().mkdirs();
        example.createNewFile();
        WordAudioPlayer.playWordAudio(activity, "EXAMPLE", word);
        // getNextStartedService takes intents off the shadow's queue, so each later assertNull
        // shows that no new service start happened after this one.
        Intent play = shadowOf(app).getNextStartedService();
        assertEquals(example.getPath(), play.getStringExtra("path"));
        assertEquals("tts", play.getStringExtra("type"));

        // The kind "TEST" starts no service even though a stored example file exists for this
        // word.
        WordAudioPlayer.playWordAudio(activity, "TEST", word);
        assertNull(shadowOf(app).getNextStartedService());

        // The network is removed only now, after the stored-file case, so the first call could not
        // have depended on it; the word file was never created, so "WORD" ends in the toast and no
        // service start.
        shadowOf((ConnectivityManager) app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        WordAudioPlayer.playWordAudio(activity, "WORD", word);
        assertNull(shadowOf(app).getNextStartedService());
        assertEquals(app.getString(R.string.internet_error), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Builds the intent shape playWordAudio sends: a path extra and a type of "tts".
     */
    private static Intent start(String path) {
        return new Intent().putExtra("path", path).putExtra("type", "tts");
    }

    /** Mp3Service plays the given file at TTS_SPEED, or asks for volume when the sound volume is 0. */
    @Test
    public void servicePlaysTheFileOrAsksForVolume() throws Exception {
        // The speed preference is written before the service starts, so its first playback already
        // uses 0.8 as the rate.
        PrefsHelper.putFloat(app, "TTS_SPEED", 0.8f);
        Mp3Service service = Robolectric.buildService(Mp3Service.class, start("/x/w2.mp3")).create().startCommand(0, 1).get();
        // soundPool is a private field, read by reflection so the Robolectric shadow can report
        // its loads and playbacks.
        Field f = Mp3Service.class.getDeclaredField("soundPool");
        f.setAccessible(true);
        ShadowSoundPool pool = shadowOf((SoundPool) f.get(service));
        // Playback follows the completed load, so the test reports the load of the same path
        // before checking wasPathPlayed.
        pool.notifyPathLoaded("/x/w2.mp3", true);
        assertTrue(pool.wasPathPlayed("/x/w2.mp3"));
        assertEquals(0.8f, pool.getPathPlaybacks("/x/w2.mp3").get(0).rate, 0.001f);

        PrefsHelper.putInt(app, "VOLUME", 0);
        service.onStartCommand(start("/x/w3.mp3"), 0, 2);
        assertEquals(app.getString(R.string.turn_up_volume), ShadowToast.getTextOfLatestToast());
        // VOLUME is still 0 here, so with sound switched off as well, the turn_on_volume toast
        // takes precedence over turn_up_volume.
        PrefsHelper.putBoolean(app, "SOUND_ON", false);
        service.onStartCommand(start("/x/w3.mp3"), 0, 3);
        assertEquals(app.getString(R.string.turn_on_volume), ShadowToast.getTextOfLatestToast());
    }
}
