/*
 * Drives Pujia8ADS and its channels against the ad SDK classes. It checks the movie hook's events,
 * readiness, the shared-preference values behind rewarded-video cool-down and interstitial pacing,
 * failover across channels, the banner window and the merged permission list. The ads config
 * arrives from MidatecServer during activity setup, so most tests first wait for adsList or
 * mainModel to fill. Static switches on TTAdNative and OnewaySdk force no fill or a skipped video.
 * fillAgain restores them after every test, so later tests see the defaults.
 */
package com.midatec.pujia8interface.ads;

import static java.util.stream.Collectors.toList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.midatec.pujia8interface.AppTestBase;
import com.midatec.pujia8interface.MainActivity;
import com.midatec.server.MidatecServer;

import mobi.oneway.sdk.OnewayAdCloseType;
import mobi.oneway.sdk.OnewaySdk;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

public class AdsTest extends AppTestBase {

    @After
    public void fillAgain() {
        TTAdNative.noFill = false;
        OnewaySdk.closeType = OnewayAdCloseType.COMPLETED;
    }

    @Test
    public void rewardedVideoShowsThenWaitsMovietime() {
        activity.pujia8ADS.readyVideoAdReady();
        waitFor(() -> movie.contains("Ready"));
        assertTrue(activity.pujia8ADS.readyVideoAdIsReady());
        // Before any view, movieoutTime gives the fixed label rather than a time.
        assertEquals("观看视频", activity.pujia8ADS.movieoutTime());
        assertTrue(activity.pujia8ADS.readyVideoAdShow(true));
        waitFor(() -> movie.contains("PUJIA8CLOSE"));
        assertEquals(Arrays.asList("Ready", "PUJIA8PRESENT", "PUJIA8SUCCESS", "PUJIA8CLOSE"), movie.subList(0, 4));
        // Right after a view, the 300 s movietime from the config blocks another show, and
        // movieoutTime counts down as mm:ss. Any value from 04:00 to 05:59 is accepted.
        assertFalse(activity.pujia8ADS.readyVideoAdShow(true));
        assertTrue(activity.pujia8ADS.movieoutTime().matches("0[45]:[0-5][0-9]"));
        waitFor(() -> activity.pujia8ADS.readyVideoAdIsReady());
        // Backdating the stored last-view time, pujia8movie, by 301 s (one second past the 300 s
        // cool-down) ends the wait at once. The label returns and a show succeeds again.
        activity.getSharedPreferences("pujia8share", Context.MODE_PRIVATE).edit()
                .putLong("pujia8movie", System.currentTimeMillis() - 301000).commit();
        assertEquals("观看视频", activity.pujia8ADS.movieoutTime());
        assertTrue(activity.pujia8ADS.readyVideoAdShow(true));
    }

    @Test
    public void failoverHandsOnPastTheLastChannel() {
        // A config with all three channels and zero intertime and movietime. With toutiao set to
        // no fill and the active network removed, the rewarded request is expected to fall through
        // the whole list to PUJIA8FAIL. The midatec log is expected to record the interstitial
        // list running out after 3.
        MidatecServer.setAdsConfig("{\"intertime\":0,\"movietime\":0,"
                + "\"mintegral\":{\"appid\":\"118690\",\"interkeyp\":3,\"moviekeyp\":3},"
                + "\"toutiao\":{\"appid\":\"5007771\",\"interkey\":\"907771661\",\"interkeyp\":2,\"moviekey\":\"907771928\",\"moviekeyp\":2},"
                + "\"oneway\":{\"publishid\":\"pujia8oneway\",\"interkey\":\"interstitial\",\"interkeyp\":1,\"moviekey\":\"rewarded\",\"moviekeyp\":1}}");
        TTAdNative.noFill = true;
        // Rebuilt so that its setup reads the config set above. The base class's activity was
        // built with the default config.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        waitFor(() -> activity.pujia8ADS.adsList.size() == 3);
        activity.pujia8ADS.readyVideoAdReady();
        activity.pujia8ADS.intersAdReady();
        waitFor(() -> movie.contains("PUJIA8FAIL"));
        assertFalse(activity.pujia8ADS.readyVideoAdIsReady());
        assertFalse(activity.pujia8ADS.readyVideoAdShow(true));
        assertFalse(activity.pujia8ADS.intersAdShow(true));
        assertTrue(ShadowLog.getLogsForTag("midatec").stream().anyMatch(log -> log.msg.equals("interlist over error 3")));
    }

