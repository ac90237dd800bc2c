// Stand-in for simple-fb's OnInviteListener: answered with the invite request's id.
package com.sromku.simple.fb.listeners;

public abstract class OnInviteListener extends OnActionListener<String> {
}
