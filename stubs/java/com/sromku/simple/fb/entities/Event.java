// Stand-in for simple-fb's Event: a Facebook event; EventDecision filters events by the user's answer.
package com.sromku.simple.fb.entities;

public class Event {

    public enum EventDecision {
        ATTENDING,
        MAYBE,
        DECLINED
    }
}
