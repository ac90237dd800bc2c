package pt.fenvenor.tpframework.activities;

import android.content.Intent;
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
import com.sromku.simple.fb.listeners.OnAccountsListener;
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

import java.io.File;

import pt.fenvenor.tpframework.R;

/**
 * Activity base that exposes SimpleFacebook calls as protected helpers, with results arriving only
 * through the listeners passed in. Every helper throws a RuntimeException with the
 * facebook_not_initialized message while mSimpleFacebook is null. That holds until the first
 * onResume or result, so calls made from onCreate or onStart of a fresh instance throw. App id and
 * permissions come from TPApplication, which sets them only when an app id is present.
 */
public class FacebookActivity extends BaseActivity {

	/**
	 * The Facebook object that is used to make all the requests.
	 */
	private SimpleFacebook mSimpleFacebook;


	/**
	 * Fetched on every resume, so the field refers to the helper for this Activity once it is
	 * visible. Nothing in this class clears it again.
	 */
	@Override
	protected void onResume() {
		super.onResume();

		// get the current instance of SimpleFacebook for this Activity
		mSimpleFacebook = SimpleFacebook.getInstance(this);
	}

	/**
	 * Every result goes to the helper before the superclass, whatever its requestCode, so login
	 * and dialog results reach SimpleFacebook.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// A recreated instance gets its result before its first onResume, so the helper is
		// fetched here too.
		mSimpleFacebook = SimpleFacebook.getInstance(this);
		mSimpleFacebook.onActivityResult(this, requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Check if user is logged in to his Facebook account.
	 * 
	 * @return 
	 *            <ul>
	 *            <li><code>true</code> - logged in.</li>
	 *            <li><code>false</code> - not logged in, or SimpleFacebook
	 *            was not initialized yet.</li>
	 *            </ul>
	 */
	protected boolean isLoggedIn() {
		// Null means onResume has not run yet. That is reported as logged out instead of throwing
		// like the other helpers.
		if (mSimpleFacebook == null) {
			return false;
		}
		else{
			return mSimpleFacebook.isLogin();
		}
	}
	
	/**
	 * Returns null before the first onResume, so callers using the helper directly must check.
	 */
	protected SimpleFacebook getFacebookHelper(){
		return mSimpleFacebook;
	}

	// ///////////////////////////////////
	// Login/logout
	// ///////////////////////////////////

	/**
	 * Login with the configured permissions.
	 * 
	 * @param onLoginListener
	 *            The login listener
	 * @throws RuntimeException if SimpleFacebook instance was not initialized
	 *                              before this call.<br>
	 */
	protected void performFacebookLogin(OnLoginListener onLoginListener) {
		if(mSimpleFacebook!=null){
			// The permissions requested are those set on SimpleFacebook in TPApplication.onCreate,
			// not chosen per call.
			mSimpleFacebook.login(onLoginListener);
		}
		else{
			throw new RuntimeException(getString(R.string.facebook_not_initialized));
		}
	}

	/**
	 * Logout from the current Facebook session.
	 * 
	 * @param onLogoutListener
	 *            The logout listener
	 * @throws RuntimeException if SimpleFacebook instance was not initialized
	 *                              before this call.<br>
	 */
	protected void performFacebookLogout(OnLogoutListener onLogoutListener) {
		if(mSimpleFacebook!=null){
			mSimpleFacebook.logout(onLogoutListener);
		}
		else{
			throw new RuntimeException(getString(R.string.facebook_not_initialized));
		}
	}

	// ///////////////////////////////////
	// Profiles
	// ///////////////////////////////////

	/**
	 * Get the profile of the logged in user.
	 *
	 * @param onProfileListener
	 *            The profile listener
	 * @throws RuntimeException if SimpleFacebook instance was not initialized
	 *                              before this call.<br>
	 */
	protected void getMyProfile(OnProfileListener onProfileListener) {
		if(mSimpleFacebook!=null){
			// Without an id this reads the logged-in user's profile. getUserProfile passes an
			// explicit id instead.
			mSimpleFacebook.getProfile(onProfileListener);
		}
		else{
			throw new RuntimeException(getString(R.string.facebook_not_initialized));
		}
	}

