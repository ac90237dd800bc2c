// Stand-in for simple-fb's OnEventsListener: answered with events.
package com.sromku.simple.fb.listeners;

import com.sromku.simple.fb.entities.Event;

import java.util.List;

public abstract class OnEventsListener extends OnActionListener<List<Event>> {
}
