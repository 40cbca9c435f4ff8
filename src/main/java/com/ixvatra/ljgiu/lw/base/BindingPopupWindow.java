package com.ixvatra.ljgiu.lw.base;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.PopupWindow;

import androidx.viewbinding.ViewBinding;

import com.lfueneo.ghen.R;

import java.lang.reflect.ParameterizedType;

/**
 * A popup over its layout's binding VB (bound with VB.bind(View)). It fills the screen below its
 * anchor; a tap on the dark view closes it.
 */
public abstract class BindingPopupWindow<VB extends ViewBinding> extends PopupWindow {
    public final Context context;
    public final VB mBinding;

    @SuppressWarnings("unchecked")
    public BindingPopupWindow(Context context) {
        super(context);
        this.context = context;
        View root = LayoutInflater.from(context).inflate(getLayoutId(), null);
        Class<?> type = (Class<?>) ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        try {
            mBinding = (VB) type.getMethod("bind", View.class).invoke(null, root);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(type + " cannot bind its layout", e);
        }
        setContentView(root);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setOutsideTouchable(true);
        initView();
        initAnimStyle(context);
        View darkView = root.findViewById(getDarkViewId());
        if (darkView != null) darkView.setOnClickListener(v -> dismiss());
    }

    public abstract int getLayoutId();

    /** The view whose tap closes the popup; none by default. */
    public int getDarkViewId() {
        return View.NO_ID;
    }

    public void initView() {
    }

    public void initAnimStyle(Context context) {
        setAnimationStyle(0);
    }

    /**
     * The content slides down from the anchor when the popup next shows.
     */
    public void setAnimStyleDown(Context context, View view) {
        view.startAnimation(AnimationUtils.loadAnimation(context, R.anim.popup_down_in));
    }

    public void setWrapScreen() {
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * A fixed height in dp instead of the rest of the screen.
     */
    public void setNoScreen(int heightDp) {
        setHeight((int) (heightDp * context.getResources().getDisplayMetrics().density + 0.5f));
    }

    public void showAsDropDownAlignRight(View anchor) {
        showAsDropDown(anchor, 0, 0, Gravity.END);
    }
}
