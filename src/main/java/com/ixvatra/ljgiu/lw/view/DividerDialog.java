/*
 * A bottom popup that shows the given integer list as one horizontal row. Tapping an item's
 * btn_img view passes that item's value and position to the registered listener, then closes the
 * popup. The list is created and filled in onCreate, after the bound views exist. The listener is
 * read at tap time, so it may be set before or after the popup is shown.
 */
package com.ixvatra.ljgiu.lw.view;

import com.ixvatra.ljgiu.lw.adapter.CompassAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;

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

public class DividerDialog extends BottomPopupView {
    private List<Integer> data;

    private DividerDialogListener listener;

    public interface DividerDialogListener{
        void onItem(int img,int intPositon);

    }
    public DividerDialog(Context context,List<Integer> data) {
        super(context);
        this.data = data;
    }

    /**
     * Returns this so the call can be chained after the constructor.
     */
    public DividerDialog addClickListener(DividerDialogListener listener){
        this.listener = listener;
        return this;
    }

    @Override
    public int getImplLayoutId() {
        return R.layout.dialog_divider;
    }

    /**
     * Stays null until ButterKnife.bind runs in onCreate.
     */
    @BindView(R.id.list) public RecyclerView list;
    @Override
    public void onCreate() {
        super.onCreate();
        // Must run before list is used below, or list is still null.
        ButterKnife.bind(this);

        CompassAdapter mAdapter = new CompassAdapter();

        // false keeps the normal item order.
        list.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        list.setAdapter(mAdapter);
        // Only taps on views with this id reach the child click listener; other taps on an item do
        // nothing.
        mAdapter.addChildClickViewIds(R.id.btn_img);

        // Reports the tapped item to the listener and closes the dialog
        mAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter<?, ?> baseQuickAdapter, View view, int i) {
                // With no listener set, a tap does nothing and the popup stays open.
                if(listener != null){
                    listener.onItem(mAdapter.getItem(i),i);
                    dismiss();
                }
            }
        });

        mAdapter.setNewInstance(data);

    }
}
