// Stand-in for simple-fb's SimpleFacebook: records every call; while logged in, answers with what a test put in ANSWERS.
package com.sromku.simple.fb;

import android.app.Activity;
import android.content.Intent;

import com.sromku.simple.fb.entities.Album;
import com.sromku.simple.fb.entities.Event;
import com.sromku.simple.fb.entities.Feed;
import com.sromku.simple.fb.entities.Photo;
import com.sromku.simple.fb.entities.Post;
import com.sromku.simple.fb.entities.Score;
import com.sromku.simple.fb.entities.Video;
import com.sromku.simple.fb.listeners.OnAccountsListener;
import com.sromku.simple.fb.listeners.OnActionListener;
import com.sromku.simple.fb.listeners.OnAlbumsListener;
import com.sromku.simple.fb.listeners.OnCommentsListener;
import com.sromku.simple.fb.listeners.OnEventsListener;
import com.sromku.simple.fb.listeners.OnFriendsListener;
import com.sromku.simple.fb.listeners.OnGroupsListener;
import com.sromku.simple.fb.listeners.OnInviteListener;
import com.sromku.simple.fb.listeners.OnLikesListener;
import com.sromku.simple.fb.listeners.OnLoginListener;
import com.sromku.simple.fb.listeners.OnLogoutListener;
import com.sromku.simple.fb.listeners.OnPageListener;
import com.sromku.simple.fb.listeners.OnPhotosListener;
import com.sromku.simple.fb.listeners.OnPostsListener;
import com.sromku.simple.fb.listeners.OnProfileListener;
import com.sromku.simple.fb.listeners.OnPublishListener;
import com.sromku.simple.fb.listeners.OnScoresListener;
import com.sromku.simple.fb.listeners.OnVideosListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SimpleFacebook {

    /** One call on the helper: the method's name and its arguments, listener included. */
    public static class Call {
        public final String method;
        public final Object[] args;

        Call(String method, Object[] args) {
            this.method = method;
            this.args = args;
        }
    }

    /** Every call made, oldest first. */
    public static final List<Call> CALLS = new ArrayList<Call>();
    /** Per method name, what onComplete gets while logged in (null if not put). */
    public static final Map<String, Object> ANSWERS = new HashMap<String, Object>();
    /** Whether a login succeeds; off unless a test turns it on. */
    public static boolean loginAllowed;

    private static SimpleFacebook instance;
    private static SimpleFacebookConfiguration configuration;
    private static boolean loggedIn;

    /**
     * The activity is ignored and one instance serves every caller, while simple-fb also keeps the
     * activity given here for its later dialogs and requests.
     */
    public static SimpleFacebook getInstance(Activity activity) {
        if (instance == null)
            instance = new SimpleFacebook();
        return instance;
    }

    public static void setConfiguration(SimpleFacebookConfiguration simpleFacebookConfiguration) {
        configuration = simpleFacebookConfiguration;
    }

    public static SimpleFacebookConfiguration getConfiguration() {
        return configuration;
    }

    /** Logged out, no calls, answers or configuration, logins refused. */
    public static void reset() {
        CALLS.clear();
        ANSWERS.clear();
        loginAllowed = false;
        loggedIn = false;
        configuration = null;
    }

    /**
     * This is only recorded, while simple-fb hands the result to the Facebook SDK to finish a
     * login or dialog.
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        CALLS.add(new Call("onActivityResult", new Object[] { activity, requestCode, resultCode, data }));
    }

    public boolean isLogin() {
        return loggedIn;
    }

    /**
     * No Facebook login screen opens here: the listener hears onFail or onLogin at once, on the
     * calling thread, as loginAllowed decides.
     */
    public void login(OnLoginListener onLoginListener) {
        CALLS.add(new Call("login", new Object[] { onLoginListener }));
        if (!loginAllowed) {
            onLoginListener.onFail("login refused");
            return;
        }
        loggedIn = true;
        onLoginListener.onLogin();
    }

    public void logout(OnLogoutListener onLogoutListener) {
        CALLS.add(new Call("logout", new Object[] { onLogoutListener }));
        loggedIn = false;
        onLogoutListener.onLogout();
    }

    public void getProfile(OnProfileListener l) { request("getProfile", l); }
    public void getProfile(String id, OnProfileListener l) { request("getProfile", l, id); }

    public void publish(Feed feed, OnPublishListener l) { request("publish", l, feed); }
    public void publish(Feed feed, boolean withDialog, OnPublishListener l) { request("publish", l, feed, withDialog); }
    public void publish(Album album, OnPublishListener l) { request("publish", l, album); }
    public void publish(Photo photo, boolean withDialog, OnPublishListener l) { request("publish", l, photo, withDialog); }
    public void publish(Photo photo, String albumId, OnPublishListener l) { request("publish", l, photo, albumId); }
    public void publish(Video video, OnPublishListener l) { request("publish", l, video); }
    public void publish(Score score, OnPublishListener l) { request("publish", l, score); }

    public void invite(String message, OnInviteListener l, String data) { request("invite", l, message, data); }
    public void invite(String[] to, String message, OnInviteListener l, String data) { request("invite", l, to, message, data); }
    public void invite(String to, String message, OnInviteListener l, String data) { request("invite", l, to, message, data); }

    public void getFriends(OnFriendsListener l) { request("getFriends", l); }
    public void getAccounts(OnAccountsListener l) { request("getAccounts", l); }
    public void getAlbums(OnAlbumsListener l) { request("getAlbums", l); }
    public void getComments(String entityId, OnCommentsListener l) { request("getComments", l, entityId); }
    public void getEvents(Event.EventDecision decision, OnEventsListener l) { request("getEvents", l, decision); }
    public void getEvents(String parentId, Event.EventDecision decision, OnEventsListener l) { request("getEvents", l, parentId, decision); }
    public void getGroups(OnGroupsListener l) { request("getGroups", l); }
    public void getLikes(String entityId, OnLikesListener l) { request("getLikes", l, entityId); }
    public void getPhotos(OnPhotosListener l) { request("getPhotos", l); }
    public void getPhotos(String entityId, OnPhotosListener l) { request("getPhotos", l, entityId); }
    public void getPosts(OnPostsListener l) { request("getPosts", l); }
    public void getPosts(String entityId, OnPostsListener l) { request("getPosts", l, entityId); }
    public void getPosts(String entityId, Post.PostType type, OnPostsListener l) { request("getPosts", l, entityId, type); }
    public void getScores(OnScoresListener l) { request("getScores", l); }
    public void getVideos(OnVideosListener l) { request("getVideos", l); }
    public void getVideos(String entityId, OnVideosListener l) { request("getVideos", l, entityId); }
    public void getPage(String pageId, OnPageListener l) { request("getPage", l, pageId); }

    /** Records the call (listener last); answers onComplete when logged in, else onFail. */
    @SuppressWarnings("unchecked")
    private void request(String method, OnActionListener<?> listener, Object... args) {
        Object[] all = new Object[args.length + 1];
        System.arraycopy(args, 0, all, 0, args.length);
        all[args.length] = listener;
        CALLS.add(new Call(method, all));
        if (listener == null)
            return;
        if (loggedIn)
            ((OnActionListener<Object>) listener).onComplete(ANSWERS.get(method));
        else
            listener.onFail("not logged in");
    }
}
