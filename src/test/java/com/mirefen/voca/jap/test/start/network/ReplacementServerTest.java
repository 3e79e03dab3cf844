package com.mirefen.voca.jap.test.start.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;

import org.junit.Test;

import stubserver.VocaServer;

public class ReplacementServerTest {
    static JsonObject get(VocaServer server, String call) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.origin() + "app.vocaserver.example/vocaJapTestStart/" + call).openConnection();
        try (InputStreamReader r = new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(r).getAsJsonObject();
        }
    }

    /** Word lists come per course id, and a checksum made with another salt is refused. */
    @Test
    public void filtersWordsByCourseAndRefusesBadChecksums() throws Exception {
        VocaServer server = new VocaServer(Paths.get("stubs/server/data"), 0);
        try {
            JsonObject words = get(server, "getWordList.json?lCode=en&cId=2&cs=" + Md5Util.md5("2YOUR_API_SALT"));
            assertEquals(200, words.get("code").getAsInt());
            assertTrue(words.getAsJsonArray("word_list").size() >= 10);
            for (JsonElement w : words.getAsJsonArray("word_list")) {
                assertEquals(2, w.getAsJsonObject().get("course_id").getAsInt());
            }
            assertEquals(403, get(server, "getWordList.json?lCode=en&cId=2&cs=" + Md5Util.md5("2API_SALT_PLACEHOLDER")).get("code").getAsInt());
            assertEquals(403, get(server, "getCourseList.json?lCode=en&cs=" + Md5Util.md5("2YOUR_API_SALT")).get("code").getAsInt());
        } finally {
            server.stop();
        }
    }
}
