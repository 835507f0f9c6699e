/*
 * Lets a web page drive the activity's video view and read a few device values through JavaScript.
 * Each capitalized method is exposed to the page by @JavascriptInterface. It updates shared fields
 * on the activity (mPlayerStatus, wasPlaying, currentVideoUrl, mPausePosition) on the calling
 * thread, then delegates to a lowercase method that posts the view work to the UI thread with
 * runOnUiThread. Pause, paused seeks and resume pass the playback point to each other through
 * mPausePosition, in milliseconds. Name/value pairs for the page are kept in the default shared
 * preferences.
 */
package app.mware.com.tabletappandroid;

import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.widget.RelativeLayout;

public class JavaScriptHandler {

    /**
     * Owner of every piece of state read or written here: the video view, the web view and the
     * player fields.
     */
    MyActivity parentActivity;

    public JavaScriptHandler(MyActivity activity) {
        this.parentActivity = activity;
    }

    @JavascriptInterface
    public void StartPlayer(final String url) {
        // Recorded before the posted start runs, so a call that comes right after sees the new URL
        // and wasPlaying at once.
        parentActivity.currentVideoUrl = url;
        parentActivity.wasPlaying = true;
        startPlayer(url);
     }

    @JavascriptInterface
    public void StopPlayer() {
        // Set here and again inside the posted stop, so the status reads stopped both before and
        // after the UI thread acts.
        parentActivity.mPlayerStatus = "PLAYER_STATUS_STOPPED";
        parentActivity.wasPlaying = false;
        stopPlayer();
    }

    @JavascriptInterface
    public void PausePlayer() {
        // PAUSED is set only here, because pausePlayer itself leaves the status unchanged.
        parentActivity.mPlayerStatus = "PLAYER_STATUS_PAUSED";
        parentActivity.wasPlaying = false;
        pausePlayer();
    }

    @JavascriptInterface
    public void ResumePlayer() {
        // No status is set here; it stays PAUSED until GetPlayerStatus finds the view playing.
        parentActivity.wasPlaying = true;
        resumePlayer();
    }

    @JavascriptInterface
    public void SeekPlayerInSeconds(final String seconds) {
        seekPlayerInSeconds(seconds);
    }

    @JavascriptInterface
    public void SetPositionPlayerFullScreen() {
        setPositionPlayerFullScreen();
    }

    @JavascriptInterface
    public void SetPositionPlayerSmall() {
        setPositionPlayerSmall();
    }

    @JavascriptInterface
    public void SetPositionPlayerHide() {
        setPositionPlayerHide();
    }

    @JavascriptInterface
    public String GetPlayerStatus() {
        // The status only becomes PLAYING when the page polls it. Until then it keeps its last
        // value, for example BUFFERING after a start. Nothing here turns PLAYING back into another
        // value.
        if (parentActivity.mVideoView.isPlaying()) parentActivity.mPlayerStatus = "PLAYER_STATUS_PLAYING";


        return getStatusPlayer();
    }

    @JavascriptInterface
    public String GetPlayerPositionInSeconds() {
        return getPlayerPositionInSeconds();
    }

    @JavascriptInterface
    public String GetPlayerLengthInSeconds() {
        return getPlayerLengthInSeconds();
    }

    @JavascriptInterface
    public String GetMacAddress() {
        return getMacAddress();
    }

    @JavascriptInterface
    public String GetIpAddress() {
        return getIpAddress();
    }

    @JavascriptInterface
    public String GetSerialNumber() {
        return getSerialNumber();
    }

    @JavascriptInterface
    public String GetDeviceModel() {
        return getDeviceModel();
    }

    @JavascriptInterface
    public void SetLocalStorage(final String name, final String value) {
        setLocalStorage(name, value);
    }

    @JavascriptInterface
    public String GetLocalStorage(final String name) {
        return getLocalStorage(name);
    }

    @JavascriptInterface
    public String GetOsVersion() {
        return getOsVersion();
    }

    public String getLocalStorage(String name) {

        SharedPreferences sharedPref =
                PreferenceManager.getDefaultSharedPreferences(parentActivity.getBaseContext());
        // Returns null for a name that was never stored.
        return sharedPref.getString(name,null);
    }

    public void setLocalStorage(String localName, String value) {
        SharedPreferences sharedPref =
                PreferenceManager.getDefaultSharedPreferences(parentActivity.getBaseContext());
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString(localName, value);
        // commit writes before returning, so a GetLocalStorage call that follows at once reads the
        // new value.
        editor.commit();
    }

    public String getOsVersion() {

        // The API level as a number string, for example "19", not the release name.
        return String.valueOf(Build.VERSION.SDK_INT);
    }

    public void startPlayer(final String urlIn) {
        parentActivity.runOnUiThread(new Runnable() {
            public void run() {

                // The status stays BUFFERING until a later GetPlayerStatus poll sees the view
                // playing.
                parentActivity.mPlayerStatus = "PLAYER_STATUS_BUFFERING";
                parentActivity.mVideoView.setVideoURI(Uri.parse(urlIn));
                parentActivity.mVideoView.start();
            }
        });


    }

