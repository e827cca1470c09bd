/*
 * Binds the three header thumbnail ImageViews of a VoteResultAdapter header row to its
 * HeaderHolder fields by resource id, and clears them in unbind(). A missing view makes the lookup
 * throw. A second unbind() throws because target is already null.
 */
package com.tallelia.apublic.adapter;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tallelia.apublic.R;

public class VoteResultAdapter$HeaderHolder_ViewBinding implements Unbinder {
  /**
   * Non-null until unbind(), after which it marks the binding as cleared.
   */
  private VoteResultAdapter.HeaderHolder target;

  @UiThread
  public VoteResultAdapter$HeaderHolder_ViewBinding(VoteResultAdapter.HeaderHolder target,
      View source) {
    this.target = target;

    target.imageView1 = Utils.findRequiredViewAsType(source, R.id.image1, "field 'imageView1'", ImageView.class);
    target.imageView2 = Utils.findRequiredViewAsType(source, R.id.image2, "field 'imageView2'", ImageView.class);
    target.imageView3 = Utils.findRequiredViewAsType(source, R.id.image3, "field 'imageView3'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VoteResultAdapter.HeaderHolder target = this.target;
    // Guards against clearing twice, because the first call already nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageView1 = null;
    target.imageView2 = null;
    target.imageView3 = null;
  }
}
