// Stand-in for simple-fb's OnAlbumsListener: answered with the user's albums.
package com.sromku.simple.fb.listeners;

import com.sromku.simple.fb.entities.Album;

import java.util.List;

public abstract class OnAlbumsListener extends OnActionListener<List<Album>> {
}
