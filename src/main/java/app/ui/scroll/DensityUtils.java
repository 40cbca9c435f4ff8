package app.ui.scroll;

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
}
