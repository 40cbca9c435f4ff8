/*
 * Finds the RecyclerView with id list in the view tree and assigns it to the dialog's field, then
 * clears that field again on unbind.
 */
package com.ixvatra.ljgiu.lw.view;

import butterknife.internal.Utils;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.lfueneo.ghen.R;

public class DividerDialog_ViewBinding implements Unbinder {
  private DividerDialog target;

  public DividerDialog_ViewBinding(DividerDialog target) {
    // The dialog is itself a View, so its own tree is searched.
    this(target, target);
  }

  public DividerDialog_ViewBinding(DividerDialog target, View source) {
    this.target = target;

    target.list = Utils.findRequiredViewAsType(source, R.id.list, "field 'list'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    DividerDialog target = this.target;
    // A second unbind throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.list = null;
  }
}
