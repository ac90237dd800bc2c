/*
 * Drives the minutes screens against FeedServer on port 8089. It covers MinutesActivity's phone
 * list and tablet pager, the error paths for a missing media block and an unreachable feed,
 * MinutesVideoActivity's playback, share and TV chooser, and the image link each adapter picks.
 * SmcDeviceFinder and FPFApplication.selectedIP are static, so they are reset around every test.
 * Loading runs asynchronously and is awaited with waitFor, which idles the main looper between
 * polls.
 */
package pt.fenvenor.fpf100anos.mobile.minutes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.samsung.android.sdk.mediacontrol.SmcAvPlayer;
import com.samsung.android.sdk.mediacontrol.SmcDeviceFinder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.Callable;

import feedstub.FeedServer;
import pt.fenvenor.fpf100anos.mobile.FPFApplication;
import pt.fenvenor.fpf100anos.mobile.R;
import pt.fenvenor.fpf100anos.mobile.moments.MomentsMobileMedia;

@RunWith(RobolectricTestRunner.class)
public class MinutesTest {

    /**
     * Row titles as the list displays them, in feed order. assertOpens expects the title extra in
     * mixed case: entry 1 gives "Minute 2", so the shown text and the passed extra differ in case.
     */
    private static final String[] TITLES = {"MINUTE 1", "MINUTE 2", "MINUTE 3", "MINUTE 4"};
    /**
     * Holds one value per title; null marks the entry whose date view must be GONE rather than
     * showing text.
     */
    private static final String[] DATES = {"01-06-2014", "02-06-2014", null, "04-06-2014"};
    /**
     * Every entry's video is this prefix plus its 1-based position, so entry 2 links to the prefix
     * followed by 3.
     */
    private static final String URL = "http://127.0.0.1:8089/videos/minute.mp4?v=";

    /**
     * Null when a test starts no server; tearDown stops it so that port 8089 is free for the next
     * test.
     */
    private FeedServer server;

    @Before
    public void setUp() {
        // SmcDeviceFinder keeps its devices statically, so each test starts with none.
        SmcDeviceFinder.reset();
        // selectedIP is static too; clearing it keeps a TV chosen by one test from reaching the
        // next.
        FPFApplication.selectedIP = "";
    }

    @After
    public void tearDown() {
        if (server != null) server.stop();
        SmcDeviceFinder.reset();
    }

    /**
     * Polls up to 500 times, 20 ms apart (about 10 s), idling the main looper each round so
     * callbacks posted by the loader run. The final assertTrue fails the test when the condition
     * never held.
     */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500 && !condition.call(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertTrue(condition.call());
    }

    /**
     * Assigns the field so tearDown stops the server. The activity counts as loaded once its
     * loading view is GONE.
     */
    private MinutesActivity loadedMinutes() throws Exception {
        server = FeedServer.start(8089, new File("stubs/feed"));
        final MinutesActivity activity = Robolectric.buildActivity(MinutesActivity.class).setup().get();
        waitFor(() -> activity.findViewById(R.id.loading).getVisibility() == View.GONE);
        return activity;
    }

