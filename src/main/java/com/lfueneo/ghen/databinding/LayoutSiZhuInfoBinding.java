/*
 * Binds the pillar-info layout to typed fields. bind casts the inflated root to LinearLayout, and
 * the constructor looks up the title, the search text and the RecyclerView by id, once. getRoot
 * returns that root for the caller to attach.
 */
package com.lfueneo.ghen.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.lfueneo.ghen.R;

/** View binding of layout_si_zhu_info (what the view-binding generator would write). */
public final class LayoutSiZhuInfoBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final LinearLayout rootLayout;
    public final TextView titleText;
    public final TextView tvSearch;
    public final RecyclerView recyclerView;

    private LayoutSiZhuInfoBinding(LinearLayout rootView) {
        this.rootView = rootView;
        // If the root itself carries R.id.rootLayout, rootLayout is the same object as rootView,
        // because findViewById also matches the view it is called on; otherwise a missing id
        // leaves the field null.
        rootLayout = rootView.findViewById(R.id.rootLayout);
        titleText = rootView.findViewById(R.id.titleText);
        tvSearch = rootView.findViewById(R.id.tvSearch);
        recyclerView = rootView.findViewById(R.id.recyclerView);
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutSiZhuInfoBinding bind(@NonNull View rootView) {
        return new LayoutSiZhuInfoBinding((LinearLayout) rootView);
    }
}
