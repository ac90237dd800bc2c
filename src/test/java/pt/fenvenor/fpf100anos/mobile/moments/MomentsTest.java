/*
 * Drives the moments timeline (MomentsActivity and MomentsListAdapter), the single-moment page
 * (MomentActivity) and their feed error handling against FeedServer on port 8089. The timeline
 * lays pictures out in rows across decades. Several tests check which row a picture lands in and
 * which row each decade's jump targets, on both the phone filter and the tablet seek bar. The feed
 * is started by loadedMoments or by the test itself and stopped in tearDown. SmcDeviceFinder and
 * FPFApplication.selectedIP are static and are reset around every test.
 */
package pt.fenvenor.fpf100anos.mobile.moments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.samsung.android.sdk.mediacontrol.SmcDeviceFinder;
import com.samsung.android.sdk.mediacontrol.SmcImageViewer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import feedstub.FeedServer;
import pt.fenvenor.fpf100anos.mobile.FPFApplication;
import pt.fenvenor.fpf100anos.mobile.R;
import pt.fenvenor.tpframework.imageloader.TPImageService;

@RunWith(RobolectricTestRunner.class)
public class MomentsTest {

    /**
     * Null until started. loadedMoments(folder) starts it only when it is null, so a later call
     * reuses the running server and ignores its folder.
     */
    private FeedServer feed;

    @Before
    public void setUp() {
        SmcDeviceFinder.reset();
        FPFApplication.selectedIP = "";
    }

    @After
    public void tearDown() {
        if (feed != null)
            feed.stop();
        SmcDeviceFinder.reset();
    }

