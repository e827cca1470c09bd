/*
 * A Button whose typeface, shadow and line spacing come from the FontTextView styleable
 * attributes. An optional second typeface is used while the button is selected. initAttributes
 * reads everything once at construction, and applyFont fetches typefaces through FontCache.
 */
package com.tallelia.apublic.custom;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.Button;

import com.tallelia.apublic.AppRes.StyleableAttrs;
import com.tallelia.apublic.util.FontCache;

@SuppressLint("AppCompatCustomView")
public class FontButton extends Button {

    private String fontName;
    private String selectedFontName;
    private int maxLines;

    private CharSequence text = "";

    public FontButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        if (isInEditMode()) return;

        initAttributes(context, attrs);
    }

    public FontButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs){
        TypedArray values = context.obtainStyledAttributes(attrs, StyleableAttrs.FontTextView, 0, 0);

        // Indices follow the FontTextView attribute order: 0 shadow color, 1 dx, 2 dy, 3 radius, 4
        // font name, 5 selected font name.
        fontName = values.getString(4);
        selectedFontName = values.getString(5);

        float radius = values.getDimension(3, 0.0F);
        float dx = values.getDimension(1, 0.0F);
        float dy = values.getDimension(2, 0.0F);
        int color = values.getColor(0, 0);
        // A shadow color of 0, the default when unset, removes any shadow instead of drawing a
        // transparent one.
        if(color != 0) {
            setShadowLayer(radius, dx, dy, color);
        }
        else {
            getPaint().clearShadowLayer();
        }

        values.recycle();

        values = context.obtainStyledAttributes(attrs, new int[] {android.R.attr.maxLines});
        // -1 when maxLines is not set in XML; getMaxLines returns this stored value.
        maxLines = values.getInt(0, -1);
        values.recycle();

        applyFont(fontName);

        // Fonts whose names start with Georgia get 10% extra line height.
        if(fontName != null && fontName.startsWith("Georgia"))
        {
            this.setLineSpacing(0.0F, 1.1f);
        }
    }

    @Override
    public void setSelected(boolean selected) {
        // Without a selected font, the typeface never changes on selection.
        if(selectedFontName != null) {
            if(selected) {
                applyFont(selectedFontName);
            }
            else {
                applyFont(fontName);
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

    private void applyFont(String name) {
        setTypeface(FontCache.getTypeface(getContext(), name));
    }
}
