// Stand-in for simple-fb's OnPageListener: answered with the page (its JSON).
package com.sromku.simple.fb.listeners;

public abstract class OnPageListener extends OnActionListener<String> {
}
