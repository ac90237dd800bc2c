/*
 * Shows one moment's title, date, description and background image taken from the launching
 * intent, animates the texts in, and lets the user share the moment or send its image to a TV
 * found on the network through the Smc media-control library. Discovery starts in onCreate; once
 * the finder reports a successful start, the device list feeds a chooser adapter and turns on the
 * TV menu entry, and discovery listener events keep that list, the menu and any open chooser in
 * step. The chosen TV's IP is kept in FPFApplication.selectedIP so later refreshes can reselect
 * it.
 */
package pt.fenvenor.fpf100anos.mobile.moments;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.samsung.android.sdk.mediacontrol.Smc;
import com.samsung.android.sdk.mediacontrol.SmcDevice;
import com.samsung.android.sdk.mediacontrol.SmcDeviceFinder;
import com.samsung.android.sdk.mediacontrol.SmcImageViewer;
import com.samsung.android.sdk.mediacontrol.SmcItem;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import pt.fenvenor.fpf100anos.mobile.BaseActivity;
import pt.fenvenor.fpf100anos.mobile.FPFApplication;
import pt.fenvenor.fpf100anos.mobile.R;
import pt.fenvenor.fpf100anos.mobile.minutes.MultimediaDevice;
import pt.fenvenor.fpf100anos.mobile.minutes.TVChooserAdapter;
import pt.fenvenor.fpf100anos.mobile.minutes.TVChooserInterface;
import pt.fenvenor.tpframework.imageloader.TPImageService;

public class MomentActivity extends BaseActivity implements TVChooserInterface {
	private TextView		titleView;
	private TextView		dateView;
	private TextView		descriptionView;
	private ImageView		imageView;
	
	String					title;
	String					date;
	String					description;
	/**
	 * The image URL is used for display, for the share text, for the disk-cache lookup and for the
	 * TV stream.
	 */
	String					image;
	
	// All Share SDK
	private SmcDeviceFinder							mDeviceFinder;
	/**
	 * mDeviceList holds the finder's image-viewer devices, and items mirrors it one to one as
	 * MultimediaDevice rows for adapterTV.
	 */
	private ArrayList<SmcDevice>					mDeviceList;
	private Smc										mSmcLib;
	/**
	 * Decides which menu onCreateOptionsMenu inflates.
	 */
	private boolean									tvFound = false;
	private TVChooserAdapter						adapterTV;
	private ArrayList<MultimediaDevice>				items;
	/**
	 * Stays null until a TV is chosen or the saved IP matches a listed device; playOnTV needs it
	 * set.
	 */
	private SmcImageViewer					selectedTV;
	private Dialog									tvDialog;

	/**
	 * Receives each image-viewer arrival or removal once showDeviceList registers it; each event
	 * rebuilds the lists and the adapter, then reopens a chooser that is showing so it uses the
	 * new adapter.
	 */
	private final SmcDeviceFinder.DeviceListener	mDeviceDiscoveryListener	= new SmcDeviceFinder.DeviceListener() {

																					@Override
																					public void onDeviceAdded(SmcDeviceFinder deviceFinder, SmcDevice device) {
																						Log.d("FPF", "AVPlayer: " + device.getName() + " [" + device.getIpAddress() + "] is found");
																						refreshDevicesList();
																						if (mDeviceList == null || mDeviceList.size() <= 0) {
																							addTVMenu();
																						} else {
																							addTVMenu();
																						}
																						
																						if (tvDialog != null && tvDialog.isShowing()) {
																							showTVDevices();
																						}
																					}

																					@Override
																					public void onDeviceRemoved(SmcDeviceFinder deviceFinder, SmcDevice device, int deviceType) {
																						Log.d("FPF", "AVPlayer: " + device.getName() + " [" + device.getIpAddress() + "] is removed");
																						refreshDevicesList();
																						// With no devices left the TV action leaves the menu
																						// and the chooser is dismissed, so the isShowing check
																						// below does not reopen an empty one.
																						if (mDeviceList == null || mDeviceList.size() <= 0) {
																							tvFound = false;
																							invalidateOptionsMenu();
																							if(tvDialog != null && tvDialog.isShowing())
																								tvDialog.dismiss();
																						} else {
																							addTVMenu();
																						}
																						
																						if (tvDialog != null && tvDialog.isShowing()) {
																							showTVDevices();
																						}
																					}
																				};

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		// Searching starts at once, but devices reach the menu only after the finder's start
		// callback reports success.
		startSearchingDevices();
		
