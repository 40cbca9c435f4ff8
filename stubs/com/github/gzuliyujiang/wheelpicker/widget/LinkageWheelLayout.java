// Stand-in for AndroidPicker's com.github.gzuliyujiang.wheelpicker.widget.LinkageWheelLayout
// (JitPack only, not on Maven Central). Three linked wheels fed by a LinkageProvider: choosing in the first wheel
// refills the second and third from the first item, choosing in the second refills the third. Hidden
// levels (firstLevelVisible/thirdLevelVisible false) are not shown. showLoading()/hideLoading() show
// and hide a progress spinner beside the wheels.
package com.github.gzuliyujiang.wheelpicker.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.github.gzuliyujiang.wheelpicker.contract.LinkageProvider;
import com.github.gzuliyujiang.wheelview.widget.WheelView;

import java.util.Arrays;
import java.util.List;

public class LinkageWheelLayout extends BaseWheelLayout {
    private final WheelView firstWheelView;
    private final WheelView secondWheelView;
    private final WheelView thirdWheelView;
    private final ProgressBar loadingView;
    private LinkageProvider provider;
    private boolean linking;

    public LinkageWheelLayout(Context context) {
        this(context, null);
    }

    public LinkageWheelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        firstWheelView = addWheelView();
        secondWheelView = addWheelView();
        thirdWheelView = addWheelView();
        loadingView = new ProgressBar(context);
        loadingView.setVisibility(GONE);
        addView(loadingView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    @Override
    protected List<WheelView> provideWheelViews() {
        return Arrays.asList(firstWheelView, secondWheelView, thirdWheelView);
    }

    public void setData(LinkageProvider provider) {
        this.provider = provider;
        firstWheelView.setVisibility(provider.firstLevelVisible() ? VISIBLE : GONE);
        thirdWheelView.setVisibility(provider.thirdLevelVisible() ? VISIBLE : GONE);
        select(0, 0, 0);
    }

    /** Values are items or their names/codes; one not found selects the first item of its wheel. */
    public void setDefaultValue(Object first, Object second, Object third) {
        if (provider == null) {
            return;
        }
        int firstIndex = Math.max(0, provider.findFirstIndex(first));
        int secondIndex = Math.max(0, provider.findSecondIndex(firstIndex, second));
        select(firstIndex, secondIndex, Math.max(0, provider.findThirdIndex(firstIndex, secondIndex, third)));
    }

    public WheelView getFirstWheelView() {
        return firstWheelView;
    }

    public WheelView getSecondWheelView() {
        return secondWheelView;
    }

    public WheelView getThirdWheelView() {
        return thirdWheelView;
    }

    public void showLoading() {
        loadingView.setVisibility(VISIBLE);
    }

    public void hideLoading() {
        loadingView.setVisibility(GONE);
    }

    @Override
    public void onWheelSelected(WheelView view, int position) {
        if (linking || provider == null) {
            return;
        }
        if (view == firstWheelView) {
            select(position, 0, 0);
        } else if (view == secondWheelView) {
            select(firstWheelView.getCurrentPosition(), position, 0);
        }
    }

    private void select(int firstIndex, int secondIndex, int thirdIndex) {
        linking = true;
        firstWheelView.setData(provider.provideFirstData());
        firstWheelView.setDefaultPosition(firstIndex);
        firstIndex = firstWheelView.getCurrentPosition();
        secondWheelView.setData(provider.linkageSecondData(firstIndex));
        secondWheelView.setDefaultPosition(secondIndex);
        thirdWheelView.setData(provider.linkageThirdData(firstIndex, secondWheelView.getCurrentPosition()));
        thirdWheelView.setDefaultPosition(thirdIndex);
        linking = false;
    }
}
