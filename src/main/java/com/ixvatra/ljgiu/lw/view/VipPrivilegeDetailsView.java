/*
 * Horizontal banner that shows VIP benefit images as a non-looping gallery. setData builds an
 * Adapter over the list and installs it, and refreshData later asks that adapter to rebind the
 * pages around a position. Each page is a Holder whose image view Glide fills from the model's
 * function image.
 */
package com.ixvatra.ljgiu.lw.view;

import com.bumptech.glide.Glide;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.lfueneo.ghen.R;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView2;
import com.ixvatra.ljgiu.lw.entity.AppVipBenefitsModel;
import com.youth.banner.Banner;
import com.youth.banner.adapter.BannerAdapter;

import java.util.List;

public class VipPrivilegeDetailsView extends Banner<AppVipBenefitsModel, VipPrivilegeDetailsView.Adapter> {

    /**
     * Null until setData runs, so refreshData must follow setData.
     */
    private Adapter mAdapter;

    public VipPrivilegeDetailsView(Context context) {
        super(context);
    }

    public VipPrivilegeDetailsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VipPrivilegeDetailsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void refreshData(int adapterPosition) {
        // Rebinds three items starting one before the given position, clamped at zero: position 5
        // refreshes 4 to 6, and position 0 refreshes 0 to 2.
        int positionStart = Math.max(0, adapterPosition - 1);
        mAdapter.notifyItemRangeChanged(positionStart, 3);
    }

    public void setData(List<AppVipBenefitsModel> data) {
        isAutoLoop(false);
        setBannerGalleryEffect(16, 16, 8, 0.8f);

        // Each call replaces the adapter, so refreshData targets the data set passed most
        // recently.
        mAdapter = new Adapter(this, data);
        setAdapter(mAdapter, false);
    }

    public static class Adapter extends BannerAdapter<AppVipBenefitsModel, Adapter.Holder> {

        private final VipPrivilegeDetailsView mBannerView;

        public Adapter(VipPrivilegeDetailsView bannerView, List<AppVipBenefitsModel> data) {
            super(data);
            mBannerView = bannerView;
        }

        @Override
        public void onBindView(Holder holder, AppVipBenefitsModel data, int position, int size) {
            holder.onBindView(data);
        }

        @Override
        public Holder onCreateHolder(ViewGroup parent, int viewType) {
            // Item views are inflated with the parent for layout params but not attached, leaving
            // attachment to the recycler.
            return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.login_item_vip_privilege_details, parent, false));
        }

        public static class Holder extends RecyclerView.ViewHolder {
            private final QMUIRadiusImageView2 imageView2;

            public Holder(View itemView) {
                super(itemView);
                imageView2 = itemView.findViewById(R.id.ivFuncImg);
            }

            public void onBindView(AppVipBenefitsModel data) {
                // The image is loaded from the model's function image each time the holder is
                // bound.
                Glide.with(imageView2.getContext()).load(data.getFunctionImg()).into(imageView2);
            }
        }
    }
}
