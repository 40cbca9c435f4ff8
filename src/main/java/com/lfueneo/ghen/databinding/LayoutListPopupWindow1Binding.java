package com.lfueneo.ghen.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.lfueneo.ghen.R;

/** View binding of layout_list_popup_window1 (what the view-binding generator would write). */
public final class LayoutListPopupWindow1Binding implements ViewBinding {
    private final LinearLayout rootView;
    public final LinearLayout contentLayout;
    public final View darkView;
    public final RecyclerView recyclerView;

    private LayoutListPopupWindow1Binding(LinearLayout rootView) {
        this.rootView = rootView;
        contentLayout = rootView.findViewById(R.id.contentLayout);
        darkView = rootView.findViewById(R.id.darkView);
        recyclerView = rootView.findViewById(R.id.recyclerView);
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutListPopupWindow1Binding bind(@NonNull View rootView) {
        return new LayoutListPopupWindow1Binding((LinearLayout) rootView);
    }
}
