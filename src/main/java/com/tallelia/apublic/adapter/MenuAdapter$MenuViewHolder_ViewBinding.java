/*
 * Binds the views of one menu row to the fields of a MenuViewHolder, and clears them again. The
 * constructor finds each view by resource id in the inflated row and stores it in the matching
 * field. The field-name string passed with each lookup is used in the error raised when a required
 * view is missing. unbind() sets the same fields to null and works only once.
 */
package com.tallelia.apublic.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tallelia.apublic.R;
import com.tallelia.apublic.custom.FontTextView;

public class MenuAdapter$MenuViewHolder_ViewBinding implements Unbinder {
  /**
   * The holder being bound. It is non-null from construction until unbind(), and null afterwards
   * marks the binding as cleared.
   */
  private MenuAdapter.MenuViewHolder target;

  @UiThread
  public MenuAdapter$MenuViewHolder_ViewBinding(MenuAdapter.MenuViewHolder target, View source) {
    this.target = target;

    target.menuContainer = Utils.findRequiredViewAsType(source, R.id.menuItemLayout, "field 'menuContainer'", RelativeLayout.class);
    target.menuIcone = Utils.findRequiredViewAsType(source, R.id.menu_icone, "field 'menuIcone'", ImageView.class);
    target.menuBackground = Utils.findRequiredViewAsType(source, R.id.menu_image_background, "field 'menuBackground'", ImageView.class);
    target.menuKiosque = Utils.findRequiredViewAsType(source, R.id.menu_image_kiosque, "field 'menuKiosque'", ImageView.class);
    // Stored as a plain View because the holder only toggles its visibility, so no typed lookup is
    // needed.
    target.menuKiosqueHolder = Utils.findRequiredView(source, R.id.menu_image_kiosque_holder, "field 'menuKiosqueHolder'");
    target.menuText = Utils.findRequiredViewAsType(source, R.id.menu_text, "field 'menuText'", FontTextView.class);
    target.menuIconeExpend = Utils.findRequiredViewAsType(source, R.id.menu_icone_expend, "field 'menuIconeExpend'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MenuAdapter.MenuViewHolder target = this.target;
    // A second unbind() finds target already null and throws instead of nulling fields on a holder
    // it no longer owns.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.menuContainer = null;
    target.menuIcone = null;
    target.menuBackground = null;
    target.menuKiosque = null;
    target.menuKiosqueHolder = null;
    target.menuText = null;
    target.menuIconeExpend = null;
  }
}
