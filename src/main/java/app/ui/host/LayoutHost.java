/*
 * Exposes a layout ViewGroup and a lock setter whose return type is LayoutHost.
 */
package app.ui.host;

import android.view.ViewGroup;

public interface LayoutHost {
    ViewGroup getLayout();
    LayoutHost setLayoutLocked(boolean locked);
}
