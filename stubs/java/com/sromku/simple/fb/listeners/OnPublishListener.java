// Stand-in for simple-fb's OnPublishListener: answered with the id of what was published.
package com.sromku.simple.fb.listeners;

public abstract class OnPublishListener extends OnActionListener<String> {
}
