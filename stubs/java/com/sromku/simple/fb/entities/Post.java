// Stand-in for simple-fb's Post: a feed post; PostType filters posts by kind.
package com.sromku.simple.fb.entities;

public class Post {

    public enum PostType {
        ALL,
        LINKS,
        STATUSES
    }
}
