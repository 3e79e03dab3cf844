/*
 * Shared setup for the app's tests. server starts one VocaServer per run and sets voca.server to
 * it, installProviders gives each test a fresh WorkManager, and loadBundledCourse stores the asset
 * course. waitFor and waitForReplies pump the main looper until background work has arrived.
 */
package com.mirefen.voca.jap.test.start;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import androidx.preference.PreferenceManager;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.WorkManagerInitializer;

import com.google.gson.Gson;
import com.mirefen.voca.jap.test.start.bean.json.CourseJSON;
import com.mirefen.voca.jap.test.start.bean.json.WordJSON;
import com.mirefen.voca.jap.test.start.format.FileUtils;
import com.mirefen.voca.jap.test.start.media.CourseRefresher;
import com.mirefen.voca.jap.test.start.media.WordRefresher;

import java.lang.reflect.Field;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

import org.robolectric.Robolectric;

import retrofit2.Retrofit;

import stubserver.VocaServer;

/** What the tests share: one replacement server for the whole run, the bundled course, waiting. */
public class AppTestSupport {
    private static VocaServer server;

    /**
     * Starts the replacement server once and points the app at it (before any client is made).
     * Also has Retrofit deliver replies on the main thread as on a device: it takes its Android
     * platform only on a VM named "Dalvik", and would call back on OkHttp's threads here.
     */
    public static synchronized VocaServer server() throws Exception {
        String vm = System.getProperty("java.vm.name");
        // Class.forName initialises retrofit2.Platform while the VM name reads Dalvik, so it picks
        // its Android platform. A class initialises only once, so later calls change nothing, and
        // the finally restores the real name.
        System.setProperty("java.vm.name", "Dalvik");
        try {
            Class.forName("retrofit2.Platform");
        } finally {
            System.setProperty("java.vm.name", vm);
        }
        if (server == null) {
            server = new VocaServer(Paths.get("stubs/server/data"), 0);
        }
        // Set on every call: a test that points voca.server elsewhere clears it afterwards.
        System.setProperty("voca.server", server.origin());
        return server;
    }

    /**
     * Does what Android does at the app's start and Robolectric leaves out: creates the manifest's
     * provider (WorkManager's). Each test is a new app start, so the last one's WorkManager goes first.
     */
    public static void installProviders() throws Exception {
        for (String name : new String[]{"sDelegatedInstance", "sDefaultInstance"}) {
            // Clears both private static instances by reflection, so WorkManagerInitializer builds
            // a new one instead of keeping the earlier test's.
            Field f = WorkManagerImpl.class.getDeclaredField(name);
            f.setAccessible(true);
            f.set(null, null);
        }
        Robolectric.setupContentProvider(WorkManagerInitializer.class, "com.mirefen.voca.jap.test.start.workmanager-init");
    }

    /** Stores the bundled course 1 as Voca's offline path does, and makes it the current course. */
    public static void loadBundledCourse(Context ctx) {
        Gson gson = new Gson();
        // Parses the two asset files with Gson and hands the lists to the refreshers, the courses
        // before course 1's words.
        CourseRefresher.refreshCourses(ctx, gson.fromJson(FileUtils.readAssetText(ctx, "json/courseList.json"), CourseJSON.class).getCourse_list());
        WordRefresher.refreshWords(ctx, 1, gson.fromJson(FileUtils.readAssetText(ctx, "json/wordList.json"), WordJSON.class).getWord_list());
        // commit, unlike apply, writes before returning, so an activity built next reads course 1
        // and "en".
        PreferenceManager.getDefaultSharedPreferences(ctx).edit().putInt("COURSE", 1).putString("LANGUAGE_CODE", "en").commit();
    }

    /** Runs the main looper until the condition holds (background threads post their results there). */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Runs at most 200 rounds of 25 ms, about 5 s; when the condition never holds it returns
        // without failing and leaves the caller's assertion to report it.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        // One last idle runs whatever the final check or sleep let in.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the main looper until the app's client (AppServerClient or StorageApiClient) has no call
     * running, and then its replies' callbacks: OkHttp ends a call only after Retrofit has posted them.
     */
    public static void waitForReplies(Object client) throws Exception {
        // Reads the client's private retrofit field, so each client passed in needs a field of
        // that name holding a Retrofit built on an OkHttpClient.
        Field f = client.getClass().getDeclaredField("retrofit");
        f.setAccessible(true);
        Dispatcher calls = ((OkHttpClient) ((Retrofit) f.get(client)).callFactory()).dispatcher();
        waitFor(() -> calls.runningCallsCount() == 0);
    }
}
