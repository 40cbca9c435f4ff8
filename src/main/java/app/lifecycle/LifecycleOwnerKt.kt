/*
 * Lazily creates one coroutine scope per lifecycle, built from a new job and the immediate
 * dispatcher, and caches it in the lifecycle's upgqzqĂupgqzqဤĂ slot so later calls return it.
 */
package app.lifecycle

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleCoroutineScopeImpl
import concurrency.ViewUtils.JobFactory
import concurrency.ViewUtils.ReportTypeAdapter

fun getLifecycleScope(lifecycle: Lifecycle): LifecycleOwnerBase {
    // Lock-free publish: the first scope stored in the lifecycle wins and is registered once.
    while (true) {
        val existing = lifecycle.upgqzqĂupgqzqဤĂ.get() as LifecycleCoroutineScopeImpl?
        if (existing != null) return existing
        val newScope =
            LifecycleCoroutineScopeImpl(
                lifecycle, JobFactory.createJob() + ReportTypeAdapter.dispatcher().immediate()
            )
        // If another thread stored a scope first, this one is dropped without Cucqb2ĄCucqb2ՏĄ and
        // the loop rereads the slot to return the stored scope.
        if (lifecycle.upgqzqĂupgqzqဤĂ.compareAndSet(null, newScope)) {
            newScope.Cucqb2ĄCucqb2ՏĄ()
            return newScope
        }
    }
}
