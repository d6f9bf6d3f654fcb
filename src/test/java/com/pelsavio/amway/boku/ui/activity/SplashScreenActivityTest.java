package com.pelsavio.amway.boku.ui.activity;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.activeandroid.query.Select;
import com.pelsavio.amway.boku.AppRun;
import com.pelsavio.amway.boku.logic.data.AppPrefs;
import com.pelsavio.amway.boku.logic.model.VideoModel;
import com.pelsavio.amway.boku.ui.application.AmwayApplication;
import com.pelsavio.amway_boku.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenActivityTest {
    private Intent started;

    @Before
    public void setUp() {
        AppRun.fresh();
        AppRun.backend();
    }

    private void untilStarted(ShadowActivity shadow) {
        AppRun.until(() -> (started = shadow.getNextStartedActivity()) != null);
    }

    @Test
    public void newerProtocolIsPromptedAndAgreeOpensHomeWithTheBundledCatalogue() {
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        View prompt = splash.findViewById(R.id.protocol_layout);
        AppRun.until(() -> prompt.getVisibility() == View.VISIBLE);

        splash.findViewById(R.id.protocol_agree_btn).performClick();
        untilStarted(shadowOf(splash));

        assertEquals(HomeActivity2.class.getName(), started.getComponent().getClassName());
        assertEquals(2, AppPrefs.getInstance(splash).getProtocolDirection());
        VideoModel bundled = new Select().from(VideoModel.class).where("videoId = ?", 101).executeSingle();
        assertNotNull(bundled);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void agreedProtocolGoesHomeWithoutPrompt() {
        AppPrefs.getInstance(org.robolectric.RuntimeEnvironment.getApplication()).setProtocolDirection(2);
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        untilStarted(shadowOf(splash));

        assertEquals(HomeActivity2.class.getName(), started.getComponent().getClassName());
        assertEquals(View.GONE, splash.findViewById(R.id.protocol_layout).getVisibility());
    }

    @Test
    public void cancelClosesTheAppWithoutHome() {
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        View prompt = splash.findViewById(R.id.protocol_layout);
        AppRun.until(() -> prompt.getVisibility() == View.VISIBLE);

        splash.findViewById(R.id.protocol_cancel_btn).performClick();
        AppRun.until(() -> new Select().from(VideoModel.class).executeSingle() != null);

        assertTrue(splash.isFinishing());
        assertEquals(null, shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void promptLinkOpensThePrivacyPageInHtmlActiviy() throws Exception {
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        View prompt = splash.findViewById(R.id.protocol_layout);
        AppRun.until(() -> prompt.getVisibility() == View.VISIBLE);

        TextView content = splash.findViewById(R.id.protocol_content_tv);
        ((Spanned) content.getText()).getSpans(0, content.length(), ClickableSpan.class)[1].onClick(content);
        untilStarted(shadowOf(splash));

        Class<? extends HtmlActiviy> screen = Class.forName(started.getComponent().getClassName()).asSubclass(HtmlActiviy.class);
        HtmlActiviy page = Robolectric.buildActivity(screen, started).setup().get();
        assertEquals(AmwayApplication.privacyUrl, shadowOf((WebView) page.findViewById(R.id.video_webview)).getLastLoadedUrl());
    }
}
