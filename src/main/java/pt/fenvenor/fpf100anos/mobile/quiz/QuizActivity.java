/*
 * Runs the quiz flow inside the menu drawer by swapping fragments in one container: the start
 * screen, the game screen and the result screen. On create it adds a QuizFirstScreen and calls
 * retryConnection, which fetches FEED_QUIZ, parses response.questions with Gson, shuffles them and
 * keeps 30. The start fragment then learns of success or failure. restartQuiz, showFinalResult and
 * showFirstScreen each replace the current fragment and set actualScreen, which onBackPressed
 * reads. The fields questions and firstFrag are shared between the HTTP callback and those
 * screens.
 */
package pt.fenvenor.fpf100anos.mobile.quiz;

import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.Random;

import net.simonvt.menudrawer.MenuDrawer;

import org.apache.http.Header;
import org.json.JSONObject;

import pt.fenvenor.fpf100anos.mobile.BaseActivity;
import pt.fenvenor.fpf100anos.mobile.FPFApplication;
import pt.fenvenor.fpf100anos.mobile.R;
import pt.fenvenor.tpframework.TPApplication;

public class QuizActivity extends BaseActivity {

    // quiz variables
    private QuizFirstScreen firstFrag;
    /**
     * Stays null until a download succeeds; restartQuiz does nothing while it is null. Once set,
     * the same array is reused on every restart without fetching again.
     */
    private Quiz[] questions;
    /**
     * 1 means the start screen, 2 the game and 3 the result; only showFirstScreen, restartQuiz and
     * showFinalResult change it.
     */
    private int actualScreen = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getResources().getBoolean(R.bool.isTablet)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        mMenuDrawer.setContentView(R.layout.activity_quiz);

        View logo = findViewById(R.id.logo);
        // Only layouts that include the logo reach the cast, which expects its drawable to be an
        // AnimationDrawable.
        if(logo != null) {
            AnimationDrawable logoAnimation = (AnimationDrawable) ((ImageView) findViewById(R.id.logo)).getDrawable();
            logoAnimation.start();
        }

        selectSlideMenuItem(R.id.slide_menu_4);

        FragmentManager fragMan = getFragmentManager();
        FragmentTransaction fragTransaction = fragMan.beginTransaction();

        firstFrag = new QuizFirstScreen();

        // Every screen is added or replaced under the same container and the same "fragment" tag.
        fragTransaction.add(R.id.view_flipper_container, firstFrag, "fragment");
        fragTransaction.commit();

