/*
 * Runs the app end to end under Robolectric. It covers the splash screen leading to the intro with
 * the feed's texts and picture, and the slide menu and action bar navigation between sections. It
 * also covers the intro's fallback to its built-in strings when the feed cannot be reached.
 * Enclosed runs the two nested classes as separate test classes, so each has its own server setup.
 * The intro request is asynchronous, so the tests poll: they idle the main looper, where answers
 * are handled, and sleep briefly between rounds, up to a time limit.
 */
package pt.fenvenor.fpf100anos.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.experimental.runners.Enclosed;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import feedstub.FeedServer;
import net.simonvt.menudrawer.MenuDrawer;
import pt.fenvenor.fpf100anos.mobile.intro.IntroActivity;
import pt.fenvenor.fpf100anos.mobile.minutes.MinutesActivity;
import pt.fenvenor.fpf100anos.mobile.moments.MomentActivity;
import pt.fenvenor.fpf100anos.mobile.moments.MomentsActivity;
import pt.fenvenor.fpf100anos.mobile.quiz.QuizActivity;

/**
 * App start and slide menu. FPFApplication loads the intro feed when it is created, before any
 * @Before, so the feed stand-in is started per class: one class with it up, one with it down.
 */
@RunWith(Enclosed.class)
public class AppStartTest {

    /**
     * The Application Robolectric created for the current test, cast to reach the intro getters.
     */
    static FPFApplication app() {
        return (FPFApplication) RuntimeEnvironment.getApplication();
    }

    /** Idles the main looper until the intro feed has been loaded or ~10 s pass. */
    static void idleUntilIntro() throws InterruptedException {
        // Polls every 20 ms; on timeout it just returns, leaving the assertions that follow to
        // fail.
        for (long end = System.currentTimeMillis() + 10000; app().getIntroTitle() == null && System.currentTimeMillis() < end; ) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }

    @RunWith(RobolectricTestRunner.class)
    public static class FeedUp {
        static FeedServer feed;

        @BeforeClass
        public static void startFeed() throws Exception {
            // Serves the files under stubs/feed on port 8089 for the whole class; stopped after
            // its last test.
            feed = FeedServer.start(8089, new File("stubs/feed"));
        }

        @AfterClass
        public static void stopFeed() {
            feed.stop();
        }

        @Test
        public void splashEnterOpensIntroWithFeedTexts() throws Exception {
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            ShadowVideoView video = shadowOf((android.widget.VideoView) splash.findViewById(R.id.video_player));
            // The splash first plays the bundled intro video from its raw resource.
            assertEquals("android.resource://" + splash.getPackageName() + "/" + R.raw.intro_mp4, video.getVideoURIString());
            // A video error must switch the splash to its still image.
            video.getOnErrorListener().onError(null, 1, 0);
            assertEquals(View.VISIBLE, splash.findViewById(R.id.image_player).getVisibility());

            // Waits for the feed before the intro screen is built, since the feed texts are
            // expected on it.
            idleUntilIntro();
            splash.findViewById(R.id.enter_button).performClick();
            assertTrue(splash.isFinishing());
            Intent next = shadowOf(splash).getNextStartedActivity();
            assertEquals(IntroActivity.class.getName(), next.getComponent().getClassName());

            // Built from the started intent, as the system would launch it.
            IntroActivity intro = Robolectric.buildActivity(IntroActivity.class, next).setup().get();
            assertEquals("Feed intro title", ((TextView) intro.findViewById(R.id.intro_title)).getText().toString());
            assertEquals("Feed intro text, served by the feed stand-in.",
                    ((TextView) intro.findViewById(R.id.intro_description)).getText().toString());
            // The feed's picture replaces the layout's grey box.
            ImageView image = (ImageView) intro.findViewById(R.id.intro_image);
            // The image loads asynchronously, so this polls for up to 10 s before checking.
            for (long end = System.currentTimeMillis() + 10000; !(image.getDrawable() instanceof BitmapDrawable) && System.currentTimeMillis() < end; ) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(20);
            }
            assertTrue(image.getDrawable() instanceof BitmapDrawable);
        }

        @Test
        public void slideMenuOpensEachSectionAndBackClosesDetail() {
            Class<?>[] screens = {MomentsActivity.class, MinutesActivity.class, QuizActivity.class};
            int[] items = {R.id.slide_menu_2, R.id.slide_menu_3, R.id.slide_menu_4};
            for (int i = 0; i < items.length; i++) {
                // A fresh intro for each item, since each click finishes the screen it was made
                // on.
                IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
                intro.findViewById(items[i]).performClick();
                // Items 2 to 4 lead to moments, minutes and quiz, in the order of BaseActivity's
                // arrays.
                assertEquals(screens[i].getName(), shadowOf(intro).getNextStartedActivity().getComponent().getClassName());
                assertTrue(intro.isFinishing());
            }
            // The action bar button opens the menu; the current section's item closes it and stays.
            IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
            // On the intro backIsVisible is false, so the button toggles the menu.
            intro.getActionBar().getCustomView().findViewById(R.id.action_bar_menu_button).performClick();
            // Lets the drawer's animation finish before its state is read; mMenuDrawer is
            // reachable because the test shares BaseActivity's package.
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            assertEquals(MenuDrawer.STATE_OPEN, intro.mMenuDrawer.getDrawerState());
            intro.findViewById(R.id.slide_menu_1).performClick();
            // Nothing is started: the intro has marked slide_menu_1 as its own item, so the click
            // only closes the menu.
            assertNull(shadowOf(intro).getNextStartedActivity());
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            assertEquals(MenuDrawer.STATE_CLOSED, intro.mMenuDrawer.getDrawerState());
            // A section's item leads back to the intro.
            QuizActivity quiz = Robolectric.buildActivity(QuizActivity.class).setup().get();
            quiz.findViewById(R.id.slide_menu_1).performClick();
            assertEquals(IntroActivity.class.getName(), shadowOf(quiz).getNextStartedActivity().getComponent().getClassName());

            // MomentActivity is opened with title, date, description and image extras; the image
            // link points at the served files.
            Intent open = new Intent().putExtra("title", "t").putExtra("date", "d").putExtra("description", "x")
                    .putExtra("image", feed.getBase() + "images/moment1.png");
            Activity moment = Robolectric.buildActivity(MomentActivity.class, open).setup().get();
            moment.getActionBar().getCustomView().findViewById(R.id.action_bar_menu_button).performClick();
            // Here the action bar button acts as back and finishes the screen.
            assertTrue(moment.isFinishing());
        }
    }

    @RunWith(RobolectricTestRunner.class)
    public static class FeedDown {
        @Test
        public void introKeepsBuiltInTextWithoutFeed() throws Exception {
            // Waits until the intro request has failed and its answer has been handled.
            ThreadPoolExecutor requests = (ThreadPoolExecutor) FPFApplication.clientHttp.getThreadPool();
            // No server runs in this class, so the intro request fails; up to 20 s are allowed for
            // the client's pool to drain.
            for (long end = System.currentTimeMillis() + 20000; requests.getActiveCount() > 0 && System.currentTimeMillis() < end; )
                Thread.sleep(20);
            // The failure answer is handled on the main looper.
            ShadowLooper.idleMainLooper();
            assertNull(app().getIntroTitle());
            IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
            // With intro null the screen keeps the layout strings intro_title and intro_text.
            assertEquals(intro.getString(R.string.intro_title), ((TextView) intro.findViewById(R.id.intro_title)).getText().toString());
            assertEquals(intro.getString(R.string.intro_text), ((TextView) intro.findViewById(R.id.intro_description)).getText().toString());
        }
    }
}
