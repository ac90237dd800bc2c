/*
 * Checks that FacebookActivity's helper methods pass their arguments on to SimpleFacebook and
 * refuse to run before the activity's first resume. SimpleFacebook records each call, with its
 * method name and arguments, in CALLS, and reset clears that before each test. helpers lists every
 * helper with fixed arguments. The first test compares the recorded calls, row by row in the same
 * order, with a table of expected values, turning entities into text through plain. The listeners,
 * privacy, image and file are single instances held in fields, so arguments can be compared by
 * identity.
 */
package pt.fenvenor.tpframework.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;

import com.sromku.simple.fb.SimpleFacebook;
import com.sromku.simple.fb.entities.Album;
import com.sromku.simple.fb.entities.Event;
import com.sromku.simple.fb.entities.Feed;
import com.sromku.simple.fb.entities.Photo;
import com.sromku.simple.fb.entities.Post;
import com.sromku.simple.fb.entities.Privacy;
import com.sromku.simple.fb.entities.Score;
import com.sromku.simple.fb.entities.Video;
import com.sromku.simple.fb.listeners.*;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.Arrays;
import java.util.List;

/**
 * A plain Application, so no framework application setup runs for these tests.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FacebookActivityTest {

    /**
     * An empty subclass for Robolectric to build, so the helpers run exactly as an app's own
     * activity inherits them.
     */
    public static class FbActivity extends FacebookActivity {
    }

    /**
     * Each listener is a separate anonymous object, so equality in assertArrayEquals holds only
     * for the very instance handed to the helper.
     */
    final OnLoginListener login = new OnLoginListener() {};
    final OnLogoutListener logout = new OnLogoutListener() {};
    final OnProfileListener profile = new OnProfileListener() {};
    final OnPublishListener publish = new OnPublishListener() {};
    final OnInviteListener invite = new OnInviteListener() {};
    final OnFriendsListener friends = new OnFriendsListener() {};
    final OnAccountsListener accounts = new OnAccountsListener() {};
    final OnAlbumsListener albums = new OnAlbumsListener() {};
    final OnCommentsListener comments = new OnCommentsListener() {};
    final OnEventsListener events = new OnEventsListener() {};
    final OnGroupsListener groups = new OnGroupsListener() {};
    final OnLikesListener likes = new OnLikesListener() {};
    final OnPhotosListener photos = new OnPhotosListener() {};
    final OnPostsListener posts = new OnPostsListener() {};
    final OnScoresListener scores = new OnScoresListener() {};
    final OnVideosListener videos = new OnVideosListener() {};
    final OnPageListener page = new OnPageListener() {};
    /**
     * plain compares privacy and image by reference, to prove the helper passed the given objects
     * through.
     */
    final Privacy privacy = new Privacy();
    final Bitmap image = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
    /**
     * The File prints as its path "clip.mp4", which is how it appears in the expected video row.
     */
    final File file = new File("clip.mp4");
    final String[] ids = { "u1", "u2" };

    @Before
    public void setUp() {
        // Clears calls recorded by an earlier test; helpersThrowBeforeFirstResume relies on this
        // to find CALLS empty.
        SimpleFacebook.reset();
    }

    /** Every helper, called as a subclass calls it. */
    private List<Runnable> helpers(final FbActivity a) {
        // The order here must match the rows of expected in the first test, since call i is
        // compared with row i.
        return Arrays.asList(
                () -> a.performFacebookLogout(logout),
                () -> a.performFacebookLogin(login),
                () -> a.getMyProfile(profile),
                () -> a.getUserProfile("u1", profile),
                () -> a.publishToFeed(true, "n", "c", "d", "m", "p", "l", publish),
                () -> a.publishToFeed(false, "n", "c", "d", "m", "p", "l", privacy, publish),
                () -> a.createAlbum("al", "desc", privacy, publish),
                () -> a.publishPhoto(image, "ph", "place", publish),
                () -> a.publishPhotoToAlbum(image, "ph", "place", "a1", publish),
                () -> a.publishVideo(file, "v", "vd", publish),
                () -> a.publishScore(42, publish),
                () -> a.inviteFriends("hi", "x", invite),
                () -> a.inviteSuggestedFriends(ids, "hi", "x", invite),
                () -> a.inviteOneFriend("u1", "hi", "x", invite),
                () -> a.getFriends(friends),
                () -> a.getUserAccounts(accounts),
                () -> a.getAlbums(albums),
                () -> a.getComments("e1", comments),
                () -> a.getEvents(Event.EventDecision.MAYBE, events),
                () -> a.getEntityEvents("pg", Event.EventDecision.ATTENDING, events),
                () -> a.getGroups(groups),
                () -> a.getLikes("e1", likes),
                () -> a.getPhotos(photos),
                () -> a.getPhotos("u1", photos),
                () -> a.getPosts(posts),
                () -> a.getPosts("u1", posts),
                () -> a.getPosts("u1", Post.PostType.LINKS, posts),
                () -> a.getScores(scores),
                () -> a.getVideos(videos),
                () -> a.getVideos("u1", videos),
                () -> a.getPage("pg", page));
    }

    @Test
    public void helpersCallFacebookWithWhatTheyWereGiven() {
        // setup() runs create, start and resume; the helpers work only after the first resume.
        FbActivity a = Robolectric.buildActivity(FbActivity.class).setup().get();
        // With logins allowed, the login helper leaves the activity logged in, even though logout
        // ran just before it.
        SimpleFacebook.loginAllowed = true;
        for (Runnable helper : helpers(a))
            helper.run();
        assertTrue(a.isLoggedIn());

        // One row per call: the method name, then the arguments as plain shows them. publishToFeed
        // without privacy records "false" in its feed text plus a separate true, while with
        // privacy it records "true" and no flag. publishPhotoToAlbum records the album id "a1"
        // where publishPhoto records true.
        Object[][] expected = {
                { "logout", logout }, { "login", login },
                { "getProfile", profile }, { "getProfile", "u1", profile },
                { "publish", "feed n c d m p l false", true, publish },
                { "publish", "feed n c d m p l true", publish },
                { "publish", "album al desc true", publish },
                { "publish", "photo ph place true", true, publish },
                { "publish", "photo ph place true", "a1", publish },
                { "publish", "video clip.mp4 v vd", publish },
                { "publish", "score 42", publish },
                { "invite", "hi", "x", invite }, { "invite", ids, "hi", "x", invite },
                { "invite", "u1", "hi", "x", invite },
                { "getFriends", friends }, { "getAccounts", accounts }, { "getAlbums", albums },
                { "getComments", "e1", comments }, { "getEvents", Event.EventDecision.MAYBE, events },
                { "getEvents", "pg", Event.EventDecision.ATTENDING, events }, { "getGroups", groups },
                { "getLikes", "e1", likes }, { "getPhotos", photos }, { "getPhotos", "u1", photos },
                { "getPosts", posts }, { "getPosts", "u1", posts },
                { "getPosts", "u1", Post.PostType.LINKS, posts }, { "getScores", scores },
                { "getVideos", videos }, { "getVideos", "u1", videos }, { "getPage", "pg", page } };
        assertEquals(expected.length, SimpleFacebook.CALLS.size());
        for (int i = 0; i < expected.length; i++) {
            SimpleFacebook.Call call = SimpleFacebook.CALLS.get(i);
            // Sized to the recorded argument count, so an extra or missing argument makes the
            // arrays differ.
            Object[] actual = new Object[call.args.length + 1];
            actual[0] = call.method;
            for (int j = 0; j < call.args.length; j++)
                actual[j + 1] = plain(call.args[j]);
            assertArrayEquals("call " + i, expected[i], actual);
        }
    }

    @Test
    public void helpersThrowBeforeFirstResume() {
        // Created and started, but not resumed.
        FbActivity a = Robolectric.buildActivity(FbActivity.class).create().start().get();
        assertFalse(a.isLoggedIn());
        for (Runnable helper : helpers(a)) {
            try {
                helper.run();
                // fail throws an AssertionError, not a RuntimeException, so it escapes the catch
                // and fails the test.
                fail();
            } catch (RuntimeException e) {
                assertEquals(a.getString(pt.fenvenor.tpframework.R.string.facebook_not_initialized), e.getMessage());
            }
        }
        // Each helper threw before reaching SimpleFacebook, so nothing was recorded.
        assertTrue(SimpleFacebook.CALLS.isEmpty());
    }

    @Test
    public void resultArrivingBeforeResumeReachesFacebook() {
        FbActivity a = Robolectric.buildActivity(FbActivity.class).create().start().get();
        // Unlike the helpers, onActivityResult is passed on even before the first resume.
        a.onActivityResult(1, Activity.RESULT_OK, null);
        assertEquals("onActivityResult", SimpleFacebook.CALLS.get(0).method);
    }

    /** What an entity holds, as text (privacy: whether it is the one given). */
    private Object plain(Object o) {
        // Feed, Album, Photo, Video and Score each become one line of text. Anything else, such as
        // listeners, strings and enums, is returned unchanged to be compared by equals.
        if (o instanceof Feed) {
            Feed f = (Feed) o;
            return "feed " + f.getName() + " " + f.getCaption() + " " + f.getDescription() + " " + f.getMessage()
                    + " " + f.getPicture() + " " + f.getLink() + " " + (f.getPrivacy() == privacy);
        }
        if (o instanceof Album) {
            Album al = (Album) o;
            return "album " + al.getName() + " " + al.getMessage() + " " + (al.getPrivacy() == privacy);
        }
        if (o instanceof Photo) {
            Photo p = (Photo) o;
            return "photo " + p.getName() + " " + p.getPlace() + " " + (p.getImage() == image);
        }
        if (o instanceof Video) {
            Video v = (Video) o;
            return "video " + v.getVideo() + " " + v.getName() + " " + v.getDescription();
        }
        if (o instanceof Score)
            return "score " + ((Score) o).getScore();
        return o;
    }
}
