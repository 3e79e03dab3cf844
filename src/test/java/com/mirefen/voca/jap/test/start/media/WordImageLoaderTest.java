/*
 * Checks WordImageLoader. The first test stands up a local HTTP server and points the voca.server
 * system property at it. It then asserts the paths under which an https image URL and a gs image
 * URL are requested. The second test checks that a word without an image URL leaves an ImageButton
 * empty.
 */
package com.mirefen.voca.jap.test.start.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.mirefen.voca.jap.test.start.bean.json.WordBean;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WordImageLoaderTest {
    static WordBean word(String imageUrl) {
        WordBean w = new WordBean();
        w.setImage_url(imageUrl);
        return w;
    }

    /** Both an http(s) image and a gs:// image are fetched from the replacement server (voca.server). */
    @Test
    public void loadsHttpAndGsImagesFromTheReplacementServer() throws Exception {
        Set<String> paths = Collections.synchronizedSet(new HashSet<String>());
        CountDownLatch requests = new CountDownLatch(2);
        // Port 0 lets the system pick a free port, which is read back to build the voca.server
        // property.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            // The latch counts distinct paths only, so repeated requests for one image cannot
            // release it early; every request gets a 404 with no body.
            if (paths.add(ex.getRequestURI().getPath())) requests.countDown();
            ex.sendResponseHeaders(404, -1);
            ex.close();
        });
        server.start();
        System.setProperty("voca.server", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
        try {
            Activity act = Robolectric.buildActivity(Activity.class).setup().get();
            WordImageLoader.loadImage(act, word("https://localhost/img/1.png"), new ImageView(act));
            WordImageLoader.loadImage(act, word("gs://bucket/img/2.png"), new ImageView(act));
            // Idling the main looper runs the work the loader posted there before the test waits
            // on the latch.
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(requests.await(10, TimeUnit.SECONDS));
            // The host or bucket becomes the first path segment on the server: the https URL on
            // localhost maps to /localhost/img/1.png, and the gs URL to /bucket/img/2.png.
            assertEquals(new HashSet<>(Arrays.asList("/localhost/img/1.png", "/bucket/img/2.png")), paths);
        } finally {
            // The property is cleared and the server stopped even when an assertion fails, so
            // later tests never reach this server.
            System.clearProperty("voca.server");
            server.stop(0);
        }
    }

    /** A word without an image URL leaves the image button empty, as it leaves an image view. */
    @Test
    public void buttonOfAWordWithoutImageStaysEmpty() {
        Activity act = Robolectric.buildActivity(Activity.class).setup().get();
        ImageButton button = new ImageButton(act);
        WordImageLoader.loadButtonImage(act, word(null), button);
        assertNull(button.getDrawable());
    }
}
