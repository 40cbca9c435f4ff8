/*
 * Bottom popup that lets the user pick a CompassModel from one of two horizontal lists, split by
 * isFree(). Two tab labels switch between the lists. onCreate sets the tab texts by
 * FuncSwitchUtils.isShowFunc(), splits the constructor's data once, and shows the free list first.
 * A tap on an item's button either sends a non-VIP user to VipCenterActivity or hands the item to
 * the listener set by addClickListener and closes the popup.
 */
package com.ixvatra.ljgiu.lw.view;

import com.ixvatra.ljgiu.lw.adapter.CompassModelAdapter;
import app.login.auth.UserManager;
import tai.mengzhu.circle.util.ext.ClickGuard;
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
import com.qmuiteam.qmui.alpha.QMUIAlphaTextView;
import com.ixvatra.ljgiu.lw.entity.CompassModel;
import com.ixvatra.ljgiu.lw.loginAndVip.ui.VipCenterActivity;
import com.ixvatra.ljgiu.lw.util.FuncSwitchUtils;

import java.util.ArrayList;
import java.util.List;

public class CompassNewDialog extends BottomPopupView {
    private CompassDialogListener listener;

    @BindView(R.id.list)
    public RecyclerView list;
    @BindView(R.id.tv_free)
    public QMUIAlphaTextView tv_free;
    @BindView(R.id.tv_vip)
    public QMUIAlphaTextView tv_vip;

    private List<CompassModel> data;

    public CompassNewDialog(Context context, List<CompassModel> data) {
        super(context);
        this.data = data;
    }

    public CompassNewDialog addClickListener(CompassDialogListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        ButterKnife.bind(this);

        // The two tabs get one pair of labels when the switch is on and another pair when it is
        // off. Only the text changes, not which list each tab shows.
        if (FuncSwitchUtils.isShowFunc()) {
             tv_free.setText("免费样式");
             tv_vip.setText("会员样式");
        } else {
            tv_free.setText("普通样式");
            tv_vip.setText("高级样式");
        }
        CompassModelAdapter mAdapter = new CompassModelAdapter();
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        list.setLayoutManager(linearLayoutManager);
        list.setAdapter(mAdapter);
        mAdapter.addChildClickViewIds(R.id.btn_img);
        mAdapter.setOnItemChildClickListener(new ItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                // Taps that ClickGuard.isFastClick() reports as too quick are dropped before any
                // navigation or callback.
                if (ClickGuard.isFastClick()) {
                    return;
                }

                // The VIP gate applies only when the switch is on and the user is not VIP. In that
                // case, an item whose isFree() is anything but 1 opens VipCenterActivity and
                // returns, so the listener is not called and the popup stays open.
                if (FuncSwitchUtils.isShowFunc()) {
                    //会员
                    if (!UserManager.getInstance().isVip()){
                        //如果点的是vip 就直接跳转到VIP界面
                        if (mAdapter.getItem(position).isFree() != 1){
                            VipCenterActivity.start(getContext());
                            return;
                        }

                    }
                }
                // Without a listener, an allowed tap does nothing and the popup stays open.
                if (listener != null) {
                    listener.onItem(mAdapter.getItem(position));
                    dismiss();
                }
            }
        });


        List<CompassModel> freeList = new ArrayList<>();
        List<CompassModel> vipList = new ArrayList<>();
        // data must be non-null here. Items with isFree() equal to 1 go to freeList, and every
        // other value goes to vipList; for example, values 1, 0, 2 give one free item and two paid
        // ones. Both lists are built once, so later additions to data are not shown.
        for (CompassModel model : data) {
            if (model.isFree() == 1){
                freeList.add(model);
            }else {
                vipList.add(model);
            }
        }

        tv_free.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickGuard.isFastClick()) {
                    return;
                }
                tv_free.setSelected(true);
                tv_vip.setSelected(false);
                mAdapter.setNewInstance(freeList);
                // An empty tab shows layout_empty_view. The list scrolls back to the start only
                // when it has items.
                mAdapter.setEmptyView(R.layout.layout_empty_view);
                if (!freeList.isEmpty()){
                    linearLayoutManager.scrollToPosition(0);
                }
            }
        });
        // The free tab starts selected, so the check below loads freeList when the popup opens.
        tv_free.setSelected(true);
        tv_vip.setSelected(false);
        tv_vip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickGuard.isFastClick()) {
                    return;
                }
                tv_free.setSelected(false);
                tv_vip.setSelected(true);
                mAdapter.setNewInstance(vipList);
                mAdapter.setEmptyView(R.layout.layout_empty_view);
                if (!vipList.isEmpty()){
                    linearLayoutManager.scrollToPosition(0);
                }
            }
        });

        if (tv_free.isSelected()){
            mAdapter.setNewInstance(freeList);
        }else {
            mAdapter.setNewInstance(vipList);
        }
        mAdapter.setEmptyView(R.layout.layout_empty_view);
    }

    @Override
    public int getImplLayoutId() {
        return R.layout.dialog_compass_new;
    }

    public interface CompassDialogListener {

        void onItem(CompassModel data);
    }
}
