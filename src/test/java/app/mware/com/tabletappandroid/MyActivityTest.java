/*
 * Launches MyActivity under Robolectric and calls the bridge on its WebView as the loaded page
 * would. It then checks the VideoView, the layout and the activity fields that each call changes.
 * Every test starts from a fresh launch. The lifecycle tests drive that controller through pause,
 * stop, restart and resume, or destroy it and launch a second activity.
 */
package app.mware.com.tabletappandroid;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.HexFormat;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;

/** The portal's calls, made on the bridge that the launched MyActivity registers on its WebView. */
@RunWith(RobolectricTestRunner.class)
public class MyActivityTest {

    private static final String URL = "http://localhost/videos/news.mp4";

    private ActivityController<MyActivity> controller;
    private MyActivity activity;
    private JavaScriptHandler handler;

    @Before
    public void launch() {
        // setup() carries the activity through create, start and resume, so the portal is loaded
        // and the bridge registered before any test runs.
        controller = Robolectric.buildActivity(MyActivity.class).setup();
        activity = controller.get();
        handler = bridge(activity);
    }

    /**
     * Returns the very object registered under "JavaScriptHandler", so tests reach the same
     * instance the page would, tied to that activity.
     */
    private static JavaScriptHandler bridge(MyActivity activity) {
        WebView webView = activity.findViewById(R.id.webView);
        return (JavaScriptHandler) shadowOf(webView).getJavascriptInterface("JavaScriptHandler");
    }

    @Test
    public void launchOpensThePortalWithTheBridgeAndJavaScriptOn() {
        WebView webView = activity.findViewById(R.id.webView);
        assertEquals("http://localhost/", shadowOf(webView).getLastLoadedUrl());
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        assertSame(activity, handler.parentActivity);
        assertEquals("PLAYER_STATUS_STOPPED", handler.GetPlayerStatus());
    }

    @Test
    public void startPlayerPlaysTheUrlAndStopPlayerStopsIt() {
        handler.StartPlayer(URL);
        // Right after the start the shared field holds buffering while GetPlayerStatus already
        // answers playing; both answers are pinned here.
        assertEquals("PLAYER_STATUS_BUFFERING", activity.mPlayerStatus);
        assertEquals(URL, shadowOf(activity.mVideoView).getVideoURIString());
        assertEquals("PLAYER_STATUS_PLAYING", handler.GetPlayerStatus());

        handler.StopPlayer();
        assertFalse(activity.mVideoView.isPlaying());
        assertEquals("PLAYER_STATUS_STOPPED", handler.GetPlayerStatus());
    }

    @Test
    public void resumePlayerGoesOnFromThePausedPosition() {
        handler.StartPlayer(URL);
        handler.SeekPlayerInSeconds("12");
        handler.PausePlayer();
        assertFalse(activity.mVideoView.isPlaying());
        assertEquals("PLAYER_STATUS_PAUSED", handler.GetPlayerStatus());

        // Moving the view back to 0 shows that ResumePlayer restores the position saved at pause,
        // 12000 ms, rather than the current one.
        activity.mVideoView.seekTo(0);
        handler.ResumePlayer();
        assertEquals("PLAYER_STATUS_PLAYING", handler.GetPlayerStatus());
        assertEquals(12000, activity.mVideoView.getCurrentPosition());

        handler.PausePlayer();
        // A seek while paused sets where playback resumes: 30 s becomes 30000 ms.
        handler.SeekPlayerInSeconds("30");
        handler.ResumePlayer();
        assertEquals(30000, activity.mVideoView.getCurrentPosition());
    }

    @Test
    public void seekPositionAndLengthAreInSeconds() {
        handler.StartPlayer(URL);
        // A duration of 90500 ms is reported as "90", in whole seconds with the half second
        // dropped.
        shadowOf(activity.mVideoView).setDuration(90500);
        handler.SeekPlayerInSeconds("42");
        assertEquals(42000, activity.mVideoView.getCurrentPosition());
        assertEquals("42", handler.GetPlayerPositionInSeconds());
        assertEquals("90", handler.GetPlayerLengthInSeconds());

        // Fractional seconds are accepted, so 12.5 s gives 12500 ms; an empty argument leaves the
        // position where it was.
        handler.SeekPlayerInSeconds("12.5");
        assertEquals(12500, activity.mVideoView.getCurrentPosition());
        handler.SeekPlayerInSeconds("");
        assertEquals(12500, activity.mVideoView.getCurrentPosition());
    }

