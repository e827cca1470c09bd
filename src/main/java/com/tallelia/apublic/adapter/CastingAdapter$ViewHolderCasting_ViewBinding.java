/*
 * Wires the six views of a casting row into the fields of a CastingAdapter.ViewHolderCasting and
 * clears them again. The constructor looks up each view by id in the given root and stores it on
 * the holder. It uses ButterKnife's required-view lookup, which throws when an id is absent or of
 * another class. unbind then nulls the same fields and can succeed only once.
 */
package com.tallelia.apublic.adapter;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tallelia.apublic.R;
import com.tallelia.apublic.custom.FontTextView;

public class CastingAdapter$ViewHolderCasting_ViewBinding implements Unbinder {
  private CastingAdapter.ViewHolderCasting target;

  @UiThread
  public CastingAdapter$ViewHolderCasting_ViewBinding(CastingAdapter.ViewHolderCasting target,
      View source) {
    this.target = target;

    target.type = Utils.findRequiredViewAsType(source, R.id.type, "field 'type'", FontTextView.class);
    target.dateDay = Utils.findRequiredViewAsType(source, R.id.date_day, "field 'dateDay'", FontTextView.class);
    target.dateHour = Utils.findRequiredViewAsType(source, R.id.date_hour, "field 'dateHour'", FontTextView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", FontTextView.class);
    target.description = Utils.findRequiredViewAsType(source, R.id.description, "field 'description'", FontTextView.class);
    target.btnPostule = Utils.findRequiredViewAsType(source, R.id.btn_postule, "field 'btnPostule'", CardView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CastingAdapter.ViewHolderCasting target = this.target;
    // A second unbind finds the target already null and throws, so each binding is released
    // exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped before the fields are cleared, so the binding no longer holds the
    // holder after unbinding.
    this.target = null;

    target.type = null;
    target.dateDay = null;
    target.dateHour = null;
    target.title = null;
    target.description = null;
    target.btnPostule = null;
  }
}
