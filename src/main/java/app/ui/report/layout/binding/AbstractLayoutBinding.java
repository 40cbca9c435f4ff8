/*
 * Base data-binding class holding final references to a layout's root, list, title and subtitle
 * text views and card container, assigned once in the constructor by subclasses.
 */
package app.ui.report.layout.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class AbstractLayoutBinding extends ViewDataBinding {
    public final ConstraintLayout rootLayout;

    public final RecyclerView recyclerView;

    public final TextView titleText;

    public final TextView subtitleText;

    public final LinearLayout cardLayout;

    public AbstractLayoutBinding(Object _bindingComponent, View _root,int _localFieldCount, ConstraintLayout rootLayout, RecyclerView recyclerView, TextView titleText, TextView subtitleText, TextView moreAction, LinearLayout cardLayout) {
        // Binding component, root view and local field count pass unchanged to ViewDataBinding;
        // the view arguments are stored after it returns.
        super(_bindingComponent, _root, _localFieldCount);


        this.rootLayout = rootLayout;
        this.recyclerView = recyclerView;
        this.titleText = titleText;
        this.subtitleText = subtitleText;

        this.cardLayout = cardLayout;
    }
}
