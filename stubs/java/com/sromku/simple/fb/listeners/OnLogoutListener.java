// Stand-in for simple-fb's OnLogoutListener: onLogout once logged out.
package com.sromku.simple.fb.listeners;

public abstract class OnLogoutListener extends OnActionListener<Void> {

    public void onLogout() {
    }
}
