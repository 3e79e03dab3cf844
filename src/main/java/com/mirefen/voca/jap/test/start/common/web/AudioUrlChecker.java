/*
 * Flags a URL as audio when it contains mp3 or /media/.
 */
package com.mirefen.voca.jap.test.start.common.web;

public class AudioUrlChecker {

    static boolean isAudioUrl(String url) {
        return url.contains("mp3") || url.contains("/media/");
    }
}