	/**
	 * Get the profile of a given id.
	 * 
	 * @param userId
	 *            The profile id.
	 * @param onProfileListener
	 *            The listener for the requested profile
	 * @throws RuntimeException if SimpleFacebook instance was not initialized
	 *                              before this call.<br>
	 */
	protected void getUserProfile(String userId, OnProfileListener onProfileListener) {
		if(mSimpleFacebook!=null){
			mSimpleFacebook.getProfile(userId, onProfileListener);
		}
		else{
			throw new RuntimeException(getString(R.string.facebook_not_initialized));
		}
	}

	// ///////////////////////////////////
	// Publish
	// ///////////////////////////////////

	/**
	 * Publish a feed.
	 *
	 * @param toTheDialog
	 *            indicate whether to publish through the dialog.
	 * @param name
	 *            The name of the thing you are sharing.
	 * @param caption
	 *            The caption (under the name).
	 * @param description
	 *            The description under the caption.
	 * @param message
	 *            The message which user want to say about the thing
	 *            (the name) he is publishing.
	 * @param picture
	 *            The picture url to be shown.
	 * @param link
	 *            The link to the page you want to share.
	 * @param onPublishListener
	 *            The listener for the result of this invoke.
	 * @throws RuntimeException if SimpleFacebook instance was not initialized
	 *                              before this call.<br>
	 */
	protected void publishToFeed(boolean toTheDialog,
			String name, String caption, String description,
			String message, String picture, String link,
			OnPublishListener onPublishListener) {

		if (mSimpleFacebook != null) {
			// Builds the same feed as the overload with privacy, minus that one field. A field
			// added to one builder should be added to the other.
			Feed feed = new Feed.Builder()
					.setMessage(message)
					.setName(name)
					.setCaption(caption)
					.setDescription(description)
					.setPicture(picture)
					.setLink(link)
					.build();

			// True takes the publish overload with the dialog flag. False takes the two-argument
			// publish.
			if (toTheDialog) {
				mSimpleFacebook.publish(feed, true, onPublishListener);
			}
			else {
				mSimpleFacebook.publish(feed, onPublishListener);
			}
		}
		else{
			throw new RuntimeException(getString(R.string.facebook_not_initialized));
		}
	}

	/**
	 * Publish a feed with privacy settings.
	 * 
	 * @param toTheDialog
	 *            indicate whether to publish through the dialog.
	 * @param name
	 *            The name of the thing you are sharing.
	 * @param caption
	 *            The caption (under the name).
	 * @param description
	 *            The description under the caption.
	 * @param message
	 *            The message which user want to say about the thing (the
	 *            name) he is publishing.
	 * @param picture
	 *            The picture url to be shown.
	 * @param link
	 *            The link to the page you want to share.
	 * @param privacy
	 *            The privacy settings what define who can see the post.
	 * @param onPublishListener
	 *            The listener for the result of this invoke.
	 * @throws RuntimeException if SimpleFacebook instance was not initialized
	 *                              before this call.<br>
	 */
	protected void publishToFeed(boolean toTheDialog,
			String name, String caption, String description,
			String message, String picture, String link,
			 Privacy privacy, OnPublishListener onPublishListener) {

		if (mSimpleFacebook != null) {
			// Same fields as the overload without privacy, plus the privacy setting that controls
			// who can see the post.
			Feed feed = new Feed.Builder()
					.setMessage(message)
					.setName(name)
					.setCaption(caption)
					.setDescription(description)
					.setPicture(picture)
					.setLink(link)
					.setPrivacy(privacy)
					.build();

			if (toTheDialog) {
				mSimpleFacebook.publish(feed, true, onPublishListener);
			}
			else {
				mSimpleFacebook.publish(feed, onPublishListener);
			}
		}
		else{
			throw new RuntimeException(getString(R.string.facebook_not_initialized));
		}
	}
	
