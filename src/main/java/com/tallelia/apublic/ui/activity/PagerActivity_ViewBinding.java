/*
 * Binds PagerActivity's views from the inflated layout and clears them again on unbind. The
 * constructor fills the activity's view fields from `source`, and `unbind` nulls the same fields.
 * Required views must be present in the layout. Optional views (the article list, the close-list
 * button, the outer card and the parent panel) may be missing, and those fields are then null, so
 * code in PagerActivity that uses them has to check for null.
 */
package com.tallelia.apublic.ui.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.tallelia.apublic.R;

/**
 * Holds the bound activity until unbind. A null target marks the bindings as already released.
 */
public class PagerActivity_ViewBinding implements Unbinder {
  private PagerActivity target;

  /**
   * Must run on the UI thread. findRequiredViewAsType fails when the id is missing from `source`
   * or the view has another type, and the quoted field name appears in that error.
   * findOptionalViewAsType instead returns null when the id is absent.
   */
  @UiThread
  public PagerActivity_ViewBinding(PagerActivity target, View source) {
    this.target = target;

    target.recyclerView = Utils.findOptionalViewAsType(source, R.id.listViewArticle, "field 'recyclerView'", RecyclerView.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'mViewPager'", ViewPager.class);
    target.seekBar = Utils.findRequiredViewAsType(source, R.id.slider, "field 'seekBar'", SeekBar.class);
    target.shareFab = Utils.findRequiredViewAsType(source, R.id.shareFab, "field 'shareFab'", FloatingActionButton.class);
    target.closeListFab = Utils.findOptionalViewAsType(source, R.id.closeListFab, "field 'closeListFab'", FloatingActionButton.class);
    target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.appbar, "field 'appBarLayout'", AppBarLayout.class);
    target.conteneurPub = Utils.findRequiredViewAsType(source, R.id.conteneurPub, "field 'conteneurPub'", LinearLayout.class);
    target.layoutFont = Utils.findRequiredViewAsType(source, R.id.layoutFont, "field 'layoutFont'", LinearLayout.class);
    target.masterParentPager = Utils.findOptionalViewAsType(source, R.id.masterParentPager, "field 'masterParentPager'", CardView.class);
    target.parentPanel = Utils.findOptionalViewAsType(source, R.id.parentPanel, "field 'parentPanel'", ViewGroup.class);
  }

  /**
   * Subclasses that override unbind must call this version, because it is the one that clears the
   * target.
   */
  @Override
  @CallSuper
  public void unbind() {
    PagerActivity target = this.target;
    // A second unbind throws instead of passing silently. The target is read into a local and the
    // field is cleared first, so the check fires on every call after the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.mViewPager = null;
    target.seekBar = null;
    target.shareFab = null;
    target.closeListFab = null;
    target.appBarLayout = null;
    target.conteneurPub = null;
    target.layoutFont = null;
    target.masterParentPager = null;
    target.parentPanel = null;
  }
}
