/*
 * TextView whose typeface comes from TPApplication.getFont, looked up once while inflating from
 * XML; the one-argument constructor applies no font.
 */
package pt.fenvenor.tpframework.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.TextView;

import pt.fenvenor.tpframework.R;
import pt.fenvenor.tpframework.TPApplication;

/**
 * A TextView drawn in one of TPApplication's fonts, chosen by its font attribute (the index).
 */
public class TPFontableTextView extends TextView {

	public TPFontableTextView(Context context) {
		super(context);
	}

	public TPFontableTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setFont(context, attrs);
	}

	public TPFontableTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setFont(context, attrs);
	}

	private void setFont(Context context, AttributeSet attrs) {
		// In the layout editor the lookup is skipped, since it needs the running app's
		// TPApplication.
		if (isInEditMode()) {
			return;
		}
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TPFontableTextView);
		// Without the attribute the view keeps its default typeface; the 0 default below is never
		// used because hasValue was checked.
		if (a.hasValue(R.styleable.TPFontableTextView_font)) {
			setTypeface(((TPApplication) context.getApplicationContext()).getFont(a.getInt(R.styleable.TPFontableTextView_font, 0)));
		}
		// Recycled on every path.
		a.recycle();
	}
}