	/**
	 * Create and publish an album.
	 * 
	 * @param albumName
	 *            The album name.
	 * @param description
	 *            The album description.
	 * @param privacy
	 *            The privacy settings what define who can see the album.
	 * @param onPublishListener
	 *            Album listener
	 * @throws RuntimeException if SimpleFacebook instance was not initialized
	 *                              before this call.<br>
	 */
	protected void createAlbum(String albumName, String description, Privacy privacy,
			OnPublishListener onPublishListener){
		if(mSimpleFacebook!=null){
			// The album description is stored as the album's message.
			Album album = new Album.Builder()
			.setName(albumName)
			.setMessage(description)
			.setPrivacy(privacy)
			.build();

			mSimpleFacebook.publish(album, onPublishListener);
		}
		else{
			throw new RuntimeException(getString(R.string.facebook_not_initialized));
		}
	}
	
	/**
	 * Publish a photo.
	 *
	 * @param image
	 *            The photo.
	 * @param name
	 *            The name/description to appear under the photo.
	 * @param placeId
	 *            The place Id where photo was taken.
	 * @param onPublishListener
	 *            The listener for the result of this invoke.
	 * @throws RuntimeException if SimpleFacebook instance was not initialized
	 *                              before this call.<br>
	 */
	protected void publishPhoto(Bitmap image, String name, String placeId,
			OnPublishListener onPublishListener) {
		if(mSimpleFacebook!=null){
			Photo photo = new Photo.Builder()
					.setImage(image)
					.setName(name)
					.setPlace(placeId)
					.build();
			
			// The dialog flag is always true here, unlike publishToFeed, where the caller chooses.
			mSimpleFacebook.publish(photo, true, onPublishListener);
		}
		else{
			throw new RuntimeException(getString(R.string.facebook_not_initialized));
		}
	}

	/**
	 * Same photo fields as publishPhoto, but sent to the album with albumId through the publish
	 * overload that takes an album id instead of the flag.
	 */
	protected void publishPhotoToAlbum(Bitmap image, String name, String placeId, String albumId,
							 OnPublishListener onPublishListener) {
		if(mSimpleFacebook!=null){
			Photo photo = new Photo.Builder()
					.setImage(image)
					.setName(name)
					.setPlace(placeId)
					.build();

			mSimpleFacebook.publish(photo, albumId, onPublishListener);
		}
		else{
			throw new RuntimeException(getString(R.string.facebook_not_initialized));
		}
	}
	
	/**
	 * Publish video.
	 *
	 * @param file
	 *            The video file.
	 * @param name
	 *            The video name.
	 * @param description
	 *            The video description.
	 * @param onPublishListener
	 *            The listener for the result of this invoke.
	 * @throws RuntimeException if SimpleFacebook instance was not initialized
	 *                              before this call.<br>
	 */
	protected void publishVideo(File file, String name, String description,
			OnPublishListener onPublishListener) {
		if(mSimpleFacebook!=null){
			Video video = new Video.Builder()
			.setVideo(file)
			.setName(name)
			.setDescription(description)
			.build();
			
			mSimpleFacebook.publish(video, onPublishListener);
		}
		else{
			throw new RuntimeException(getString(R.string.facebook_not_initialized));
		}
	}
	
	/**
	 * Publish user's score.
	 *
	 * @param scoreNumber
	 *            The score to be published.
	 * @param onPublishListener
	 *            The listener for the result of this invoke.
	 * @throws RuntimeException if SimpleFacebook instance was not initialized
	 *                              before this call.<br>
	 */
	protected void publishScore(int scoreNumber, 
			OnPublishListener onPublishListener) {
		if(mSimpleFacebook!=null){
			Score score = new Score.Builder()
			.setScore(scoreNumber)
			.build();
			
			mSimpleFacebook.publish(score, onPublishListener);
		}
		else{
			throw new RuntimeException(getString(R.string.facebook_not_initialized));
		}
	}

	// ///////////////////////////////////
	// Invite
	// ///////////////////////////////////

	/**
	 * Let the user send invites to his friends.
	 * 
	 * @param message
	 *            The message you would like to show to user as an
	 *            invitation.
	 * @param extra 
	 *            Optional data sent with the invitation.
	 * @param onInviteListener
	 *            The listener for the result of this invoke.
	 * @throws RuntimeException if SimpleFacebook instance was not initialized
	 *                              before this call.<br>
	 */
	protected void inviteFriends(String message, String extra,
			OnInviteListener onInviteListener){
		if(mSimpleFacebook!=null){
			// In the library call, extra goes after the listener, unlike the parameter order of
			// this method.
			mSimpleFacebook.invite(message,
					onInviteListener, extra);
		}
		else{
			throw new RuntimeException(getString(R.string.facebook_not_initialized));
		}
	}

