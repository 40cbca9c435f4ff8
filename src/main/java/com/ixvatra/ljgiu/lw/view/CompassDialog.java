/*
 * Bottom popup that shows a horizontal list of integers and reports the one tapped. The caller
 * passes the list to the constructor and attaches a listener with addClickListener before the
 * popup is created. onCreate binds the view, wires the adapter and loads the list. A tap on an
 * item's button then forwards the value and its position, and closes the popup.
 */
package com.ixvatra.ljgiu.lw.view;

import com.ixvatra.ljgiu.lw.adapter.CompassAdapter;
import app.ui.click.ItemChildClickListener;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lfueneo.ghen.R;
import com.lxj.xpopup.core.BottomPopupView;

import java.util.List;

public class CompassDialog extends BottomPopupView {
    private CompassDialogListener listener;

    @BindView(R.id.list)
    public RecyclerView list;

    private List<Integer> data;

    public CompassDialog(Context context, List<Integer> data) {
        super(context);
        this.data = data;
    }

    public CompassDialog addClickListener(CompassDialogListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        ButterKnife.bind(this);
        CompassAdapter mAdapter = new CompassAdapter();
        list.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        list.setAdapter(mAdapter);
        // Only taps on the btn_img child raise the callback below; taps elsewhere on a row are
        // ignored.
        mAdapter.addChildClickViewIds(R.id.btn_img);
        mAdapter.setOnItemChildClickListener(new ItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                // With no listener set, a tap does nothing and the popup stays open.
                if (listener != null) {
                    listener.onItem(mAdapter.getItem(position), position);
                    dismiss();
                }
            }
        });
        mAdapter.setNewInstance(data);

    }

    @Override
    public int getImplLayoutId() {
        return R.layout.dialog_compass;
    }

    public interface CompassDialogListener {

        void onItem(int data, int index);
    }
}
