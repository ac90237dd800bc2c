// Stand-in for simple-fb's OnScoresListener: answered with scores.
package com.sromku.simple.fb.listeners;

import com.sromku.simple.fb.entities.Score;

import java.util.List;

public abstract class OnScoresListener extends OnActionListener<List<Score>> {
}
