// Stand-in for simple-fb's OnAccountsListener: answered with the user's accounts (as ids).
package com.sromku.simple.fb.listeners;

import java.util.List;

public abstract class OnAccountsListener extends OnActionListener<List<String>> {
}
