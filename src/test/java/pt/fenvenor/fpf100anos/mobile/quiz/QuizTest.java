/*
 * Drives QuizActivity under Robolectric against a stub feed server on port 8089 that serves a
 * folder of feed files. It checks the start screen, a full 30-question game, the tablet progress
 * bar, the error alert with retry, the Back button flow and the question shuffle. Each test calls
 * open, or begin, which calls open, to start the server before building the activity. It then
 * finds the current screen through the fragment tagged "fragment". The game test reads the same
 * quiz.json itself to know which answer is correct for each shown question, and tearDown stops the
 * server so the port is free for the next test.
 */
package pt.fenvenor.fpf100anos.mobile.quiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextSwitcher;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import feedstub.FeedServer;
import pt.fenvenor.fpf100anos.mobile.R;

@RunWith(RobolectricTestRunner.class)
public class QuizTest {

    private FeedServer server;
    private QuizActivity activity;

    @After
    public void tearDown() {
        // server stays null in tests that never call open, such as the shuffleArray test.
        if (server != null) server.stop();
    }

    /**
     * Polls up to 500 times, each time running pending main-looper tasks and then sleeping 20 ms,
     * so a condition has roughly ten seconds to become true. The final check asserts it, so a
     * timeout fails the test instead of returning quietly. Idling the looper lets callbacks posted
     * by a background reply run on the main thread.
     */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500 && !condition.call(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertTrue(condition.call());
    }

    /** Lets fragment transitions and answer animations finish. */
    private static void settle() {
        // Advancing the main looper's clock by one second runs every delayed task that falls due
        // in that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private Fragment screen() {
        // Every screen is looked up by this single tag, so this returns whichever fragment
        // replaced the last one, or null before any has been added.
        return activity.getFragmentManager().findFragmentByTag("fragment");
    }

