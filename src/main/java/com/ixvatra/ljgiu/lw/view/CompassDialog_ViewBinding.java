/*
 * Connects CompassDialog's list field to the RecyclerView with id list, and clears it again on
 * unbind.
 */
package com.ixvatra.ljgiu.lw.view;

import butterknife.internal.Utils;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.lfueneo.ghen.R;

public class CompassDialog_ViewBinding implements Unbinder {
    private CompassDialog target;

    public CompassDialog_ViewBinding(CompassDialog target) {
        this(target, target);
    }

    public CompassDialog_ViewBinding(CompassDialog target, View source) {
        this.target = target;

        // This lookup fails if the layout has no view with this id or the view is not a
        // RecyclerView.
        target.list = Utils.findRequiredViewAsType(source, R.id.list, "field 'list'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        CompassDialog target = this.target;
        // A second unbind throws because target is nulled on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.list = null;
    }
}
