/*
 * Robolectric tests of the app's ad paths against a local test server. Settings are edited to
 * switch ads on and stored as the app's remote settings. The splash, download and score screens
 * are then driven until each falls back to its normal flow when its ad fails. The full-screen
 * video screen is checked to finish without an ad, and to show a loaded ad just once.
 */
package com.sm.sfjtp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenbenia.utils.GsonUtils;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sm.sfjtp.api.ApiModule;
import com.sm.sfjtp.app.SfjtpApplication;
import com.sm.sfjtp.bean.track.TrackInfo;
import com.sm.sfjtp.localsetting.SPModule;
import com.sm.sfjtp.splash.StartActivity;
import com.sm.sfjtp.utils.LocalTrackHelper;
import com.sm.sfjtp.utils.SoloFileHelper;
import com.sm.sp.SPHelper;

import com.sm.sfjtp.ad.GeneralADUtils;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class AdPathsTest {
    /**
     * Started by adsOn and stopped after each test; tests that never call adsOn leave it null.
     */
    TestServer server;

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
    }

    /**
     * Switches every ad on in the server's settings (the score page's by pattern), has the app
     * keep the server's answer as it does at start.
     */
    SfjtpApplication adsOn(String pattern) throws Exception {
        server = TestServer.start();
        File file = new File(server.dataDir, "settings.json");
        // Reads the settings file that the server serves from its data directory.
        JsonObject settings = JsonParser.parseString(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        JsonObject ad = settings.getAsJsonObject("adSettings");
        ad.addProperty("enable", true);
        ad.getAsJsonObject("splashAd").addProperty("enable", true);
        ad.getAsJsonObject("downloadAd").addProperty("enable", true);
        ad.getAsJsonObject("scoreActivity").addProperty("enable", true);
        ad.getAsJsonObject("scoreActivity").addProperty("pattern", pattern);
        // Written back before the fetch below, so the server's answer carries the enabled ads.
        Files.write(file.toPath(), settings.toString().getBytes(StandardCharsets.UTF_8));
        SfjtpApplication app = (SfjtpApplication) RuntimeEnvironment.getApplication();
        // Fetched from the app's configured REST domain and stored as the unparsed response text.
        URL url = new URL(SPModule.getRestDomain(app) + "settings");
        try (InputStream in = url.openStream()) {
            SPHelper.dbSetValue(app, SfjtpApplication.FIELD_REMOTE_SETTINGS, new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        return app;
    }

    /** As the splash leaves it: the CSJ SDK initialised. */
    SfjtpApplication adSdkReady(SfjtpApplication app) {
        // With null as the second argument no callback is waited on, so the state is polled
        // instead.
        app.getCsjAdUtils().initAd(app, null);
        Idle.until(() -> app.getCsjAdUtils().getInitState() == GeneralADUtils.INIT_STATE_SUCCESS);
        return app;
    }

    @Test
    public void failedSplashAdFallsBackToTheCountdownThenTheShelf() throws Exception {
        SfjtpApplication app = adsOn("");
        app.setConfirmPolicies(app, true);
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        // The countdown view appearing marks the fallback, and at that point the splash ad result
        // must be -1.
        Idle.until(() -> start.findViewById(R.id.ttv).getVisibility() == View.VISIBLE);
        assertEquals(-1, start.getAdSplashResult());
        // The countdown then ends by starting MainActivity.
        Idle.until(() -> shadowOf(start).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void failedDownloadAdReturnsThePickedTrack() throws Exception {
        SfjtpApplication app = adSdkReady(adsOn(""));
        for (int i = 0; i < 4; i++) {
            TrackInfo shelved = new TrackInfo();
            shelved.setName("shelved" + i);
            LocalTrackHelper.addTrack(app, shelved);
        }
        MainActivity shelf = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The title bar's right panel opens the pick screen; its intent is kept so the result can
        // be delivered to the shelf later.
        shelf.findViewById(R.id.pnl_btn_rigth).performClick();
        Intent pick = shadowOf(shelf).getNextStartedActivity();
        // The query screen is started directly with the search word instead of being opened from
        // the pick screen.
        Intent search = new Intent(app, QueryResultActivity.class).putExtra("keywords", "欢乐颂");
        QueryResultActivity query = Robolectric.buildActivity(QueryResultActivity.class, search).setup().get();
        RecyclerView list = query.findViewById(R.id.recyclerview);
        // The test server answers this word with exactly one track.
        Idle.until(() -> list.getChildCount() == 1);
        list.getChildAt(0).performClick();
        // Picking a track asks for confirmation in an AlertDialog; accepting it brings up the
        // loading tip that is checked next.
        Idle.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("正在加载《欢乐颂》...", ((TextView) query.findViewById(R.id.tv_ad_tip)).getText().toString());
        // Gives the ad load time to fail before the test waits for the screen to finish.
        Idle.forMs(1000);
        Idle.until(query::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(query).getResultCode());
        TrackInfo picked = GsonUtils.fromJson(shadowOf(query).getResultIntent().getStringExtra("trackinfo"), TrackInfo.class);
        assertEquals("欢乐颂", picked.getName());
        // The pick counts as one download for today even though no ad played.
        assertEquals(1, app.getDownloadCountToday());
        // RecommendActivity hands the result on to the shelf unchanged, which downloads the score.
        shadowOf(shelf).receiveResult(pick, Activity.RESULT_OK, shadowOf(query).getResultIntent());
        Idle.until(() -> shadowOf(shelf).peekNextStartedActivity() != null);
        // Once the shelf has started its next activity, the picked track's directory must exist.
        assertTrue(SoloFileHelper.exitsSoloFileDir(app, picked));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void failedScoreAdLetsTheScoreLoad() throws Exception {
        SfjtpApplication app = adSdkReady(adsOn("01"));
        // Queries the test server the same way the app does and takes the first track.
        TrackInfo track = ApiModule.queryTracks("欢乐颂").get(0);
        TestServer.download(track);
        // The score screen reads its track from the application, so it is set before either screen
        // is built.
        app.setTrackInfo(track);
        // The pattern's first open ("0") shows no ad, the second ("1") does.
        ImageScoreActivity first = Robolectric.buildActivity(ImageScoreActivity.class).setup().get();
        assertEquals(View.GONE, first.findViewById(R.id.pnl_ad).getVisibility());
        ImageScoreActivity score = Robolectric.buildActivity(ImageScoreActivity.class).setup().get();
        assertEquals(View.VISIBLE, score.findViewById(R.id.pnl_ad).getVisibility());
        // Time for the score ad to fail; after it the waiting panel must hide and the bar list
        // fill.
        Idle.forMs(1000);
        Idle.until(() -> score.findViewById(R.id.pnl_watting).getVisibility() == View.GONE);
        RecyclerView bars = score.findViewById(R.id.my_recycler_view);
        Idle.until(() -> bars.getChildCount() > 0);
    }

    @Test
    public void fullScreenVideoAdScreenFinishesWithNoAdWhenTheLoadFails() {
        // Built with no server and no initialised SDK, so the ad load fails.
        ADChaPingActivity activity = Robolectric.buildActivity(ADChaPingActivity.class).setup().get();
        Idle.until(activity::isFinishing);
        assertEquals(ADChaPingActivity.ERROR_NO_AD, shadowOf(activity).getResultCode());
    }

    @Test
    public void fullScreenVideoAdLoadedAndThenCachedIsShownOnce() {
        ADChaPingActivity activity = Robolectric.buildActivity(ADChaPingActivity.class).setup().get();
        // The activity's private load listener is taken by reflection so the test can feed it
        // callbacks directly.
        TTAdNative.FullScreenVideoAdListener listener = ReflectionHelpers.getField(activity, "mAdLoadListener");
        int[] shown = {0};
        // An ad whose show call only counts, so the test can see how often the activity shows it.
        TTFullScreenVideoAd ad = new TTFullScreenVideoAd() {
            public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener l) {
            }

            public void showFullScreenVideoAd(Activity a, TTAdConstant.RitScenes scenes, String description) {
                shown[0]++;
            }
        };
        // Both callbacks arrive for the same ad, and across the two the ad must be shown once.
        listener.onFullScreenVideoAdLoad(ad);
        listener.onFullScreenVideoCached(ad);
        assertEquals(1, shown[0]);
    }
}