    private View view(int id) {
        // Needs the fragment's view to exist already; open waits for that before any test calls
        // it.
        return screen().getView().findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    /** Robolectric's ViewAnimator shadow keeps ViewSwitcher.getNextView on child 1: the newest text is there. */
    private String switcherText(int id) {
        return ((TextView) ((TextSwitcher) view(id)).getChildAt(1)).getText().toString();
    }

    private void open(File feed) throws Exception {
        // The server must be up before the activity is built, because the activity asks for the
        // feed as soon as it is set up.
        server = FeedServer.start(8089, feed);
        activity = Robolectric.buildActivity(QuizActivity.class).setup().get();
        // The && short-circuit checks that the view exists before view() reads the loading
        // indicator, which would otherwise throw.
        waitFor(() -> screen().getView() != null
                && view(R.id.loading).getVisibility() == View.GONE);
    }

    /**
     * Opens the full stub feed, checks that the start screen content is showing and taps begin.
     * settle lets the fragment transaction finish before the game screen is checked.
     */
    private void begin() throws Exception {
        open(new File("stubs/feed"));
        assertEquals(View.VISIBLE, view(R.id.quiz_first_screen_container).getVisibility());
        view(R.id.quiz_begin_button).performClick();
        settle();
        assertTrue(screen() instanceof QuizGameScreen);
    }

    /**
     * Maps each question's text to its answers array from response.questions, so a test can find
     * the right answer whatever order the game asks the questions in. If two questions had the
     * same text, only the later one's answers would be kept.
     */
    private static Map<String, JSONArray> feedAnswers() throws Exception {
        JSONArray questions = new JSONObject(new String(Files.readAllBytes(new File("stubs/feed/quiz.json").toPath()),
                StandardCharsets.UTF_8)).getJSONObject("response").getJSONArray("questions");
        Map<String, JSONArray> answers = new HashMap<String, JSONArray>();
        for (int i = 0; i < questions.length(); i++)
            answers.put(questions.getJSONObject(i).getString("question"), questions.getJSONObject(i).getJSONArray("answers"));
        return answers;
    }

    @Test
    public void wholeGameEndsOnTheEarnedScore() throws Exception {
        Map<String, JSONArray> feed = feedAnswers();
        begin();
        int[] answerIds = {R.id.quiz_game_question_1, R.id.quiz_game_question_2, R.id.quiz_game_question_3};
        // The correct answer is expected to turn this color once an answer is confirmed, whichever
        // answer was picked.
        int rightColor = activity.getResources().getColor(R.color.quiz_last_screen_score_text_color);
        // In the default phone configuration the n/30 counter sits in the action bar's custom
        // view, not in the screen.
        TextView progress = (TextView) activity.getActionBar().getCustomView().findViewById(R.id.action_bar_special_title);

        // Confirm with nothing picked keeps the question.
        String first = switcherText(R.id.quiz_game_question);
        view(R.id.enter_button).performClick();
        settle();
        assertEquals(first, switcherText(R.id.quiz_game_question));
        assertEquals(activity.getString(R.string.quiz_game_confirm_button_text), switcherText(R.id.enter_button));
        assertEquals("0", text(R.id.quiz_correct_answers));

        // add returns false for a text already seen, so the assertion at each step proves that no
        // question repeats within a game.
        HashSet<String> asked = new HashSet<String>();
        int earned = 0;
        for (int n = 1; n <= 30; n++) {
            assertEquals(n + "/30", progress.getText().toString());
            String question = switcherText(R.id.quiz_game_question);
            assertTrue(asked.add(question));
            JSONArray answers = feed.get(question);
            // right ends as the index of the answer whose "correct" field is "1". The loop also
            // checks that the three answers are shown in feed order.
            int right = 0;
            for (int i = 0; i < 3; i++) {
                assertEquals(answers.getJSONObject(i).getString("text"), text(answerIds[i]));
                if (answers.getJSONObject(i).getString("correct").equals("1")) right = i;
            }
            // Questions 3, 6, …, 30 are answered wrong. That gives 10 wrong and 20 right, which is
            // why the game must end on 20/30.
            boolean pickRight = n % 3 != 0;
            // The wrong pick is the next answer round the three; for example, right = 2 picks (2 +
            // 1) % 3 = 0.
            view(answerIds[pickRight ? right : (right + 1) % 3]).performClick();
            view(R.id.enter_button).performClick();
            if (pickRight) earned++;
            // The counters update on confirm, before continue is tapped. After question n, the
            // incorrect count is n minus the answers earned.
            assertEquals(String.valueOf(earned), text(R.id.quiz_correct_answers));
            assertEquals(String.valueOf(n - earned), text(R.id.quiz_incorrect_answers));
            assertEquals(rightColor, ((TextView) view(answerIds[right])).getCurrentTextColor());
            assertEquals(activity.getString(R.string.quiz_game_continue_button_text), switcherText(R.id.enter_button));
            // The second click on the same button, which now reads continue, moves on to the next
            // question.
            view(R.id.enter_button).performClick();
            settle();
        }

        assertTrue(screen() instanceof QuizLastScreen);
        assertEquals(20, earned);
        assertEquals("20/30", text(R.id.quiz_last_screen_score));
        assertEquals(activity.getResources().getQuantityString(R.plurals.quiz_last_screen_answers, 20),
                text(R.id.quiz_last_screen_answers));

        view(R.id.quiz_last_screen_share_button).performClick();
        // The share button starts a send intent, which Robolectric records instead of launching.
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(activity.getString(R.string.quiz_share_my_score, "20"), share.getStringExtra(Intent.EXTRA_TEXT));

        // Restart goes straight to a new game rather than to the start screen, and the counter
        // begins again at 1/30.
        view(R.id.quiz_last_screen_restart_button).performClick();
        settle();
        assertTrue(screen() instanceof QuizGameScreen);
        assertEquals("1/30", progress.getText().toString());
    }

    @Test
    @Config(qualifiers = "sw600dp")
    public void tabletShowsProgressOnItsBar() throws Exception {
        begin();
        ProgressBar bar = (ProgressBar) view(R.id.quiz_game_progress_bar);
        // The bar's max is 31 * 100 = 3100, and it stands at 100 per question reached: 100 on
        // question 1 and 200 on question 2.
        assertEquals(31 * 100, bar.getMax());
        assertEquals("1/30", text(R.id.quiz_game_progress));
        assertEquals(100, bar.getProgress());
        // Picks the first answer whether or not it is right, confirms, then continues.
        view(R.id.quiz_game_question_1).performClick();
        view(R.id.enter_button).performClick();
        view(R.id.enter_button).performClick();
        settle();
        assertEquals("2/30", text(R.id.quiz_game_progress));
        assertEquals(200, bar.getProgress());
    }

    @Test
    public void badFeedShowsTheAlertUntilRetrySucceeds() throws Exception {
        // 29 questions: fewer than a game needs.
        File folder = Files.createTempDirectory("quizfeed").toFile();
        // Starts from the full stub quiz.json and drops questions from the front until 29 remain,
        // one short of a game.
        String feed = new String(Files.readAllBytes(new File("stubs/feed/quiz.json").toPath()), StandardCharsets.UTF_8);
        JSONObject json = new JSONObject(feed);
        JSONArray questions = json.getJSONObject("response").getJSONArray("questions");
        while (questions.length() > 29) questions.remove(0);
        // Written as quiz.json in a temporary folder, the same file name the stub folder holds, so
        // the server serves the trimmed feed in its place.
        Files.write(new File(folder, "quiz.json").toPath(), json.toString().getBytes(StandardCharsets.UTF_8));
        open(folder);
        // The activity and the first screen each asked once: let both answers arrive.
        Thread.sleep(300);
        // Runs the callbacks that the two replies posted while the test slept.
        ShadowLooper.idleMainLooper();
        // A feed that can't make a game shows the data-error alert and keeps the start screen
        // content hidden.
        assertEquals(View.VISIBLE, view(R.id.alert_container).getVisibility());
        assertEquals(activity.getString(R.string.alert_data_error_title), text(R.id.alert_title));
        assertEquals(View.GONE, view(R.id.quiz_first_screen_container).getVisibility());

        // A fresh server on the same port now serves the full feed, so the next request succeeds.
        server.stop();
        server = FeedServer.start(8089, new File("stubs/feed"));
        // Tapping the alert sends the request again.
        view(R.id.alert_container).performClick();
        final View content = view(R.id.quiz_first_screen_container);
        // Waits for the retried reply to show the start screen content; by then the alert must be
        // hidden.
        waitFor(() -> content.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, view(R.id.alert_container).getVisibility());
    }

    @Test
    public void backAsksDuringAGameAndLeavesFromTheFirstScreen() throws Exception {
        begin();
        // A feed answer reaching the left first screen changes nothing.
        activity.retryConnection(null);
        // Saved so the test can show that refusing the dialog keeps the same question.
        String question = switcherText(R.id.quiz_game_question);
        // Back during a game doesn't leave; instead it opens a dialog asking whether to end the
        // quiz.
        activity.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.quiz_end_message),
                ((TextView) dialog.findViewById(R.id.dialog_text)).getText().toString());
        // No closes the dialog and leaves the game on its current question.
        dialog.findViewById(R.id.no_button).performClick();
        settle();
        assertFalse(dialog.isShowing());
        assertTrue(screen() instanceof QuizGameScreen);
        assertEquals(question, switcherText(R.id.quiz_game_question));

