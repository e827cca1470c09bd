/*
 * Fills the seven @BindView fields of CommentairesActivity from a root view and clears them again.
 * The constructor looks up each view with Utils.findRequiredViewAsType, passing the id, the
 * expected class and a field description for the error raised when the view is missing or has
 * another type. unbind nulls every field and drops the target, so a second call throws
 * IllegalStateException.
 */
package com.tallelia.apublic.ui.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tallelia.apublic.R;

public class CommentairesActivity_ViewBinding implements Unbinder {
  private CommentairesActivity target;

  /**
   * Built with the activity as target when ButterKnife.bind(this) runs; source is the root
   * searched for each id.
   */
  @UiThread
  public CommentairesActivity_ViewBinding(CommentairesActivity target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.swipeLayout = Utils.findRequiredViewAsType(source, R.id.swipe_container, "field 'swipeLayout'", SwipeRefreshLayout.class);
    target.btnSendCommentaire = Utils.findRequiredViewAsType(source, R.id.btn_send_commentaire, "field 'btnSendCommentaire'", ImageButton.class);
    target.editCommentaire = Utils.findRequiredViewAsType(source, R.id.edit_commentaire, "field 'editCommentaire'", EditText.class);
    target.noComContainer = Utils.findRequiredViewAsType(source, R.id.no_com, "field 'noComContainer'", RelativeLayout.class);
    target.articleImage = Utils.findRequiredViewAsType(source, R.id.image, "field 'articleImage'", ImageView.class);
    target.articleTitle = Utils.findRequiredViewAsType(source, R.id.text_title, "field 'articleTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CommentairesActivity target = this.target;
    // target is nulled only here, so this check catches a repeated unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.swipeLayout = null;
    target.btnSendCommentaire = null;
    target.editCommentaire = null;
    target.noComContainer = null;
    target.articleImage = null;
    target.articleTitle = null;
  }
}
