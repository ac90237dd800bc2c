/*
 * Runs a three-choice quiz as a Fragment. The host passes in a question array through
 * setQuestions, and the first question appears either there or in onViewCreated, whichever finds
 * both the questions and the views ready. Each later question is shown from the confirm button,
 * whose mode is held in confirm: the first tap reveals the right answer and updates the counters,
 * and the second moves on through showNextQuestion. After the last question, the second tap passes
 * correctAnswers to the host's showFinalResult. The host must be a QuizActivity; phones report
 * progress through it, while tablets drive their own progress bar and label.
 */
package pt.fenvenor.fpf100anos.mobile.quiz;

import android.animation.ValueAnimator;
import android.animation.ValueAnimator.AnimatorUpdateListener;
import android.app.Fragment;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ProgressBar;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher.ViewFactory;

import pt.fenvenor.fpf100anos.mobile.FPFApplication;
import pt.fenvenor.fpf100anos.mobile.R;
import pt.fenvenor.tpframework.views.TPFontableTextView;

public class QuizGameScreen extends Fragment {
	/**
	 * True when the next confirm tap should check the selected answer; false when it should move
	 * on to the next question.
	 */
	private boolean confirm = true;
	
	private TextSwitcher question;
	private TextSwitcher confirmButton;
	private TextView answer1;
	private TextView answer2;
	private TextView answer3;
	/**
	 * The answer view last tapped, kept so that a new tap can deselect it and showRightAnswer can
	 * recolour it.
	 */
	protected TextView answerActual;
	private TextView correctAnswersTextView;
	private TextView incorrectAnswersTextView;
	
	private TextView progress;
	private ProgressBar progressBar;
	/**
	 * Progress units per question; the bar's max and its targets are question counts multiplied by
	 * this.
	 */
	private static final int PROGRESS_BAR_SCALE = 100;
	/**
	 * Half the progress label's width, subtracted so that the label's centre sits on the bar's
	 * current end; it stays 0 until layout has run.
	 */
	private int tipHalfWidth;
	private int screenWidth;
	
	private Quiz[] questions;
	/**
	 * 1-based index of the tapped answer, or -1 when none has been chosen for the current
	 * question.
	 */
	protected int answerSelected = -1;
	/**
	 * 1-based index of the correct answer for the current question, found at the end of
	 * showNextQuestion.
	 */
	private int rightAnswer = 1;
	private int correctAnswers = 0;
	/**
	 * Number of questions shown so far, which is also the array index of the next one to show.
	 */
	private int actualQuestion = 0;
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LinearLayout v = (LinearLayout) inflater.inflate(R.layout.quiz_game_screen, container, false);
		
		// Screen width in pixels, used to place the tablet progress label along the bar.
		Display display = getActivity().getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		screenWidth = size.x;

		if (!getResources().getBoolean(R.bool.isTablet))
			((QuizActivity)getActivity()).showActionBarSpecialTitle();
		
		((QuizActivity)getActivity()).setActionBarTitle("");
		((QuizActivity)getActivity()).setActionBarIcon(R.drawable.action_bar_back_button);
		((QuizActivity)getActivity()).disableMenu();
		((QuizActivity)getActivity()).backIsVisible = true;
		

		question = (TextSwitcher) v.findViewById(R.id.quiz_game_question);
		confirmButton = (TextSwitcher) v.findViewById(R.id.enter_button);
		
		answer1 = (TextView) v.findViewById(R.id.quiz_game_question_1);
		answer2 = (TextView) v.findViewById(R.id.quiz_game_question_2);
		answer3 = (TextView) v.findViewById(R.id.quiz_game_question_3);
		
		progressBar = (ProgressBar) v.findViewById(R.id.quiz_game_progress_bar);
		progress = (TextView) v.findViewById(R.id.quiz_game_progress);
		correctAnswersTextView = (TextView) v.findViewById(R.id.quiz_correct_answers);
		incorrectAnswersTextView = (TextView) v.findViewById(R.id.quiz_incorrect_answers);
		
