/*
 * Bridges a Unity game to the Ampiri ad SDK on Android. Unity calls the public methods, which
 * mostly post their work to the activity's UI thread, and the SDK callbacks report back through
 * UnityPlayer.UnitySendMessage to a game object named "Ampiri". One standard banner, one video ad
 * and one interstitial are held in fields that are mostly read and replaced inside those UI-thread
 * runnables. init must run before any banner is shown, because it adds the overlay FrameLayout
 * that each banner is sized and placed in. The pause and quit hooks pass Unity lifecycle events on
 * to the stored ads.
 */
package com.wrapper.ampiri.adswrapperandroid;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Point;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ampiri.sdk.Ampiri;
import com.ampiri.sdk.banner.EndpointMap;
import com.ampiri.sdk.banner.InterstitialAd;
import com.ampiri.sdk.banner.StandardAd;
import com.ampiri.sdk.banner.VideoAd;
import com.ampiri.sdk.listeners.AdEventCallback;
import com.ampiri.sdk.mediation.BannerSize;
import com.ampiri.sdk.mediation.Gender;
import com.ampiri.sdk.mediation.ResponseStatus;
import com.ampiri.sdk.utils.AmpiriLogger;
import com.unity3d.player.UnityPlayer;

import java.util.Arrays;

/**
 * Keeps at most one ad of each kind at a time and posts SDK work through activity.runOnUiThread,
 * so the calls queue on the UI thread in the order Unity made them.
 */
public class AdsWrapperAndroid {

    /**
     * Parsed from the strings Unity passes in and turned into Android Gravity bits by
     * calculateGravity.
     */
    protected enum HorizontalGravity {
        Left, Center, Right
    }

    private final Activity activity;
    /**
     * Overlay container that init adds over the activity content; showBanner resizes and
     * repositions it for each banner, and it stays null until init's runnable has run.
     */
    private FrameLayout bannerLayout;
    /**
     * Keeps repeated init calls from stacking a second overlay on the content view.
     */
    private boolean isUiAlreadyBuilt;
    /**
     * Current standard banner, or null after hideBanner has run; showBanner destroys any previous
     * one before it stores a new one.
     */
    private StandardAd banner;

    /**
     * Created by the first loadVideoBanner call and reused after that, so later place ids are
     * ignored.
     */
    private VideoAd videoBanner = null;

    /**
     * Shared by the three fullscreen load methods; the first one called fixes the place id for all
     * later calls.
     */
    private InterstitialAd fullScreenBanner = null;
    /**
     * Passed to the VideoAd constructor; each SDK event becomes a Video_ message that Unity's
     * "Ampiri" object receives.
     */
    protected AdEventCallback videoBannerViewListener = new AdEventCallback() {
        @Override
        public void onAdLoaded() {
            UnityPlayer.UnitySendMessage("Ampiri", "Video_OnBannerLoaded", "");
        }

        @Override
        public void onAdFailed(ResponseStatus response) {
            AmpiriLogger.error("Video error with status " + response.name());
            // An EMPTY status means no ad was available and is reported apart from every other
            // failure status.
            if (response == ResponseStatus.EMPTY) {
                UnityPlayer.UnitySendMessage("Ampiri", "Video_OnBannerNoAd", "");
            } else {
                UnityPlayer.UnitySendMessage("Ampiri", "Video_OnBannerLoadError", "");
            }
        }

        @Override
        public void onAdOpened() {
            UnityPlayer.UnitySendMessage("Ampiri", "Video_OnBannerOpen", "");
        }

        @Override
        public void onAdClicked() {
            UnityPlayer.UnitySendMessage("Ampiri", "Video_OnVideoStarteds", "");
        }

        @Override
        public void onAdCompleted() {
            UnityPlayer.UnitySendMessage("Ampiri", "Video_OnVideoCompleted", "");
        }

        @Override
        public void onAdClosed() {
            UnityPlayer.UnitySendMessage("Ampiri", "Video_OnBannerClose", "");
        }
    };

