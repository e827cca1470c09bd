/*
 * Binds the views of one vote-result row (title, average, user's vote, thumbnail, progress bar and
 * two marker views) to a ResultHolder's fields, and clears them in unbind(). Each lookup is
 * required, so a layout missing one of these ids fails when the holder is created. unbind() may
 * run only once.
 */
package com.tallelia.apublic.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tallelia.apublic.R;

public class VoteResultAdapter$ResultHolder_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind(), and null afterwards marks the binding as cleared.
   */
  private VoteResultAdapter.ResultHolder target;

  @UiThread
  public VoteResultAdapter$ResultHolder_ViewBinding(VoteResultAdapter.ResultHolder target,
      View source) {
    this.target = target;

    target.titleView = Utils.findRequiredViewAsType(source, R.id.titleView, "field 'titleView'", TextView.class);
    target.moyenneTextView = Utils.findRequiredViewAsType(source, R.id.moyenneTextView, "field 'moyenneTextView'", TextView.class);
    target.maNoteTextView = Utils.findRequiredViewAsType(source, R.id.maNoteTextView, "field 'maNoteTextView'", TextView.class);
    target.imageView = Utils.findRequiredViewAsType(source, R.id.imageView, "field 'imageView'", ImageView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressView, "field 'progressBar'", ProgressBar.class);
    // The two markers are plain Views because the adapter changes only their visibility and layout
    // margins.
    target.indicatorTop = Utils.findRequiredView(source, R.id.indicatorTop, "field 'indicatorTop'");
    target.indicatorBottom = Utils.findRequiredView(source, R.id.indicatorBottom, "field 'indicatorBottom'");
  }

  @Override
  @CallSuper
  public void unbind() {
    VoteResultAdapter.ResultHolder target = this.target;
    // A repeated unbind() throws here, before touching any field.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleView = null;
    target.moyenneTextView = null;
    target.maNoteTextView = null;
    target.imageView = null;
    target.progressBar = null;
    target.indicatorTop = null;
    target.indicatorBottom = null;
  }
}
