/*
 * An EditText whose typeface and letter spacing come from the FontEditText styleable attributes.
 * From Lollipop on, text and spacing go straight to the framework. Before Lollipop, setText and
 * setLetterSpacing store the text and rebuild it with applySpacing. applySpacing puts a narrowed
 * non-breaking space between every pair of characters.
 */
package com.tallelia.apublic.custom;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ScaleXSpan;
import android.util.AttributeSet;
import android.widget.EditText;

import com.tallelia.apublic.AppRes.StyleableAttrs;
import com.tallelia.apublic.util.FontCache;

@SuppressLint("AppCompatCustomView")
public class FontEditText extends EditText {

    private float spacing;
    private CharSequence text = "";

    public FontEditText(Context context, AttributeSet attrs) {
        super(context, attrs);

        if (isInEditMode()) return;

        TypedArray values = context.obtainStyledAttributes(attrs, StyleableAttrs.FontEditText, 0, 0);
        // Index 1 holds the font name and index 0 the spacing; without a name the default typeface
        // stays.
        if(values.getString(1) != null)
            applyFont(values.getString(1));

        spacing = values.getFloat(0, 0.0F);

        values.recycle();

        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP &&
                spacing != 0.0F) {
            // Re-setting the current text runs it through applySpacing, so the spacing just read
            // is applied to text set earlier.
            setText(getText());
        }
    }

    private void applyFont(String name) {
        setTypeface(FontCache.getTypeface(getContext(), name));
    }

    // emulates letter spacing before Lollipop by inserting scaled non-breaking spaces
    private void applySpacing() {
        if (spacing == 0.0F) {
            super.setText(text, BufferType.NORMAL);
        }
        else {
            StringBuilder builder = new StringBuilder();

            // For abc this builds a, space, b, space, c: five characters, with spaces only between
            // letters.
            for (int i = 0; i < text.length(); i++) {
                builder.append(text.charAt(i));

                if (i + 1 < text.length()) {
                    builder.append("\u00A0");
                }
            }

            SpannableString finalText = new SpannableString(builder.toString());
            if (builder.toString().length() > 1) {
                // Odd indices are exactly the inserted spaces. Each is scaled by (spacing + 1) /
                // 10, so a spacing of 2 gives 0.3 of a space's width.
                for ( int i = 1; i < builder.toString().length(); i+=2) {
                    finalText.setSpan(new ScaleXSpan((spacing+1)/10), i, i+1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            super.setText(finalText, BufferType.SPANNABLE);
        }
    }

    @Override
    public void setLetterSpacing(float letterSpacing)
    {
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP)
        {
            text = text != null ? text : "";
            this.spacing = letterSpacing;
            applySpacing();
        }
        else
            super.setLetterSpacing(letterSpacing);
    }

    @Override
    public void setText(CharSequence text,	BufferType type) {
        // Before Lollipop the BufferType is dropped; applySpacing picks NORMAL or SPANNABLE
        // itself.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP)
        {
            this.text = text != null ? text : "";
            applySpacing();
        }
        else
            super.setText(text, type);
    }
}