    /**
     * Turns interstitial events into Fullscreen_ messages; the opened and completed events are not
     * forwarded.
     */
    protected AdEventCallback fullscreenBannerViewListener = new AdEventCallback() {
        @Override
        public void onAdLoaded() {
            UnityPlayer.UnitySendMessage("Ampiri", "Fullscreen_OnBannerLoaded", "");
        }

        @Override
        public void onAdFailed(ResponseStatus response) {
            AmpiriLogger.error("Banner error with status " + response.name());
            if (ResponseStatus.EMPTY == response) {
                UnityPlayer.UnitySendMessage("Ampiri", "Fullscreen_OnBannerNoAd", "");
            } else {
                UnityPlayer.UnitySendMessage("Ampiri", "Fullscreen_OnBannerLoadError", "");
            }
        }

        @Override
        public void onAdOpened() {
        }

        @Override
        public void onAdClicked() {
            UnityPlayer.UnitySendMessage("Ampiri", "Fullscreen_OnBannerClick", "");
        }

        @Override
        public void onAdClosed() {
            UnityPlayer.UnitySendMessage("Ampiri", "Fullscreen_OnBannerClose", "");
        }

        @Override
        public void onAdCompleted() {
        }
    };

    /**
     * Serves both top and bottom banners, so every message uses the Top_ prefix whichever edge the
     * banner sits on.
     */
    private final AdEventCallback bannerLoadCallback = new AdEventCallback() {
        @Override
        public void onAdLoaded() {
            UnityPlayer.UnitySendMessage("Ampiri", "Top_OnBannerLoaded", "");
        }

        @Override
        public void onAdFailed(ResponseStatus response) {
            if (ResponseStatus.EMPTY == response) {
                UnityPlayer.UnitySendMessage("Ampiri", "Top_OnBannerNoAd", "");
            } else {
                UnityPlayer.UnitySendMessage("Ampiri", "Top_OnBannerLoadError", "");
            }
        }

        @Override
        public void onAdOpened() {
        }

        @Override
        public void onAdClicked() {
            UnityPlayer.UnitySendMessage("Ampiri", "Top_OnBannerClick", "");
        }

        @Override
        public void onAdClosed() {
        }

        @Override
        public void onAdCompleted() {
        }
    };

    public AdsWrapperAndroid(final Activity activity) {
        this.activity = activity;
    }

