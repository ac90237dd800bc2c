// Stand-in for simple-fb's listener base: onComplete gets a request's answer, onFail the reason it failed.
package com.sromku.simple.fb.listeners;

public abstract class OnActionListener<T> {

    public void onComplete(T response) {
    }

    public void onFail(String reason) {
    }
}
