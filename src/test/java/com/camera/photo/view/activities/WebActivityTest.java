/*
 * Starts WebActivity with the privacy URL in the intent_url extra and checks three things: the
 * WebView is asked to load that URL, the loading overlay shows until the page client reports the
 * page finished and is gone after that, and the left menu icon finishes the activity.
 */
package com.camera.photo.view.activities;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.camera.photo.editor.grid.collage.beauty.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandIns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {

    @Before
    public void setUp() {
        StandIns.install();
    }

    @Test
    public void showsThePageHidesLoadingWhenLoadedAndBackIconCloses() {
        String url = RuntimeEnvironment.getApplication().getString(R.string.privacy_url);
        // The activity takes its URL from the intent_url extra; the test expects the loaded URL to
        // equal it exactly.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class).putExtra("intent_url", url);
        WebActivity web = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        WebView page = web.findViewById(R.id.vw_web);
        View loading = web.findViewById(R.id.fl_loading_view);

        // getLastLoadedUrl records the URL handed to loadUrl, which is all that can be compared
        // here.
        assertEquals(url, shadowOf(page).getLastLoadedUrl());
        assertEquals(View.VISIBLE, loading.getVisibility());
        // The page engine reports the page loaded (Robolectric's WebView loads nothing).
        shadowOf(page).getWebViewClient().onPageFinished(page, url);
        assertEquals(View.GONE, loading.getVisibility());

        web.findViewById(R.id.iv_menu_left).performClick();
        assertTrue(web.isFinishing());
    }
}
