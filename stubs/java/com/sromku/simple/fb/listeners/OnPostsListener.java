// Stand-in for simple-fb's OnPostsListener: answered with feed posts.
package com.sromku.simple.fb.listeners;

import com.sromku.simple.fb.entities.Post;

import java.util.List;

public abstract class OnPostsListener extends OnActionListener<List<Post>> {
}
