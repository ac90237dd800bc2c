/*
 * Span that forces a given typeface on the text it covers.
 */
package pt.fenvenor.fpf100anos.mobile.quiz;

import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.TypefaceSpan;

/**
 * A TypefaceSpan that draws and measures its text in the given typeface.
 */
public class CustomTypefaceSpan extends TypefaceSpan {

	/**
	 * Both overrides apply this, so measured widths match the drawn text; the family passed to
	 * super plays no part in either.
	 */
	private final Typeface typeface;

	public CustomTypefaceSpan(String family, Typeface typeface) {
		super(family);
		this.typeface = typeface;
	}

	@Override
	public void updateDrawState(TextPaint ds) {
		ds.setTypeface(typeface);
	}

	@Override
	public void updateMeasureState(TextPaint paint) {
		paint.setTypeface(typeface);
	}
}
