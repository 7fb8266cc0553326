package com.example.hthermometer.helpers;

import android.content.Context;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * A TextView that shrinks its text, from the size the layout gives it, until the text fits its box.
 */
public class AutoResizeTextView extends TextView {
	private static final float MIN_TEXT_SIZE = 8;

	private float maxTextSize;

	public AutoResizeTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		maxTextSize = getTextSize();
	}

	public AutoResizeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		maxTextSize = getTextSize();
	}

	public AutoResizeTextView(Context context) {
		super(context);
		maxTextSize = getTextSize();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		resizeText();
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		resizeText();
	}

	/**
	 * Takes the largest size, up to the layout's, at which the text's lines fit the box's height.
	 */
	private void resizeText() {
		int width = getWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight();
		int height = getHeight() - getCompoundPaddingTop() - getCompoundPaddingBottom();
		if (maxTextSize == 0 || width <= 0 || height <= 0) return;

		TextPaint paint = new TextPaint(getPaint());
		float size = maxTextSize;
		while (size > MIN_TEXT_SIZE && textHeight(paint, size, width) > height)
			size--;
		if (size != getTextSize()) setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
	}

	/**
	 * The height of the text's lines at that size, broken as this view breaks them.
	 */
	private int textHeight(TextPaint paint, float size, int width) {
		paint.setTextSize(size);
		CharSequence text = getText();
		return StaticLayout.Builder.obtain(text, 0, text.length(), paint, width)
				.setBreakStrategy(getBreakStrategy())
				.setHyphenationFrequency(getHyphenationFrequency())
				.setLineSpacing(getLineSpacingExtra(), getLineSpacingMultiplier())
				.setIncludePad(getIncludeFontPadding())
				.build().getHeight();
	}
}