    /**
     * The debug flag and handshake URL are applied on every call, but the overlay layout is built
     * only once.
     */
    public void init(final String server, final boolean debug) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Ampiri.setDebugMode(debug);
                // If setting the handshake URL throws, the stack trace is printed and init goes on
                // to build the layout.
                try {
                    EndpointMap.setHandshakeUrl(server);
                } catch (NoSuchFieldException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
                if (!isUiAlreadyBuilt) {
                    initBannerView();
                    isUiAlreadyBuilt = true;
                }
            }
        });
    }

    /**
     * Requires android.R.id.content to resolve to a FrameLayout, because the cast and addView rely
     * on it.
     */
    protected void initBannerView() {
        // The activity's content view must be a FrameLayout.
        FrameLayout content = activity.findViewById(android.R.id.content);
        bannerLayout = new FrameLayout(activity);
        content.addView(bannerLayout);
    }

    /**
     * Reuses an existing VideoAd, so calling this again only reloads it; success or failure
     * arrives later through videoBannerViewListener.
     */
    public void loadVideoBanner(final String placeId){
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (videoBanner == null){
                    videoBanner = new VideoAd(activity, placeId, videoBannerViewListener);
                }
                videoBanner.loadAd();
            }
        });
    }

    /**
     * Does nothing when no video was loaded or it is not ready yet, so Unity should wait for
     * Video_OnBannerLoaded or check videoIsReady first.
     */
    public void showVideoBanner(){
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (videoBanner != null && videoBanner.isReady()){
                    videoBanner.showAd();
                }
            }
        });
    }

    /**
     * Reads the field straight away instead of posting, so it returns false while a queued
     * loadVideoBanner has not yet created the ad.
     */
    public boolean videoIsReady(){
        return videoBanner != null && videoBanner.isReady();
    }

    public void loadAndShowFullscreen(final String placeId){
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (fullScreenBanner == null){
                    fullScreenBanner = new InterstitialAd(activity, placeId, fullscreenBannerViewListener);
                }
                fullScreenBanner.loadAndShow();
            }
        });
    }

    /**
     * Same reuse rule as loadAndShowFullscreen; only the SDK call differs.
     */
    public void loadAndShowWithDelayFullscreen(final String placeId){
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (fullScreenBanner == null){
                    fullScreenBanner = new InterstitialAd(activity, placeId, fullscreenBannerViewListener);
                }
                fullScreenBanner.loadAndShowWithDelay();
            }
        });
    }

    public void loadFullscreenBanner(final String placeId){
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (fullScreenBanner == null){
                    fullScreenBanner = new InterstitialAd(activity, placeId, fullscreenBannerViewListener);
                }
                fullScreenBanner.loadAd();
            }
        });
    }

    /**
     * Silently skips the show when the interstitial is missing or not ready.
     */
    public void showFullscreenBanner(){
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (fullScreenBanner != null && fullScreenBanner.isReady()){
                    fullScreenBanner.showAd();
                }
            }
        });
    }

    /**
     * Like videoIsReady, this reads the field on the calling thread.
     */
    public boolean fullscreenIsReady(){
        return fullScreenBanner != null && fullScreenBanner.isReady();
    }

    /**
     * Only "320" and "728" are recognised, compared exactly; any other string gives null, which
     * makes showBanner do nothing, and a null string throws NullPointerException.
     */
    protected BannerSize bannerSizeFromString(String bannerSizeAsString) {
        return bannerSizeAsString.equals("320") ? BannerSize.BANNER_SIZE_320x50 : (bannerSizeAsString.equals("728") ? BannerSize.BANNER_SIZE_728x90 : null);
    }

    /**
     * Gives the size in dp; any size other than the two handled ones would return null.
     */
    protected Point bannerSizeValues(BannerSize bannerSize) {
        Point bannerPointSize = null;
        switch (bannerSize) {
            case BANNER_SIZE_320x50:
                bannerPointSize = new Point(320, 50);
                break;
            case BANNER_SIZE_728x90:
                bannerPointSize = new Point(728, 90);
                break;
        }
        return bannerPointSize;
    }

    /**
     * Matches ignoring case, so "LEFT" and "Left" both give Left; unknown or null input gives
     * null, which calculateGravity treats as Center.
     */
    protected HorizontalGravity horizontalGravityFromString(String gravityAsString) {
        return "left".equalsIgnoreCase(gravityAsString) ? HorizontalGravity.Left : ("right".equalsIgnoreCase(gravityAsString) ? HorizontalGravity.Right : ("center".equalsIgnoreCase(gravityAsString) ? HorizontalGravity.Center : null));
    }

    /**
     * The previous banner is hidden before the size is checked, so an unrecognised size such as
     * "300" removes the current banner and shows nothing.
     */
    public void showBanner(final String placeId, final String sizeAsString, final String horizontalGravityAsString, final boolean update, final int bannerVerticalGravity) {
        // hideBanner posts its destroy first, so on the UI thread it runs before the runnable
        // below.
        if (banner != null) {
            hideBanner();
        }
        final BannerSize bannerSize = bannerSizeFromString(sizeAsString);
        final HorizontalGravity horizontalGravity = horizontalGravityFromString(horizontalGravityAsString);

        if (bannerSize != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Point dpSize = bannerSizeValues(bannerSize);
                    // Sizes the overlay to the banner in pixels: 728x90 dp at density 2.0 becomes
                    // 1456x180 px, placed at the requested edge.
                    bannerLayout.setLayoutParams(new FrameLayout.LayoutParams(dpToPx(dpSize.x), dpToPx(dpSize.y), calculateGravity(horizontalGravity, bannerVerticalGravity)));
                    // A banner set by an earlier show that had not yet run when this call
                    // checked the field is destroyed here, not overwritten.
                    if (banner != null) {
                        banner.onActivityDestroyed();
                    }
                    banner = createBannerView(bannerSize, calculateGravity(horizontalGravity, bannerVerticalGravity), bannerLayout, placeId, bannerLoadCallback);
                    loadNewBanner(banner, update);
                }
            });
        }
    }

    public void hideBanner() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (banner != null) {
                    banner.onActivityDestroyed();
                    banner = null;
                }
            }
        });
    }

    public void showTopBannerWithSize(String placeId, String sizeAsString, String horizontalGravityAsString, boolean update) {
        showBanner(placeId, sizeAsString, horizontalGravityAsString, update, Gravity.TOP);
    }

    public void hideTopBanner() {
        hideBanner();
    }

    public void showBottomBannerWithSize(String placeId, String sizeAsString, String horizontalGravityAsString, boolean update) {
        showBanner(placeId, sizeAsString, horizontalGravityAsString, update, Gravity.BOTTOM);
    }

    public void hideBottomBanner() {
        hideBanner();
    }

    /**
     * Combines a horizontal gravity with the vertical one; Right with Gravity.BOTTOM gives
     * Gravity.RIGHT | Gravity.BOTTOM, and a null horizontal gravity is centred.
     */
    private int calculateGravity(HorizontalGravity horizontalGravity, int extraGravity) {
        if (horizontalGravity == null) {
            horizontalGravity = HorizontalGravity.Center;
        }

        int result = Gravity.NO_GRAVITY;
        switch (horizontalGravity) {
            case Left:
                result = Gravity.LEFT;
                break;
            case Center:
                result = Gravity.CENTER_HORIZONTAL;
                break;
            case Right:
                result = Gravity.RIGHT;
                break;
        }

        return result | extraGravity;
    }

    /**
     * The StandardAd is attached to the given layout, which showBanner has already sized and
     * positioned.
     */
    private StandardAd createBannerView(BannerSize bannerSize, int gravity, FrameLayout layout, String adPlace, AdEventCallback eventCallback) {
        Point dpSize = bannerSizeValues(bannerSize);
        Point pxSize = new Point(dpToPx(dpSize.x), dpToPx(dpSize.y));

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(pxSize.x, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = gravity;
        return new StandardAd(activity, layout, adPlace, bannerSize, eventCallback);
    }

    /**
     * Truncates instead of rounding: 50 dp at density 0.75 is 37.5 px and becomes 37.
     */
    public int dpToPx(int dp) {
        Resources r = activity.getResources();
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics());
        return (int) px;
    }

    /**
     * The ad is resumed before loading so it starts in the active state, and the update flag turns
     * the SDK's automatic refresh on or off.
     */
    private void loadNewBanner(StandardAd view, boolean update) {
        view.onActivityResumed();
        view.setAutorefreshEnabled(update);
        view.loadAd();
    }

    /**
     * Destroys the ad only when both arguments are non-null; the layout itself is left as it is.
     */
    private void hideBanner(StandardAd view, ViewGroup layout) {
        if (view != null && layout != null) {
            view.onActivityDestroyed();
        }
    }

    /**
     * Set user gender.
     */
    public void setUserGender(final int gender)
    {
        Gender userGender;

        // 0 maps to MALE and 1 to FEMALE; 2 and every other value, negatives included, map to
        // OTHER.
        switch (gender)
        {
            case 0:
                userGender = Gender.MALE;
                break;
            case 1:
                userGender = Gender.FEMALE;
                break;
            case 2:
            default:
                userGender = Gender.OTHER;
                break;
        }

        // These print to standard output, not to the Android log used elsewhere in this class.
        System.out.println("Gender is (as int):" + gender);
        System.out.println("Gender is:" + userGender);
        Ampiri.setUserGender(userGender);
    }

    /**
     * Set user interests.
     */
    public void setUserInterests(final String interests)
    {
        if (interests != null && !interests.isEmpty())
        {
            // Items are not trimmed: "sports, music" gives "sports" and " music".
            String[] userInterests = interests.split(",");
            // split drops trailing empty strings, so input made only of commas, such as ",,",
            // yields an empty array and nothing is sent.
            if (userInterests.length > 0)
            {
                Ampiri.setUserInterests(Arrays.asList(userInterests));
            }
        }
    }

    /**
     * Focus changes are ignored; only pause and quit reach the ads.
     */
    public void onUnityApplicationFocus(boolean focus) {
    }

    /**
     * Only the standard banner is paused or resumed here; the video and fullscreen ads are not
     * told.
     */
    public void onUnityApplicationPause(final boolean pause) {
        Log.d("AndroidWrapper", "onUnityApplicationPause, pause = " + pause);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (pause) {
                    Log.d("AndroidWrapper", "onActivityPaused");
                    if (banner != null) {
                        banner.onActivityPaused();
                    }
                } else {
                    Log.d("AndroidWrapper", "onActivityResumed");
                    if (banner != null) {
                        banner.onActivityResumed();
                    }
                }
            }
        });
    }

    /**
     * Destroys the standard and fullscreen ads but leaves both fields holding their references;
     * the video ad gets no call here.
     */
    public void onUnityApplicationQuit() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (banner != null) {
                    banner.onActivityDestroyed();
                }
                if (fullScreenBanner != null) {
                    fullScreenBanner.onActivityDestroyed();
                }
            }
        });
    }

}
