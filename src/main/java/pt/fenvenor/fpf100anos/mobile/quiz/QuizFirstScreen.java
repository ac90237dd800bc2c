/*
 * Quiz start screen fragment: it shows a loading animation while QuizActivity fetches questions,
 * then fades in either the start content (onSuccess) or an alert (onFailure). Each time its view
 * is built it resets the activity's action bar, turns the menu swipe back on, wires the begin
 * button to restartQuiz and asks the activity to load or reuse questions. showLoading can arrive
 * before the views exist. In that case it sets a flag, and onViewCreated acts on it later.
 */
package pt.fenvenor.fpf100anos.mobile.quiz;

import android.animation.ObjectAnimator;
import android.app.Fragment;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.apache.http.conn.HttpHostConnectException;

import pt.fenvenor.fpf100anos.mobile.R;

public class QuizFirstScreen extends Fragment {

    private ImageView loading;
    private LinearLayout alertContainer;
    private TextView alertTitle;
    private TextView alertText;
    private RelativeLayout container;
    /**
     * Set when showLoading runs before onCreateView has assigned the views; onViewCreated uses it
     * to show the spinner late.
     */
    private boolean shouldShowLoading = false;
    /**
     * onCreate sets this before onCreateView runs, so the check below passes on every view build.
     */
    private boolean created = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        created = true;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        RelativeLayout view = (RelativeLayout) inflater.inflate(R.layout.quiz_first_screen, container, false);
        ((QuizActivity) getActivity()).hideActionBarSpecialTitle();
        ((QuizActivity) getActivity()).setActionBarTitle(getString(R.string.quiz_action_bar_title));
        ((QuizActivity) getActivity()).setActionBarIcon(R.drawable.action_bar_menu_button);
        ((QuizActivity) getActivity()).enableMenu();
        ((QuizActivity) getActivity()).backIsVisible = false;

        loading = (ImageView) view.findViewById(R.id.loading);
        alertContainer = (LinearLayout) view.findViewById(R.id.alert_container);
        alertTitle = (TextView) view.findViewById(R.id.alert_title);
        alertText = (TextView) view.findViewById(R.id.alert_text);
        this.container = (RelativeLayout) view.findViewById(R.id.quiz_first_screen_container);

        view.findViewById(R.id.quiz_begin_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((QuizActivity) getActivity()).restartQuiz();
            }
        });

        // With questions already cached this leads straight to onSuccess; otherwise it starts a
        // fetch that calls back into onSuccess or onFailure.
        if(created) {
            ((QuizActivity) getActivity()).retryConnection(null);
        }

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Replays a showLoading call made while the views did not exist yet.
        if (shouldShowLoading) {
            showLoading();
        }
    }

    public void onFailure(Throwable error) {
        // A callback that arrives after the fragment has left its activity is ignored, because
        // getString and the views need an attached fragment.
        if(getActivity() != null) {

            // Only HttpHostConnectException gets the network message; a null error or any other
            // error gets the data message.
            if (error != null && error instanceof HttpHostConnectException) {
                alertTitle.setText(getString(R.string.alert_network_error_title));
                alertText.setText(getString(R.string.alert_network_error_text));
            } else {
                alertTitle.setText(getString(R.string.alert_data_error_title));
                alertText.setText(getString(R.string.alert_data_error_text));
            }

            loading.setVisibility(View.GONE);
            // The alert fades from alpha 0 to 1 over the platform's medium animation time and is
            // made visible just before the fade starts.
            ObjectAnimator animator = ObjectAnimator.ofFloat(alertContainer, "alpha", new float[]{0f, 1f});
            animator.setDuration(getResources().getInteger(android.R.integer.config_mediumAnimTime));
            alertContainer.setVisibility(View.VISIBLE);
            animator.start();
        }
    }

    public void onSuccess() {
        // As in onFailure, a response that arrives after the fragment has left its activity shows
        // nothing.
        if(getActivity() == null) {
            return;
        }
        // The spinner is hidden and the start content fades in the same way as the alert in
        // onFailure.
        loading.setVisibility(View.GONE);
        ObjectAnimator animator = ObjectAnimator.ofFloat(container, "alpha", new float[]{0f, 1f});
        animator.setDuration(getResources().getInteger(android.R.integer.config_mediumAnimTime));
        container.setVisibility(View.VISIBLE);
        animator.start();
    }

    public void showLoading() {
        // loading is still null when onCreateView has not run, so the request is only recorded.
        if (loading == null) {
            shouldShowLoading = true;
        } else {
            shouldShowLoading = false;
            ((AnimationDrawable) loading.getDrawable()).start();
            // Any alert from an earlier failure is hidden, so a retry shows only the spinner.
            alertContainer.setVisibility(View.GONE);
            loading.setVisibility(View.VISIBLE);
        }
    }

}
