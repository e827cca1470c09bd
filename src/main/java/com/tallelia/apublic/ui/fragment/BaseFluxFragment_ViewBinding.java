/*
 * Binds BaseFluxFragment's list and refresh views by id, after the base binding has filled the
 * base class's fields of the same names, and clears them on unbind.
 */
package com.tallelia.apublic.ui.fragment;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Utils;

import com.tallelia.apublic.R;
import com.tallelia.apublic.custom.CustomRefreshLayout;

public class BaseFluxFragment_ViewBinding extends BaseGenericFluxFragment_ViewBinding {
  private BaseFluxFragment target;

  @UiThread
  public BaseFluxFragment_ViewBinding(BaseFluxFragment target, View source) {
    super(target, source);

    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.listHome, "field 'mRecyclerView'", RecyclerView.class);
    target.mSwipeLayout = Utils.findRequiredViewAsType(source, R.id.swipe_container, "field 'mSwipeLayout'", CustomRefreshLayout.class);
  }

  /**
   * Can run only once, because a second call throws after the target is cleared. It nulls this
   * class's fields before the base unbind clears the base class's fields.
   */
  @Override
  public void unbind() {
    BaseFluxFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mSwipeLayout = null;

    super.unbind();
  }
}
