// Stand-in for simple-fb's OnVideosListener: answered with videos.
package com.sromku.simple.fb.listeners;

import com.sromku.simple.fb.entities.Video;

import java.util.List;

public abstract class OnVideosListener extends OnActionListener<List<Video>> {
}