        activity.onBackPressed();
        // Yes ends the game and returns to the start screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.yes_button).performClick();
        settle();
        assertTrue(screen() instanceof QuizFirstScreen);
        assertEquals(View.VISIBLE, view(R.id.quiz_first_screen_container).getVisibility());

        // From the score, Back returns to the first screen; from there it leaves.
        activity.showFinalResult(1);
        settle();
        assertEquals(activity.getResources().getQuantityString(R.plurals.quiz_last_screen_answers, 1),
                text(R.id.quiz_last_screen_answers));
        activity.onBackPressed();
        settle();
        assertTrue(screen() instanceof QuizFirstScreen);
        assertFalse(activity.isFinishing());
        // On the start screen, Back finishes the activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void shuffleArrayKeepsThirtyShuffledAndNeedsThirty() {
        // 32 separate Quiz objects, two more than a game keeps.
        Quiz[] all = new Quiz[32];
        for (int i = 0; i < all.length; i++) all[i] = new Quiz();
        // A copy of the input order, taken before the call, to compare against whatever
        // shuffleArray returns.
        List<Quiz> original = new ArrayList<Quiz>(Arrays.asList(all));
        Quiz[] kept = QuizActivity.shuffleArray(all);
        // The result must hold 30 distinct entries, all from the input, and must not be simply the
        // first 30 in their old order.
        assertEquals(30, kept.length);
        assertEquals(30, new HashSet<Quiz>(Arrays.asList(kept)).size());
        assertTrue(original.containsAll(Arrays.asList(kept)));
        assertNotEquals(original.subList(0, 30), Arrays.asList(kept));

        try {
            // 29 questions must throw ArrayIndexOutOfBoundsException. The AssertionError thrown
            // when no exception occurs is not caught by this catch, so it fails the test.
            QuizActivity.shuffleArray(Arrays.copyOf(all, 29));
            throw new AssertionError("29 questions must not make a game");
        } catch (ArrayIndexOutOfBoundsException expected) {
        }
    }
}
