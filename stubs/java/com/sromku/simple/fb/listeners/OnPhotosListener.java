// Stand-in for simple-fb's OnPhotosListener: answered with photos.
package com.sromku.simple.fb.listeners;

import com.sromku.simple.fb.entities.Photo;

import java.util.List;

public abstract class OnPhotosListener extends OnActionListener<List<Photo>> {
}
