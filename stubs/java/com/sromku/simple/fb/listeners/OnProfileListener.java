// Stand-in for simple-fb's OnProfileListener: answered with the profile (its JSON).
package com.sromku.simple.fb.listeners;

public abstract class OnProfileListener extends OnActionListener<String> {
}
