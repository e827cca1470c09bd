/*
 * Binds RechercheActivity's five views from the inflated layout and releases them on unbind. Every
 * view is required, so a layout missing any of these ids or holding a view of another type fails
 * when the binding is created. `unbind` clears the target first and then nulls each field, so
 * calling it a second time throws.
 */
package com.tallelia.apublic.ui.activity;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tallelia.apublic.R;
import com.tallelia.apublic.custom.FontTextView;

public class RechercheActivity_ViewBinding implements Unbinder {
  private RechercheActivity target;

  @UiThread
  public RechercheActivity_ViewBinding(RechercheActivity target, View source) {
    this.target = target;

    // Each lookup checks both that the id exists in `source` and that the view has the given type.
    // The quoted field name is used in the error when either check fails.
    target.emptyView = Utils.findRequiredViewAsType(source, R.id.no_result, "field 'emptyView'", RelativeLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.progress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progress'", ProgressBar.class);
    target.textNoResult = Utils.findRequiredViewAsType(source, R.id.text_no_result, "field 'textNoResult'", FontTextView.class);
    target.textCountResult = Utils.findRequiredViewAsType(source, R.id.text_count_results, "field 'textCountResult'", FontTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RechercheActivity target = this.target;
    // Reading the target into a local and clearing the field first is what makes every call after
    // the first throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.emptyView = null;
    target.recyclerView = null;
    target.progress = null;
    target.textNoResult = null;
    target.textCountResult = null;
  }
}
