/*
 * Shows the final score passed in the "score" argument, colours part of the score line, and picks
 * a plural description for the count. It offers a restart through the host QuizActivity, or
 * sharing the score as plain text through an ACTION_SEND intent.
 */
package pt.fenvenor.fpf100anos.mobile.quiz;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import pt.fenvenor.fpf100anos.mobile.R;

public class QuizLastScreen extends Fragment {

	private TextView scoreTextView;
	private TextView descriptionTextView;
	/**
	 * Score as a decimal string, read from the arguments in onCreate; it is parsed for the plural
	 * choice, so it must be present and numeric.
	 */
	private String score;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		if (getArguments() !=null)
			score = getArguments().getString("score");
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		RelativeLayout v = (RelativeLayout) inflater.inflate(R.layout.quiz_last_screen, container, false);
		
		((QuizActivity)getActivity()).hideActionBarSpecialTitle();
		((QuizActivity)getActivity()).setActionBarTitle("");
		((QuizActivity)getActivity()).setActionBarIcon(R.drawable.action_bar_back_button);
		((QuizActivity)getActivity()).disableMenu();
		((QuizActivity)getActivity()).backIsVisible = true;
		
		
		scoreTextView = (TextView) v.findViewById(R.id.quiz_last_screen_score);
		descriptionTextView = (TextView) v.findViewById(R.id.quiz_last_screen_answers);
		
		Spannable wordtoSpan = new SpannableString(getString(R.string.quiz_last_screen_score,score));
		
		// The parsed score chooses the plural form; e.g. "1" and "7" select different quantity
		// strings.
		descriptionTextView.setText(getResources().getQuantityString(R.plurals.quiz_last_screen_answers, Integer.parseInt(score)));
		// The colour span starts at score.length()+1 and runs to the end of the formatted text;
		// e.g. score "7" starts it at index 2. This relies on the formatted string beginning with
		// the score and one more character.
		wordtoSpan.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.quiz_last_screen_score_text_color)),
				score.length()+1, getString(R.string.quiz_last_screen_score,score).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		scoreTextView.setText(wordtoSpan, TextView.BufferType.SPANNABLE);
		
		v.findViewById(R.id.quiz_last_screen_restart_button).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				((QuizActivity)getActivity()).restartQuiz();
			}
		});
		
		v.findViewById(R.id.quiz_last_screen_share_button).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
				sharingIntent.setType("text/plain");
				// The shared text and subject come from string resources, with the score filled
				// into the text.
				sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, getString(R.string.quiz_share_my_score,score));
				sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.quiz_share_my_score_tile));
				startActivity(sharingIntent);
			}
		});
		return v;
	}
}