    public void stopPlayer() {
        parentActivity.runOnUiThread(new Runnable() {
            public void run() {
                parentActivity.mPlayerStatus = "PLAYER_STATUS_STOPPED";
                parentActivity.mVideoView.stopPlayback();
                parentActivity.mVideoView.clearAnimation();
            }
        });
    }

    public void pausePlayer() {
        // The position in milliseconds is read before the pause is posted, and resumePlayer seeks
        // back to it.
        parentActivity.mPausePosition = parentActivity.mVideoView.getCurrentPosition();
        parentActivity.runOnUiThread(new Runnable() {
            public void run() {
                parentActivity.mVideoView.pause();
            }
        });
    }


    public void resumePlayer() {
        parentActivity.runOnUiThread(new Runnable() {
            public void run() {
                parentActivity.mVideoView.start();
                // The seek follows start. The position then resets to 0, so a later resume with no
                // pause or paused seek in between seeks to 0.
                parentActivity.mVideoView.seekTo(parentActivity.mPausePosition);
                parentActivity.mPausePosition = 0;
            }
        });


    }



    public void seekPlayerInSeconds(final String seconds) {
        Log.d("SEEEEEEEK", "POSITION: " + seconds);
        parentActivity.runOnUiThread(new Runnable() {
            public void run() {
                int position;
                try {
                    // Fractional seconds are allowed: "12.5" becomes 12500 ms, and the int cast
                    // drops any part below a millisecond.
                    position = (int) (Double.parseDouble(seconds) * 1000);
                } catch (NumberFormatException e) {
                    return; // not a number of seconds: no seek
                }
                // a seek while paused is where ResumePlayer goes on from
                if (!parentActivity.mVideoView.isPlaying()) parentActivity.mPausePosition = position;
                parentActivity.mVideoView.seekTo(position);
            }
        });
    }



    public String getStatusPlayer() {
        return parentActivity.mPlayerStatus;
    }


    public String getPlayerPositionInSeconds() {
        // Integer division truncates, so 12999 ms gives "12".
        return String.valueOf(parentActivity.mVideoView.getCurrentPosition()/1000);
    }

    public String getPlayerLengthInSeconds() {

        // The duration is truncated to whole seconds in the same way, so anything under 1000 ms
        // gives "0".
        return String.valueOf(parentActivity.mVideoView.getDuration()/1000);
    }


    public void setPositionPlayerFullScreen() {
        parentActivity.runOnUiThread(new Runnable() {
            public void run() {
                // MATCH_PARENT in both directions, plus alignment to all four parent edges, makes
                // the view fill the RelativeLayout. bringToFront then puts it above the web view.
                RelativeLayout.LayoutParams videoviewlp = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
                videoviewlp.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                videoviewlp.height = RelativeLayout.LayoutParams.MATCH_PARENT;
                videoviewlp.addRule(RelativeLayout.CENTER_HORIZONTAL,  RelativeLayout.TRUE);
                videoviewlp.addRule(RelativeLayout.CENTER_VERTICAL,  RelativeLayout.TRUE);
                videoviewlp.addRule(RelativeLayout.ALIGN_PARENT_TOP,   RelativeLayout.TRUE );
                videoviewlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE  );
                videoviewlp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE  );
                videoviewlp.addRule( RelativeLayout.ALIGN_PARENT_RIGHT,RelativeLayout.TRUE );
                parentActivity.mVideoView.bringToFront();
                parentActivity.mVideoView.setLayoutParams(videoviewlp);
                parentActivity.mVideoView.invalidate();
            }
        });

    }

    public void setPositionPlayerSmall() {
        parentActivity.runOnUiThread(new Runnable() {
            public void run() {
                // Fixed 1280 by 720 pixels, centred in the parent on both axes.
                RelativeLayout.LayoutParams videoviewlp = new RelativeLayout.LayoutParams(1280,720);
                videoviewlp.addRule( RelativeLayout.CENTER_HORIZONTAL,  RelativeLayout.TRUE);
                videoviewlp.addRule( RelativeLayout.CENTER_VERTICAL,  RelativeLayout.TRUE);
                parentActivity.mVideoView.bringToFront();
                parentActivity.mVideoView.setLayoutParams(videoviewlp);
                parentActivity.mVideoView.invalidate();
            }
        });
    }


    public void setPositionPlayerHide() {
        parentActivity.runOnUiThread(new Runnable() {
            public void run() {
                // Hides the video by raising the web view over it. The video keeps its layout and
                // its playback state.
                parentActivity.mWebView.bringToFront();
                parentActivity.mVideoView.invalidate();
            }
        });
    }

    public String getMacAddress() {
        // Always reads the eth0 interface.
        return Utils.getMACAddress("eth0");
    }

    public String getIpAddress() {
        return Utils.getIPAddress(true);
    }

    public String getSerialNumber() {
        // The serial is the eth0 MAC with its colons removed, for example "00:11:22:33:44:55"
        // becomes "001122334455".
        return Utils.getMACAddress("eth0").replace(":","");
    }

    public String getDeviceModel() {
        // The model string the platform reports in Build.MODEL.
        return Build.MODEL;
    }




}
