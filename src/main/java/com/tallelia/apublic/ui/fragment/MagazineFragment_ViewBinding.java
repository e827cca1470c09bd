package com.tallelia.apublic.ui.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tallelia.apublic.R;

/**
 * Binds the magazine's views into the fragment's fields; the summary view is optional.
 */
public class MagazineFragment_ViewBinding implements Unbinder {
  private MagazineFragment target;

  @UiThread
  public MagazineFragment_ViewBinding(MagazineFragment target, View source) {
    this.target = target;

    target.imageView = Utils.findRequiredViewAsType(source, R.id.imageView, "field 'imageView'", ImageView.class);
    target.sommaireView = Utils.findOptionalViewAsType(source, R.id.sommaireView, "field 'sommaireView'", TextView.class);
    target.numberView = Utils.findRequiredViewAsType(source, R.id.numberView, "field 'numberView'", TextView.class);
    target.dateView = Utils.findRequiredViewAsType(source, R.id.dateView, "field 'dateView'", TextView.class);
    target.titleView = Utils.findRequiredViewAsType(source, R.id.titleView, "field 'titleView'", TextView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressKiosque, "field 'progressBar'", ProgressBar.class);
    target.holderKiosque = Utils.findRequiredView(source, R.id.holderKiosque, "field 'holderKiosque'");
    target.buyView = Utils.findRequiredView(source, R.id.buyView, "field 'buyView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    MagazineFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageView = null;
    target.sommaireView = null;
    target.numberView = null;
    target.dateView = null;
    target.titleView = null;
    target.progressBar = null;
    target.holderKiosque = null;
    target.buyView = null;
  }
}
