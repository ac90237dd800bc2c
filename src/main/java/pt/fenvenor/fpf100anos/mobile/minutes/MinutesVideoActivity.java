/*
 * Plays a video URL from the launching intent full screen on the phone and, when the media-control
 * SDK's finder reports AV players on the network, offers an action that sends the same URL to one
 * of them. onCreate starts device discovery first; after the finder reports a successful start,
 * the device list is filled, the chooser adapter is built and tvFound is set so the options menu
 * is rebuilt with the TV action. Added or removed devices rebuild the list and reopen a chooser
 * that is open. Choosing a TV stores its IP in FPFApplication.selectedIP, plays the video there
 * and closes the activity, while pause and resume keep phone playback through currentPosition and
 * shouldResume.
 */
package pt.fenvenor.fpf100anos.mobile.minutes;

import android.app.ActionBar;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager.LayoutParams;
import android.widget.MediaController;
import android.widget.Toast;
import android.widget.VideoView;

import com.samsung.android.sdk.SsdkUnsupportedException;
import com.samsung.android.sdk.mediacontrol.Smc;
import com.samsung.android.sdk.mediacontrol.SmcAvPlayer;
import com.samsung.android.sdk.mediacontrol.SmcDevice;
import com.samsung.android.sdk.mediacontrol.SmcDeviceFinder;
import com.samsung.android.sdk.mediacontrol.SmcItem;

import java.util.ArrayList;

import net.simonvt.menudrawer.MenuDrawer;

import pt.fenvenor.fpf100anos.mobile.BaseActivity;
import pt.fenvenor.fpf100anos.mobile.FPFApplication;
import pt.fenvenor.fpf100anos.mobile.R;

public class MinutesVideoActivity extends BaseActivity implements TVChooserInterface {

