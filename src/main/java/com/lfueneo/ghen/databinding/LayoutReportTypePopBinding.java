/*
 * Binds the report-type popup layout to typed fields. bind casts the inflated root to
 * LinearLayout, and the private constructor then looks up the container, the dark view and the
 * RecyclerView by id, once. getRoot hands back that same root.
 */
package com.lfueneo.ghen.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.lfueneo.ghen.R;

/** View binding of layout_report_type_pop (what the view-binding generator would write). */
public final class LayoutReportTypePopBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final LinearLayout container;
    public final View darkView;
    public final RecyclerView recyclerView;

    private LayoutReportTypePopBinding(LinearLayout rootView) {
        this.rootView = rootView;
        container = rootView.findViewById(R.id.container);
        darkView = rootView.findViewById(R.id.darkView);
        recyclerView = rootView.findViewById(R.id.recyclerView);
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutReportTypePopBinding bind(@NonNull View rootView) {
        // The cast throws ClassCastException when the root is not a LinearLayout. A view whose id
        // is missing from the layout leaves its field null, because findViewById results are not
        // checked.
        return new LayoutReportTypePopBinding((LinearLayout) rootView);
    }
}
