/*
 * Assigns the four views of a comment row to a CommentAdapter.CommentHolder by id and later clears
 * them. The constructor runs ButterKnife's required lookup for each id, which throws if a view is
 * absent or not of the expected class. unbind nulls the fields and throws if called a second time,
 * because its target is already gone.
 */
package com.tallelia.apublic.adapter;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tallelia.apublic.R;

public class CommentAdapter$CommentHolder_ViewBinding implements Unbinder {
  private CommentAdapter.CommentHolder target;

  @UiThread
  public CommentAdapter$CommentHolder_ViewBinding(CommentAdapter.CommentHolder target,
      View source) {
    this.target = target;

    target.textTitle = Utils.findRequiredViewAsType(source, R.id.text_title, "field 'textTitle'", TextView.class);
    target.textDate = Utils.findRequiredViewAsType(source, R.id.text_date, "field 'textDate'", TextView.class);
    target.textPseudo = Utils.findRequiredViewAsType(source, R.id.text_pseudo, "field 'textPseudo'", TextView.class);
    target.btnSignal = Utils.findRequiredViewAsType(source, R.id.btn_signal, "field 'btnSignal'", ImageButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CommentAdapter.CommentHolder target = this.target;
    // The null target marks the binding as used up, so a double unbind fails loudly rather than
    // passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textTitle = null;
    target.textDate = null;
    target.textPseudo = null;
    target.btnSignal = null;
  }
}