	private String url;
	private String title;
	protected MediaPlayer mMediaPlayer;
	private VideoView videoView;
	private ActionBar actionBar;
	private MyMedia mMedia;
	/**
	 * Playback position in milliseconds, saved in onPause and sought to in onPrepared when the
	 * video is prepared again.
	 */
	private int currentPosition;
	/**
	 * Set only when onPause stopped active playback; cleared once onPrepared or onResume restarts
	 * it.
	 */
	private boolean shouldResume = false;
	/**
	 * Picks which menu resource onCreateOptionsMenu inflates; set by addTVMenu and cleared only
	 * when a removal leaves no devices.
	 */
	private boolean tvFound = false;
	private ArrayList<MultimediaDevice> items;
	private Dialog tvDialog;
	private Smc mSmcLib;
	private SmcDeviceFinder mDeviceFinder;
	/**
	 * Target of playOnTV; matched from FPFApplication.selectedIP during list rebuilds, or set
	 * directly by tvChoosed.
	 */
	private SmcAvPlayer selectedTV;
	private ArrayList<SmcDevice> mDeviceList;
	private TVChooserAdapter adapterTV;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video);

		// Discovery starts before the URL check, so it also runs when the activity is about to
		// finish; onDestroy stops it.
		startSearchingDevices();

		setActionBarTitle(getString(R.string.minutes_action_bar_title));

		// Disable the menu drawer touch gestures
		mMenuDrawer.setTouchMode(MenuDrawer.TOUCH_MODE_NONE);

		setActionBarIcon(R.drawable.action_bar_back_button);
		backIsVisible = true;
		url = getIntent().getStringExtra("url");
		title = getIntent().getStringExtra("title");

		// A missing or empty url extra leaves nothing to play or share, so the activity shows an
		// error and closes before any view setup.
		if (TextUtils.isEmpty(url)) {
			Toast.makeText(this, getString(R.string.streaming_error_text),
					Toast.LENGTH_SHORT).show();
			finish();
			return;
		}

		videoView = (VideoView) findViewById(R.id.video_view);

		getWindow().setFlags(LayoutParams.FLAG_FULLSCREEN,
				LayoutParams.FLAG_FULLSCREEN);

		// Get actionbar and hide it
		actionBar = getActionBar();
		actionBar.hide();

		// Setup media controller
		mMedia = new MyMedia(this);
		// MyMedia shows and hides the action bar together with its controls, so the bar hidden
		// above appears only while the controller is visible.
		mMedia.setMediaPlayer(videoView);
		mMedia.setAnchorView(videoView);
		videoView.setMediaController(mMedia);

		videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

			@Override
			public void onPrepared(MediaPlayer mp) {
				// The prepared player is kept so onPause and onResume can pause and restart it
				// directly.
				mMediaPlayer = mp;
				mMediaPlayer.getCurrentPosition();
				// After a pause the video is prepared again, so playback restarts and jumps back
				// to the saved position; pausing at 42000 ms resumes near 42 seconds.
				if (shouldResume) {
					mMediaPlayer.start();
					videoView.seekTo(currentPosition);
					shouldResume = false;
				}
			}
		});
		Uri uri = Uri.parse(url);
		videoView.setVideoURI(uri);
		videoView.start();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// shouldResume is set only if the video was actually playing, so a video the user paused
		// stays paused on return.
		if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
			mMediaPlayer.pause();
			shouldResume = true;
		}
		if (videoView != null) {
			currentPosition = videoView.getCurrentPosition();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Discovery ends with the activity, so the finder no longer reports to it.
		if (mDeviceFinder != null) {
			mDeviceFinder.setDeviceListener(SmcDevice.TYPE_AVPLAYER, null);
			mDeviceFinder.stop();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (shouldResume) {
			// If the kept player cannot start here, the exception is caught and shouldResume stays
			// true, so onPrepared restarts playback instead.
			try {
				mMediaPlayer.start();
				shouldResume = false;
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Sends the url to selectedTV as web video content starting at position 0; selectedTV must
	 * already be set, as tvChoosed does.
	 */
	public void playOnTV() {
		Uri myUri = Uri.parse(url);
		SmcItem videoItem = new SmcItem(new SmcItem.WebContent(myUri, "video/*"));
		SmcAvPlayer.PlayInfo ci = new SmcAvPlayer.PlayInfo(0L);

		selectedTV.play(videoItem, ci);

		Toast.makeText(this,
				getString(R.string.streaming_sending_text),
				Toast.LENGTH_SHORT).show();
		
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * addTVMenu invalidates the menu, so this runs again whenever tvFound changes.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		if (tvFound) {
			getMenuInflater().inflate(R.menu.minutes, menu);
		} else {
			getMenuInflater()
					.inflate(R.menu.minutes_whithout_allshare, menu);
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// Shares the video URL as plain text, with the title as the subject.
		if (id == R.id.action_share) {
			Intent share = new Intent(android.content.Intent.ACTION_SEND);
			share.setType("text/plain");
			share.putExtra(Intent.EXTRA_TEXT, url);
			share.putExtra(Intent.EXTRA_SUBJECT, title);
			startActivity(share);
			return true;
		} else if (id == R.id.action_all_share) {
			showTVDevices();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Media controller whose visibility drives the action bar's, keeping the bar hidden in full
	 * screen except while the controls are up.
	 */
	class MyMedia extends MediaController {

		public MyMedia(Context context) {
			super(context);
		}

		@Override
		public void show() {
			super.show();
			actionBar.show();
		}

		@Override
		public void hide() {
			super.hide();
			actionBar.hide();
		}
	}

	/**
	 * Creates and initializes the SDK, then starts a finder whose results arrive through the
	 * status listener. An unsupported SDK is only logged, and any other exception ends discovery
	 * quietly, leaving the menu without the TV action.
	 */
	private void startSearchingDevices() {
		try {
			mSmcLib = new Smc();
			try {
				mSmcLib.initialize(getBaseContext());
			} catch (SsdkUnsupportedException e) {
				e.printStackTrace();
			}
			mDeviceFinder = new SmcDeviceFinder(this);
			mDeviceFinder.setStatusListener(new SmcDeviceFinder.StatusListener() {

				@Override
				public void onStarted(SmcDeviceFinder deviceFinder, int error) {
					// Only an error code of 0 installs the device listener and the first list;
					// other codes leave discovery without one.
					if (error == 0) {
						mDeviceFinder = deviceFinder;
						showDeviceList();
					}
				}

				@Override
				public void onStopped(SmcDeviceFinder deviceFinder) {
					// Only the finder this activity still holds is cleared, so a stop reported by
					// another instance leaves the current reference intact.
					if (mDeviceFinder == deviceFinder) {
						mDeviceFinder.setStatusListener(null);
						mDeviceFinder = null;
					}
				}
			});

			mDeviceFinder.start();
		} catch (Exception e) {
		}
	}

	private void showDeviceList() {
		// The device type here must match getConnectedDevices, so the listener and the list
		// cover the same devices.
		mDeviceFinder.setDeviceListener(SmcDevice.TYPE_AVPLAYER,
				mDeviceDiscoveryListener);
		// Each device becomes a MultimediaDevice row holding the SDK device, and a device whose IP
		// matches the stored one becomes selectedTV again.
		mDeviceList = getConnectedDevices();
		// With no devices no adapter is built, so showTVDevices does nothing.
		if (mDeviceList != null && mDeviceList.size() > 0) {

			addTVMenu();

			items = new ArrayList<MultimediaDevice>();

			for (int i = 0; i < mDeviceList.size(); i++) {

				Log.d("FPF", "AVPlayer: " + mDeviceList.get(i).getName() + " ["
						+ mDeviceList.get(i).getIpAddress() + "] connected");

				MultimediaDevice mmDevice = new MultimediaDevice(mDeviceList
						.get(i).getName(),
						"tv_chooser_tv_image_selector");
				mmDevice.setDevice(mDeviceList.get(i));
				items.add(mmDevice);

				if (!TextUtils.isEmpty(FPFApplication.selectedIP)) {
					if (mDeviceList.get(i).getIpAddress()
							.equals(FPFApplication.selectedIP)) {
						selectedTV = (SmcAvPlayer) (mDeviceList.get(i));
					}
				}
			}

			adapterTV = new TVChooserAdapter(this,
					R.layout.tv_chooser_item, items);
		}
	}

	/**
	 * Rebuilds items from the finder's current list and drops selectedTV unless a device with its
	 * IP is still listed. For example, with selectedTV at IP A and a new list holding only B,
	 * currentTVExists stays false and selectedTV becomes null. A new adapter is built each time,
	 * so an open chooser must be reopened to show it.
	 */
	private void refreshDevicesList() {
		if (adapterTV == null) {
			items = new ArrayList<MultimediaDevice>();
		}
		mDeviceList = getConnectedDevices();
		items.clear();

		boolean currentTVExists = false;

		for (int i = 0; i < mDeviceList.size(); i++) {

			Log.d("FPF", "AVPlayer: " + mDeviceList.get(i).getName() + " ["
					+ mDeviceList.get(i).getIpAddress() + "] connected");

			MultimediaDevice mmDevice = new MultimediaDevice(mDeviceList
					.get(i).getName(),
					"tv_chooser_tv_image_selector");
			mmDevice.setDevice(mDeviceList.get(i));
			items.add(mmDevice);

			if (!TextUtils.isEmpty(FPFApplication.selectedIP)) {
				if (mDeviceList.get(i).getIpAddress()
						.equals(FPFApplication.selectedIP)) {
					selectedTV = (SmcAvPlayer) (mDeviceList.get(i));
				}
			}

			if (selectedTV != null) {
				if (selectedTV.getIpAddress().equals(
						mDeviceList.get(i).getIpAddress())) {
					currentTVExists = true;
				}
			}
		}

		if (mDeviceList.size() == 0) {
			selectedTV = null;
		}

		if (!currentTVExists) {
			selectedTV = null;
		}

		adapterTV = new TVChooserAdapter(this,
				R.layout.tv_chooser_item, items);
		adapterTV.notifyDataSetChanged();
	}

	/**
	 * Each callback rebuilds the list, updates the menu and reopens the chooser if it is showing,
	 * so the dialog reflects the new adapter.
	 */
	private final SmcDeviceFinder.DeviceListener mDeviceDiscoveryListener = new SmcDeviceFinder.DeviceListener() {
		@Override
		public void onDeviceRemoved(SmcDeviceFinder deviceFinder,
				SmcDevice device, int type) {

			Log.d("FPF", "AVPlayer: " + device.getName() + " ["
					+ device.getIpAddress() + "] is removed");

			refreshDevicesList();

			// With an empty list the TV action leaves the menu and the open chooser is closed.
			if (mDeviceList != null && mDeviceList.size() > 0) {

				addTVMenu();

			} else {

				tvFound = false;
				invalidateOptionsMenu();

				if (tvDialog != null && tvDialog.isShowing()) {
					tvDialog.dismiss();
				}
			}

			// Reached with a dialog still showing only when devices remain, since the empty case
			// dismissed it above.
			if (tvDialog != null && tvDialog.isShowing()) {
				showTVDevices();
			}
		}

		@Override
		public void onDeviceAdded(SmcDeviceFinder deviceFinder, SmcDevice device) {

			Log.d("FPF", "AVPlayer: " + device.getName() + " ["
					+ device.getIpAddress() + "] is found");

			refreshDevicesList();

			if (mDeviceList != null && mDeviceList.size() > 0) {
				addTVMenu();
			} else {
				addTVMenu();
			}

			if (tvDialog != null && tvDialog.isShowing()) {
				showTVDevices();
			}
		}
	};

	/**
	 * Casts the finder's list of AV players to ArrayList for callers that index and size it.
	 */
	private ArrayList<SmcDevice> getConnectedDevices() {
		return (ArrayList<SmcDevice>) mDeviceFinder
				.getDeviceList(SmcDevice.TYPE_AVPLAYER);
	}

	/**
	 * Sets tvFound and asks Android to rebuild the options menu, which calls onCreateOptionsMenu
	 * again.
	 */
	public void addTVMenu() {
		tvFound = true;
		invalidateOptionsMenu();
	}

	public void showTVDevices() {
		if (adapterTV != null) {
			// An open chooser is dismissed first, so a refresh replaces the dialog instead of
			// stacking another.
			if (tvDialog != null) {
				tvDialog.dismiss();
			}
			tvDialog = FPFApplication.showTVChooser(this, adapterTV,
					this);
		}
	}

	@Override
	public void tvChoosed(SmcDevice player) {
		selectedTV = (SmcAvPlayer) player;
		FPFApplication.selectedIP = selectedTV.getIpAddress();
		playOnTV();
		finish();
	}

	@Override
	public void phoneChoosed() {
		selectedTV = null;
		FPFApplication.selectedIP = "";
	}
}
