/*
 * Supplies the current scroller view and the list of scrolled views.
 */
package app.ui.scroll;

import android.view.View;

import java.util.List;

public interface NestedScrollTarget {
    View getCurrentScrollerView();

    List<View> getScrolledViews();
}
