// Stand-in for simple-fb's OnLikesListener: answered with an entity's likes (as ids).
package com.sromku.simple.fb.listeners;

import java.util.List;

public abstract class OnLikesListener extends OnActionListener<List<String>> {
}