	/**
	 * Let the user send invites to suggested friends.<br>
	 * 
	 * @param userId
	 *            The ids to invite.
	 * @param message
	 *            The message you would like to show to user as an
	 *            invitation.
	 * @param extra 
	 *            Optional data sent with the invitation.
	 * @param onInviteListener
	 *            The listener for the result of this invoke.
	 * @throws RuntimeException if SimpleFacebook instance was not initialized
	 *                              before this call.<br>
	 */
	protected void inviteSuggestedFriends(String[] userId, String message,
			String extra, OnInviteListener onInviteListener){
		if(mSimpleFacebook!=null){
			// The String[] overload of invite targets several ids at once. inviteOneFriend uses
			// the single-id overload.
			mSimpleFacebook.invite(userId, message,
					onInviteListener, extra);
		}
		else{
			throw new RuntimeException(getString(R.string.facebook_not_initialized));
		}
	}
	
	/**
	 * Let the user send an invite to one friend.<br>
	 * 
	 * @param userId
	 *            One user id to invite.
	 * @param message
	 *            The message you would like to show to user as an
	 *            invitation.
	 * @param extra 
	 *            Optional data sent with the invitation.
	 * @param onInviteListener
	 *            The listener for the result of this invoke.
	 * @throws RuntimeException if SimpleFacebook instance was not initialized
	 *                              before this call.<br>
	 */
	protected void inviteOneFriend(String userId, String message,
			String extra,
			OnInviteListener onInviteListener){
		if(mSimpleFacebook!=null){
			// Same call as inviteSuggestedFriends, but the single String id selects the one-user
			// overload.
			mSimpleFacebook.invite(userId, message,
					onInviteListener, extra);
		}
		else{
			throw new RuntimeException(getString(R.string.facebook_not_initialized));
		}
	}
	
	// ///////////////////////////////////
	// Fetch data
	// ///////////////////////////////////

	/**
	 * Get the friends of the logged in user.
	 * 
	 * @param onFriendsListener
	 *            The on friends listener
	 * @throws RuntimeException if SimpleFacebook instance was not initialized
	 *                              before this call.<br>
	 */
	protected void getFriends(OnFriendsListener onFriendsListener) {
		if (mSimpleFacebook != null) {
			mSimpleFacebook.getFriends(onFriendsListener);
		}
		else{
			throw new RuntimeException(getString(R.string.facebook_not_initialized));
		}
	}

	/**
	 * Get the accounts of the logged in user.
	 *
	 * @param onAccountsListener
	 *            The listener
	 * @throws RuntimeException if SimpleFacebook instance was not initialized
	 *                              before this call.<br>
	 */
	protected void getUserAccounts(OnAccountsListener onAccountsListener) {
		if (mSimpleFacebook != null) {
			mSimpleFacebook.getAccounts(onAccountsListener);
		}
		else{
			throw new RuntimeException(getString(R.string.facebook_not_initialized));
		}
	}

	/**
	 * Get a list of user's albums.
	 *
	 * @param onAlbumsListener
	 *            The on albums listener
	 * @throws RuntimeException if SimpleFacebook instance was not initialized
	 *                              before this call.<br>
	 */
	protected void getAlbums(OnAlbumsListener onAlbumsListener) {
		if (mSimpleFacebook != null) {
			mSimpleFacebook.getAlbums(onAlbumsListener);
		}
		else{
			throw new RuntimeException(getString(R.string.facebook_not_initialized));
		}
	}

	/**
	 * Get a list of the comments on an entity.
	 *
	 * @param entityId
	 *            The entity's identifier.
	 * @param onCommentsListener
	 *          	The on comments listener
	 * @throws RuntimeException if SimpleFacebook instance was not initialized
	 *                              before this call.<br>
	 */
	protected void getComments(String entityId, OnCommentsListener onCommentsListener) {
		if (mSimpleFacebook != null) {
			mSimpleFacebook.getComments(entityId, onCommentsListener);
		}
		else{
			throw new RuntimeException(getString(R.string.facebook_not_initialized));
		}
	}
	
