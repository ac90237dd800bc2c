/*
 * Gson model of one quiz question; fields missing from the JSON stay null.
 */
package pt.fenvenor.fpf100anos.mobile.quiz;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One question of the quiz feed with its answers; the right answer has correct "1".
 */
public class Quiz {

	@SerializedName("question")
	protected String question;

	@SerializedName("answers")
	protected List<Answer> answers;

	public String getQuestion() {
		return question;
	}

	public List<Answer> getAnswers() {
		return answers;
	}

	/**
	 * One answer: its text and "1" when it is the right one.
	 */
	public static class Answer {

		@SerializedName("text")
		protected String text;

		/**
		 * A string, so the right answer is found by comparing with "1" as text, e.g.
		 * "1".equals(getCorrect()), which also copes with null.
		 */
		@SerializedName("correct")
		protected String correct;

		public String getText() {
			return text;
		}

		public String getCorrect() {
			return correct;
		}
	}
}