    /**
     * Reads the next started intent, so each call consumes one start. entry is zero-based: entry 1
     * expects a url ending in 2 and the title Minute 2.
     */
    private static void assertOpens(Activity activity, int entry) {
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(MinutesVideoActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(URL + (entry + 1), started.getStringExtra("url"));
        assertEquals("Minute " + (entry + 1), started.getStringExtra("title"));
    }

    @Test
    public void phoneListShowsEntriesAndOpensTheVideo() throws Exception {
        MinutesActivity activity = loadedMinutes();
        ListView list = (ListView) activity.findViewById(R.id.minutes_list);
        ListAdapter adapter = list.getAdapter();
        assertEquals(TITLES.length, adapter.getCount());
        for (int i = 0; i < TITLES.length; i++) {
            // getView with no convertView inflates a fresh row, so each row is checked apart from
            // what the list has laid out.
            View row = adapter.getView(i, null, list);
            assertEquals(TITLES[i], ((TextView) row.findViewById(R.id.minutes_title)).getText().toString());
            TextView date = (TextView) row.findViewById(R.id.minutes_date);
            if (DATES[i] == null) {
                assertEquals(View.GONE, date.getVisibility());
            } else {
                assertEquals(View.VISIBLE, date.getVisibility());
                assertEquals(DATES[i], date.getText().toString());
            }
        }
        list.performItemClick(adapter.getView(1, null, list), 1, 1);
        assertOpens(activity, 1);
    }

    @Test
    public void phoneListTakesALongerListAfterItIsShown() throws Exception {
        MinutesActivity activity = loadedMinutes();
        ListView list = (ListView) activity.findViewById(R.id.minutes_list);
        MinutesListAdapter adapter = (MinutesListAdapter) list.getAdapter();
        Minutes[] shown = adapter.getMinutesList();
        // Repeats the shown entries three times, turning 4 into 12, then selects the last
        // position, 11. That position only becomes visible if the adapter reports the new count.
        Minutes[] longer = new Minutes[shown.length * 3];
        for (int i = 0; i < longer.length; i++) longer[i] = shown[i % shown.length];
        adapter.setMinutes(longer);
        adapter.notifyDataSetChanged();
        list.setSelection(longer.length - 1);
        ShadowLooper.idleMainLooper();
        adapter.notifyDataSetChanged();
        ShadowLooper.idleMainLooper();
        assertEquals(longer.length - 1, list.getLastVisiblePosition());
    }

    @Test
    public void entryWithoutMediaShowsAndOpensTheVideoErrorScreen() throws Exception {
        // Copies minutes.json into a temp folder with the first "mobile" key renamed. Only the
        // entry holding that first key loses its mobile media; everything else parses as before.
        File folder = Files.createTempDirectory("feed").toFile();
        String feed = new String(Files.readAllBytes(new File("stubs/feed/minutes.json").toPath()), "UTF-8");
        Files.write(new File(folder, "minutes.json").toPath(),
                feed.replaceFirst("\"mobile\":", "\"none\":").getBytes("UTF-8"));
        server = FeedServer.start(8089, folder);
        final MinutesActivity activity = Robolectric.buildActivity(MinutesActivity.class).setup().get();
        final ListView list = (ListView) activity.findViewById(R.id.minutes_list);
        // Waits for the adapter rather than the loading view, since the row checks need the list
        // filled.
        waitFor(() -> list.getAdapter() != null);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals(TITLES[0], ((TextView) row.findViewById(R.id.minutes_title)).getText().toString());
        list.performItemClick(row, 0, 0);
        Intent started = shadowOf(activity).getNextStartedActivity();
        // Without media the click still starts the video screen, but with no url extra, and that
        // screen finishes during setup.
        assertEquals(null, started.getStringExtra("url"));
        assertTrue(Robolectric.buildActivity(MinutesVideoActivity.class, started).setup().get().isFinishing());
    }

    /**
     * The sw600dp qualifier selects the tablet layout, which shows the entries in a ViewPager
     * instead of the list.
     */
    @Test
    @Config(qualifiers = "sw600dp")
    public void tabletPagerShowsEntriesAndOpensTheVideo() throws Exception {
        MinutesActivity activity = loadedMinutes();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.minutes_pager);
        assertEquals(TITLES.length, pager.getAdapter().getCount());
        // Idles so the pager creates its pages; all four end up attached as children.
        ShadowLooper.idleMainLooper();
        assertEquals(TITLES.length, pager.getChildCount());
        View third = null;
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            // Children need not be in entry order, so each page's entry is recovered from its
            // title text.
            int entry = Arrays.asList(TITLES)
                    .indexOf(((TextView) page.findViewById(R.id.minutes_title)).getText().toString());
            assertTrue(entry >= 0);
            if (DATES[entry] != null)
                assertEquals(DATES[entry], ((TextView) page.findViewById(R.id.minutes_date)).getText().toString());
            // Keeps entry 2's page for the click below, which must open the url ending in 3.
            if (entry == 2) third = page;
            // The centred page rests untransformed: full size, opaque, its title shown.
            if (entry == pager.getCurrentItem()) {
                assertEquals(1f, page.getScaleX(), 0f);
                assertEquals(1f, page.getAlpha(), 0f);
                assertEquals(0f, page.getTranslationX(), 0f);
                assertEquals(1f, page.findViewById(R.id.minutes_title).getAlpha(), 0f);
            }
        }
        third.performClick();
        assertOpens(activity, 2);
    }

    @Test
    public void failedFeedShowsTheAlertUntilRetrySucceeds() throws Exception {
        // An empty folder holds no minutes.json, so loading fails with the data error title.
        File empty = Files.createTempDirectory("nofeed").toFile();
        server = FeedServer.start(8089, empty);
        final MinutesActivity activity = Robolectric.buildActivity(MinutesActivity.class).setup().get();
        final View alert = activity.findViewById(R.id.alert_container);
        waitFor(() -> alert.getVisibility() == View.VISIBLE);
        assertEquals(activity.getString(R.string.alert_data_error_title),
                ((TextView) activity.findViewById(R.id.alert_title)).getText().toString());

        // Retry against the same failing feed: the alert comes back.
        alert.performClick();
        // The retry hides the alert at once, before the new request fails again.
        assertEquals(View.GONE, alert.getVisibility());
        waitFor(() -> alert.getVisibility() == View.VISIBLE);

        // Restarting on the same port over the real feed lets the next retry succeed.
        server.stop();
        server = FeedServer.start(8089, new File("stubs/feed"));
        alert.performClick();
        final ListView list = (ListView) activity.findViewById(R.id.minutes_list);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(TITLES.length, list.getAdapter().getCount());
        assertEquals(View.GONE, alert.getVisibility());
    }

    @Test
    public void videoScreenPlaysSharesAndSendsToTheTV() {
        // Registered before the screen is built, so its menu already offers a TV.
        SmcAvPlayer tv = new SmcAvPlayer("Living room", "tv-1.local");
        SmcDeviceFinder.addDevice(tv);
        Intent intent = new Intent().putExtra("url", URL + 1).putExtra("title", "Minute 1");
        MinutesVideoActivity activity = Robolectric.buildActivity(MinutesVideoActivity.class, intent).setup().get();
        assertEquals(URL + 1, shadowOf((VideoView) activity.findViewById(R.id.video_view))
                .getVideoURIString());
        assertFalse(activity.getActionBar().isShowing());

        assertTrue(shadowOf(activity).clickMenuItem(R.id.action_share));
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(URL + 1, share.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("Minute 1", share.getStringExtra(Intent.EXTRA_SUBJECT));

        assertTrue(offersTV(activity));
        // Choosing the phone (cancel) forgets the stored TV.
        FPFApplication.selectedIP = "tv-1.local";
        assertTrue(shadowOf(activity).clickMenuItem(R.id.action_all_share));
        ShadowDialog.getLatestDialog().cancel();
        ShadowLooper.idleMainLooper();
        assertEquals("", FPFApplication.selectedIP);
        assertFalse(activity.isFinishing());

        assertTrue(shadowOf(activity).clickMenuItem(R.id.action_all_share));
        ListView choices = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_chooser_layout_list);
        // Each row shows the name passed to the SmcAvPlayer constructor, plus an icon.
        View row = choices.getAdapter().getView(0, null, choices);
        assertEquals("Living room", ((TextView) row.findViewById(R.id.tv_chooser_item_text)).getText().toString());
        assertTrue(((ImageView) row.findViewById(R.id.tv_chooser_item_image)).getDrawable() != null);
        // Choosing a row plays the url on that player, stores its second constructor argument in
        // selectedIP and finishes the screen.
        choices.performItemClick(row, 0, 0);
        assertEquals(1, tv.played.size());
        assertEquals(URL + 1, tv.played.get(0).getUri().toString());
        assertEquals("tv-1.local", FPFApplication.selectedIP);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void videoScreenWithoutUrlShowsErrorAndCloses() {
        // Built without extras, so the url is null: the screen toasts the streaming error and
        // finishes during setup.
        org.robolectric.android.controller.ActivityController<MinutesVideoActivity> controller =
                Robolectric.buildActivity(MinutesVideoActivity.class).setup();
        MinutesVideoActivity activity = controller.get();
        assertEquals(activity.getString(R.string.streaming_error_text), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        // The closed screen searches no more: a TV found later does not reach it.
        controller.destroy();
        SmcDeviceFinder.addDevice(new SmcAvPlayer("Living room", "tv-1.local"));
        assertFalse(offersTV(activity));
    }

    @Test
    public void chooserFollowsTVsAddedAndRemoved() {
        Intent intent = new Intent().putExtra("url", URL + 1).putExtra("title", "Minute 1");
        MinutesVideoActivity activity = Robolectric.buildActivity(MinutesVideoActivity.class, intent).setup().get();
        assertFalse(offersTV(activity));

        SmcAvPlayer first = new SmcAvPlayer("First", "tv-1.local");
        SmcAvPlayer second = new SmcAvPlayer("Second", "tv-2.local");
        SmcDeviceFinder.addDevice(first);
        assertTrue(offersTV(activity));
        assertTrue(shadowOf(activity).clickMenuItem(R.id.action_all_share));
        // chooserRows counts laid-out rows, which shows the open dialog tracking devices live: 1
        // row, then 2 after adding a device, then 1 after removing the first.
        assertEquals(1, chooserRows());

        SmcDeviceFinder.addDevice(second);
        assertEquals(2, chooserRows());
        SmcDeviceFinder.removeDevice(first);
        assertEquals(1, chooserRows());
        ListView choices = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_chooser_layout_list);
        View row = choices.getAdapter().getView(0, null, choices);
        assertEquals("Second", ((TextView) row.findViewById(R.id.tv_chooser_item_text)).getText().toString());

        // Removing the last device closes the chooser.
        SmcDeviceFinder.removeDevice(second);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * Builds a fresh RoboMenu and calls onCreateOptionsMenu directly, so the answer reflects the
     * activity's current devices rather than a menu it built earlier.
     */
    private static boolean offersTV(Activity activity) {
        android.view.Menu menu = new org.robolectric.fakes.RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        return menu.findItem(R.id.action_all_share) != null;
    }

    /** Rows the open chooser lays out. */
    private static int chooserRows() {
        // Idling first lets the list re-lay out after device changes. The assertTrue fails loudly
        // if the chooser has closed.
        ShadowLooper.idleMainLooper();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return ((ListView) dialog.findViewById(R.id.tv_chooser_layout_list)).getChildCount();
    }

    private static MomentsMobileMedia media() {
        // Gson parses the unquoted names leniently. Each density key maps to its own name, so the
        // returned link names the bucket that was chosen.
        return new com.google.gson.Gson().fromJson("{ldpi:ldpi,mdpi:mdpi,hdpi:hdpi,xhdpi:xhdpi,xxhdpi:xxhdpi,"
                + "xxxhdpi:xxxhdpi}", MomentsMobileMedia.class);
    }

    @Test
    public void imageLinkByDensityOnPhones() {
        MomentsMobileMedia media = media();
        String[] buckets = {"ldpi", "mdpi", "hdpi", "xhdpi", "xxhdpi", "xxxhdpi"};
        for (String bucket : buckets) {
            // The leading + adds the density to the current configuration instead of replacing it.
            RuntimeEnvironment.setQualifiers("+" + bucket);
            assertEquals(bucket, listLink(media));
            assertEquals(bucket, pagerLink(media));
        }
        // Densities between the buckets take the next bucket up.
        RuntimeEnvironment.setQualifiers("+tvdpi");
        // tvdpi is 213 dpi, between mdpi at 160 and hdpi at 240, so both adapters go up to hdpi.
        assertEquals("hdpi", listLink(media));
        assertEquals("hdpi", pagerLink(media));
    }

    /**
     * Both helpers build adapters with no entries, so their getLink results can be compared under
     * one configuration.
     */
    private static String listLink(MomentsMobileMedia media) {
        return new MinutesListAdapter(RuntimeEnvironment.getApplication(), R.layout.minutes_list_row,
                new Minutes[0]).getLink(media);
    }

    private static String pagerLink(MomentsMobileMedia media) {
        return new MinutesPagerAdapter(RuntimeEnvironment.getApplication(), R.layout.minutes_list_row,
                new Minutes[0]).getLink(media);
    }

    @Test
    @Config(qualifiers = "sw600dp")
    public void imageLinkByHeightOnTablets() {
        // On tablets the link follows screen height rather than density. Above 1080 gives xxxhdpi,
        // 721 to 1080 gives xxhdpi, 481 to 720 xhdpi, 321 to 480 hdpi, 241 to 320 mdpi, and 240 or
        // less ldpi. Each pair, such as 721 and 720, sits on either side of a threshold.
        MomentsMobileMedia media = media();
        // Screen heights in px (mdpi: dp = px) and the link each gets.
        int[] heights = {1081, 1080, 721, 720, 481, 480, 321, 320, 241, 240};
        String[] links = {"xxxhdpi", "xxhdpi", "xxhdpi", "xhdpi", "xhdpi", "hdpi", "hdpi", "mdpi", "mdpi", "ldpi"};
        for (int i = 0; i < heights.length; i++) {
            // w1200dp keeps the screen wide while only the height varies, and mdpi makes dp equal
            // px.
            RuntimeEnvironment.setQualifiers("+w1200dp-h" + heights[i] + "dp-mdpi");
            assertEquals("height " + heights[i], links[i], listLink(media));
            assertEquals("height " + heights[i], links[i], pagerLink(media));
        }
    }
}