	/**
	 * Get the events of the logged in user.
	 *
	 * @param eventDecision
	 *            The user's decision on the events to get.<br>
	 * @param onEventsListener
	 *          	The on events listener
	 * @throws RuntimeException if SimpleFacebook instance was not initialized
	 *                              before this call.<br>
	 */
	protected void getEvents(Event.EventDecision eventDecision, 
			OnEventsListener onEventsListener) {
		if (mSimpleFacebook != null) {
			// Without a parent id, the events read are those of the logged-in user.
			mSimpleFacebook.getEvents(eventDecision, onEventsListener);
		}
		else{
			throw new RuntimeException(getString(R.string.facebook_not_initialized));
		}
	}
	
	/**
	 * Get a list of events for a given parent, for example a page.
	 *
	 * @param parentId
	 *            The "parent" id.
	 * @param eventDecision
	 *            The event's decision.<br>
	 * @param onEventsListener
	 *          	The on events listener
	 * @throws RuntimeException if SimpleFacebook instance was not initialized
	 *                              before this call.<br>
	 */
	protected void getEntityEvents(String parentId, Event.EventDecision eventDecision,
			OnEventsListener onEventsListener) {
		if (mSimpleFacebook != null) {
			// parentId selects whose events are read, for example a page. eventDecision still
			// filters them.
			mSimpleFacebook.getEvents(parentId, eventDecision, onEventsListener);
		}
		else{
			throw new RuntimeException(getString(R.string.facebook_not_initialized));
		}
	}
	
	/**
	 *  Get the user's groups.
	 *
	 * @param onGroupsListener
	 *            The on groups listener
	 * @throws RuntimeException if SimpleFacebook instance was not initialized
	 *                              before this call.<br>
	 */
	protected void getGroups(OnGroupsListener onGroupsListener) {
		if (mSimpleFacebook != null) {
			mSimpleFacebook.getGroups(onGroupsListener);
		}
		else{
			throw new RuntimeException(getString(R.string.facebook_not_initialized));
		}
	}
	
	/**
	 * Get the likes of an entity.
	 *
	 * @param entityId
	 *            The id of an entity.
	 * @param onLikesListener
	 *            The on likes listener
	 * @throws RuntimeException if SimpleFacebook instance was not initialized
	 *                              before this call.<br>
	 */
	protected void getLikes(String entityId, OnLikesListener onLikesListener) {
		if (mSimpleFacebook != null) {
			mSimpleFacebook.getLikes(entityId, onLikesListener);
		}
		else{
			throw new RuntimeException(getString(R.string.facebook_not_initialized));
		}
	}
	
	/**
	 * Get the photos of the logged in user.
	 *
	 * @param onPhotosListener
	 *          	The on photos listener
	 * @throws RuntimeException if SimpleFacebook instance was not initialized
	 *                              before this call.<br>
	 */
	protected void getPhotos(OnPhotosListener onPhotosListener) {
        if (mSimpleFacebook != null) {
            // The overload without an id reads the logged-in user's photos. getPhotos(String, ...)
            // reads another entity's.
            mSimpleFacebook.getPhotos(onPhotosListener);
        }
        else{
            throw new RuntimeException(getString(R.string.facebook_not_initialized));
        }
    }

	/**
	 * Get the list of photos of any entity.
	 *
	 * @param userId
	 *            The id of the entity to get the photos from.
	 * @param onPhotosListener
	 *          	The on photos listener
	 * @throws RuntimeException if SimpleFacebook instance was not initialized
	 *                              before this call.<br>
	 */
	protected void getPhotos(String userId, OnPhotosListener onPhotosListener) {
		if (mSimpleFacebook != null) {
			mSimpleFacebook.getPhotos(userId, onPhotosListener);
		}
		else{
			throw new RuntimeException(getString(R.string.facebook_not_initialized));
		}
	}
	
