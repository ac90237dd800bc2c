/*
 * VideoView that can be pinned to a fixed pixel size.
 */
package pt.fenvenor.tpframework.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * A VideoView that measures to the size given by setVideoAspect, once set.
 */
public class TPVideoView extends VideoView {

	private int videoWidth;
	private int videoHeight;

	public TPVideoView(Context context) {
		super(context);
	}

	public TPVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TPVideoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Sizes are in pixels; requestLayout makes the new size take effect on the next measure pass.
	 */
	public void setVideoAspect(int width, int height) {
		videoWidth = width;
		videoHeight = height;
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Only when both are positive: setVideoAspect(640, 360) measures 640x360 whatever the
		// parent offers, while (640, 0) falls back to VideoView's own sizing.
		if (videoWidth > 0 && videoHeight > 0) {
			setMeasuredDimension(videoWidth, videoHeight);
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}
}
