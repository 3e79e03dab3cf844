/*
 * Rewrites server addresses in one place: of reads voca.server on every call and, when it is set,
 * swaps the address's scheme for that origin.
 */
package com.mirefen.voca.jap.test.start.network;

/**
 * The one setting that points the app's servers at a replacement server: when the system property
 * voca.server holds an origin such as http://127.0.0.1:8080/, an address https://host/path (or
 * gs://bucket/path) becomes http://127.0.0.1:8080/host/path. Unset, every address stays as given.
 */
public class ServerBase {
    public static String of(String url) {
        String origin = System.getProperty("voca.server");
        if (origin == null || origin.isEmpty()) return url;
        // The origin needs its own trailing slash, because nothing is added between it and the
        // host; only a lowercase scheme is stripped.
        return origin + url.replaceFirst("^[a-z]+://", "");
    }
}
