package com.mirefen.voca.jap.test.start.quiz;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.mirefen.voca.jap.test.start.R;
import com.mirefen.voca.jap.test.start.model.color.QuizScore;
import com.mirefen.voca.jap.test.start.model.layout.Progress;
import com.mirefen.voca.jap.test.start.format.HtmlSnippets;
import com.mirefen.voca.jap.test.start.format.NetworkUtil;

public class ChartWebView {
    private static String buildPercentageBody(Context context, WindowManager windowManager, int percentage) {
        // The div's class is the selector the easyPieChart script targets, and data-percent is the
        // value the pie fills to. The span prints the same number in the study_highlight colour.
        String body = "<body>"
                + "<div id='contents' class='percentage-light' data-percent='"
                + percentage
                + "' ><span style='color:"
                + context.getString(R.string.study_highlight)
                + "'>"
                + percentage
                + "</span></div>";
        return body + "</body></html>";
    }

    private static int chartPixelSize(Context context, Resources resources, WindowManager windowManager, float sizeRatio) {
        Progress sSize = ScreenLayout.createScreenSize(context, windowManager);
        int screenSize = 0;
        // Uses the first value of the ScreenLayout size in portrait and the second otherwise, then
        // truncates the scaled result: 1080 at ratio 0.5 gives 540.
        if (NetworkUtil.getOrientation(resources) == Configuration.ORIENTATION_PORTRAIT)
            screenSize = sSize.getFirst();
        else
            screenSize = sSize.getSecond();

        return (int) (screenSize * sizeRatio);
    }

    private static String buildChartScript(Context context, Resources resources, WindowManager windowManager, float sizeRatio,
                                           QuizScore barColor) {
        int chartSize = chartPixelSize(context, resources, windowManager, sizeRatio);
        // A 540 px chart gives a 135 px ring and 77 px text, both by integer division.
        int lnWidth = chartSize * 10 / 40;
        int textSize = chartSize / 7;

        String stringBuffer = "";
        stringBuffer += "<meta name='viewport' content='initial-scale=1, maximum-scale=1'>";
        stringBuffer += "<link rel='stylesheet' type='text/css' href='file:///android_asset/css/chart/chart.css'>";
        stringBuffer += "<script type='text/javascript' src='file:///android_asset/js/chart/jquery.min.js'></script>";
        stringBuffer += "<script type='text/javascript' src='file:///android_asset/js/chart/jquery.easy-pie-chart.js'></script>";
        stringBuffer += "<link rel='stylesheet' type='text/css' href='file:///android_asset/css/chart/jquery.easy-pie-chart.css'>";
        stringBuffer += "<style type='text/css'>";
        // Sizes the percentage label through the contents id that buildPercentageBody puts on the
        // div.
        stringBuffer += "#contents{ font-size:" + textSize + "px };";
        stringBuffer += "</style>";
        // barColor ignores percent and always returns the rgb of the barColor passed in, so
        // each value must lie in 0–255. animate is in milliseconds.
        stringBuffer += "<script type='text/javascript'>"
                + "\t$(function() {"
                + "\t$('.percentage-light').easyPieChart({"
                + "barColor: function(percent) { percent /= 100;  return 'rgb("+barColor.getRed()+", "+barColor.getGreen()+", "+barColor.getBlue()+")';}, "
                + "trackColor: '#efefef', "
                + "scaleColor: false, "
                + "lineCap: 'round', "
                + "size: "+chartSize+", "
                +"lineWidth: "+lnWidth+", animate: 1000 }); });</script>";
        return stringBuffer;
    }

    private static String buildChartPage(Context context, Resources resources, WindowManager windowManager, int percentage, float sizeRatio,
                                         QuizScore barColor) {
        // The script and styles must come before headEnd() and the body after it, so the order of
        // these concatenations matters.
        String htmlPage = HtmlSnippets.documentStart()
                + buildChartScript(context, resources, windowManager, sizeRatio, barColor);
        htmlPage += HtmlSnippets.headEnd();
        return htmlPage + buildPercentageBody(context, windowManager, percentage);
    }

    @SuppressLint("SetJavaScriptEnabled")
    public static void showChart(Context context, WebView webView, Resources resources, WindowManager windowManager,
                                 int percentage, float sizeRatio, QuizScore barColor) {
        WebSettings settings = webView.getSettings();
        webView.setInitialScale(100);
        // JavaScript must be enabled for jQuery and the pie-chart plugin to run; without it the
        // chart is never drawn.
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(false);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        // The page is built and loaded from a string on each call, and LOAD_NO_CACHE bypasses the
        // WebView cache when loading its resources.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        String htmlPage = buildChartPage(context, resources, windowManager, percentage, sizeRatio, barColor);
        // The asset base lets the page load its file:///android_asset/ scripts and stylesheets.
        webView.loadDataWithBaseURL("file:///android_asset/", htmlPage, "text/html", "UTF-8", null);
    }
}
