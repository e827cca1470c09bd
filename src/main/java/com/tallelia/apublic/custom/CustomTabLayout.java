/*
 * A TabLayout that sets, on each tab's text as the tab is added, the typeface FontCache returns
 * for the R.string.RalewayMedium name.
 */
package com.tallelia.apublic.custom;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.android.material.tabs.TabLayout;
import com.tallelia.apublic.R;
import com.tallelia.apublic.util.FontCache;

public class CustomTabLayout extends TabLayout{

    private Typeface typeface;

    public CustomTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyTypeface();
    }

    public CustomTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyTypeface();
    }

    private void applyTypeface() {
        typeface = FontCache.getTypeface(getContext(), getResources().getString(R.string.RalewayMedium));
    }

    @Override
    public void addTab(@NonNull Tab tab) {
        super.addTab(tab);
        // Child 0 is taken as the strip holding the tab views, and the new tab's view is found at
        // its position there. Only direct TextView children are restyled.
        ViewGroup mainView = (ViewGroup) getChildAt(0);
        ViewGroup tabView = (ViewGroup) mainView.getChildAt(tab.getPosition());


        int tabChildCount = tabView.getChildCount();
        for (int i = 0; i < tabChildCount; i++) {
            View tabViewChild = tabView.getChildAt(i);
            if (tabViewChild instanceof TextView) {
                ((TextView) tabViewChild).setTypeface(typeface, Typeface.NORMAL);
            }
        }
    }
}
