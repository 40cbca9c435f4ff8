/*
 * Callback that receives the old and new lists for comparison.
 */
package app.ui.diff;

import java.util.List;

public interface ListDiffCallback<T> {
    void onDiff(List<T> oldList, List<T> newList);
}
