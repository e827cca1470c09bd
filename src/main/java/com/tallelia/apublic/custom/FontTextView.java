/*
 * A TextView that takes its typeface from FontCache by a name given in XML attributes or passed to
 * the constructor. It can switch to a second named typeface while selected and sets its shadow
 * from the same attributes.
 */
package com.tallelia.apublic.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.tallelia.apublic.AppRes.StyleableAttrs;
import com.tallelia.apublic.util.FontCache;

public class FontTextView extends TextView {

	private String fontName;
	private CharSequence text = "";
	private String selectedFontName;

	private int maxLines;

	public FontTextView(Context context, AttributeSet attrs) {
		super(context, attrs);

		// The layout editor preview skips reading attributes and loading fonts.
		if (isInEditMode()) {
			return;
		}

		readAttributes(context, attrs);
	}

	public FontTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		readAttributes(context, attrs);
	}

	public FontTextView(Context context, String typefaceName) {
		super(context);

		if (isInEditMode()) {
			return;
		}

		fontName = typefaceName;
		applyTypeface(fontName);
	}

	private void readAttributes(Context context, AttributeSet attrs) {
		TypedArray a = context.obtainStyledAttributes(attrs, StyleableAttrs.FontTextView, 0, 0);

		// Attribute indices follow the FontTextView styleable array: 4 is the font name, 5 the
		// font used when selected, 0 to 3 are the shadow color, dx, dy and radius.
		fontName = a.getString(4);
		selectedFontName = a.getString(5);

		float shadowRadius = a.getDimension(3, 0);
		float shadowDx = a.getDimension(1, 0);
		float shadowDy = a.getDimension(2, 0);
		int shadowColor = a.getColor(0, 0);

		// A color of 0 means no shadow attribute was given, and the paint's shadow is cleared.
		if (shadowColor != 0) {
			setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);
		} else {
			getPaint().clearShadowLayer();
		}

		a.recycle();

		int[] textAttrs = { android.R.attr.maxLines };

		a = context.obtainStyledAttributes(attrs, textAttrs);

		// Stored here so getMaxLines reports -1 when the layout sets no limit.
		maxLines = a.getInt(0, -1);

		a.recycle();

		applyTypeface(fontName);

		// Fonts whose name starts with this prefix get a line spacing multiplier of 1.1.
		if (fontName != null && fontName.startsWith("Georgia")) {
			setLineSpacing(0f, 1.1f);
		}
	}

	@Override
	public void setSelected(boolean selected) {
		// Without a selected font name, selection leaves the typeface unchanged.
		if (selectedFontName != null) {
			if (selected) {
				applyTypeface(selectedFontName);
			} else {
				applyTypeface(fontName);
			}
		}
		super.setSelected(selected);
	}

	@Override
	public int getMaxLines() {
		return maxLines;
	}

	@Override
	public void setMaxLines(int maxLines) {
		this.maxLines = maxLines;
		super.setMaxLines(maxLines);
	}

	private void applyTypeface(String typefaceName) {
		Typeface tf = FontCache.getTypeface(getContext(), typefaceName);
		setTypeface(tf);
	}

	public void setFont(String fontName) {
		Typeface tf = FontCache.getTypeface(getContext(), fontName);
		setTypeface(tf);
	}
}
