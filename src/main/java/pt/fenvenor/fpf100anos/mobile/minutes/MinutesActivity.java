/*
 * Fetches the minutes feed for the current language, parses it into Minutes and shows it as a
 * paged carousel on tablets or a scrolling list on phones. onCreate sends the GET request with the
 * shared handler. onSuccess fills the minutes field and attaches an adapter, and onFailure shows
 * the alert container with a network or data message. retryConnection resends the same request
 * from the alert. Tapping a list row, or a page through MinutesPagerAdapter, opens
 * MinutesVideoActivity with that entry's video url and title.
 */
package pt.fenvenor.fpf100anos.mobile.minutes;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.apache.http.conn.HttpHostConnectException;
import org.json.JSONObject;

import pt.fenvenor.fpf100anos.mobile.BaseActivity;
import pt.fenvenor.fpf100anos.mobile.FPFApplication;
import pt.fenvenor.fpf100anos.mobile.R;

public class MinutesActivity extends BaseActivity
{
    private ListView list;

    private ViewPager pager;

    private ImageView loading;

    private LinearLayout alertContainer;

    private TextView alertTitle, alertText;

    /**
     * Stays null until the first successful parse. The phone list's click handler indexes it by
     * row position.
     */
    private Minutes[] minutes;

    /**
     * Index of the page last selected in the pager. It is written only by the page-change
     * listener.
     */
    protected int actualPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // R.bool.isTablet also picks the adapter in onSuccess, so orientation and display mode
        // follow the same flag.
        if (getResources().getBoolean(R.bool.isTablet)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // Content goes through mMenuDrawer from BaseActivity, so the slide menu wraps this layout.
        mMenuDrawer.setContentView(R.layout.activity_minutes_list);
        setActionBarTitle(getString(R.string.minutes_action_bar_title));
        selectSlideMenuItem(R.id.slide_menu_3);

        list = (ListView) findViewById(R.id.minutes_list);
        pager = (ViewPager) findViewById(R.id.minutes_pager);

        loading = (ImageView) findViewById(R.id.loading);
        alertContainer = (LinearLayout) findViewById(R.id.alert_container);
        alertTitle = (TextView) findViewById(R.id.alert_title);
        alertText = (TextView) findViewById(R.id.alert_text);

        ((AnimationDrawable) loading.getDrawable()).start();

        // Only some layouts contain the logo, so it is null-checked before its animation starts.
        View logo = findViewById(R.id.logo);

        if (logo != null) {
            ((AnimationDrawable) ((ImageView) findViewById(R.id.logo)).getDrawable()).start();
        }

        FPFApplication application = (FPFApplication) getApplication();

        // The request is asynchronous, so minutes stays null until handler.onSuccess runs. The
        // lang parameter comes from string resources.
        FPFApplication.clientHttp.get(FPFApplication.FEED_MINUTES, new RequestParams("lang",
            getString(R.string.lang)), handler);

        // onCreate chooses by whether the layout has a pager, while onSuccess chooses by
        // R.bool.isTablet. The tablet layout must therefore be the one that contains
        // R.id.minutes_pager.
        if (pager != null) {
            pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageSelected(final int position)
                {
                    actualPosition = position;
                }

                @Override
                public void onPageScrolled(int position, float positionOffset,
                    int positionOffsetPixels)
                {
                }

                @Override
                public void onPageScrollStateChanged(int state)
                {
                }
            });

