/*
 * Reports a looked-up word to the app server and shows a dictionary page for a word in a WebView.
 * sendSearchedWord sends the word with the stored device UUID, the language code "ja" and an MD5
 * token, and skips the request when the stored UUID is empty. loadDictionaryPage sets up the
 * WebView, gets its URL from buildSearchUrl, and installs a client that plays audio links itself
 * on old Android versions and a touch listener that gives the view focus. The two public methods
 * share no state and can be called independently.
 */
package com.mirefen.voca.jap.test.start.common.web;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.orhanobut.logger.Logger;

import com.mirefen.voca.jap.test.start.format.UuidProvider;
import com.mirefen.voca.jap.test.start.network.AppServerClient;
import com.mirefen.voca.jap.test.start.network.Md5Util;
import com.mirefen.voca.jap.test.start.util.PrefsHelper;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DictionaryPage {

    public static void sendSearchedWord(Context context, String word) {

        String deviceUuid = UuidProvider.getStoredUuid(context);

        // The request goes out only once a UUID has been stored; an empty stored value skips it
        // entirely.
        if (!"".equals(deviceUuid)) {
            String langCode = "ja";
            // Token is the MD5 of the word plus a shared salt
            String token = Md5Util.md5(word + "TOKEN_SALT_PLACEHOLDER");

            Call<String> call = AppServerClient.getInstance().getApi()
                    .addWord(deviceUuid, langCode, word, token);
            // enqueue runs the call asynchronously, so this method returns at once; the response
            // is ignored and a failure is only logged.
            call.enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    Logger.d(t.getMessage());
                }
            });

        }
    }

    /**
     * Settings are applied before loadUrl so the first page already loads with JavaScript, zoom
     * and the cache mode below.
     */
    @SuppressLint({"SetJavaScriptEnabled", "ClickableViewAccessibility"})
    public static void loadDictionaryPage(final Context context, WebView webView, String word) {

        WebSettings set = webView.getSettings();
        set.setAllowFileAccess(false);
        set.setJavaScriptCanOpenWindowsAutomatically(true);
        set.setSupportZoom(true);
        set.setBuiltInZoomControls(true);
        set.setJavaScriptEnabled(true);
        // LOAD_NO_CACHE makes every load fetch from the network instead of reusing the WebView
        // cache.
        set.setCacheMode(WebSettings.LOAD_NO_CACHE);

        String url = buildSearchUrl(context, word);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // Audio links are handled here only below Ice Cream Sandwich; there the app plays
                // the sound and returns true so the WebView does not navigate to the file.
                // Non-audio URLs, and all URLs on newer versions, get the default handling.
                int currentVer = Build.VERSION.SDK_INT;
                boolean isAudioUrl = AudioUrlChecker.isAudioUrl(url);

                if (isAudioUrl && currentVer < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    Uri uri = Uri.parse(url);

                    // SOUND_ON defaults to true, so sound plays unless the preference was turned
                    // off; with it off the audio link is still consumed and nothing plays.
                    boolean soundOn = PrefsHelper.getBoolean2(context, "SOUND_ON", true);

                    if (soundOn) {
                        // An IllegalArgumentException or IllegalStateException from creating or
                        // starting the player is printed, and the link is still treated as
                        // handled.
                        try {
                            MediaPlayer mp = MediaPlayer.create(context, uri);
                            // create gives null when the media can't be prepared. A player is
                            // released once its sound has played.
                            if (mp != null) {
                                mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                    @Override
                                    public void onCompletion(MediaPlayer player) {
                                        player.release();
                                    }
                                });
                                mp.start();
                            }
                        } catch (IllegalArgumentException e) {
                            e.printStackTrace();
                        } catch (IllegalStateException e) {
                            e.printStackTrace();
                        }
                    }
                    return true;
                } else {
                    return super.shouldOverrideUrlLoading(view, url);
                }
            }

        });

        // Down and up events request focus when the view lacks it; returning false leaves the
        // event to the WebView, so its own touch handling still runs.
        webView.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_UP) {
                    if (!v.hasFocus()) {
                        v.requestFocus();
                    }
                }
                return false;
            }
        });

        webView.loadUrl(url);
    }

    private static String buildSearchUrl(Context context, String word) {
        String lang = PrefsHelper.getString2(context, "LANGUAGE_CODE", "");

        // Uri.encode percent-encodes spaces and non-ASCII characters, so the word is safe both in
        // the query string and in the wiki path.
        String encodedWord = Uri.encode(word);

        String urlStr = "https://dic.daum.net/search.do?q=" + encodedWord + "&dic=jp";
        if (!"ko".equals(lang)) {
            urlStr = "https://en.wiktionary.org/wiki/" + encodedWord;
            if (containsLatinLetters(word)) {
                urlStr = "https://ja.wiktionary.org/wiki/" + encodedWord;
            }
        }
        return urlStr;
    }

    /**
     * Returns true if any character is an ASCII letter: codes 65 to 90 are A to Z and 97 to 122
     * are a to z. The loop scans the whole word without stopping early, and an empty word gives
     * false.
     */
    private static boolean containsLatinLetters(String word) {
        boolean result = false;
        char[] chars = word.toCharArray();

        for (char c : chars) {
            if (c > 64 && c < 91) {
                result = true;
            }
            if (c > 96 && c < 123) {
                result = true;
            }
        }

        return result;
    }

}