		// The label has no width until it is laid out, so the half width is read in a posted
		// runnable; the label may be missing from the inflated layout, hence the null check.
		if (progress != null)
			progress.post(new Runnable() {
				@Override
				public void run() {
					tipHalfWidth = progress.getWidth()/2;
				}
			});
		
		// The three answer listeners differ only in the index they record; each moves the selected
		// state from the previous answer to the tapped one.
		answer1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				answerSelected = 1;
				if (answerActual != null)
					answerActual.setSelected(false);
				answerActual = (TextView) v;
				answerActual.setSelected(true);
			}
		});
		answer2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				answerSelected = 2;
				if (answerActual != null)
					answerActual.setSelected(false);
				answerActual = (TextView) v;
				answerActual.setSelected(true);
			}
		});
		answer3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				answerSelected = 3;
				if (answerActual != null)
					answerActual.setSelected(false);
				answerActual = (TextView) v;
				answerActual.setSelected(true);
			}
		});
		
		question.setFactory(new ViewFactory() {
		    @Override
			public View makeView() {
		        // Each question view is inflated from its own layout so the TextSwitcher has an
		        // outgoing and an incoming view to animate between.
		        TextView myText = (TextView) getActivity().getLayoutInflater().inflate(R.layout.quiz_game_screen_question, question, false);
		        return myText;
		    }
		});
		confirmButton.setFactory(new ViewFactory() {
		    @Override
			public View makeView() {
		        TextView myText = new TPFontableTextView(getActivity());
		        myText.setGravity(Gravity.CENTER);
		        // getDimension returns pixels while setTextSize(float) takes scaled pixels, so
		        // dividing by density turns the value back into its declared size; e.g. 20dp at
		        // density 2.0 reads as 40 px and is passed as 20.
		        myText.setTextSize(getResources().getDimension(R.dimen.splash_enter_button_text_size)/getResources().getDisplayMetrics().density);
		        myText.setTextColor(Color.WHITE);
		        myText.setTypeface(((FPFApplication) getActivity().getApplication()).getFont(2));
		        myText.setText(getString(R.string.quiz_game_confirm_button_text));
		        return myText;
		    }
		});
		confirmButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The animations are set before each setText so that the label change between
				// confirm and continue slides in and out.
				confirmButton.setInAnimation(getActivity(),R.anim.quiz_question_in);
				confirmButton.setOutAnimation(getActivity(),R.anim.quiz_question_out);
				
				if (confirm) {
					// With nothing selected the tap is not counted; instead answers 1, 2 and 3
					// flash pressed one after another, 100 ms apart, as a prompt to pick one.
					if (answerSelected!=-1) {
						confirmButton.setText(getString(R.string.quiz_game_continue_button_text));
						confirm = false;
						showRightAnswer();
					} else {
						answer1.setPressed(true);
						answer1.postDelayed(new Runnable() {
							@Override
							public void run() {
								answer1.setPressed(false);
								answer2.setPressed(true);
								answer2.postDelayed(new Runnable() {
									@Override
									public void run() {
										answer2.setPressed(false);
										answer3.setPressed(true);
										answer3.postDelayed(new Runnable() {
											@Override
											public void run() {
												answer3.setPressed(false);
											}
										}, 100);
									}
								}, 100);
							}
						}, 100);
					}
					// Returning here keeps a confirm tap from also advancing to the next question.
					return;
				}
				confirmButton.setText(getString(R.string.quiz_game_confirm_button_text));
				confirm = true;

				// actualQuestion already counts the question just answered, so when it equals the
				// array length none are left; e.g. with 10 questions, the tenth continue tap ends
				// the quiz.
				if (actualQuestion < questions.length)
					showNextQuestion();
				else ((QuizActivity)getActivity()).showFinalResult(correctAnswers);
			}
		});
		return v;
	}
	
	@Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Handles setQuestions having run before the views existed; the check for actualQuestion
		// == 0 keeps the first question from being shown again if setQuestions already showed it.
		if (questions!=null && actualQuestion==0) {
			if (progressBar != null)
				progressBar.setMax((questions.length+1)*PROGRESS_BAR_SCALE);
			showNextQuestion();
		}
	}
	
	/**
	 * Resets all three backgrounds, then either marks the pick correct or marks it incorrect and
	 * highlights the right one. Relies on answerActual being set, which the confirm handler
	 * ensures by checking answerSelected first.
	 */
	protected void showRightAnswer() {
		answer1.setBackgroundResource(R.drawable.quiz_game_screen_question_btn);
		answer2.setBackgroundResource(R.drawable.quiz_game_screen_question_btn);
		answer3.setBackgroundResource(R.drawable.quiz_game_screen_question_btn);

		if (answerSelected == rightAnswer) {
			answerActual.setBackgroundResource(R.drawable.quiz_game_screen_question_correct);
			answerActual.setTextColor(getResources().getColor(R.color.quiz_last_screen_score_text_color));
			correctAnswersTextView.setText(String.valueOf(++correctAnswers));
		}
		else {
			answerActual.setBackgroundResource(R.drawable.quiz_game_screen_question_incorrect);

			switch (rightAnswer) {
			case 1:
				answer1.setBackgroundResource(R.drawable.quiz_game_screen_question_correct);
				answer1.setTextColor(getResources().getColor(R.color.quiz_last_screen_score_text_color));
				break;

			case 2:
				answer2.setBackgroundResource(R.drawable.quiz_game_screen_question_correct);
				answer2.setTextColor(getResources().getColor(R.color.quiz_last_screen_score_text_color));
				break;

			case 3:
				answer3.setBackgroundResource(R.drawable.quiz_game_screen_question_correct);
				answer3.setTextColor(getResources().getColor(R.color.quiz_last_screen_score_text_color));
				break;
			}
		}
		// actualQuestion includes the current question, so this gives the wrong answers so far;
		// e.g. 4 shown with 3 correct gives 1.
		incorrectAnswersTextView.setText(String.valueOf(actualQuestion-correctAnswers));
	}
	
	protected void showNextQuestion() {
		// The post-increment makes actualQuestion the 1-based number of the question now shown;
		// callers must ensure it was below questions.length.
		final Quiz questionQuiz = questions[actualQuestion++];
		
		TranslateAnimation translate2Animation;
		TranslateAnimation translate3Animation;
		
		// Phones report progress to the activity and fold answers 2 and 3 upward by one and two
		// parent heights onto answer 1. Tablets animate their own bar and slide those two answers
		// left by one and two parent widths.
		if (!getResources().getBoolean(R.bool.isTablet)) {
			((QuizActivity)getActivity()).setQuizProgress(actualQuestion);
			
			translate2Animation = new TranslateAnimation(
					TranslateAnimation.RELATIVE_TO_PARENT,  0.0f, TranslateAnimation.RELATIVE_TO_PARENT, 0.0f,
					TranslateAnimation.RELATIVE_TO_PARENT,  0.0f, TranslateAnimation.RELATIVE_TO_PARENT, -1.0f
			);
			
			translate3Animation = new TranslateAnimation(
					TranslateAnimation.RELATIVE_TO_PARENT,  0.0f, TranslateAnimation.RELATIVE_TO_PARENT, 0.0f,
					TranslateAnimation.RELATIVE_TO_PARENT,  0.0f, TranslateAnimation.RELATIVE_TO_PARENT, -2.0f
			);
		} else {
			progress.setText(String.valueOf(actualQuestion) + "/" + String.valueOf(questions.length));
			// Animates from the current progress to this question's whole step; e.g. question 3
			// targets 300.
			ValueAnimator animator = ValueAnimator.ofInt(progressBar.getProgress(), actualQuestion*PROGRESS_BAR_SCALE);
			animator.addUpdateListener(new AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					Integer value = (Integer) animation.getAnimatedValue();
					LayoutParams params = (LayoutParams) progress.getLayoutParams();
					// Keeps the label centred over the bar's end; e.g. with 10 questions, a value
					// of 300 on the 1100-unit bar and a 1080 px screen put the label's centre at
					// about 294 px.
					params.leftMargin = (int)((float)value/((questions.length+1)*PROGRESS_BAR_SCALE)*screenWidth)-tipHalfWidth;
					progress.setLayoutParams(params);
					progressBar.setProgress(value);
				}
			});
			animator.setInterpolator(new DecelerateInterpolator());
			animator.setDuration(getResources().getInteger(android.R.integer.config_shortAnimTime));
			animator.start();

			translate2Animation = new TranslateAnimation(
					TranslateAnimation.RELATIVE_TO_PARENT,  0.0f, TranslateAnimation.RELATIVE_TO_PARENT, -1.0f,
					TranslateAnimation.RELATIVE_TO_PARENT,  0.0f, TranslateAnimation.RELATIVE_TO_PARENT, 0.0f
			);
			
			translate3Animation = new TranslateAnimation(
					TranslateAnimation.RELATIVE_TO_PARENT,  0.0f, TranslateAnimation.RELATIVE_TO_PARENT, -2.0f,
					TranslateAnimation.RELATIVE_TO_PARENT,  0.0f, TranslateAnimation.RELATIVE_TO_PARENT, 0.0f
			);
			
		}
		// One fade-out is shared by all three answers; when it ends, the answers take the new
		// question's texts and slide back in from the left.
		final AlphaAnimation alphaOut = new AlphaAnimation(1.0f, 0.0f);

		alphaOut.setDuration(300);
		alphaOut.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {}

			@Override
			public void onAnimationRepeat(Animation animation) {}

			@Override
			public void onAnimationEnd(Animation animation) {
				answer1.clearAnimation();
				answer2.clearAnimation();
				answer3.clearAnimation();

				answer1.setBackgroundResource(R.drawable.quiz_game_question_background_selector);
				answer1.setTextColor(getResources().getColor(android.R.color.white));
				// Only the first three answers are read, so each Quiz needs at least three.
				answer1.setText(questionQuiz.getAnswers().get(0).getText());

				answer2.setBackgroundResource(R.drawable.quiz_game_question_background_selector);
				answer2.setTextColor(getResources().getColor(android.R.color.white));
				answer2.setText(questionQuiz.getAnswers().get(1).getText());

				answer3.setBackgroundResource(R.drawable.quiz_game_question_background_selector);
				answer3.setTextColor(getResources().getColor(android.R.color.white));
				answer3.setText(questionQuiz.getAnswers().get(2).getText());
				
				TranslateAnimation translateAnimation = new TranslateAnimation(
						TranslateAnimation.RELATIVE_TO_PARENT,  -1.0f, TranslateAnimation.RELATIVE_TO_PARENT, 0.0f,
						TranslateAnimation.RELATIVE_TO_PARENT,  0.0f, TranslateAnimation.RELATIVE_TO_PARENT, 0.0f
				);
				AlphaAnimation alphaOut = new AlphaAnimation(0.0f, 1.0f);
				alphaOut.setDuration(300);
				translateAnimation.setDuration(300);
				
				AnimationSet answerAnimation = new AnimationSet(true);
				answerAnimation.setInterpolator(new DecelerateInterpolator());
				answerAnimation.addAnimation(translateAnimation);
				answerAnimation.addAnimation(alphaOut);
				
				// Toggling selected on and then off leaves each answer deselected, clearing the
				// highlight from the previous pick.
				answer1.setSelected(true);
				answer1.setSelected(false);

				answer2.setSelected(true);
				answer2.setSelected(false);

				answer3.setSelected(true);
				answer3.setSelected(false);

				TranslateAnimation translateAnimation2 = new TranslateAnimation(
						TranslateAnimation.RELATIVE_TO_PARENT,  -1.0f, TranslateAnimation.RELATIVE_TO_PARENT, 0.0f,
						TranslateAnimation.RELATIVE_TO_PARENT,  0.0f, TranslateAnimation.RELATIVE_TO_PARENT, 0.0f
				);
				AlphaAnimation alphaOut2 = new AlphaAnimation(0.0f, 1.0f);
				alphaOut2.setDuration(300);
				translateAnimation2.setDuration(300);
				
				AnimationSet answerAnimation2 = new AnimationSet(true);
				answerAnimation2.setInterpolator(new DecelerateInterpolator());
				answerAnimation2.addAnimation(translateAnimation2);
				answerAnimation2.addAnimation(alphaOut2);
				
				// Start offsets of 100 and 200 ms make answers 2 and 3 follow answer 1 in a
				// staggered cascade.
				answerAnimation2.setStartOffset(100);

				TranslateAnimation translateAnimation3 = new TranslateAnimation(
						TranslateAnimation.RELATIVE_TO_PARENT,  -1.0f, TranslateAnimation.RELATIVE_TO_PARENT, 0.0f,
						TranslateAnimation.RELATIVE_TO_PARENT,  0.0f, TranslateAnimation.RELATIVE_TO_PARENT, 0.0f
				);
				AlphaAnimation alphaOut3 = new AlphaAnimation(0.0f, 1.0f);
				alphaOut3.setDuration(300);
				translateAnimation3.setDuration(300);
				
				AnimationSet answerAnimation3 = new AnimationSet(true);
				answerAnimation3.setInterpolator(new DecelerateInterpolator());
				answerAnimation3.addAnimation(translateAnimation3);
				answerAnimation3.addAnimation(alphaOut3);
				
				answerAnimation3.setStartOffset(200);

				answer1.startAnimation(answerAnimation);
				answer2.startAnimation(answerAnimation2);
				answer3.startAnimation(answerAnimation3);
			}
		});
		

		translate2Animation.setDuration(300);
		translate3Animation.setDuration(300);
				
		AnimationSet answer2Animation = new AnimationSet(true);
		answer2Animation.setInterpolator(new DecelerateInterpolator());
		answer2Animation.addAnimation(translate2Animation);
		answer2Animation.addAnimation(alphaOut);
		
		AnimationSet answer3Animation = new AnimationSet(true);
		answer3Animation.setInterpolator(new DecelerateInterpolator());
		answer3Animation.addAnimation(translate3Animation);
		answer3Animation.addAnimation(alphaOut);
		
		answer2.startAnimation(answer2Animation);
		answer3.startAnimation(answer3Animation);
		
		answer1.startAnimation(alphaOut);
		
		// The question text switches at once with its own in and out animation, while the answers
		// are still fading out.
		question.setInAnimation(getActivity(),R.anim.quiz_question_in);
		question.setOutAnimation(getActivity(),R.anim.quiz_question_out);
		
		question.setText(questionQuiz.getQuestion());
		
		// The first answer whose correct flag is "1", in any letter case, sets rightAnswer; if
		// none matches, the previous value stays.
		for (int i=0;i<questionQuiz.getAnswers().size();i++)
			if (questionQuiz.getAnswers().get(i).getCorrect().equalsIgnoreCase("1")) {
				rightAnswer = i+1;			
				break;
			}
		// Clearing the selection requires a fresh pick before the next confirm tap is counted.
		answerSelected = -1;
	}
	
	/**
	 * Stores the questions and, if the views already exist, shows the first question at once;
	 * otherwise onViewCreated does so.
	 */
	public void setQuestions(Quiz[] questions) {
		this.questions = questions;
		if (answer1!=null) {
			if (progressBar != null)
				progressBar.setMax((questions.length+1)*PROGRESS_BAR_SCALE);
			showNextQuestion();
		}
	}
}