		// Tablets are locked to landscape and phones to portrait, as chosen by the isTablet
		// resource.
		if (getResources().getBoolean(R.bool.isTablet)) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		
		mMenuDrawer.setContentView(R.layout.activity_moment);
		setActionBarTitle(getString(R.string.moments_action_bar_title));
		backIsVisible = true;
		setActionBarIcon(R.drawable.action_bar_back_button);
		selectSlideMenuItem(R.id.slide_menu_2);
		
		titleView = (TextView) findViewById(R.id.moment_title);
		dateView = (TextView) findViewById(R.id.moment_date);
		descriptionView = (TextView) findViewById(R.id.moment_description);
		imageView = (ImageView) findViewById(R.id.moment_background);
		

		// The four extras come from the launching intent; title must be non-null because
		// toUpperCase is called on it.
		title = getIntent().getStringExtra("title");
		date = getIntent().getStringExtra("date");
		description = getIntent().getStringExtra("description");
		image = getIntent().getStringExtra("image");
		
		System.gc();
		titleView.setText(title.toUpperCase());
		dateView.setText(date);
		descriptionView.setText(description);
		TPImageService.imageLoader.displayImage(image, imageView, FPFApplication.momentsListLoader);

		// A pivot at x 0 makes the scale-in animation in onPostCreate grow each text from its left
		// edge instead of its centre.
		titleView.setPivotX(0f);
		dateView.setPivotX(0f);
		descriptionView.setPivotX(0f);

	}
	
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		// All three texts fade from alpha 0 to 1 and scale from 0.75 to full size, playing
		// together over 1000 ms.
		PropertyValuesHolder		pvhTitleAlpha	= PropertyValuesHolder.ofFloat("alpha", 0.0f, 1.0f);
		PropertyValuesHolder		pvhTitleX		= PropertyValuesHolder.ofFloat("scaleX", 0.75f, 1f);
		PropertyValuesHolder		pvhTitleY		= PropertyValuesHolder.ofFloat("scaleY", 0.75f, 1f);
		ObjectAnimator				objectAnimationTitle	= ObjectAnimator.ofPropertyValuesHolder(titleView, pvhTitleAlpha, pvhTitleX, pvhTitleY);
		
		PropertyValuesHolder		pvhDateAlpha	= PropertyValuesHolder.ofFloat("alpha", 0.0f, 1.0f);
		PropertyValuesHolder		pvhDateX		= PropertyValuesHolder.ofFloat("scaleX", 0.75f, 1f);
		PropertyValuesHolder		pvhDateY		= PropertyValuesHolder.ofFloat("scaleY", 0.75f, 1f);
		ObjectAnimator				objectAnimationDate	= ObjectAnimator.ofPropertyValuesHolder(dateView, pvhDateAlpha, pvhDateX, pvhDateY);
		
		PropertyValuesHolder		pvhDescriptionAlpha	= PropertyValuesHolder.ofFloat("alpha", 0.0f, 1.0f);
		PropertyValuesHolder		pvhDescriptionX		= PropertyValuesHolder.ofFloat("scaleX", 0.75f, 1f);
		PropertyValuesHolder		pvhDescriptionY		= PropertyValuesHolder.ofFloat("scaleY", 0.75f, 1f);
		ObjectAnimator				objectAnimationDescription	= ObjectAnimator.ofPropertyValuesHolder(descriptionView, pvhDescriptionAlpha, pvhDescriptionX, pvhDescriptionY);
		
		
		final AnimatorSet			animatorSet	= new AnimatorSet();
		animatorSet.setDuration(1000);
		animatorSet.playTogether(objectAnimationTitle, objectAnimationDate, objectAnimationDescription);
		animatorSet.start();
		
		super.onPostCreate(savedInstanceState);
	}
	
	/**
	 * Runs again after each invalidateOptionsMenu, so addTVMenu and the removal listener switch
	 * between the menu with the TV action and the one without.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		if (tvFound)
			getMenuInflater().inflate(R.menu.minutes, menu);
		else
			getMenuInflater().inflate(R.menu.minutes_whithout_allshare, menu);
		return true;
	}
	
	/**
	 * Wraps the image URL as web content with a generic image MIME type and hands it to
	 * selectedTV; callers must set selectedTV first, as tvChoosed does.
	 */
	public void playOnTV(){
		Uri myUri = Uri.parse(image);
		
		SmcItem imageItem = new SmcItem(new SmcItem.WebContent(myUri, "image/*"));

		selectedTV.show(imageItem);
		Toast.makeText(this, getString(R.string.streaming_sending_text), Toast.LENGTH_SHORT).show();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here.
		int id = item.getItemId();

		// Builds a plain-text share; the second EXTRA_TEXT replaces the first, so the text sent is
		// the description, a newline and the image URL.
		if (id == R.id.action_share) {
			Intent share = new Intent(android.content.Intent.ACTION_SEND);
			share.setType("text/plain");
			share.putExtra(Intent.EXTRA_TEXT, image);
			share.putExtra(Intent.EXTRA_SUBJECT, title);
			share.putExtra(Intent.EXTRA_TEXT, description + "\n" + image);
			File sourceFile = DiskCacheUtils.findInCache(image, TPImageService.imageLoader.getDiscCache());

			// Image not cached on disk yet: share the text only
			if (sourceFile != null) {
				File destinationFile = new File(sourceFile.getAbsolutePath() + ".jpg" );
				
				// A failed copy shares the text only.
				try {
					copy(sourceFile, destinationFile);
					share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(destinationFile));
					share.setType("image/*");
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			startActivity(share);
		} else if (id == R.id.action_all_share) {
			showTVDevices();
		} else {
			// Any other item falls through to BaseActivity.
			return super.onOptionsItemSelected(item);
		}

		return true;
	}
	
	/**
	 * Streams src into dst in 1024-byte chunks until read returns no more bytes, overwriting dst,
	 * and closes both streams even when a read or write throws.
	 */
	public void copy(File src, File dst) throws IOException {
		InputStream in = new FileInputStream(src);
		OutputStream out = new FileOutputStream(dst);

		try {
			// Transfer bytes from in to out
			byte[] buf = new byte[1024];
			int len;
			while ((len = in.read(buf)) > 0) {
				out.write(buf, 0, len);
			}
		} finally {
			in.close();
			out.close();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Discovery ends with the activity, so the finder no longer reports to it.
		if (mDeviceFinder != null) {
			mDeviceFinder.setDeviceListener(SmcDevice.TYPE_IMAGEVIEWER, null);
			mDeviceFinder.stop();
		}
	}

	/**
	 * Initialises the Smc library and, only if that does not throw, creates and starts an
	 * image-viewer finder; when initialisation fails, mDeviceFinder stays null, which onDestroy
	 * checks.
	 */
	private void startSearchingDevices() {
		mSmcLib = new Smc();
		boolean isDeviceConnectedAlready = false;
		try {
			mSmcLib.initialize(getBaseContext());
			isDeviceConnectedAlready = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (isDeviceConnectedAlready) {

			try {
				mDeviceFinder = new SmcDeviceFinder(this);
				mDeviceFinder.setStatusListener(new SmcDeviceFinder.StatusListener() {

					@Override
					public void onStarted(SmcDeviceFinder deviceFinder, int error) {
						// Only a start with error 0 registers the listener and reads the device
						// list.
						if (error == 0) {
							mDeviceFinder = deviceFinder;
							showDeviceList();
						}
					}

					@Override
					public void onStopped(SmcDeviceFinder deviceFinder) {
						// Clears the field only when the stopped finder is the current one, so a
						// stale stop does not drop a newer finder.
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
	}

	private void showDeviceList() {
		// Listener and getConnectedDevices both use the image viewer type, so events and lists cover the
		// same devices.
		mDeviceFinder.setDeviceListener(SmcDevice.TYPE_IMAGEVIEWER, mDeviceDiscoveryListener);
		mDeviceList = getConnectedDevices();
		// With devices present, the TV menu turns on and the chooser rows are built; with none,
		// adapterTV stays null and showTVDevices does nothing until refreshDevicesList builds an
		// adapter.
		if (mDeviceList != null && mDeviceList.size() > 0) {
			addTVMenu();

			items = new ArrayList<MultimediaDevice>();
			for (int i = 0; i < mDeviceList.size(); i++) {
				Log.d("FPF", "AVPlayer: " + mDeviceList.get(i).getName() + " [" + mDeviceList.get(i).getIpAddress() + "] connected");
				MultimediaDevice mmDevice = new MultimediaDevice(mDeviceList.get(i).getName(), "tv_chooser_tv_image_selector");
				mmDevice.setDevice(mDeviceList.get(i));
				items.add(mmDevice);

				// A device whose IP equals the one saved in FPFApplication.selectedIP becomes
				// selectedTV again, so an earlier choice is restored without asking.
				if (!TextUtils.isEmpty(FPFApplication.selectedIP)) {
					if (mDeviceList.get(i).getIpAddress().equals(FPFApplication.selectedIP)) {
						selectedTV = (SmcImageViewer) mDeviceList.get(i);
					}
				}
			}

			adapterTV = new TVChooserAdapter(this, R.layout.tv_chooser_item, items);
		}
	}

	/**
	 * Rebuilds items from the finder and replaces adapterTV; items is created here only when no
	 * adapter exists yet, and otherwise the shared list is cleared and refilled.
	 */
	private void refreshDevicesList() {
		if(adapterTV == null)
			items = new ArrayList<MultimediaDevice>();
		
		mDeviceList = getConnectedDevices();
		items.clear();
		boolean currentTVExists = false;
		for (int i = 0; i < mDeviceList.size(); i++) {
			Log.d("FPF", "AVPlayer: " + mDeviceList.get(i).getName() + " [" + mDeviceList.get(i).getIpAddress() + "] connected");
			MultimediaDevice mmDevice = new MultimediaDevice(mDeviceList.get(i).getName(), "tv_chooser_tv_image_selector");
			mmDevice.setDevice(mDeviceList.get(i));
			items.add(mmDevice);

			if (!TextUtils.isEmpty(FPFApplication.selectedIP)) {
				if (mDeviceList.get(i).getIpAddress().equals(FPFApplication.selectedIP)) {
					selectedTV = (SmcImageViewer) mDeviceList.get(i);
				}
			}
			
			// selectedTV is kept only if some listed device has its IP; for example, when the
			// chosen TV is removed, no row matches, currentTVExists stays false and selectedTV
			// becomes null.
			if(selectedTV != null){
				if(selectedTV.getIpAddress().equals(mDeviceList.get(i).getIpAddress())){
					currentTVExists = true;
				}
			}
		}
		
		if(mDeviceList.size() == 0){
			selectedTV = null;
		}
		
		if(!currentTVExists){
			selectedTV = null;
		}

		adapterTV = new TVChooserAdapter(this, R.layout.tv_chooser_item, items);
		adapterTV.notifyDataSetChanged();
	}

	/**
	 * Depends on mDeviceFinder being set, which holds only after a successful start.
	 */
	private ArrayList<SmcDevice> getConnectedDevices() {
		return (ArrayList<SmcDevice>) mDeviceFinder.getDeviceList(SmcDevice.TYPE_IMAGEVIEWER);
	}
	
	/**
	 * Sets the flag and asks for the menu to be rebuilt, which makes onCreateOptionsMenu inflate
	 * the menu with the TV action.
	 */
	public void addTVMenu(){
		tvFound = true;
		invalidateOptionsMenu();
	}

	/**
	 * Closes any open chooser before opening a new one so only one is on screen; with no adapter
	 * yet, nothing is shown.
	 */
	public void showTVDevices() {
		if (adapterTV != null) {
			if(tvDialog != null)
				tvDialog.dismiss();
			
			tvDialog = FPFApplication.showTVChooser(this, adapterTV, this);
		}
	}

	@Override
	public void tvChoosed(SmcDevice player) {
		selectedTV = (SmcImageViewer) player;
		FPFApplication.selectedIP = selectedTV.getIpAddress();
		playOnTV();
	}
	
	@Override
	public void phoneChoosed() {
		selectedTV = null;
		FPFApplication.selectedIP = "";
	}
}
