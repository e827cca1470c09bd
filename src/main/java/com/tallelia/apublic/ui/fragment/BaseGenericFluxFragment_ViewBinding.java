/*
 * Fills BaseGenericFluxFragment's list and refresh fields from the inflated view, failing if
 * either id is missing or has the wrong type, and clears them on unbind.
 */
package com.tallelia.apublic.ui.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tallelia.apublic.R;
import com.tallelia.apublic.custom.CustomRefreshLayout;

public class BaseGenericFluxFragment_ViewBinding implements Unbinder {
  private BaseGenericFluxFragment target;

  @UiThread
  public BaseGenericFluxFragment_ViewBinding(BaseGenericFluxFragment target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.listHome, "field 'mRecyclerView'", RecyclerView.class);
    target.mSwipeLayout = Utils.findRequiredViewAsType(source, R.id.swipe_container, "field 'mSwipeLayout'", CustomRefreshLayout.class);
  }

  /**
   * Subclass bindings call this last. It works only once, because the target reference is cleared
   * on the first call and a second call throws.
   */
  @Override
  @CallSuper
  public void unbind() {
    BaseGenericFluxFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mSwipeLayout = null;
  }
}
