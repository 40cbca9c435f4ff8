/*
 * Binding for a layout of a root LinearLayout, an inner LinearLayout and a RecyclerView, built on
 * BaseLayoutBinding; having no variables, it uses its dirty bit only to mark a due rebind.
 */
package app.ui.report.layout.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import binding.component.BindingComponent;
import com.lfueneo.ghen.R;

public class ReportTypeBinding extends BaseLayoutBinding {

    public static final ViewDataBinding.IncludedLayouts includedLayouts = null;
    public static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.layRoot, 1);
        // Slots 1 and 2 of the mapped array receive these views; slot 0 is the root.
        sViewsWithIds.put(R.id.rvReportType, 2);
    }

    public ReportTypeBinding(BindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, includedLayouts, sViewsWithIds));
    }
    public ReportTypeBinding(BindingComponent bindingComponent, View root, Object[] bindings) {
        // Casts assume slot 1 is a LinearLayout, slot 2 the RecyclerView and slot 0 the root
        // LinearLayout.
        super(bindingComponent, root, 0
            , (LinearLayout) bindings[1]
            , (RecyclerView) bindings[2]
            , (LinearLayout) bindings[0]
            );
        this.titleText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized(this) {
                // Only bit 0 is ever set, which keeps hasPendingBindings true until
                // executeBindings runs.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    public  long mDirtyFlags = 0xffffffffffffffffL;
}