    @Test
    public void interstitialShowsOnEveryThirdCall() {
        waitForAds();
        // pujia8pop in the shared preferences counts interstitial show calls. The first two calls
        // return false and only raise it to 2, and the third shows. The shown ad is then no longer
        // ready, so a fourth call fails.
        activity.pujia8ADS.intersAdReady();
        waitFor(() -> activity.pujia8ADS.intersAdIsReady());
        assertFalse(activity.pujia8ADS.intersAdShow(true));
        assertFalse(activity.pujia8ADS.intersAdShow(true));
        assertEquals(2, activity.getSharedPreferences("pujia8share", Context.MODE_PRIVATE).getInt("pujia8pop", 0));
        assertTrue(activity.pujia8ADS.intersAdShow(true));
        assertFalse(activity.pujia8ADS.intersAdIsReady());
        assertFalse(activity.pujia8ADS.intersAdShow(true));
    }

    @Test
    public void adsLoadingOrShownAreNotReady() {
        // adsList order follows StartTest: 0 mintegral, 1 oneway, 2 toutiao. A channel that is
        // still loading right after intersAdReady must not report ready. A video that has been
        // shown and closed is again not ready.
        waitFor(() -> activity.pujia8ADS.adsList.size() == 3 && activity.pujia8ADS.adsList.get(0).enable);
        Pujia8ADSCannel mintegral = activity.pujia8ADS.adsList.get(0);
        mintegral.intersAdReady();
        assertFalse(mintegral.intersAdIsReady());
        waitFor(mintegral::intersAdIsReady);
        Pujia8ADSCannel toutiao = activity.pujia8ADS.adsList.get(2);
        toutiao.readyVideoAdReady();
        waitFor(toutiao::readyVideoAdIsReady);
        assertTrue(toutiao.readyVideoAdShow(true));
        waitFor(() -> movie.contains("PUJIA8CLOSE"));
        assertFalse(toutiao.readyVideoAdIsReady());
    }

    @Test
    public void skippedOnewayVideoEarnsNoReward() {
        waitFor(() -> activity.pujia8ADS.adsList.size() == 3);
        Pujia8ADSCannel oneway = activity.pujia8ADS.adsList.get(1);
        oneway.readyVideoAdReady();
        waitFor(oneway::readyVideoAdIsReady);
        // Set after the load, so only the close is affected. A skipped close is expected to give
        // PUJIA8CLOSE with no PUJIA8SUCCESS.
        OnewaySdk.closeType = OnewayAdCloseType.SKIPPED;
        assertTrue(oneway.readyVideoAdShow(true));
        waitFor(() -> movie.contains("PUJIA8CLOSE"));
        assertFalse(movie.contains("PUJIA8SUCCESS"));
    }

    @Test
    public void bannerSitsAtTheBottomUntilDestroyed() {
        waitForAds();
        // The banner counts as a window view with bottom, centered gravity. Close removes it, and
        // show puts the loaded banner back. After destroy, a show has nothing to add.
        activity.pujia8ADS.bannerReady2();
        waitFor(() -> banners().size() == 1);
        activity.pujia8ADS.bannerClose2();
        assertTrue(banners().isEmpty());
        activity.pujia8ADS.bannerShow2();
        assertEquals(1, banners().size());
        activity.pujia8ADS.bannerDes2();
        waitFor(() -> banners().isEmpty());
        activity.pujia8ADS.bannerShow2();
        assertTrue(banners().isEmpty());
    }

    @Test
    public void permissionsAreTheUnionOfTheChannels() {
        // Expected to hold ten entries forming the same set as toutiao's own list. That list
        // therefore already covers the mintegral and oneway lists and GET_TASKS.
        List<String> permissions = Pujia8ADS.getPermission();
        assertEquals(10, permissions.size());
        assertEquals(new HashSet<>(ToutiaoADSCannel.getPermission()), new HashSet<>(permissions));
        assertTrue(permissions.containsAll(MintegralADSCannel.getPermission()));
        assertTrue(permissions.containsAll(OnewayADSCannel.getPermission()));
        assertTrue(permissions.contains(Manifest.permission.GET_TASKS));
    }

    private List<View> banners() {
        // Reads every view attached through the activity's window manager and keeps those laid out
        // at the bottom and horizontally centered, which is how a banner is placed.
        ShadowWindowManagerImpl windowManager = Shadow.extract(activity.getWindowManager());
        return windowManager.getViews().stream()
                .filter(view -> ((WindowManager.LayoutParams) view.getLayoutParams()).gravity == (Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL))
                .collect(toList());
    }
}
