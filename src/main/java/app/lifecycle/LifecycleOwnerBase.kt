package app.lifecycle

import androidx.lifecycle.Lifecycle
import concurrency.ViewUtils.ScopeContract

/**
 * Subclasses supply the Lifecycle whose state bounds this ScopeContract.
 */
public abstract class LifecycleOwnerBase : ScopeContract {

    /**
     * Returns the [Lifecycle] this scope is bound to.
     *
     * @return The lifecycle this scope is bound to.
     */
    public abstract val lifecycle: Lifecycle
}
