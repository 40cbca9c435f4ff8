// Stands in for Anko's Context.startActivity<T>(vararg pairs) (anko-commons, not served): starts T with the pairs
// as Intent extras, through AnkoInternals.
package org.jetbrains.anko

import android.app.Activity
import android.content.Context
import org.jetbrains.anko.internals.AnkoInternals

inline fun <reified T : Activity> Context.startActivity(vararg params: Pair<String, Any?>) =
    AnkoInternals.internalStartActivity(this, T::class.java, params)
