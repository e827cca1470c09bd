/*
 * Binds the single thumbnail ImageView of a GalleryThumbAdapter.GalleryThumbHolder by id and
 * clears it on unbind. The lookup throws if the id is missing or is not an ImageView. A second
 * unbind throws because the target reference was already dropped.
 */
package com.tallelia.apublic.adapter;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tallelia.apublic.R;

public class GalleryThumbAdapter$GalleryThumbHolder_ViewBinding implements Unbinder {
  private GalleryThumbAdapter.GalleryThumbHolder target;

  @UiThread
  public GalleryThumbAdapter$GalleryThumbHolder_ViewBinding(GalleryThumbAdapter.GalleryThumbHolder target,
      View source) {
    this.target = target;

    target.imageView = Utils.findRequiredViewAsType(source, R.id.image_thumb_view, "field 'imageView'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GalleryThumbAdapter.GalleryThumbHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageView = null;
  }
}
