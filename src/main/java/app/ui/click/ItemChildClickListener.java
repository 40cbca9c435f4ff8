/*
 * Extends the adapter library's child-click listener, redeclaring its method with wildcard adapter
 * types for implementers.
 */
package app.ui.click;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;

public interface ItemChildClickListener extends com.chad.library.adapter.base.listener.OnItemChildClickListener {
    void onItemChildClick(BaseQuickAdapter<?, ?> adapter, View view, int position);
}
