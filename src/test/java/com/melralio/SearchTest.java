/*
 * Drives the search flow against the search server from stubs, started once for the whole class.
 * The tests cover the splash, the search button, the results list built from the server's
 * catalogue, a slow reply, no network, tapping a row and the interstitial shown on leaving. Each
 * results screen is built directly from an intent holding url_play. The list counts as loaded once
 * it has an adapter, which Wait.until waits for. The ad state is the flag ShowAd1 in the
 * preferences file MyFileSave, which the app reads too.
 */
package com.melralio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.InterstitialAd;
import com.melralio.mp3tomp4.R;
import com.melralio.mp3tubetomp4.MainActivity;
import com.melralio.mp3tubetomp4.ResultMp4Songs;
import com.melralio.mp3tubetomp4.SplashScreenActivity;
import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import youtube.SearchServer;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    /**
     * Static so one server serves every test; the slow-reply test points the URL elsewhere and
     * must restore it.
     */
    private static HttpServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = SearchServer.start(Paths.get("stubs/search"));
        // The property tells the app where to send its search requests.
        System.setProperty("youtube.search.url", SearchServer.searchUrl(server));
    }

    @AfterClass
    public static void stopServer() {
        server.stop(0);
    }

    private static ResultMp4Songs results(String words) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ResultMp4Songs.class).putExtra("url_play", words);
        // setup runs create, start and resume; the search has already begun when it returns, as
        // the slow-reply test shows.
        return Robolectric.buildActivity(ResultMp4Songs.class, intent).setup().get();
    }

    private static ListView listed(ResultMp4Songs activity) throws InterruptedException {
        ListView list = activity.findViewById(R.id.list_show);
        // The adapter appears only once the reply is handled. Wait gives up silently after 200
        // rounds of 25 ms, about 5 seconds, leaving any failure to the asserts.
        Wait.until(() -> list.getAdapter() != null);
        return list;
    }

    private static boolean showAd() {
        // A missing key reads as false.
        return RuntimeEnvironment.getApplication().getSharedPreferences("MyFileSave", 0).getBoolean("ShowAd1", false);
    }

    private static boolean interstitialLoaded(ResultMp4Songs activity) throws Exception {
        // The field is private, so it is read by reflection; in the stub ad library, isLoaded
        // turns true on loadAd and false again on show.
        Field field = ResultMp4Songs.class.getDeclaredField("interstitial");
        field.setAccessible(true);
        return ((InterstitialAd) field.get(activity)).isLoaded();
    }

    @Test
    public void splashOpensMainActivityAndAllowsOneAd() throws Exception {
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        // The splash moves on by itself, so the test waits until it is finishing.
        Wait.until(splash::isFinishing);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // A default of -1 tells a missing extra apart from the expected 0.
        assertEquals(0, next.getIntExtra("resultnumber", -1));
        assertTrue(showAd());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void searchButtonOpensResultsWithTheWords() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((EditText) main.findViewById(R.id.search_words)).setText("piano jazz");
        main.findViewById(R.id.search_button).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(ResultMp4Songs.class.getName(), next.getComponent().getClassName());
        assertEquals("piano jazz", next.getStringExtra("url_play"));
    }

    @Test
    public void resultsListTheMatchesUnderTheCustomTitle() throws Exception {
        ResultMp4Songs activity = results("piano jazz");
        ListView list = listed(activity);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            rows.add(((TextView) row.findViewById(R.id.video_id)).getText() + " "
                    + ((TextView) row.findViewById(R.id.video_title)).getText());
        }
        // Only catalogue entries whose titles hold both words come back, in catalogue order.
        assertEquals(Arrays.asList("Gh7Ij8Kl9Mn Rainy Day Piano Jazz", "Wx3Yz4Ab5Cd Live Piano Jazz Trio at the Harbour"), rows);
        // The action bar shows a custom TextView, and its text is what gets checked, not the
        // default title.
        assertEquals("Search results", ((TextView) activity.getSupportActionBar().getCustomView()).getText().toString());
    }

    @Test
    public void theScreenStaysLiveWhileTheSearchWaitsForItsReply() throws Exception {
        CountDownLatch replied = new CountDownLatch(1);
        HttpServer slow = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        slow.createContext("/", exchange -> {
            try {
                // Holds the reply until the test counts down, or for at most 3 seconds, so the
                // app's request stays open while the screen is checked.
                replied.await(3, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
            }
            byte[] body = "{\"items\":[]}".getBytes();
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        slow.start();
        // Every search now goes to the slow server; the finally block restores the stub URL for
        // later tests.
        System.setProperty("youtube.search.url", "http://127.0.0.1:" + slow.getAddress().getPort() + "/?");
        try {
            ResultMp4Songs activity = results("piano jazz");
            // Gives the background request time to go out, then runs posted main-thread work. A
            // list still without an adapter and a showing dialog prove that the wait happens off
            // the main thread.
            Thread.sleep(300);
            shadowOf(Looper.getMainLooper()).idle();
            assertNull(((ListView) activity.findViewById(R.id.list_show)).getAdapter());
            assertTrue(activity.progressDialog.isShowing());
            replied.countDown();
            // An empty items list still yields an adapter, with 0 rows, and the dialog is closed.
            assertEquals(0, listed(activity).getAdapter().getCount());
            assertFalse(activity.progressDialog.isShowing());
        } finally {
            slow.stop(0);
            System.setProperty("youtube.search.url", SearchServer.searchUrl(server));
        }
    }

    @Test
    public void withoutNetworkNothingIsListed() {
        Context app = RuntimeEnvironment.getApplication();
        // With no active network, the app shows a toast and sets no adapter.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        ResultMp4Songs activity = results("piano jazz");
        assertEquals("No Internet Access!", ShadowToast.getTextOfLatestToast());
        assertNull(((ListView) activity.findViewById(R.id.list_show)).getAdapter());
    }

    @Test
    public void tappingARowOpensTheVideo() throws Exception {
        ResultMp4Songs activity = results("guitar");
        ListView list = listed(activity);
        // Row 1 is the second guitar match; the click builds a watch URL from its id and asks for
        // full screen.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://www.youtube.com/watch?v=Mn9Op0Qr1St", view.getDataString());
        assertTrue(view.getBooleanExtra("force_fullscreen", false));
    }

    @Test
    public void leavingShowsTheInterstitialOncePerLaunch() throws Exception {
        // commit writes at once, so the new activity reads ShowAd1 as true.
        RuntimeEnvironment.getApplication().getSharedPreferences("MyFileSave", 0).edit().putBoolean("ShowAd1", true).commit();
        ResultMp4Songs first = results("drum");
        // Leaving by Home while ShowAd1 is true shows the loaded interstitial, which the stub
        // marks as no longer loaded, and the flag is cleared.
        shadowOf(first).clickMenuItem(android.R.id.home);
        assertTrue(first.isFinishing());
        assertFalse(interstitialLoaded(first));
        assertFalse(showAd());

        // With ShowAd1 now false, leaving by Back shows nothing, so this activity's ad stays
        // loaded.
        ResultMp4Songs second = results("drum");
        second.onBackPressed();
        assertTrue(second.isFinishing());
        assertTrue(interstitialLoaded(second));
    }
}
