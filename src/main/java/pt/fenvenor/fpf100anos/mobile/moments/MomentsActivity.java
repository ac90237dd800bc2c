/*
 * Shows a list of moments grouped by decade, fetched from the moments feed in onPostCreate and
 * built in the response handler. The handler flattens every decade's media into one list. The
 * parallel lists times and indexes give each media item's decade name and decade number, and the
 * handler adds one filter row per decade. On tablets prepareSeekBar also lays out a seek bar with
 * one stop per decade. List scrolls, filter row clicks, decade label clicks and seek bar releases
 * all update the same highlighted label and move either the list or the seek bar to match, and the
 * scrolling flag stops a list scroll started by the seek bar from driving the seek bar back.
 */
package pt.fenvenor.fpf100anos.mobile.moments;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.PaintDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.os.Bundle;
import android.text.SpannableString;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;

import org.apache.http.Header;
import org.apache.http.conn.HttpHostConnectException;
import org.json.JSONObject;

import pt.fenvenor.fpf100anos.mobile.BaseActivity;
import pt.fenvenor.fpf100anos.mobile.FPFApplication;
import pt.fenvenor.fpf100anos.mobile.R;
import pt.fenvenor.tpframework.imageloader.TPImageService;
import pt.fenvenor.tpframework.views.TPSeekBar;

import uk.co.chrisjenx.paralloid.views.ParallaxListView;

/**
 * Registers itself as the special title listener in onCreate and removes itself in onDestroy, so
 * tapping the action bar title toggles the decade filter panel through specialTitleClicked.
 */
public class MomentsActivity extends BaseActivity implements BaseActivity.SpecialTitleListener {

	/**
	 * Seek bar units per decade; with 4 decades the bar's maximum is 400.
	 */
	private static final int SEEKBAR_SCALE_FACTOR = 100;
	/**
	 * Media of all decades in feed order; a position here matches the same position in times and
	 * indexes, and itemClicked reads the view tag as an index into it.
	 */
	protected ArrayList<MomentsMedia> objs;
	private ParallaxListView listView;
	private Moments[] moments;
	private LinearLayout scrollContainer;
	private ScrollView scroller;
	private TextView actualSelected;
	private TPSeekBar seekBar;
	/**
	 * previousProgress is the progress left after the last touch release, and onProgressChanged
	 * compares against it.
	 */
	private int previousProgress, actualIndex;
	/**
	 * Distance between decade stops, set by prepareSeekBar; it stays 0 on phones.
	 */
	protected int step = 0;
	/**
	 * Seek bar positions: entry 0 is 0, entry i is decade i-1's stop, and the last entry is the
	 * maximum.
	 */
	private int[] steps;
	private boolean isUp;
	/**
	 * 1 while the filter panel is slid into view, 0 while it is pushed above its own height.
	 */
	private int filtersState = 0;
	private LinearLayout momentsDecades;
	/**
	 * Tablet decade labels, indexed by decade number; animateSeekBarTo highlights entry id - 1.
	 */
	private TextView[] decadeViews;
	private ImageView loading;
	private MyListView view;
	private LinearLayout alertContainer;
	private TextView alertText;
	private TextView alertTitle;
	protected int actualPosition;
	/**
	 * Decade number for each media item; null until the feed has been parsed.
	 */
	private ArrayList<Integer> indexes;
	/**
	 * Decade name for each media item; onScroll uses its null state to skip scrolls before data
	 * has arrived.
	 */
	private ArrayList<String> times;
	
