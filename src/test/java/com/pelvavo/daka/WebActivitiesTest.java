/*
 * Opens each of the three web screens in turn and reads the URL its WebView loaded last. The URL
 * must be on the backend's app path, and a real HTTP GET of it must answer 200 with an HTML
 * content type. A click on back must then leave the screen finishing.
 */
package com.pelvavo.daka;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.pelvavo.daka.activity.HealthWebActivity;
import com.pelvavo.daka.activity.OrderMealWebActivity;
import com.pelvavo.daka.activity.SheQuWebActivity;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.junit.Test;
import org.robolectric.Robolectric;

public class WebActivitiesTest extends AppTestSupport {

    /**
     * Depth-first search that returns the first WebView at or below view, or null, because the
     * web_view id may name a container holding the WebView rather than the WebView itself.
     */
    private static WebView find(View view) {
        if (view instanceof WebView) return (WebView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void eachPageLoadsFromTheBackendAndBackCloses() throws Exception {
        Class<?>[] screens = {HealthWebActivity.class, OrderMealWebActivity.class, SheQuWebActivity.class};
        for (Class<?> screen : screens) {
            @SuppressWarnings("unchecked")
            Activity page = Robolectric.buildActivity((Class<Activity>) screen).setup().get();
            String url = shadowOf(find(page.findViewById(R.id.web_view))).getLastLoadedUrl();
            // The URL is the failure message, so a wrong address shows in the report.
            assertTrue(url, url.startsWith("http://attendance.example/app/"));
            // try-with-resources closes the response, and with it the connection, after the
            // checks.
            try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
                assertEquals(200, response.code());
                assertTrue(response.header("Content-Type").startsWith("text/html"));
            }
            page.findViewById(R.id.back).performClick();
            assertTrue(page.isFinishing());
        }
    }
}
