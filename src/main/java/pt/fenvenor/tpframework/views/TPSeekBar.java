/*
 * A SeekBar with no added behavior; its three constructors pass straight to SeekBar, so layouts
 * can inflate it with attributes and a style.
 */
package pt.fenvenor.tpframework.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * The library's SeekBar, for layouts.
 */
public class TPSeekBar extends SeekBar {

	public TPSeekBar(Context context) {
		super(context);
	}

	public TPSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TPSeekBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
