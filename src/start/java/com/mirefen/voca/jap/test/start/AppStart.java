/*
 * Drives the app through its start-up path under Robolectric. start points the app at VocaServer
 * and sets up providers and the billing binder. It then alternates launch, which builds and shows
 * one activity, with settle, which runs the main looper until the app starts another activity or
 * stays quiet. print takes the last activity launched, lists its visible texts and draws its
 * window to a PNG.
 */
package com.mirefen.voca.jap.test.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.vending.billing.IInAppBillingService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app in its host, as a device would: the replacement server, the launcher activity
 * resolved from the manifest, the Play billing stand-in behind bindService, then every activity
 * the app starts in turn until it settles; prints that screen and saves it as target/app-start.png.
 * Run: mvn -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {
    /** How long the app may stay quiet (no activity started) before its screen counts as reached. */
    private static final long QUIET_MS = 4000;

    @Test
    public void start() throws Exception {
        AppTestSupport.server();
        AppTestSupport.installProviders();
        Application app = RuntimeEnvironment.getApplication();
        // Any bindService to this component now gets this IInAppBillingService.Stub binder.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName("com.android.vending", "com.android.vending.billing.InAppBillingService"),
                new IInAppBillingService.Stub());

        Intent next = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity screen = null;
        // Ends on the first null from settle, so screen is the activity that was showing when the
        // app went quiet.
        while (next != null) {
            screen = launch(next);
            next = settle(app);
        }
        print(screen);
    }

    private static Activity launch(Intent intent) throws ClassNotFoundException {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        System.out.println("start " + type.getName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Lets the app's time run while background work and replies arrive; the next started activity, or null once quiet. */
    private static Intent settle(Application app) throws InterruptedException {
        long quietSince = System.currentTimeMillis();
        // Each round moves the main looper's clock 50 ms and then sleeps 50 ms of real time so
        // background threads can post. A started activity ends the wait at once, so quiet means
        // 4000 ms with none.
        while (System.currentTimeMillis() - quietSince < QUIET_MS) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) return next;
            Thread.sleep(50);
        }
        return null;
    }

    private static void print(Activity screen) throws Exception {
        View decor = screen.getWindow().getDecorView();
        StringBuilder out = new StringBuilder("Screen: " + screen.getClass().getName() + "\n");
        texts(decor, out);
        // The bitmap takes the decor's laid-out size: 360 by 640 dp at xhdpi (density 2) gives 720
        // by 1280 pixels.
        Bitmap picture = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(picture));
        File png = new File("target/app-start.png");
        try (OutputStream file = new FileOutputStream(png)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, file);
        }
        System.out.print(out.append("Picture: ").append(png.getAbsolutePath()).append("\n"));
    }

    private static void texts(View view, StringBuilder out) {
        // Skips a view that is not shown or has no part on screen, together with its whole
        // subtree.
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append("  ").append(((TextView) view).getText().toString().replace("\n", " / ")).append("\n");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out);
        }
    }
}
