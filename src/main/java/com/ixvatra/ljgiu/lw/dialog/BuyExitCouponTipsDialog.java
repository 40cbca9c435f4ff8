/*
 * Shows a non-cancelable coupon offer with a countdown and the coupon list from the activity
 * model, and reports the user's choice through VipTipListener. The constructor only stores its
 * inputs. onCreate inflates the layout and binds the views before the adapter, the click handlers
 * and the timer use them. Buy and close both notify the listener and then dismiss. When the
 * countdown ends, the timer, its title and the coupon list are hidden, and the buttons keep
 * working.
 */
package com.ixvatra.ljgiu.lw.dialog;

import adapter.CouponAdapter;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.lfueneo.ghen.R;
import com.ixvatra.ljgiu.lw.loginAndVip.model.CouponModel;
import com.ixvatra.ljgiu.lw.loginAndVip.model.VipActivityModel;
import com.ixvatra.ljgiu.lw.view.MaxLimitRecyclerView;
import com.ixvatra.ljgiu.lw.view.countdowntime.CountDownTimerView;

import java.util.List;

public class BuyExitCouponTipsDialog extends Dialog {

    /**
     * Optional: each click handler checks it for null before calling doBuy or doClose.
     */
    public VipTipListener mListener;

    private ImageView btnBuy;

    private TextView btnClose, tvTimeTitle;
    private View viewTime;
    private CountDownTimerView downTimeView;
    private long countDownTime;
    private VipActivityModel activityConfigModel;

    public MaxLimitRecyclerView rvCoupon;
    private CouponAdapter mAdapter;
    private List<CouponModel> listCoupon;


    public BuyExitCouponTipsDialog(Context context, VipActivityModel activityConfigModel, long countDownTime, VipTipListener listener) {
        super(context, R.style.CustomDialog);
        mListener = listener;
        this.countDownTime = countDownTime;
        this.activityConfigModel = activityConfigModel;
        // With a null model, listCoupon stays null, and initView treats that like an empty list.
        if (activityConfigModel != null) {
            listCoupon = activityConfigModel.getCouponList();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_buy_exit_coupon_tips);
        setWidth();
        // Touches outside the dialog and the back key are both disabled, so the user leaves only
        // through the buy or close button.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        // initView must run first, because initAdapter, initEvent and startCountDownTime all use
        // the views it looks up.
        initView();
        initAdapter();
        initEvent();
        startCountDownTime();
    }


    private void onBuyClick(View v) {
        if (mListener != null) {
            mListener.doBuy();
        }
        dismiss();
    }

    private void onCloseClick(View v) {

        // The countdown is stopped when the user closes the offer. The buy path dismisses without
        // cancelling it.
        if (downTimeView != null) {
            downTimeView.cancelDownTimer();
        }
        if (mListener != null) {
            mListener.doClose();
        }
        dismiss();
    }


    private void initEvent() {
        btnBuy.setOnClickListener(v -> onBuyClick(v));
        btnClose.setOnClickListener(v -> onCloseClick(v));
    }

    private void initView() {

        btnBuy = findViewById(R.id.buy);
        btnClose = findViewById(R.id.close);

        tvTimeTitle = findViewById(R.id.tvTimeTitle);
        downTimeView = findViewById(R.id.downTimeView);
        viewTime = findViewById(R.id.viewTime);
        rvCoupon = findViewById(R.id.rvCoupon);

        // A missing or empty coupon list hides the countdown title and time row, but
        // startCountDownTime still starts the timer.
        if (listCoupon == null || listCoupon.isEmpty()) {
            tvTimeTitle.setVisibility(View.GONE);
            viewTime.setVisibility(View.GONE);
        }
    }


    /**
     * 设置宽度
     */
    private void setWidth() {
        Display d = getWindow().getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p = getWindow().getAttributes();
        Point size = new Point();
        d.getSize(size);
        // The width is 80% of the display width, truncated by the cast. A 1080-pixel screen gives
        // 864, and a 1081-pixel screen also gives 864 (864.8 truncated).
        p.width = (int) (size.x * 0.8);
        getWindow().setAttributes(p);
    }

    private void initAdapter() {
        mAdapter = new CouponAdapter();

        rvCoupon.setLayoutManager(new LinearLayoutManager(getContext()));
        rvCoupon.setAdapter(mAdapter);

        mAdapter.setList(listCoupon);
    }


    public interface VipTipListener {
        void doBuy();

        void doClose();
    }


    /**
     * Builds the dialog and shows it at once. The caller keeps no reference to it.
     */
    public static void showDialog(Context context, VipActivityModel activityConfigModel, long countDownTime, VipTipListener listener) {
        BuyExitCouponTipsDialog dialog = new BuyExitCouponTipsDialog(context, activityConfigModel, countDownTime, listener);
        dialog.show();
    }


    private void startCountDownTime() {
        downTimeView.setDownTime(countDownTime);
        downTimeView.setDownTimerListener(() -> onCountDownFinished());
        downTimeView.startDownTimer();
    }

    private void onCountDownFinished() {
        doFinishTime();
    }


    private void doFinishTime() {
        // Once time runs out, the timer row, its title and the coupon list disappear together,
        // while the buy and close buttons stay usable.
        viewTime.setVisibility(View.GONE);
        tvTimeTitle.setVisibility(View.GONE);
        rvCoupon.setVisibility(View.GONE);
    }
}
