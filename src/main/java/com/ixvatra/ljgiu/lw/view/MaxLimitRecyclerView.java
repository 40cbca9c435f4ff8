/*
 * A RecyclerView that measures itself normally and then caps its width and height at the optional
 * maxWidth and maxHeight values from XML. A cap that is zero or negative is ignored. Caps only
 * shrink the size and never enlarge it, and the measure spec limits are not checked again.
 */
package com.ixvatra.ljgiu.lw.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

import com.ixvatra.ljgiu.lw.R;

public class MaxLimitRecyclerView extends RecyclerView {

    /**
     * Both caps are in pixels; the default 0 means no cap.
     */
    private int mMaxWidth;
    private int mMaxHeight;

    public MaxLimitRecyclerView(Context context) {
        this(context,null);
    }

    public MaxLimitRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public MaxLimitRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(AttributeSet attrs){
        // Views created in code without attributes keep both caps off.
        if(getContext() == null || attrs == null) return;

        TypedArray ta = null;
        try {
            ta = getContext().obtainStyledAttributes(attrs,R.styleable.MaxLimitRecyclerView);
            if(ta.hasValue(R.styleable.MaxLimitRecyclerView_maxHeight)){
                // The -1 fallback is never used because hasValue was checked; a non-positive XML
                // value leaves the cap off.
                mMaxHeight = ta.getDimensionPixelOffset(R.styleable.MaxLimitRecyclerView_maxHeight,-1);

            }
            if(ta.hasValue(R.styleable.MaxLimitRecyclerView_maxWidth)){
                mMaxWidth = ta.getDimensionPixelOffset(R.styleable.MaxLimitRecyclerView_maxWidth,-1);
            }
        } catch (Exception e) {
            // On failure, any cap read before the error stays in effect.
            e.printStackTrace();
        } finally {
            if(ta != null)
             ta.recycle();

        }

    }

    @Override
    public void onMeasure(int widthSpec, int heightSpec) {
        super.onMeasure(widthSpec, heightSpec);

        // Skips the second setMeasuredDimension when neither cap is active.
        boolean isTriggersMaxLimit = mMaxHeight > 0 || mMaxWidth > 0;


        if(isTriggersMaxLimit){

            int height = getMeasuredHeight();
            int width = getMeasuredWidth();
            if(mMaxHeight > 0 && getMeasuredHeight() > mMaxHeight){
                height = mMaxHeight;
            }
            if(mMaxWidth > 0 && getMeasuredWidth() > mMaxWidth){
                width = mMaxWidth;
            }

            // With maxHeight 300 and a measured height of 500, the height becomes 300; a measured
            // height of 200 stays 200, and the measured width is kept unless it exceeds its own
            // cap.
            setMeasuredDimension(width,height);
        }
    }

}
