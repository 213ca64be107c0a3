/*
 * Checks, under Robolectric, what AdsWrapperAndroid does to a real Activity's content view and
 * what it reports, by reading two log tags the stubs write: "Ampiri" for settings and state the
 * SDK stubs receive, "Unity" for messages sent to the game. Each test builds a fresh Activity in
 * setUp, so once init has run the banner container is the content view's first child, and any
 * full-screen placeholder is its last. Placeholders are plain Views, so performClick stands in for
 * a user's tap, and idling the main looper stands in for time passing.
 */
package com.wrapper.ampiri.adswrapperandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdsWrapperAndroidTest {

    /**
     * The Activity's content FrameLayout; the wrapper's banner container and every full-screen
     * placeholder are attached here, so its child count is how the tests see what is on screen.
     */
    private FrameLayout content;
    private AdsWrapperAndroid ads;

    @Before
    public void setUp() {
        // setup() runs the Activity through create, start and resume, and a new one is built for
        // every test, so no views or ad state carry over between tests.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        content = activity.findViewById(android.R.id.content);
        ads = new AdsWrapperAndroid(activity);
    }

    /**
     * Collects, in logging order, the message of each line logged under the given tag; the
     * exact-list assertions below rely on the log holding only this test's lines.
     */
    private static List<String> logged(String tag) {
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            lines.add(item.msg);
        }
        return lines;
    }

    /**
     * Builds the line the UnityPlayer stub logs for each method sent to the game object "Ampiri"
     * with an empty message, e.g. sent("Top_OnBannerLoaded") gives Ampiri.Top_OnBannerLoaded("").
     */
    private static List<String> sent(String... methods) {
        List<String> messages = new ArrayList<>();
        for (String method : methods) {
            messages.add("Ampiri." + method + "(\"\")");
        }
        return messages;
    }

    /**
     * Throws IndexOutOfBoundsException, not an assertion failure, when nothing has been logged
     * under the tag.
     */
    private static String lastLine(String tag) {
        List<String> lines = logged(tag);
        return lines.get(lines.size() - 1);
    }

    /**
     * Assumes init has added the banner container as the first child; with no child at index 0
     * getChildAt returns null.
     */
    private FrameLayout bannerContainer() {
        return (FrameLayout) content.getChildAt(0);
    }

    /**
     * Full-screen placeholders are appended to the content view, so the last child is the one most
     * recently shown.
     */
    private View lastChild(ViewGroup group) {
        return group.getChildAt(group.getChildCount() - 1);
    }

    // Set up

    @Test
    public void initPassesSettingsAndAddsOneContainerHoweverOftenCalled() {
        ads.init("https://handshake.example.com", true);
        // The second init with the same arguments must not add a second container: the count below
        // stays 1.
        ads.init("https://handshake.example.com", true);

        // These lines come from the stubs' Ampiri.setDebugMode and EndpointMap.setHandshakeUrl.
        assertTrue(logged("Ampiri").contains("debug mode true"));
        assertTrue(logged("Ampiri").contains("handshake url https://handshake.example.com"));
        assertEquals(1, content.getChildCount());
    }

    // Banners: at tvdpi (density 1.33125) the px sizes are truncated, not rounded

    @Test
    @Config(qualifiers = "tvdpi")
    public void bannersAreSizedPlacedLoadedClickedAndHidden() {
        ads.init("https://handshake.example.com", false);

        ads.showTopBannerWithSize("top-place", "320", "left", true);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) bannerContainer().getLayoutParams();
        // A "320" banner is expected at 320 x 50 dp: 320 * 1.33125 = 426.0 and 50 * 1.33125 =
        // 66.5625, which becomes 66.
        assertEquals(Arrays.asList(426, 66, Gravity.LEFT | Gravity.TOP), Arrays.asList(params.width, params.height, params.gravity));
        assertTrue(logged("Ampiri").contains("StandardAd autorefresh true"));
        // A click on the blue placeholder inside the container makes the stub call onAdClicked,
        // expected below as Top_OnBannerClick.
        bannerContainer().getChildAt(0).performClick();

        ads.showBottomBannerWithSize("bottom-place", "728", "right", false);
        params = (FrameLayout.LayoutParams) bannerContainer().getLayoutParams();
        // 728 x 90 dp: 728 * 1.33125 = 969.15 gives 969, and 90 * 1.33125 = 119.8125 gives 119
        // where rounding would give 120.
        assertEquals(Arrays.asList(969, 119, Gravity.RIGHT | Gravity.BOTTOM), Arrays.asList(params.width, params.height, params.gravity));
        assertTrue(logged("Ampiri").contains("StandardAd autorefresh false"));
        // The bottom banner takes the same container and replaces the top one, leaving one child.
        assertEquals(1, bannerContainer().getChildCount());

        ads.hideBottomBanner();
        assertEquals(0, bannerContainer().getChildCount());
        // Only Top_ messages are expected, the bottom banner's load included, and hiding sends
        // nothing.
        assertEquals(sent("Top_OnBannerLoaded", "Top_OnBannerClick", "Top_OnBannerLoaded"), logged("Unity"));
    }

    @Test
    public void aSecondShowBeforeTheFirstHasRunDestroysTheFirstBanner() throws InterruptedException {
        ads.init("https://handshake.example.com", false);
        // Both shows run off the main thread, as calls from a Unity script would; join and then
        // idle let any work posted to the main looper run before the count is checked.
        Thread unity = new Thread(() -> {
            ads.showTopBannerWithSize("first-place", "320", "left", true);
            ads.showTopBannerWithSize("second-place", "320", "left", true);
        });
        unity.start();
        unity.join();
        shadowOf(Looper.getMainLooper()).idle();

        // One child means the first banner's placeholder was removed rather than left beside the
        // second.
        assertEquals(1, bannerContainer().getChildCount());
    }

    // Video ad

    @Test
    public void videoLoadsShowsAndClosesOnTap() {
        // No init here; the final count of 0 shows nothing is left in the content view once the
        // placeholder is tapped away.
        ads.loadVideoBanner("video-place");
        assertTrue(ads.videoIsReady());

        ads.showVideoBanner();
        // The stub clears ready when an ad is shown, so one load allows one show.
        assertFalse(ads.videoIsReady());
        lastChild(content).performClick();

        assertEquals(0, content.getChildCount());
        // No click message is expected for the video, and the completed and started messages are
        // expected right after the open, in that order.
        assertEquals(sent("Video_OnBannerLoaded", "Video_OnBannerOpen", "Video_OnVideoCompleted",
                "Video_OnVideoStarteds", "Video_OnBannerClose"), logged("Unity"));
    }

    // Fullscreen ad

    @Test
    public void fullscreenLoadsShowsAndClosesOnTap() {
        ads.loadFullscreenBanner("fullscreen-place");
        assertTrue(ads.fullscreenIsReady());

        ads.showFullscreenBanner();
        // The tap makes the stub call onAdClicked, remove the placeholder and then call
        // onAdClosed, matching the last two expected messages.
        lastChild(content).performClick();

        assertEquals(0, content.getChildCount());
        assertEquals(sent("Fullscreen_OnBannerLoaded", "Fullscreen_OnBannerClick", "Fullscreen_OnBannerClose"), logged("Unity"));
    }

    @Test
    public void loadAndShowFullscreenShowsAtOnceOrAfterTheDelay() {
        ads.loadAndShowFullscreen("fullscreen-place");
        // The stub's loadAd answers at once, so loadAndShow has the placeholder up before the call
        // returns.
        assertEquals(1, content.getChildCount());
        lastChild(content).performClick();

        ads.loadAndShowWithDelayFullscreen("fullscreen-place");
        // The delayed show is posted to the main looper for InterstitialAd.SHOW_DELAY_MS (3000
        // ms), so nothing appears until the looper is idled for 3 seconds.
        assertEquals(0, content.getChildCount());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(1, content.getChildCount());
    }

    // Targeting

    @Test
    public void targetingReachesTheSdk() {
        ads.setUserGender(0);
        ads.setUserGender(1);
        // 0 is expected to give MALE, 1 FEMALE, and 7 OTHER.
        ads.setUserGender(7);
        // The comma-separated string is expected to reach the SDK as a list, which List.toString
        // prints as [a, b].
        ads.setUserInterests("a,b");

        assertEquals(Arrays.asList("user gender MALE", "user gender FEMALE", "user gender OTHER", "user interests [a, b]"),
                logged("Ampiri"));
    }

    // Lifecycle

    @Test
    public void pauseResumeAndQuitReachTheAds() {
        ads.init("https://handshake.example.com", false);
        ads.showTopBannerWithSize("top-place", "320", "center", true);
        ads.loadFullscreenBanner("fullscreen-place");

        // Pause true is expected to reach StandardAd.onActivityPaused and pause false
        // onActivityResumed, each logging its new state.
        ads.onUnityApplicationPause(true);
        assertEquals("StandardAd resumed false", lastLine("Ampiri"));
        ads.onUnityApplicationPause(false);
        assertEquals("StandardAd resumed true", lastLine("Ampiri"));

        // Quit is expected to destroy the ads: the stub's onActivityDestroyed removes the banner
        // placeholder and FullscreenAd clears ready, which the two assertions check.
        ads.onUnityApplicationQuit();
        assertEquals(0, bannerContainer().getChildCount());
        assertFalse(ads.fullscreenIsReady());
    }

    // Failure answers and input rules

    @Test
    public void failedLoadsAnswerNoAdOrLoadError() {
        ads.init("https://handshake.example.com", false);
        // An empty place id makes the stub's loadAd fail with EMPTY, expected as an OnBannerNoAd
        // message for each ad type.
        ads.showTopBannerWithSize("", "320", "center", true);
        ads.loadVideoBanner("");
        ads.loadFullscreenBanner("");
        ads.onUnityApplicationQuit();
        // If this load reaches the fullscreen ad destroyed by quit, the stub checks destroyed
        // before the empty place id and fails with ERROR, the LoadError expected below.
        ads.loadFullscreenBanner("");

        assertEquals(sent("Top_OnBannerNoAd", "Video_OnBannerNoAd", "Fullscreen_OnBannerNoAd", "Fullscreen_OnBannerLoadError"),
                logged("Unity"));
        assertFalse(ads.videoIsReady());
    }

    @Test
    public void showBeforeAnyLoadDoesNothing() {
        // Without a load no ad is ready, so neither show may add a view or send a message.
        ads.showVideoBanner();
        ads.showFullscreenBanner();

        assertEquals(0, content.getChildCount());
        assertTrue(logged("Unity").isEmpty());
    }

    @Test
    public void unknownSizeHidesTheBannerAndUnknownGravityIsCentred() {
        ads.init("https://handshake.example.com", false);
        // "middle" is not a known gravity and is expected to fall back to horizontal centre at the
        // top.
        ads.showTopBannerWithSize("top-place", "320", "middle", true);
        assertEquals(Gravity.CENTER_HORIZONTAL | Gravity.TOP, ((FrameLayout.LayoutParams) bannerContainer().getLayoutParams()).gravity);

        // "300" is not a banner size; the banner shown before is expected to be removed with no
        // message sent, so the log keeps only the first load.
        ads.showTopBannerWithSize("top-place", "300", "left", true);
        assertEquals(0, bannerContainer().getChildCount());
        assertEquals(sent("Top_OnBannerLoaded"), logged("Unity"));
    }

    @Test
    public void emptyInterestsLeaveTheListAndItemsAreNotTrimmed() {
        ads.setUserInterests(null);
        ads.setUserInterests("");
        // null and "" are expected to log nothing; "a, b" is split on the comma only, so " b"
        // keeps its leading space and List.toString shows two spaces: [a,  b].
        ads.setUserInterests("a, b");

        assertEquals(Arrays.asList("user interests [a,  b]"), logged("Ampiri"));
    }
}
