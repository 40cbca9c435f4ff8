package app.ui.scroll;

import android.content.Context;
import android.content.res.Resources;

public class DensityUtils {

    /**
     * Read once at class load from system resources and never refreshed.
     */
    public static float density = Resources.getSystem().getDisplayMetrics().density;

    public static float pxToDp(int px){
        return px / density;
    }

    public static int dpToPx(float dip){
        // Adding 0.5 before truncation rounds to nearest, e.g. 10dp at 2.75 gives 28.
        return (int)(dip * density + 0.5f);
    }

    /**
     * dp or sp in px of the context's display, as float for sizes and as int (rounded) for positions.
     */
    public static float dpToPx(Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }

    public static float spToPx(Context context, float sp) {
        return sp * context.getResources().getDisplayMetrics().scaledDensity;
    }

    public static int dp2px(Context context, float dp) {
        return (int) (dpToPx(context, dp) + 0.5f);
    }

    public static int sp2px(Context context, float sp) {
        return (int) (spToPx(context, sp) + 0.5f);
    }
}
