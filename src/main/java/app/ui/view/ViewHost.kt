/*
 * Groups a view getter, a refresh action and an open nested holder with an activity getter; each
 * of these throws NullPointerException when called.
 */
package app.ui.view

import android.annotation.SuppressLint
import android.app.Activity
import android.view.View

@SuppressLint("ViewConstructor")
class ViewHost {
    open class ActivityRef {
        val activity: Activity get() {
            throw NullPointerException()
        }
    }
    val view: View get() {
        throw NullPointerException()
    }
    fun refresh() {
        throw NullPointerException()
    }
}