	/**
	 * Get the posts from the logged in user's feed.
	 *
	 * @param onPostsListener
	 *            The on posts listener
	 * @throws RuntimeException if SimpleFacebook instance was not initialized
	 *                              before this call.<br>
	 */
	protected void getPosts(OnPostsListener onPostsListener) {
		if (mSimpleFacebook != null) {
			// There are three getPosts overloads: the user's own feed, the feed of a given id, and
			// that feed filtered by postType.
			mSimpleFacebook.getPosts(onPostsListener);
		}
		else{
			throw new RuntimeException(getString(R.string.facebook_not_initialized));
		}
	}

	/**
	 * Get the posts from the feed of a given id.
	 *
	 * @param id
	 *            The id of a user (can be also a page).
	 * @param onPostsListener
	 *            The on posts listener
	 * @throws RuntimeException if SimpleFacebook instance was not initialized
	 *                              before this call.<br>
	 */
	protected void getPosts(String id, OnPostsListener onPostsListener) {
		if (mSimpleFacebook != null) {
			mSimpleFacebook.getPosts(id, onPostsListener);
		}
		else{
			throw new RuntimeException(getString(R.string.facebook_not_initialized));
		}
	}
	
	/**
	 * Get the posts of a given type from the feed of a given id.
	 *
	 * @param id
	 *            The id of a user (can be also a page).
	 * @param postType
	 *            The type of the posts.
	 * @param onPostsListener
	 *            The on posts listener
	 * @throws RuntimeException if SimpleFacebook instance was not initialized
	 *                              before this call.<br>
	 */
	protected void getPosts(String id, Post.PostType postType, OnPostsListener onPostsListener) {
        if (mSimpleFacebook != null) {
            mSimpleFacebook.getPosts(id, postType, onPostsListener);
        }
        else{
            throw new RuntimeException(getString(R.string.facebook_not_initialized));
        }
    }
	
	/**
	 * Get the scores of the logged in user.
	 *
	 * @param onScoresListener
	 *          	The on scores listener
	 * @throws RuntimeException if SimpleFacebook instance was not initialized
	 *                              before this call.<br>
	 */
	protected void getScores(OnScoresListener onScoresListener) {
		if (mSimpleFacebook != null) {
			mSimpleFacebook.getScores(onScoresListener);
		}
		else{
			throw new RuntimeException(getString(R.string.facebook_not_initialized));
		}
	}
	
	/**
	 * Get the videos of the logged in user.
	 *
	 * @param onVideosListener
	 *          	The on videos listener
	 * @throws RuntimeException if SimpleFacebook instance was not initialized
	 *                              before this call.<br>
	 */
	protected void getVideos(OnVideosListener onVideosListener) {
		if (mSimpleFacebook != null) {
			// The overload without an id reads the logged-in user's videos. getVideos(String, ...)
			// reads another entity's.
			mSimpleFacebook.getVideos(onVideosListener);
		}
		else{
			throw new RuntimeException(getString(R.string.facebook_not_initialized));
		}
	}
	
	/**
	 * Get the videos of any entity.
	 *
	 * @param userId
	 *            The id of the entity to get the videos from
	 * @param onVideosListener
	 *            The on videos listener
	 * @throws RuntimeException if SimpleFacebook instance was not initialized
	 *                              before this call.<br>
	 */
	protected void getVideos(String userId, OnVideosListener onVideosListener) {
		if (mSimpleFacebook != null) {
			mSimpleFacebook.getVideos(userId, onVideosListener);
		}
		else{
			throw new RuntimeException(getString(R.string.facebook_not_initialized));
		}
	}

	/**
	 * Get the information about a page.
	 *
	 * @param pageId
	 *            The id of the page
	 * @param onPageListener
	 *         	  The listener for a Page response
	 * @throws RuntimeException if SimpleFacebook instance was not initialized
	 *                              before this call.<br>
	 */
	protected void getPage(String pageId, OnPageListener onPageListener) {
		if (mSimpleFacebook != null) {
			mSimpleFacebook.getPage(pageId, onPageListener);
		}
		else{
			throw new RuntimeException(getString(R.string.facebook_not_initialized));
		}
	}
}
