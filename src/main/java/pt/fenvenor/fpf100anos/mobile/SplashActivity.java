/*
 * Plays a looping intro video full-screen behind an enter button that opens IntroActivity and
 * closes this screen. onCreate fixes the orientation, wires the button and sizes the video so it
 * covers the display. onPause remembers the playback position and stops the video. onResume loads
 * the raw video resource again and seeks back to that position once the player is prepared. If
 * playback fails, the video view is hidden and a static placeholder image is shown instead.
 */
package pt.fenvenor.fpf100anos.mobile;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.facebook.AppEventsLogger;

import pt.fenvenor.fpf100anos.mobile.intro.IntroActivity;
import pt.fenvenor.tpframework.views.TPVideoView;

public class SplashActivity extends Activity {
    TPVideoView videoView;
    ImageView placeholder;
    TextView enterButton;
    /**
     * Playback position saved by onPause and applied in onPrepared; it is 0 on the first run.
     */
    private int currentPosition;
    private int videoWidth;
    private int videoHeight;
    /**
     * Width-to-height ratio of the phone video, compared with the display's own ratio to choose
     * which side to fill.
     */
    private static final float RATIO = 0.56338F;
    private static final float RATIO_TABLET = 1.77778F;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppEventsLogger.activateApp(this, "YOUR_FACEBOOK_APP_ID");
        // Tablets are locked to landscape and phones to portrait, matching the tablet and phone
        // video files chosen in onResume.
        if(getResources().getBoolean(R.bool.isTablet)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        Crashlytics.start(this);
        setContentView(R.layout.activity_splash);
        videoView = (TPVideoView) findViewById(R.id.video_player);
        placeholder = (ImageView) findViewById(R.id.image_player);

        enterButton = (TextView)findViewById(R.id.enter_button);
        enterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(SplashActivity.this, IntroActivity.class);
                startActivity(i);
                overridePendingTransition(0, R.anim.alpha_out);
                // Finishing removes the splash from the back stack, so Back from the intro does
                // not return here.
                finish();
            }
        });

        Display display = getWindowManager().getDefaultDisplay();
        int deviceWidth = display.getWidth();
        int deviceHeight = display.getHeight();

        float deviceRatio = ((float) deviceWidth)/deviceHeight;


        // Scales the video to cover the screen: the side that is relatively shorter is matched and
        // the other side overflows. A phone at 720x1280 gives 0.5625 < RATIO, so height 1280 and
        // width (int)(1280*0.56338) = 721. A tablet at 1280x800 gives 1.6 < RATIO_TABLET, so
        // height 800 and width 1422.
        if(getResources().getBoolean(R.bool.isTablet)) {
            if(deviceRatio < RATIO_TABLET) {
                videoHeight = deviceHeight;
                videoWidth = (int) (deviceHeight*RATIO_TABLET);
            } else {
                videoHeight = (int)(deviceWidth/RATIO_TABLET);
                videoWidth = deviceWidth;
            }
        } else {
            if(deviceRatio < RATIO) {
                videoHeight = deviceHeight;
                videoWidth = (int) (deviceHeight*RATIO);
            } else {
                videoHeight = (int)(deviceWidth/RATIO);
                videoWidth = deviceWidth;
            }
        }

        videoView.setVideoAspect(videoWidth, videoHeight);

    }

    @Override
    public void onPause() {
        super.onPause();
        // Capture the current video position and stop the video.
        if(videoView != null) {
            currentPosition = videoView.getCurrentPosition();
            // onResume sets the URI again, so playback restarts from a fresh load and then seeks
            // to the saved position.
            videoView.stopPlayback();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Uri video;
        if(getResources().getBoolean(R.bool.isTablet)) {
            video = Uri.parse("android.resource://" + this.getPackageName() + "/" + R.raw.intro_mp4_tablet);
        } else {
            video = Uri.parse("android.resource://" + this.getPackageName() + "/" + R.raw.intro_mp4);
        }

        videoView.setVideoURI(video);

        // Add a callback to know when the video file is loaded.
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

            // Looping keeps the video running until the user taps enter; seeking before start
            // resumes where onPause left off.
            public void onPrepared(MediaPlayer mp) {
                mp.setLooping(true);
                videoView.seekTo(currentPosition);
                videoView.start();
            }
        });

        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                Log.e("FPF", "What: " + what + " extra: " + extra);
                videoView.setVisibility(View.GONE);
                placeholder.setVisibility(View.VISIBLE);
                // Returning true reports the error as handled.
                return true;
            }
        });
    }
}
