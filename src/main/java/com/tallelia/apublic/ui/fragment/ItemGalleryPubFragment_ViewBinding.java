/*
 * Binds ItemGalleryPubFragment's web view by id, failing if it is missing or is not a
 * VideoEnabledWebView, and clears it on unbind.
 */
package com.tallelia.apublic.ui.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tallelia.apublic.R;
import com.tallelia.apublic.custom.VideoEnabledWebView;

public class ItemGalleryPubFragment_ViewBinding implements Unbinder {
  private ItemGalleryPubFragment target;

  @UiThread
  public ItemGalleryPubFragment_ViewBinding(ItemGalleryPubFragment target, View source) {
    this.target = target;

    target.webViewPub = Utils.findRequiredViewAsType(source, R.id.webviewPub, "field 'webViewPub'", VideoEnabledWebView.class);
  }

  /**
   * Works only once; a second call throws because the target has already been cleared.
   */
  @Override
  @CallSuper
  public void unbind() {
    ItemGalleryPubFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.webViewPub = null;
  }
}
