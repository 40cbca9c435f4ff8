/*
 * Connects CompassNewDialog's list, tv_free and tv_vip fields to the views with the same ids, and
 * unbind clears all three.
 */
package com.ixvatra.ljgiu.lw.view;

import butterknife.internal.Utils;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.lfueneo.ghen.R;
import com.qmuiteam.qmui.alpha.QMUIAlphaTextView;

public class CompassNewDialog_ViewBinding implements Unbinder {
    private CompassNewDialog target;

    public CompassNewDialog_ViewBinding(CompassNewDialog target) {
        this(target, target);
    }

    public CompassNewDialog_ViewBinding(CompassNewDialog target, View source) {
        this.target = target;

        // Each lookup fails if its id is missing from the layout or the view has another type. The
        // layout must therefore hold a RecyclerView and two QMUIAlphaTextViews with these ids.
        target.list = Utils.findRequiredViewAsType(source, R.id.list, "field 'list'", RecyclerView.class);
        target.tv_free = Utils.findRequiredViewAsType(source, R.id.tv_free, "field 'tv_free'", QMUIAlphaTextView.class);
        target.tv_vip = Utils.findRequiredViewAsType(source, R.id.tv_vip, "field 'tv_vip'", QMUIAlphaTextView.class);
    }

    @Override
    public void unbind() {
        CompassNewDialog target = this.target;
        // Unbinding twice throws because target is cleared on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.list = null;
        target.tv_free = null;
        target.tv_vip = null;
    }
}
