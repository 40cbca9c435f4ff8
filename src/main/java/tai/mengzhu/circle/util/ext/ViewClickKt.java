/*
 * Stores a last click time on any View as a Long tag under one fixed integer key, so each view
 * carries its own timestamp.
 */
package tai.mengzhu.circle.util.ext;

import android.view.View;

import kotlin.jvm.internal.Intrinsics;

public final class ViewClickKt {
    // The last click time is kept as a tag on the view itself
    public static final <T extends View> long getLastClickTime(T $this$lastClickTime) {
        Intrinsics.checkNotNullParameter($this$lastClickTime, "$this$lastClickTime");
        Object it = $this$lastClickTime.getTag(1766613352);
        // Returns 0 when no tag is set or the tag under that key is not a Long, so a first click
        // compares against zero.
        return ((Long) (!(it instanceof Long) ? null : it)) != null ? ((Number) ((Long) it)).longValue() : 0;
    }

    public static final <T extends View> void setLastClickTime(T $this$lastClickTime, long value) {
        Intrinsics.checkNotNullParameter($this$lastClickTime, "$this$lastClickTime");
        // Boxes the value so that the getter's instanceof Long check finds it.
        $this$lastClickTime.setTag(1766613352, Long.valueOf(value));
    }
}
