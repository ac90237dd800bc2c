// Stand-in for simple-fb's OnGroupsListener: answered with the user's groups (as ids).
package com.sromku.simple.fb.listeners;

import java.util.List;

public abstract class OnGroupsListener extends OnActionListener<List<String>> {
}
