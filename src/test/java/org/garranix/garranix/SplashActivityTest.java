/*
 * Checks SplashActivity under Robolectric against a local HttpServer on BASE_URL's port; each test
 * registers only the paths it needs, so any other request gets a 404. A first launch must download
 * the game file with progress and start GarranixActivity. A later launch, with the firstLaunch
 * preference false and the file present, must pass the ads control answer, or the defaults, on to
 * the game as extras. Downloads and HTTP replies finish on other threads, so tests alternate short
 * sleeps with idling the main looper. Unity Ads calls are counted from the log lines the UnityAds
 * class writes.
 */
package org.garranix.garranix;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.*;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.ViewGroup;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.*;
import java.time.Duration;
import java.util.*;
import java.util.function.BooleanSupplier;

import org.garranix.garranix.utils.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    /* AdMob and Unity Ads on; the interstitial every second, at most 2 + 1 times */
    private static final String ADS_ON = "[{\"admobStatus\":1,\"admobInitialdelay\":5,\"admobInterstitialId\":\"ad-7\",\"refreshrateAdmob\":30,"
            + "\"admobFrequency\":4,\"unityadsStatus\":1,\"unityGameid\":\"4242\",\"refreshrateUnityads\":1000,\"unityadsFrequency\":2}]";
    private HttpServer server;
    private ActivityController<SplashActivity> controller;
    private SplashActivity splash;

    @Before
    public void startServer() throws Exception {
        // Each test gets a fresh server; stopServer must release the port before the next test
        // binds it again.
        server = HttpServer.create(new InetSocketAddress(URI.create(Constants.BASE_URL).getPort()), 0);
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private void serve(String path, int status, byte[] body) {
        server.createContext(path, exchange -> {
            exchange.sendResponseHeaders(status, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
    }

    /**
     * Granting before setup matters: setup runs onCreate, and without the grant the splash asks
     * for the permission instead of downloading, as deniedPermissionStartsNoDownload expects.
     */
    private void launch(boolean granted) {
        if (granted) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        controller = Robolectric.buildActivity(SplashActivity.class).setup();
        splash = controller.get();
    }

    /**
     * Up to 200 rounds of 50 ms, about 10 seconds. A timeout returns quietly and leaves the
     * following asserts to fail.
     */
    private void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * peek only looks, so the wait does not consume the intent that get then removes.
     */
    private Intent nextActivity() throws InterruptedException {
        idleUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
        return shadowOf(splash).getNextStartedActivity();
    }

    private static void assertAdExtras(Intent intent, int initialDelay, String adId, int rate, int frequency) {
        assertEquals(initialDelay, intent.getIntExtra("initialdelay", -1));
        assertEquals(adId, intent.getStringExtra("adid"));
        assertEquals(rate, intent.getIntExtra("rate", -1));
        assertEquals(frequency, intent.getIntExtra("frequency", -1));
    }

    /* Download: the first launch */

    @Test
    public void firstLaunchDownloadsTheGameWithProgressAndOpensIt() throws Exception {
        // 3 << 19 is 1572864 bytes, 1.5 MiB, which the splash must show as "1.50Mb/1.50Mb" at 100
        // percent.
        serve("/games/" + Constants.GAME_NAME, 200, new byte[3 << 19]);
        launch(true);
        Intent intent = nextActivity();
        assertEquals(new ComponentName(splash, GarranixActivity.class), intent.getComponent());
        assertEquals(Uri.fromFile(new File(Constants.PATH)), intent.getData());
        assertEquals(Constants.PATH, intent.getStringExtra("org.garranix.garranix.Shortcuts"));
        // The same values that later launches get when the ads control answer fails or is empty:
        // delay 100, the string "null" as the ad id, rate 90 and frequency 2.
        assertAdExtras(intent, 100, "null", 90, 2);
        assertTrue(intent.getBooleanExtra("firstLaunch", false));
        assertEquals(3 << 19, new File(Constants.PATH).length());
        assertEquals("1.50Mb/1.50Mb", splash.textViewProgressOne.getText().toString());
        assertEquals(100, splash.progressBarOne.getProgress());
        assertFalse(splash.progressBarOne.isIndeterminate());
        assertTrue(splash.isFinishing());
        assertFalse(PreferenceManager.getDefaultSharedPreferences(splash).getBoolean("firstLaunch", true));
        assertEquals(0, splash.unityCounter);
    }

    @Test
    public void deniedPermissionStartsNoDownload() {
        launch(false);
        ShadowActivity.IntentForResult request = shadowOf(splash).getNextStartedActivityForResult();
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, request.intent.getAction());
        assertEquals(1, request.requestCode);
        splash.onRequestPermissionsResult(1, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[] {PackageManager.PERMISSION_DENIED});
        assertFalse(splash.progressBarOne.isIndeterminate());
        assertFalse(splash.isFinishing());
    }

    @Test
    public void failedDownloadShowsAnErrorAndStays() throws Exception {
        launch(true);
        // Nothing is served, so the game request gets a 404. The splash must toast the error, keep
        // empty progress and stay open.
        idleUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Some Error Occured 1", ShadowToast.getTextOfLatestToast());
        assertEquals("", splash.textViewProgressOne.getText().toString());
        assertEquals(0, splash.progressBarOne.getProgress());
        assertFalse(splash.progressBarOne.isIndeterminate());
        assertFalse(splash.isFinishing());
    }

    /* Ads control: later launches, the game already downloaded */

    private Intent laterLaunch(int status, String answer) throws Exception {
        serve("/adscontrol/261", status, answer.getBytes());
        Context context = RuntimeEnvironment.getApplication();
        // commit writes the preference synchronously, so it is stored before the activity starts
        // and reads it.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("firstLaunch", false).commit();
        // An empty file at the game path is enough here, since only its presence is set up.
        // getRootDirPath also sets Constants.PATH on the way.
        new File(Utils.getRootDirPath(context), Constants.GAME_NAME).createNewFile();
        launch(true);
        Intent intent = nextActivity();
        assertFalse(intent.getBooleanExtra("firstLaunch", true));
        return intent;
    }

    /**
     * Lists the messages logged under the UnityAds tag, such as "initialize 4242 in test mode" or
     * "show video".
     */
    private static List<String> unityAdsCalls() {
        List<String> calls = new ArrayList<>();
        ShadowLog.getLogsForTag("UnityAds").forEach(log -> calls.add(log.msg));
        return calls;
    }

    @Test
    public void servedAdSettingsGoToTheGameAndInitializeUnityAds() throws Exception {
        assertAdExtras(laterLaunch(200, ADS_ON), 5, "ad-7", 30, 4);
        assertTrue(unityAdsCalls().contains("initialize 4242 in test mode"));
    }

    @Test
    public void adMobOffChangesOnlyTheInitialDelay() throws Exception {
        // The replace hits both admobStatus and unityadsStatus, turning both off. Compared with
        // the defaults only the initial delay differs, 10 instead of 100, and Unity Ads is never
        // initialized.
        assertAdExtras(laterLaunch(200, ADS_ON.replace("Status\":1", "Status\":0")), 10, "null", 90, 2);
        assertFalse(unityAdsCalls().toString().contains("initialize"));
    }

    @Test
    public void serverErrorLoadsTheGameWithDefaults() throws Exception {
        // A 500 reply with a body that is not JSON must still start the game, with the defaults.
        assertAdExtras(laterLaunch(500, "error"), 100, "null", 90, 2);
    }

    @Test
    public void emptyAdSettingsLoadTheGameWithDefaults() throws Exception {
        assertAdExtras(laterLaunch(200, "[]"), 100, "null", 90, 2);
    }

    /* Unity Ads */

    @Test
    public void interstitialLoopShowsAtMostFrequencyPlusOneTimesAndEndsWithTheSplash() throws Exception {
        laterLaunch(200, ADS_ON);
        // Ten seconds of looper time lets the whole loop run; exactly 3 shows means it stopped by
        // itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(3, Collections.frequency(unityAdsCalls(), "show " + Constants.interstitialPlacementID));
        // Destroying the splash must stop the loop: the counter is reset, and 5 more seconds must
        // leave it at 0.
        controller.destroy();
        splash.unityCounter = 0;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(0, splash.unityCounter);
    }

    @Test
    public void bannerToggleAddsTheBannerOnceThenRemovesIt() {
        // Permission is not granted, so no download starts and only the banner code acts on the
        // content view.
        launch(false);
        ViewGroup content = splash.findViewById(android.R.id.content);
        splash.unityBannerAds();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, content.getChildCount());
        assertTrue(Constants.bannerShowing);
        // Reporting the same placement loaded again must not add a second banner.
        splash.onUnityBannerLoaded(Constants.bannerPlacementID, content.getChildAt(1));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, content.getChildCount());
        // The second call toggles the banner off and removes it at once, without idling.
        splash.unityBannerAds();
        assertEquals(1, content.getChildCount());
        assertFalse(Constants.bannerShowing);
    }
}