    /** Idles the main looper until the condition holds or ~20 s pass. */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // The deadline is 20 s from entry. Unlike MinutesTest's helper, this one returns silently
        // on timeout, so callers assert afterwards.
        for (long end = System.currentTimeMillis() + 20000; !condition.call() && System.currentTimeMillis() < end; ) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }

    private MomentsActivity loadedMoments() throws Exception {
        return loadedMoments(new File("stubs/feed"));
    }

    private MomentsActivity loadedMoments(File folder) throws Exception {
        if (feed == null)
            feed = FeedServer.start(8089, folder);
        final MomentsActivity activity = Robolectric.buildActivity(MomentsActivity.class).setup().get();
        // The timeline counts as loaded once the list has an adapter.
        waitFor(() -> list(activity).getAdapter() != null);
        return activity;
    }

    private static ListView list(MomentsActivity activity) {
        return (ListView) activity.findViewById(R.id.moments_list_view);
    }

    private static String specialTitle(MomentsActivity activity) {
        // The action bar's custom title names the decade currently at the top of the list.
        return ((TextView) activity.getActionBar().getCustomView().findViewById(R.id.action_bar_special_title)).getText().toString();
    }

    /**
     * Overlay ids of every picture slot across the row's layouts, including
     * R.id.minutes_row_image_overlay, which the moments row also uses. An overlay's tag, when set,
     * is taken as its picture's index.
     */
    private static final int[] OVERLAYS = {R.id.moments_row_big_small_images_left_overlay, R.id.moments_row_big_small_images_right_overlay,
            R.id.minutes_row_image_overlay, R.id.moments_row_2_small_images_left_overlay, R.id.moments_row_2_small_images_right_overlay,
            R.id.moments_row_2_big_images_left_overlay, R.id.moments_row_2_big_images_right_overlay,
            R.id.moments_row_small_big_images_left_overlay, R.id.moments_row_small_big_images_right_overlay};

    @Test
    public void timelineShowsEveryPictureAndTapOpensItsMoment() throws Exception {
        MomentsActivity activity = loadedMoments();
        ListView list = list(activity);
        assertEquals(View.GONE, activity.findViewById(R.id.loading).getVisibility());
        LinearLayout decades = (LinearLayout) activity.findViewById(R.id.moments_filter_container);
        assertEquals(3, decades.getChildCount());
        assertEquals("1940", ((TextView) decades.getChildAt(2)).getText().toString());
        assertEquals("1920", specialTitle(activity));
        assertEquals(6, ((ListView) activity.findViewById(R.id.moments_list_view_parallax)).getAdapter().getCount());

        // Every picture of the feed sits in a visible line of some row.
        HashSet<Integer> shown = new HashSet<Integer>();
        View row7 = null;
        for (int pos = 0; pos < list.getAdapter().getCount(); pos++) {
            View row = list.getAdapter().getView(pos, null, list);
            for (int id : OVERLAYS) {
                View overlay = row.findViewById(id);
                View frame = (View) overlay.getParent();
                // A picture counts only if its overlay is tagged and both its frame and that
                // frame's parent line are visible. Slots left empty in a partial row are therefore
                // not counted.
                if (overlay.getTag() != null && frame.getVisibility() == View.VISIBLE && ((View) frame.getParent()).getVisibility() == View.VISIBLE)
                    shown.add((Integer) overlay.getTag());
            }
            if (pos == 7)
                row7 = row;
        }
        // 15 distinct indices means every picture of the feed, 0 to 14, appears in some row.
        assertEquals(15, shown.size());

        // Row 7 holds pictures 12 and 13; the image arrives from the feed.
        final ImageView image = (ImageView) row7.findViewById(R.id.moments_row_2_small_images_left);
        waitFor(() -> image.getDrawable() != null);
        assertNotNull(image.getDrawable());
        row7.findViewById(R.id.moments_row_2_small_images_left_overlay).performClick();
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(MomentActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("Moment 13", open.getStringExtra("title"));
        assertEquals("Description of moment 13.", open.getStringExtra("description"));
        assertEquals("1943", open.getStringExtra("date"));
        // At the default mdpi density the image link ends with d=mdpi.
        assertEquals(feed.getBase() + "images/moment1.png?d=mdpi", open.getStringExtra("image"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void decadeListJumpsToTheDecadesFirstRow() throws Exception {
        MomentsActivity activity = loadedMoments();
        View title = activity.getActionBar().getCustomView().findViewById(R.id.action_bar_special_title);
        View filter = activity.findViewById(R.id.moments_filter);
        LinearLayout decades = (LinearLayout) activity.findViewById(R.id.moments_filter_container);
        title.performClick();
        assertEquals(View.VISIBLE, filter.getVisibility());
        // Pictures 0-4, 5-8, 9-14: 1930 starts on row 3, 1940 on row 5.
        decades.getChildAt(2).performClick();
        assertEquals(5, shadowOf(list(activity)).getSmoothScrolledPosition());
        assertEquals("1940", specialTitle(activity));
        title.performClick();
        decades.getChildAt(1).performClick();
        assertEquals(3, shadowOf(list(activity)).getSmoothScrolledPosition());
        assertTrue(decades.getChildAt(1).isSelected());
        // Back closes an open list before the screen.
        title.performClick();
        activity.onBackPressed();
        assertTrue(!activity.isFinishing());

        // The title follows the scroll: row 3 holds the first pictures of 1930.
        list(activity).setSelection(3);
        ShadowLooper.idleMainLooper();
        assertEquals("1930", specialTitle(activity));
        // The floating images follow every scroll, also one within the same decade.
        View floating = activity.findViewById(R.id.moments_list_view_parallax);
        list(activity).setSelection(0);
        ShadowLooper.idleMainLooper();
        assertEquals(0, floating.getScrollY());
        list(activity).setSelection(1);
        ShadowLooper.idleMainLooper();
        assertEquals("1920", specialTitle(activity));
        assertTrue(floating.getScrollY() > 0);
        // Choosing a decade keeps the list's height, so it slides fully out of sight.
        title.performClick();
        // Idling for a second lets the filter's open and close animations finish before the
        // translation is read.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        decades.getChildAt(2).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Fully hidden means translated up by exactly its own height.
        assertEquals(-filter.getHeight(), filter.getTranslationY(), 0);
    }

    @Test
    public void decadeStartingAtABlocksSecondPictureLandsOnItsOwnRow() throws Exception {
        // Decades of 3, 7 and 5 pictures: 1940 starts at picture 10, which row 5 holds with picture 9.
        JSONObject moments = new JSONObject(new String(Files.readAllBytes(new File("stubs/feed/moments.json").toPath()), StandardCharsets.UTF_8));
        JSONArray decades = moments.getJSONObject("response").getJSONArray("moments");
        JSONArray first = decades.getJSONObject(0).getJSONArray("medias");
        // remove shifts the later items, so removing index 3 twice takes the first decade's 4th
        // and 5th pictures, leaving it with 3.
        JSONArray second = new JSONArray().put(first.remove(3)).put(first.remove(3));
        // The second decade's 4 pictures follow, then the third decade's first picture is
        // appended, giving 7. The third decade keeps 5, for 15 in all.
        for (int i = 0; i < 4; i++)
            second.put(decades.getJSONObject(1).getJSONArray("medias").get(i));
        decades.getJSONObject(1).put("medias", second.put(decades.getJSONObject(2).getJSONArray("medias").remove(0)));
        File folder = Files.createTempDirectory("feed").toFile();
        Files.write(new File(folder, "moments.json").toPath(), moments.toString().getBytes(StandardCharsets.UTF_8));

        MomentsActivity activity = loadedMoments(folder);
        ((LinearLayout) activity.findViewById(R.id.moments_filter_container)).getChildAt(2).performClick();
        // Picture 10 shares row 5 with picture 9, so the jump goes to row 5, not the row after.
        assertEquals(5, shadowOf(list(activity)).getSmoothScrolledPosition());
        // The tablet's decade labels take the same row.
        RuntimeEnvironment.setQualifiers("+sw600dp");
        activity = loadedMoments(folder);
        ((LinearLayout) activity.findViewById(R.id.moments_seekbar_decades)).getChildAt(2).performClick();
        assertEquals(5, shadowOf(list(activity)).getSmoothScrolledPosition());
    }

    @Test
    public void rowCountLeavesNoPictureOut() {
        // Rows of a block hold 2, 1, 2, 2 and 2 pictures.
        int[] rows = {0, 1, 1, 2, 3, 3, 4, 4, 5, 5, 6, 6, 7, 8, 8, 9, 9, 10, 10};
        // The array holds n nulls and only its length counts. For example, 10 pictures make a full
        // block of 5 rows plus a sixth row with one picture. 13 pictures make 8 rows, because row
        // 7 then holds picture 12 alone.
        for (int n = 0; n < rows.length; n++)
            assertEquals("pictures " + n, rows[n],
                    new MomentsListAdapter(RuntimeEnvironment.getApplication(), R.layout.moments_row, new MomentsMedia[n]).getCount());
    }

    @Test
    @Config(qualifiers = "420dpi")
    public void phoneDensityBetweenBucketsTakesTheNextImageUp() {
        // Only the xhdpi and xxhdpi keys exist. 420 dpi lies between them (320 and 480), so both
        // the activity and the adapter go up to xxhdpi.
        MomentsMobileMedia media = new com.google.gson.Gson().fromJson("{xhdpi:xhdpi,xxhdpi:xxhdpi}", MomentsMobileMedia.class);
        MomentsActivity activity = Robolectric.buildActivity(MomentsActivity.class).setup().get();
        assertEquals("xxhdpi", activity.getLink(media));
        assertEquals("xxhdpi", new MomentsListAdapter(activity, R.layout.moments_row, new MomentsMedia[0]).getLink(media));
    }

    @Test
    @Config(qualifiers = "sw600dp")
    public void tabletSeekBarSnapsToTheNearestDecade() throws Exception {
        MomentsActivity activity = loadedMoments();
        SeekBar seekBar = (SeekBar) activity.findViewById(R.id.moments_seekbar);
        LinearLayout labels = (LinearLayout) activity.findViewById(R.id.moments_seekbar_decades);
        assertEquals(View.VISIBLE, seekBar.getVisibility());
        assertEquals(3, labels.getChildCount());
        // 3 decades: max 300, stops at 75, 150 and 225.
        assertEquals(300, seekBar.getMax());
        assertEquals(75, seekBar.getProgress());
        // A release also scrolls the list to the decade's first row.
        int[][] releases = {{10, 75, 0, 0}, {130, 150, 1, 3}, {112, 75, 0, 0}, {200, 225, 2, 5}, {290, 225, 2, 5}, {187, 150, 1, 3}};
        for (int[] release : releases) {
            seekBar.setProgress(release[0]);
            shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
            // Idling lets the snap animation reach its stop before the progress is read.
            ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
            assertEquals("release at " + release[0], release[1], seekBar.getProgress());
            assertTrue(labels.getChildAt(release[2]).isSelected());
            assertEquals("release at " + release[0], release[3], shadowOf(list(activity)).getSmoothScrolledPosition());
        }
        // A label tap moves the bar and scrolls to the decade's first row.
        labels.getChildAt(1).performClick();
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(150, seekBar.getProgress());
        assertEquals(3, shadowOf(list(activity)).getSmoothScrolledPosition());
    }

    private static Menu optionsMenu(MomentActivity activity) {
        // Returns a fresh menu on each call, so the result reflects the activity's current TV
        // state.
        Menu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        return menu;
    }

    @Test
    public void momentPageSharesAndSendsItsImageToTheTv() throws Exception {
        feed = FeedServer.start(8089, new File("stubs/feed"));
        final String image = feed.getBase() + "images/moment1.png?d=mdpi";
        Intent open = new Intent().putExtra("title", "Moment 13").putExtra("date", "1943")
                .putExtra("description", "Description of moment 13.").putExtra("image", image);
        final MomentActivity activity = Robolectric.buildActivity(MomentActivity.class, open).setup().get();
        // The title is shown upper-cased, while the date and description appear as passed.
        assertEquals("MOMENT 13", ((TextView) activity.findViewById(R.id.moment_title)).getText().toString());
        assertEquals("1943", ((TextView) activity.findViewById(R.id.moment_date)).getText().toString());
        assertEquals("Description of moment 13.", ((TextView) activity.findViewById(R.id.moment_description)).getText().toString());
        assertNull(optionsMenu(activity).findItem(R.id.action_all_share));

        // Once the image is in the disk cache, share sends it with the texts.
        waitFor(() -> DiskCacheUtils.findInCache(image, TPImageService.imageLoader.getDiscCache()) != null
                && ((ImageView) activity.findViewById(R.id.moment_background)).getDrawable() != null);
        shadowOf(activity).clickMenuItem(R.id.action_share);
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("Moment 13", share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Description of moment 13.\n" + image, share.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("image/*", share.getType());
        assertTrue(new File(((android.net.Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()).isFile());

        // A TV that shows images comes on the network: the menu offers it, the chooser sends there.
        SmcImageViewer tv = new SmcImageViewer("Sala", "tv-sala");
        SmcDeviceFinder.addDevice(tv);
        // Idling delivers the device-found callback before the menu is rebuilt.
        ShadowLooper.idleMainLooper();
        assertNotNull(optionsMenu(activity).findItem(R.id.action_all_share));
        shadowOf(activity).clickMenuItem(R.id.action_all_share);
        Dialog chooser = ShadowDialog.getLatestDialog();
        ListView tvs = (ListView) chooser.findViewById(R.id.tv_chooser_layout_list);
        assertEquals(1, tvs.getAdapter().getCount());
        tvs.performItemClick(tvs.getAdapter().getView(0, null, tvs), 0, 0);
        // Choosing the row shows the image url on that viewer and stores its second constructor
        // argument in selectedIP. It also toasts the sending text and dismisses the chooser.
        assertEquals(1, tv.shown.size());
        assertEquals(image, tv.shown.get(0).getUri().toString());
        assertEquals("tv-sala", FPFApplication.selectedIP);
        assertEquals(activity.getString(R.string.streaming_sending_text), ShadowToast.getTextOfLatestToast());
        assertTrue(!chooser.isShowing());

        // A closed page searches no more: a TV found later does not reach it.
        SmcDeviceFinder.reset();
        org.robolectric.android.controller.ActivityController<MomentActivity> closed =
                Robolectric.buildActivity(MomentActivity.class, open).setup();
        closed.destroy();
        SmcDeviceFinder.addDevice(tv);
        assertNull(optionsMenu(closed.get()).findItem(R.id.action_all_share));
    }

    @Test
    public void failedFeedShowsTheAlertUntilRetrySucceeds() throws Exception {
        // No server is running here, so the first load cannot connect.
        final MomentsActivity activity = Robolectric.buildActivity(MomentsActivity.class).setup().get();
        final View alert = activity.findViewById(R.id.alert_container);
        final TextView alertTitle = (TextView) activity.findViewById(R.id.alert_title);
        // No feed: the network alert (the client retries for some seconds first).
        waitFor(() -> alert.getVisibility() == View.VISIBLE);
        assertEquals(activity.getString(R.string.alert_network_error_title), alertTitle.getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.loading).getVisibility());

        // A server without the feed: the data alert.
        feed = FeedServer.start(8089, new File("stubs/feed/images"));
        alert.performClick();
        // A retry shows the loading view and hides the alert right away.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.loading).getVisibility());
        assertEquals(View.GONE, alert.getVisibility());
        waitFor(() -> alert.getVisibility() == View.VISIBLE);
        assertEquals(activity.getString(R.string.alert_data_error_title), alertTitle.getText().toString());

        feed.stop();
        feed = FeedServer.start(8089, new File("stubs/feed"));
        alert.performClick();
        waitFor(() -> list(activity).getAdapter() != null);
        // 9 rows for the feed's 15 pictures, matching rowCountLeavesNoPictureOut.
        assertEquals(9, list(activity).getAdapter().getCount());
        assertEquals(View.GONE, alert.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.loading).getVisibility());
    }
}