        // The commit above runs later, so firstFrag may have no views yet; showLoading covers that
        // by deferring itself until onViewCreated.
        retryConnection(null);

    }

    @Override
    public void onBackPressed() {

        // On the start screen back leaves the activity, on the game screen it asks first, and on
        // the result screen it returns straight to the start.
        if (actualScreen == 1) {
            super.onBackPressed();
        } else if (actualScreen == 2) {
            final Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_yes_no);

            TextView dialogText = (TextView) dialog.findViewById(R.id.dialog_text);
            dialogText.setText(R.string.quiz_end_message);
            dialog.show();

            TextView declineButton = (TextView) dialog.findViewById(R.id.no_button);
            declineButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Answering no only closes the dialog, and the game goes on.
                    dialog.dismiss();
                }
            });

            TextView acceptButton = (TextView) dialog.findViewById(R.id.yes_button);
            acceptButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // Answering yes swaps in a new start screen, which drops the game fragment and
                    // its progress.
                    showFirstScreen();
                }
            });

        } else {
            showFirstScreen();
        }

    }

    public void showFirstScreen() {

        actualScreen = 1;
        FragmentManager fragMan = getFragmentManager();
        FragmentTransaction fragTransaction = fragMan.beginTransaction();

        // firstFrag is reassigned so that later HTTP callbacks reach the fragment now on screen.
        firstFrag = new QuizFirstScreen();

        fragTransaction.setCustomAnimations(R.anim.quiz_in, R.anim.quiz_out);
        fragTransaction.replace(R.id.view_flipper_container, firstFrag, "fragment");
        fragTransaction.commit();

    }

    public void showFinalResult (int score) {

        actualScreen = 3;
        FragmentManager fragMan = getFragmentManager();
        FragmentTransaction fragTransaction = fragMan.beginTransaction();

        Fragment myFrag = new QuizLastScreen();
        Bundle args = new Bundle();
        // The result screen gets the score as a string under the key "score".
        args.putString("score", String.valueOf(score));
        myFrag.setArguments(args);

        fragTransaction.setCustomAnimations(R.anim.quiz_in, R.anim.quiz_out);
        fragTransaction.replace(R.id.view_flipper_container, myFrag, "fragment");
        fragTransaction.commit();

    }

    public void restartQuiz() {
        // Until the questions have loaded, the begin button has no effect.
        if(questions != null) {
            actualScreen = 2;
            FragmentManager fragMan = getFragmentManager();
            FragmentTransaction fragTransaction = fragMan.beginTransaction();

            QuizGameScreen myFrag = new QuizGameScreen();
            myFrag.setQuestions(questions);

            fragTransaction.setCustomAnimations(R.anim.quiz_in, R.anim.quiz_out);
            fragTransaction.replace(R.id.view_flipper_container, myFrag, "fragment");
            fragTransaction.commit();
        }
    }

    public void setQuizProgress(int actualQuestion) {
        // Builds "current/total" and styles it. For question 7 of 30 the text is "7/30": bold
        // covers 0..1 ("7"), and the font from getFont(2) covers 1..4 ("/30"). questions must be
        // non-null here.
        Spannable wordtoSpan = new SpannableString(String.valueOf(actualQuestion) + "/" + String.valueOf(questions.length));
        wordtoSpan.setSpan(new StyleSpan(Typeface.BOLD), 0, String.valueOf(actualQuestion).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        wordtoSpan.setSpan(new CustomTypefaceSpan("", ((TPApplication) getApplication()).getFont(2)), String.valueOf(actualQuestion).length(), String.valueOf(String.valueOf(actualQuestion) + "/" + String.valueOf(questions.length)).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        setActionBarSpecialTitle(wordtoSpan);
    }

    public void enableMenu() {
        // bezel touch mode
        mMenuDrawer.setTouchMode(MenuDrawer.TOUCH_MODE_BEZEL);
    }

    public void disableMenu() {
        // no touch mode
        mMenuDrawer.setTouchMode(MenuDrawer.TOUCH_MODE_NONE);
    }

    /**
     * v is not read. When questions are cached, it reports success at once. Otherwise it shows the
     * spinner and fetches.
     */
    public void retryConnection(View v) {
        if(questions != null){
            firstFrag.onSuccess();
        } else {
            firstFrag.showLoading();
            FPFApplication.clientHttp.get(FPFApplication.FEED_QUIZ, new RequestParams("lang", getString(R.string.lang)), new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    // A null body counts as failure with no error, which QuizFirstScreen shows as
                    // a data error.
                    if (responseBody == null) {
                        firstFrag.onFailure(null);
                    } else {
                        String responseGet = new String(responseBody);
                        try {
                            // Takes response.questions out of the JSON and turns it back into a
                            // string so Gson can map it to Quiz[].
                            responseGet = new JSONObject(responseGet).getJSONObject("response").getJSONArray("questions").toString();
                            questions = shuffleArray(new Gson().fromJson(responseGet, Quiz[].class));
                            firstFrag.onSuccess();
                        } catch (Exception e) {
                            e.printStackTrace();
                            firstFrag.onFailure(null);
                        }
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    // The Throwable is passed on so that QuizFirstScreen can tell a connection
                    // failure from other errors.
                    firstFrag.onFailure(error);
                }

            });
        }
    }

    /**
     * Shuffles the given array in place: i walks from the last index down to 1 and swaps with a
     * random index in 0..i. The first 30 items are then copied into a new array. The caller's
     * array is reordered as a side effect.
     */
    static Quiz[] shuffleArray(Quiz[] array)
    {
        int index;
        Quiz[] finalArray;
        Random rnd = new Random();
        for (int i = array.length - 1; i > 0; i--)
        {
            index = rnd.nextInt(i + 1);
            Quiz temp = array[index];
            array[index] = array[i];
            array[i] = temp;
        }
        // The size is fixed at 30: a longer input loses its tail, and a shorter one throws
        // ArrayIndexOutOfBoundsException in the loop below.
        finalArray = new Quiz[30];
        for(int x = 0; x < 30; x++){
            finalArray[x] = array[x];
        }
        return finalArray;
    }
}
