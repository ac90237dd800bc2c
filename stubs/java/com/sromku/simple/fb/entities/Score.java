// Stand-in for simple-fb's Score: a game score to publish.
package com.sromku.simple.fb.entities;

public class Score {

    private int score;

    public int getScore() { return score; }

    public static class Builder {

        private final Score s = new Score();

        public Builder setScore(int score) { s.score = score; return this; }

        public Score build() {
            return s;
        }
    }
}
