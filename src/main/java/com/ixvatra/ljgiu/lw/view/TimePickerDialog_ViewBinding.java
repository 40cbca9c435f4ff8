/*
 * Connects the dialog's seven public view fields to views found by id, and clears them again on
 * unbind. The one-argument constructor searches the dialog itself, since it is a View.
 */
package com.ixvatra.ljgiu.lw.view;

import butterknife.internal.Utils;

import android.view.View;
import android.widget.RadioButton;

import butterknife.Unbinder;

import com.aigestudio.wheelpicker.WheelPicker;
import com.lfueneo.ghen.R;
import com.qmuiteam.qmui.alpha.QMUIAlphaTextView;

public class TimePickerDialog_ViewBinding implements Unbinder {
  private TimePickerDialog target;

  public TimePickerDialog_ViewBinding(TimePickerDialog target) {
    this(target, target);
  }

  public TimePickerDialog_ViewBinding(TimePickerDialog target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent or the view has another type, so a layout missing any
    // of these views fails here rather than later.
    target.btn_cancel = Utils.findRequiredViewAsType(source, R.id.btn_cancel, "field 'btn_cancel'", QMUIAlphaTextView.class);
    target.btn_confirm = Utils.findRequiredViewAsType(source, R.id.btn_confirm, "field 'btn_confirm'", QMUIAlphaTextView.class);
    target.btn_left = Utils.findRequiredViewAsType(source, R.id.btn_left, "field 'btn_left'", RadioButton.class);
    target.btn_right = Utils.findRequiredViewAsType(source, R.id.btn_right, "field 'btn_right'", RadioButton.class);
    target.wp_year = Utils.findRequiredViewAsType(source, R.id.wp_year, "field 'wp_year'", WheelPicker.class);
    target.wp_month = Utils.findRequiredViewAsType(source, R.id.wp_month, "field 'wp_month'", WheelPicker.class);
    target.wp_day = Utils.findRequiredViewAsType(source, R.id.wp_day, "field 'wp_day'", WheelPicker.class);
  }

  @Override
  public void unbind() {
    TimePickerDialog target = this.target;
    // The target is cleared before the fields, so a second unbind throws instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btn_cancel = null;
    target.btn_confirm = null;
    target.btn_left = null;
    target.btn_right = null;
    target.wp_year = null;
    target.wp_month = null;
    target.wp_day = null;
  }
}
