// Stand-in for simple-fb's OnLoginListener: onLogin once logged in, onFail when the login was refused.
package com.sromku.simple.fb.listeners;

public abstract class OnLoginListener extends OnActionListener<Void> {

    public void onLogin() {
    }
}