            // Sets the gap in pixels between neighbouring carousel pages, read from a dimension
            // resource.
            pager.setPageMargin(getResources().getDimensionPixelOffset(R.dimen.minutes_pager_margin));
        } else {
            // On phones the list itself handles taps. On tablets each page sets its own click
            // listener in MinutesPagerAdapter.
            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id)
                {
                    Intent intent = new Intent(MinutesActivity.this, MinutesVideoActivity.class);
                    // position indexes minutes, the same array the list adapter was built from in
                    // onSuccess. An entry without its media object opens with no url.
                    intent.putExtra("url", minutes[position].getImage() == null ? null : minutes[position].getImage().getVideoUrl());
                    intent.putExtra("title", minutes[position].getTitle());
                    startActivity(intent);
                }
            });
        }
    }

    /**
     * Takes a View so it can serve as a click callback. It resets the screen to the loading state
     * and then sends the same request as onCreate.
     */
    public void retryConnection(View v)
    {
        loading.setVisibility(View.VISIBLE);
        alertContainer.setVisibility(View.GONE);

        FPFApplication.clientHttp.get(FPFApplication.FEED_MINUTES, new RequestParams("lang",
            getString(R.string.lang)), handler);
    }

    /**
     * The one handler shared by the first request and every retry.
     */
    private AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler() {
        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody)
        {
            // A null body does nothing, so the loading animation stays on screen and no alert
            // appears.
            if (responseBody != null) {
                String responseGet = new String(responseBody);

                try {
                    JSONObject jsonObj = new JSONObject(responseGet);
                    // Only response.minutes is parsed. A missing key or bad JSON falls into the
                    // catch, which shows the data alert.
                    responseGet = jsonObj.getJSONObject("response").getJSONArray("minutes")
                        .toString();

                    Gson gson = new Gson();
                    // Gson matches fields by their @SerializedName keys, so an entry without
                    // "mobile" gets a null image.
                    minutes = gson.fromJson(responseGet, Minutes[].class);

                    if (getResources().getBoolean(R.bool.isTablet)) {
                        // Keeps three pages on each side of the current one alive, which lets the
                        // zoom transform show several neighbours at once.
                        pager.setOffscreenPageLimit(3);
                        pager.setAdapter(new MinutesPagerAdapter(MinutesActivity.this,
                            R.layout.minutes_list_row, minutes));

                        // The true argument draws pages in reverse order.
                        pager.setPageTransformer(true, new ZoomOutPageTransformer());
                    } else {
                        list.setAdapter(new MinutesListAdapter(MinutesActivity.this,
                            R.layout.minutes_list_row, minutes));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // A parse failure reuses onFailure. The exception is not an
                    // HttpHostConnectException, so the data alert is shown.
                    onFailure(statusCode, headers, responseBody, e);
                }

                // Reached after both a good parse and a failed one. In the failed case onFailure
                // has already hidden the view.
                loading.setVisibility(View.GONE);
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
            Throwable error)
        {
            // Only a failure to connect to the host counts as a network error. Timeouts, error
            // statuses and parse failures all show the data alert.
            if (error instanceof HttpHostConnectException) {
                alertTitle.setText(getString(R.string.alert_network_error_title));
                alertText.setText(getString(R.string.alert_network_error_text));
            } else {
                alertTitle.setText(getString(R.string.alert_data_error_title));
                alertText.setText(getString(R.string.alert_data_error_text));
            }

            loading.setVisibility(View.GONE);

            // Fades the alert from transparent to opaque. Visibility is set just before start so
            // the first frame is already transparent.
            final ValueAnimator animator = ObjectAnimator.ofFloat(alertContainer, "alpha",
                new float[] {
                        0f, 1f
                });
            animator.setDuration(getResources().getInteger(android.R.integer.config_mediumAnimTime));
            alertContainer.setVisibility(View.VISIBLE);
            animator.start();
        }
    };

    /**
     * Shrinks, fades and pulls pages toward the centre as they leave it. position is the page's
     * offset from the centre in page widths, so 0 is centred and -1 or 1 is one full page to the
     * side.
     */
    public class ZoomOutPageTransformer implements ViewPager.PageTransformer {
        private static final float MIN_SCALE = 0.75f;
        private static final float MIN_SCALE_TEXT = 0f;

        private static final float MIN_ALPHA = 0.5f;

        public void transformPage(View view, float position)
        {
            int pageWidth = view.getWidth();
            int pageHeight = view.getHeight();

            if (position < -1) { // [-Infinity,-1)
                // This page is way off-screen to the left.
                view.setAlpha(0);

            } else if (position <= 1) { // [-1,1]
                // Modify the default slide transition to shrink the page as well

                float scaleFactor = Math.max(MIN_SCALE, 1 - Math.abs(position));
                // Text fades ten times faster than the page. At position 0.05 the factor is 1 -
                // 0.5 = 0.5, and from |position| 0.1 onward it is 0, so only the centred page
                // shows its text.
                float scaleFactorText = Math.max(MIN_SCALE_TEXT, 1 - Math.abs(10 * position));
                // At position 0.5 the scale is max(0.75, 0.5) = 0.75, so each margin is an eighth
                // of the page's height or width.
                float vertMargin = pageHeight * (1 - scaleFactor) / 2;
                float horzMargin = pageWidth * (1 - scaleFactor) / 2;
                // Moves a shrunk page back toward the centre by its horizontal margin, less half
                // its vertical margin. This narrows the gap the scaling leaves between pages.
                if (position < 0) {
                    view.setTranslationX(horzMargin - vertMargin / 2);
                } else {
                    view.setTranslationX(-horzMargin + vertMargin / 2);
                }

                // Scale the page down (between MIN_SCALE and 1)
                view.setScaleX(scaleFactor);
                view.setScaleY(scaleFactor);

                // Fade the page text out near the edges (between 0 and 1)
                View text1 = view.findViewById(R.id.minutes_date);
                // Both ids come from the minutes_list_row layout that MinutesPagerAdapter
                // inflates. A page without them would make the visibility calls below throw.
                View text2 = view.findViewById(R.id.minutes_title);

                // Fade the page relative to its size.
                view.setAlpha(MIN_ALPHA + (scaleFactor - MIN_SCALE) / (1 - MIN_SCALE)
                    * (1 - MIN_ALPHA));

                // Page alpha runs from 0.5 at the minimum scale of 0.75 up to 1 when centred. Text
                // is hidden outright once its factor reaches 0.
                if (scaleFactorText <= 0) {
                    text1.setVisibility(View.INVISIBLE);
                    text2.setVisibility(View.INVISIBLE);
                } else {

                    text1.setVisibility(View.VISIBLE);
                    text2.setVisibility(View.VISIBLE);
                    text1.setAlpha(scaleFactorText);
                    text2.setAlpha(scaleFactorText);

                }

            } else { // (1,+Infinity]
                // This page is way off-screen to the right.
                view.setAlpha(0);
            }
        }
    }

}
