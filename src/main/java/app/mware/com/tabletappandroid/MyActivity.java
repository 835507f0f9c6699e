/*
 * Hosts the portal page in a WebView with JavaScript on and registers a JavaScriptHandler, given
 * this activity, under the name "JavaScriptHandler". The fields hold the player state that the
 * handler reads and sets. onResume uses wasPlaying and currentVideoUrl to start a video again if
 * it was playing.
 */
package app.mware.com.tabletappandroid;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.VideoView;

public class MyActivity extends Activity {

    VideoView mVideoView;
    WebView mWebView;
    String mPlayerStatus = "PLAYER_STATUS_STOPPED";
    String currentVideoUrl;
    boolean wasPlaying;
    int mPausePosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my);
        mVideoView = findViewById(R.id.videoView);
        mWebView = findViewById(R.id.webView);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.addJavascriptInterface(new JavaScriptHandler(this), "JavaScriptHandler");
        mWebView.loadUrl(getString(R.string.portal_url));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // the VideoView lets its player go while the activity is away: play the portal's video again
        if (wasPlaying) new JavaScriptHandler(this).startPlayer(currentVideoUrl);
    }
}
