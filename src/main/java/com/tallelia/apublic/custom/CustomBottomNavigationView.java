/*
 * A BottomNavigationView that reads the library's private presenter field by reflection. With it,
 * items from a MenuBuilder can be copied in with a single view refresh. It also reports a maximum
 * of five items.
 */
package com.tallelia.apublic.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MenuItem;

import androidx.appcompat.view.menu.MenuBuilder;

import com.google.android.material.bottomnavigation.BottomNavigationPresenter;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.tallelia.apublic.R;

import java.lang.reflect.Field;

public class CustomBottomNavigationView extends BottomNavigationView {

    private BottomNavigationPresenter mPresenter;

    public CustomBottomNavigationView(Context context) {
        this(context, null, 0);
    }

    public CustomBottomNavigationView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomBottomNavigationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Runs right after super so mPresenter is set before any inflateMenu call. If the field
        // cannot be found or read, the stack trace is printed and mPresenter stays null.
        getPresenter();

        setItemIconTintList(getResources().getColorStateList(R.color.bottom_icon_tint_list));
    }

    public void inflateMenu(MenuBuilder menu) {
        // Suspending updates lets every item be added without a rebuild each time;
        // updateMenuView(true) then refreshes the menu view once.
        mPresenter.setUpdateSuspended(true);
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = getMenu().add(0, menu.getItem(i).getItemId(), 0, menu.getItem(i).getTitle());
            item.setIcon(menu.getItem(i).getIcon());
        }
        mPresenter.setUpdateSuspended(false);
        mPresenter.updateMenuView(true);
    }

    public void getPresenter() {
        try {
            Field field = BottomNavigationView.class.getDeclaredField("presenter");
            field.setAccessible(true);
            mPresenter = (BottomNavigationPresenter) field.get(this);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getMaxItemCount() {
        return 5;
    }
}