    @Test
    public void placesTheVideoSmallFullScreenOrBehindThePage() {
        ViewGroup layout = (ViewGroup) activity.mVideoView.getParent();

        handler.SetPositionPlayerSmall();
        RelativeLayout.LayoutParams small = (RelativeLayout.LayoutParams) activity.mVideoView.getLayoutParams();
        assertEquals(1280, small.width);
        assertEquals(720, small.height);
        assertEquals(RelativeLayout.TRUE, small.getRule(RelativeLayout.CENTER_HORIZONTAL));
        assertEquals(RelativeLayout.TRUE, small.getRule(RelativeLayout.CENTER_VERTICAL));
        // Small and full screen leave the video at child index 1, and hide puts the web view at
        // that index, so the two views trade places in the layout's order.
        assertSame(activity.mVideoView, layout.getChildAt(1));

        handler.SetPositionPlayerHide();
        assertSame(activity.mWebView, layout.getChildAt(1));

        handler.SetPositionPlayerFullScreen();
        ViewGroup.LayoutParams full = activity.mVideoView.getLayoutParams();
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, full.width);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, full.height);
        assertSame(activity.mVideoView, layout.getChildAt(1));
    }

    @Test
    public void macAddressAndSerialNumberAreThoseOfEth0() throws Exception {
        NetworkInterface eth0 = NetworkInterface.getByName("eth0");
        byte[] mac = eth0 == null ? null : eth0.getHardwareAddress();
        // The serial is eth0's hardware address as upper-case hex with no separators, or "" when
        // there is no eth0 or no address.
        String serial = mac == null ? "" : HexFormat.of().withUpperCase().formatHex(mac);
        assertEquals(serial, handler.GetSerialNumber());
        // The regex puts a colon after every pair but the last, so "0A1B2C" becomes "0A:1B:2C".
        assertEquals(serial.replaceAll("(..)(?!$)", "$1:"), handler.GetMacAddress());
        assertEquals("", Utils.getMACAddress("no-such-interface"));
    }

    @Test
    public void ipAddressIsANonLoopbackIpv4AddressOfThisMachine() throws Exception {
        // The answer must parse as an address, be IPv4 and not loopback, and belong to an
        // interface of the machine running the test.
        InetAddress address = InetAddress.getByName(handler.GetIpAddress());
        assertTrue(address instanceof Inet4Address);
        assertFalse(address.isLoopbackAddress());
        assertTrue(NetworkInterface.getByInetAddress(address) != null);
    }

    @Test
    public void deviceModelAndOsVersion() {
        ShadowBuild.setModel("Tablet 10");
        // The model is set after launch, so the handler must read it at call time.
        assertEquals("Tablet 10", handler.GetDeviceModel());
        assertEquals("35", handler.GetOsVersion());
    }

    @Test
    public void storedValuesOutliveTheLaunchAndUnknownNamesGiveNull() {
        handler.SetLocalStorage("channel", "7");
        // The first activity is destroyed and another launched, so "7" can only come from storage
        // that outlives the activity. A missing key gives null, not an empty string.
        controller.pause().stop().destroy();
        JavaScriptHandler next = bridge(Robolectric.buildActivity(MyActivity.class).setup().get());
        assertEquals("7", next.GetLocalStorage("channel"));
        assertNull(next.GetLocalStorage("unknown"));
    }

    @Test
    public void onlyAVideoThatWasPlayingStartsAgainInTheForeground() {
        handler.StartPlayer(URL);
        controller.pause().stop();
        // Stopping playback by hand imitates the view letting its player go in the background;
        // resume must then start the remembered URL again.
        activity.mVideoView.stopPlayback();
        controller.restart().resume();
        assertEquals(URL, shadowOf(activity.mVideoView).getVideoURIString());
        assertTrue(activity.mVideoView.isPlaying());

        handler.StopPlayer();
        // After StopPlayer the same trip from pause to resume leaves the video stopped.
        controller.pause().stop().restart().resume();
        assertFalse(activity.mVideoView.isPlaying());
    }
}
