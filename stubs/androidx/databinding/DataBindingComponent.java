// Stands in for the data-binding compiler's generated androidx.databinding.DataBindingComponent
// (an empty interface that the data-binding runtime's ViewDataBinding refers to).
package androidx.databinding;

public interface DataBindingComponent {
}
