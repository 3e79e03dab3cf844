/*
 * Gives the fixed opening of the local HTML pages: documentStart, then any head content, then
 * headEnd, after which a body builder appends the body and closes the document.
 */
package com.mirefen.voca.jap.test.start.format;

/**
 * Pieces of the local HTML pages; the body builders close body and html themselves.
 */
public class HtmlSnippets {

    /** Opens the document and its head. */
    public static String documentStart() {
        return "<!DOCTYPE html><html><head><meta http-equiv='Content-Type' content='text/html; charset=utf-8'>";
    }

    /** Closes the head. */
    public static String headEnd() {
        return "</head>";
    }
}