	@Override
	protected void onDestroy() {
		unlistenSpecialTitleClick(this);
		super.onDestroy();
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		listenToSpecialTitleClick(this);
		// Tablets are locked to landscape and phones to portrait, so the row arithmetic only ever
		// sees one layout per device type.
		if (getResources().getBoolean(R.bool.isTablet)) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);    			
		}
		// The layout goes into the slide menu drawer, so the view lookups below must come after
		// this call.
		mMenuDrawer.setContentView(R.layout.activity_moments);
		setActionBarSpecialTitle("");
		setActionBarTitle("");
		selectSlideMenuItem(R.id.slide_menu_2);
		listView = (ParallaxListView) findViewById(R.id.moments_list_view);
		scroller = (ScrollView) findViewById(R.id.moments_filter);
		scrollContainer = (LinearLayout) findViewById(R.id.moments_filter_container);
		seekBar = (TPSeekBar) findViewById(R.id.moments_seekbar);
		momentsDecades = (LinearLayout) findViewById(R.id.moments_seekbar_decades);
		loading = (ImageView) findViewById(R.id.loading);
		view = (MyListView) findViewById(R.id.moments_list_view_parallax); 
		alertContainer = (LinearLayout) findViewById(R.id.alert_container);
		alertTitle = (TextView) findViewById(R.id.alert_title);
		alertText = (TextView) findViewById(R.id.alert_text);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		
		// The seek bar is only looked up from the layout; without it no seek bar listener is set.
		if (seekBar != null) {
			seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {
					int progress = seekBar.getProgress();
					// Snaps to the nearest decade stop and scrolls the list to it; steps and step
					// are only set by prepareSeekBar. Releases before the first decade or past the
					// last one clamp to that decade.
					if (progress < steps[1]) {
						animateSeekBarTo(1, true);
					} else if (progress > steps[steps.length - 2]) {
						animateSeekBarTo(steps.length - 2, true);
					} else {
						// Picks the nearer of the two stops around the release point; with 4
						// decades the stops are 0, 80, 160, 240, 320, 400, and a release at 200
						// gives x 2, y 3, with distances 40 and 40, so the tie goes to stop 2.
						int x = (progress / step);
						int y = x + 1;
						if ((progress - steps[x]) > (steps[y] - progress)) {
							animateSeekBarTo(y, true);
						} else {
							animateSeekBarTo(x, true);
						}	
					}
					previousProgress = seekBar.getProgress();
				}
				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {
				}

				@Override public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
					// Fraction of the bar reached, used as the gradient's middle stop; a drawable
					// is rebuilt on every change so the centre colour follows the thumb.
					final float prog = progress/(float)seekBar.getMax();
					PaintDrawable p = new PaintDrawable();
					p.setShape(new RectShape());
					ShapeDrawable.ShaderFactory sf = new ShapeDrawable.ShaderFactory() {
						@Override
						public Shader resize(int width, int height) {
							LinearGradient linearGradient = new LinearGradient(0, 0, width, 0,
									new int[] {MomentsActivity.this.getResources().getColor(R.color.moments_seekbar_start_color),MomentsActivity.this.getResources().getColor(R.color.moments_seekbar_center_color),MomentsActivity.this.getResources().getColor(R.color.moments_seekbar_start_color)}, 
									new float[] { 0, prog, 1}, 
									Shader.TileMode.CLAMP);
							return linearGradient;
						}
					};
					p.setShaderFactory(sf);
					seekBar.setProgressDrawable(p);
					// isUp only changes when the progress has moved more than one step away from
					// the last release; smaller moves leave it as it was.
					if (progress > previousProgress + step) {
						isUp = true;
					} else if (progress < previousProgress - step) {
						isUp = false;
					}
				}
			});
		}
		// Image loading pauses while the list scrolls or flings, and scroll events are passed on
		// to the parallax controller.
		listView.setOnScrollListener(new MyScrollListener(TPImageService.imageLoader, true, 
				true, listView.getParallaxViewController()));
		
		((AnimationDrawable) loading.getDrawable()).start();
		View logo = findViewById(R.id.logo);
		if (logo != null) {
			((AnimationDrawable) ((ImageView) findViewById(R.id.logo)).getDrawable()).start();
		}
		// The same request and handler are reused by retryConnection.
		FPFApplication.clientHttp.get(FPFApplication.FEED_MOMENTS, new RequestParams("lang", getString(R.string.lang)), handler);
		// Ties the floating images list to the main list with a factor of 0.5.
		listView.parallaxViewBy(view, 0.5f);
	}
	
	/**
	 * Keeps the decade selection in step with the list: on tablets through the seek bar when
	 * scrolling stops, and on phones through the action bar title while scrolling.
	 */
	private class MyScrollListener extends PauseOnScrollListener {

		public MyScrollListener(ImageLoader imageLoader, boolean pauseOnScroll, boolean pauseOnFling, AbsListView.OnScrollListener listener) {
			super(imageLoader, pauseOnScroll, pauseOnFling, listener);
		}
		
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			super.onScrollStateChanged(view, scrollState);
			
			if (scrollState == SCROLL_STATE_IDLE && getResources().getBoolean(R.bool.isTablet)) {
				// Maps the first visible row to its first media index; each block of 5 rows holds
				// 9 media items, 2, 1, 2, 2, 2; row 7 gives (7/5)*9 + 2*2 - 1 = 12.
				int index = ((view.getFirstVisiblePosition() / 5) * 9) + (view.getFirstVisiblePosition() % 5) * 2 - (view.getFirstVisiblePosition() % 5 > 1 ? 1 : 0);
				// A scroll that animateSeekBarTo started sets scrolling; the first idle state
				// afterwards only clears the flag, so the seek bar is not moved a second time.
				if (!scrolling) {
					// Decade numbers start at 0 while seek bar stops start at 1, hence the + 1.
					animateSeekBarTo(indexes.get(index) + 1, false);
				} else {
					scrolling = false;
				}
			}
			
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			
			if (times != null) {
				// Same row-to-media mapping as in onScrollStateChanged; the result indexes times
				// and indexes.
				int index = ((firstVisibleItem / 5) * 9) + (firstVisibleItem % 5) * 2 - (firstVisibleItem % 5 > 1 ? 1 : 0);
				// On phones the title follows the highlighted decade; it is only updated when the
				// decade changes, while the wrapped parallax listener gets every scroll.
				if (!getResources().getBoolean(R.bool.isTablet) && actualSelected != scrollContainer.getChildAt(indexes.get(index))) {
					setActionBarSpecialTitle(new SpannableString(times.get(index)));
					if (actualSelected != null) {
						actualSelected.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.moments_filter_row_text_size_unselected));
						actualSelected.setTypeface(((FPFApplication) getApplication()).getFont(1));
						actualSelected.setSelected(false);
					}
					actualSelected = (TextView) scrollContainer.getChildAt(indexes.get(index));
					actualSelected.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.moments_filter_row_text_size_selected));
					actualSelected.setTypeface(((FPFApplication) getApplication()).getFont(0));
					actualSelected.setSelected(true);
				}
				
			}
			// Called last so the pause-on-scroll and parallax handling still run when the title is
			// unchanged.
			super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}

	/**
	 * Builds the whole screen from the moments feed on success, or shows an alert on failure.
	 */
	private AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler() {
		
    	@Override
    	public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
    		// A null body leaves the loading animation running and shows no alert.
    		if (responseBody != null) {
    			
    			// The seek bar fades in from transparent on tablets before parsing starts.
    			if (MomentsActivity.this.getResources().getBoolean(R.bool.isTablet)) {
    				
        		    ValueAnimator animator = ObjectAnimator.ofFloat(seekBar, "alpha", new float[] {0,1});
        		    animator.setDuration(MomentsActivity.this.getResources().getInteger(android.R.integer.config_mediumAnimTime));
    				seekBar.setVisibility(View.VISIBLE);
        		    animator.start();
    			}
    			
        		String responseGet = new String(responseBody);
        		try {
					// Only response.moments is read. A missing key or a parse failure is printed
					// and shows the data alert.
					responseGet = new JSONObject(responseGet).getJSONObject("response").getJSONArray("moments").toString();
					Gson gson = new Gson();
					moments = gson.fromJson(responseGet, Moments[].class);
					// prepareSeekBar needs moments, so it must follow the parse.
					if (getResources().getBoolean(R.bool.isTablet)) {
						prepareSeekBar();      							
					}
					objs = new ArrayList<MomentsMedia>();
					times = new ArrayList<String>();
					indexes = new ArrayList<Integer>();
					ArrayList<FloatingImages> floatingImages = new ArrayList<FloatingImages>();
					// For each decade: one filter row, its media and floating images appended in
					// order, and one times and indexes entry per media item, so all three lists
					// keep the same length.
					for (int i = 0; i < moments.length; i++) {
						TextView row = (TextView) getLayoutInflater().inflate(R.layout.moments_filter_row, scrollContainer, false);
						objs.addAll(moments[i].getMedia());
						floatingImages.addAll(moments[i].getFloatingImages());
						String name = moments[i].getDecade();
						row.setText(name);
						
						row.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// Clicking the row already highlighted only toggles the filter
								// panel.
								if (actualSelected != v) {
									if (actualSelected != null) {
										actualSelected.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.moments_filter_row_text_size_unselected));
										actualSelected.setTypeface(((FPFApplication) getApplication()).getFont(1));
										actualSelected.setSelected(false);
									}
									actualSelected = (TextView) v;
									actualSelected.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.moments_filter_row_text_size_selected));
									actualSelected.setTypeface(((FPFApplication) getApplication()).getFont(0));
									actualSelected.setSelected(true);
									specialTitleClicked();
									setActionBarSpecialTitle(actualSelected.getText().toString());
									// Media count of all earlier decades, so ind ends as the media
									// index of the clicked decade's first item.
									int ind = 0;
									for (int i = 0; i < moments.length; i++) {
										if (moments[i].getDecade().equalsIgnoreCase(actualSelected.getText().toString())) {
											// Turns the media index of the decade's first item
											// into a list row, 9 items per 5 rows holding 0-1, 2,
											// 3-4, 5-6, 7-8; ind 13 gives (13/9)*5 + (4/2) + (4%2)
											// = 5 + 2 + 0 = 7, and ind 10 gives 5 + 0 + 1 - 1 = 5.
											int finalInd = ((ind / 9) * 5) + (((ind % 9) / 2)) + ((ind % 9) % 2) - ((ind % 9) == 1 ? 1 : 0);
											listView.smoothScrollToPosition(finalInd);
											break;
										} else {
											ind += moments[i].getMedia().size();
											System.out.println(":::" + ind);
										}
									}
								} else {
									specialTitleClicked();
								}
							}
						});
						// The first decade starts highlighted; on phones its name also becomes the
						// visible action bar title.
						if (i == 0) {
							row.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.moments_filter_row_text_size_selected));
							row.setTypeface(((FPFApplication) getApplication()).getFont(1));
							row.invalidate();
							if (!getResources().getBoolean(R.bool.isTablet)) {
								setActionBarSpecialTitle(name);
								showActionBarSpecialTitle();
							}
						}
						scrollContainer.addView(row);
						for (int j = 0; j < moments[i].getMedia().size(); j++) {
							times.add(name);
							indexes.add(i);
						}
					}
					
					// The adapters are set only after every row and list entry is built.
					listView.setAdapter(new MomentsListAdapter(MomentsActivity.this, R.layout.moments_row, objs.toArray(new MomentsMedia[objs.size()])));

					view.setAdapter(new MomentsFloatingListAdapter(MomentsActivity.this, R.layout.floating_images_row, floatingImages.toArray(new FloatingImages[floatingImages.size()])));
				} catch (Exception e) {
					e.printStackTrace();
					// Parse errors reuse the failure path, which shows the data error alert.
					onFailure(statusCode, headers, responseBody, e);
				}
	    		loading.setVisibility(View.GONE);
    		}
    	};
    	
    	@Override
    	public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
    		
			// Only a refused host connection shows the network alert; any other error, including a
			// parse failure, shows the data alert.
			if (error instanceof HttpHostConnectException) {
				alertTitle.setText(getString(R.string.alert_network_error_title));
				alertText.setText(getString(R.string.alert_network_error_text));
			} else {
				alertTitle.setText(getString(R.string.alert_data_error_title));
				alertText.setText(getString(R.string.alert_data_error_text));					
			}  						
			loading.setVisibility(View.GONE);
    		ValueAnimator animator = ObjectAnimator.ofFloat(alertContainer, "alpha", new float[] {0,1});
    		animator.setDuration(MomentsActivity.this.getResources().getInteger(android.R.integer.config_mediumAnimTime));
			alertContainer.setVisibility(View.VISIBLE);
    		animator.start();
    	}
    };
	/**
	 * Set when animateSeekBarTo scrolls the list, cleared by the next idle state on tablets.
	 */
	private boolean scrolling = false;
    
    protected void prepareSeekBar() {
    	seekBar.setMax(moments.length * SEEKBAR_SCALE_FACTOR);
    	// With 6 decades the maximum is 600 and step 600 / 7 = 85, so the stops are 85, 170 and so
    	// on up to 510.
    	step = seekBar.getMax()/(moments.length + 1);
    	steps = new int[moments.length + 2];
    	// Top and bottom padding are three quarters of one decade slot of the label column's
    	// current height.
    	int padding = momentsDecades.getHeight()/(moments.length + 1);
    	momentsDecades.setPadding(0, padding*3/4, 0, padding*3/4);
    	decadeViews = new TextView[moments.length];
    	// Runs one past the last decade so that steps[moments.length] is also filled; only the
    	// first moments.length passes add labels.
    	for (int i = 0; i < moments.length + 1; i++) {
   			steps[i] = step*i;
    		if (i < moments.length) {
    			TextView textView = (TextView) getLayoutInflater().inflate(R.layout.moments_decade, momentsDecades, false);
    			textView.setText(moments[i].getDecade());
    			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) textView.getLayoutParams();
    			params.weight = 1.0F;
    			textView.setLayoutParams(params);
    			textView.setTag(i);
    			// The first decade starts highlighted and becomes actualSelected, matching the
    			// initial progress of steps[1].
    			if (i == 0) {
    				textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.moments_filter_row_text_size_selected));
    				textView.setTypeface(((FPFApplication) getApplication()).getFont(0));
    				textView.setSelected(true);
    	    		actualSelected = textView;
    			}
    			textView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						int ind = (Integer)v.getTag();
						animateSeekBarTo(ind + 1, true);
					}
				});

    			Animation alphaIn = new AlphaAnimation(0.0f, 1.0f);
    			alphaIn.setDuration(getResources().getInteger(android.R.integer.config_mediumAnimTime));
    			// Labels fade in one after another, 50 ms apart.
    			alphaIn.setStartOffset(i*50);
    			textView.startAnimation(alphaIn);

    			momentsDecades.addView(textView);
    			decadeViews[i] = textView;
    		}
    	}
    	seekBar.setProgress(steps[1]);
    	momentsDecades.invalidate();
    	// The last stop is the true maximum; with 6 decades 7 * 85 is 595, so this sets 600.
    	steps[moments.length + 1] = seekBar.getMax();
    }
    
    @SuppressLint("NewApi")
	private void animateSeekBarTo(final int id, boolean shouldScroll) {
    	// Stop 0 has no decade, so ids below 1 are ignored, as are ids past the steps array.
    	if (id < 1 || id >= steps.length) {
    		return;
    	}
    	
		final int value = steps[id];
		if (actualSelected != null) {
			actualSelected.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.moments_filter_row_text_size_unselected));
			actualSelected.setTypeface(((FPFApplication) getApplication()).getFont(1));
			actualSelected.setSelected(false);
		}
		actualSelected = decadeViews[id - 1];
		actualSelected.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.moments_filter_row_text_size_selected));
		actualSelected.setTypeface(((FPFApplication) getApplication()).getFont(0));
		actualSelected.setSelected(true);

		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
	        // Animates from the current progress to the target with deceleration; older platforms
	        // jump straight to the value.
	        ValueAnimator anim = ValueAnimator.ofInt(seekBar.getProgress(), value);
	        anim.setDuration(getResources().getInteger(android.R.integer.config_shortAnimTime));
	        anim.setInterpolator(new DecelerateInterpolator());
	        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
	            @Override
	            public void onAnimationUpdate(ValueAnimator animation) {
	                int animProgress = (Integer) animation.getAnimatedValue();
	                seekBar.setProgress(animProgress);
	            }
	        });
	        anim.start();
		} else {
			seekBar.setProgress(value);
		}
		// Sums media counts of the decades before id - 1, giving the media index of the target
		// decade's first item.
		int ind = 0;
		for (int i = 0; i < moments.length; i++) {
			if (i != id - 1) {
				ind += moments[i].getMedia().size();
			} else {
				break;
			}
		}
		System.out.println("::::>> " + id);
		if (shouldScroll) {
			// Same media-to-row conversion as in the filter row click; ind 20 gives 10 + 1 + 0 - 0
			// = 11.
			int finalInd = ((ind / 9) * 5) + (((ind % 9) / 2)) + ((ind % 9) % 2) - ((ind % 9) == 1 ? 1 : 0);
			System.out.println(":::: " + shouldScroll + " :: " + finalInd + " -- " + ind + " // " + id);
			// Marks this scroll as started here so the scroll listener does not move the seek bar
			// again when it stops.
			scrolling = true;
			listView.smoothScrollToPosition(finalInd);
		}
	}

	@Override
	public void specialTitleClicked() {
		if (filtersState == 1) {
			// Hiding slides the panel up by its own height and leaves it visible off screen;
			// showing slides it back from that position.
			ObjectAnimator translateAnimator = ObjectAnimator.ofFloat(scroller, "translationY", new float[] {0,-scroller.getHeight()});
			translateAnimator.setDuration(getResources().getInteger(android.R.integer.config_mediumAnimTime));
			translateAnimator.setInterpolator(new DecelerateInterpolator());
		    translateAnimator.start();

		    filtersState = 0;
		} else {
			scroller.setVisibility(View.VISIBLE);
			ObjectAnimator translateAnimator = ObjectAnimator.ofFloat(scroller, "translationY", new float[] {-scroller.getHeight(),0});
			translateAnimator.setInterpolator(new DecelerateInterpolator());
			translateAnimator.setDuration(getResources().getInteger(android.R.integer.config_mediumAnimTime));
		    translateAnimator.start();
		    filtersState = 1;
		}
	}

	public void itemClicked(View v) {
		// The tag holds a position in objs, the flattened media list.
		int index = (Integer)v.getTag();
		MomentsMedia moment = objs.get(index);
		Intent intent = new Intent(MomentsActivity.this, MomentActivity.class);
		intent.putExtra("title", moment.getTitle());
		intent.putExtra("date", moment.getDate());
		intent.putExtra("description", moment.getDescription());
		intent.putExtra("image", getLink(moment.getMedia()));
		startActivity(intent);
	}
	
	@Override
	public void onBackPressed() {
		// Back first closes an open filter panel and only leaves the screen when the panel is
		// already closed.
		if (filtersState == 1) {
			specialTitleClicked();
		} else {
			super.onBackPressed();
		}
	}
	
	/**
	 * Retry the web service connection.
	 * @param v View that was clicked to trigger the action.
	 */
	public void retryConnection(View v) {
		// Restores the loading state and hides the alert before repeating the feed request.
		loading.setVisibility(View.VISIBLE);
		alertContainer.setVisibility(View.GONE);
		FPFApplication.clientHttp.get(FPFApplication.FEED_MOMENTS, new RequestParams("lang", getString(R.string.lang)), handler);
	}

	public String getLink(MomentsMobileMedia media) {
		// Stays empty only if no branch assigns a link.
		String link = "";
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		// Tablets choose the image size by screen height in pixels. Phones choose it by density
		// bucket, and a density between the buckets takes the next one up.
		if (getResources().getBoolean(R.bool.isTablet)) {
			// A 900-pixel-high tablet screen is above 720 but not above 1080, so it gets the
			// xxhdpi link.
			if (metrics.heightPixels > 1080) {
				link = media.getXxxhdpi();
			} else if (metrics.heightPixels > 720) {
				link = media.getXxhdpi();
			} else if (metrics.heightPixels > 480) {
				link = media.getXhdpi();
			} else if (metrics.heightPixels > 320) {
				link = media.getHdpi();
			} else if (metrics.heightPixels > 240) {
				link = media.getMdpi();
			} else {
				link = media.getLdpi();
			}						
		} else {
			switch (metrics.densityDpi) {
			case DisplayMetrics.DENSITY_LOW:
				link = media.getLdpi();			
				break;
			case DisplayMetrics.DENSITY_MEDIUM:
				link = media.getMdpi();
				break;
			case DisplayMetrics.DENSITY_HIGH:
				link = media.getHdpi();
				break;
			case DisplayMetrics.DENSITY_XHIGH:
				link = media.getXhdpi();
				break;
			case DisplayMetrics.DENSITY_XXHIGH:
				link = media.getXxhdpi();
				break;					
			case DisplayMetrics.DENSITY_XXXHIGH:
				link = media.getXxxhdpi();
				break;			
			default:
				// A 400 dpi phone is above 320 but not above 480, so it gets the xxhdpi link; 213
				// dpi is above 160, so it gets hdpi.
				link = metrics.densityDpi > DisplayMetrics.DENSITY_XXHIGH ? media.getXxxhdpi()
					: metrics.densityDpi > DisplayMetrics.DENSITY_XHIGH ? media.getXxhdpi()
					: metrics.densityDpi > DisplayMetrics.DENSITY_HIGH ? media.getXhdpi()
					: metrics.densityDpi > DisplayMetrics.DENSITY_MEDIUM ? media.getHdpi()
					: metrics.densityDpi > DisplayMetrics.DENSITY_LOW ? media.getMdpi() : media.getLdpi();
				break;
			}				
		}
		return link;
	}
}
