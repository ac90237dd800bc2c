// Stand-in for simple-fb's OnCommentsListener: answered with an entity's comments (as text).
package com.sromku.simple.fb.listeners;

import java.util.List;

public abstract class OnCommentsListener extends OnActionListener<List<String>> {
}
