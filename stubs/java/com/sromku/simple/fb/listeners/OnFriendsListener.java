// Stand-in for simple-fb's OnFriendsListener: answered with the user's friends (as ids).
package com.sromku.simple.fb.listeners;

import java.util.List;

public abstract class OnFriendsListener extends OnActionListener<List<String>> {
}
