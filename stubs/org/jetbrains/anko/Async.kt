// Stands in for Anko's Context.runOnUiThread { } (anko-commons, not served): runs the block at once on the main
// thread, otherwise posts it to the main looper.
package org.jetbrains.anko

import android.content.Context
import android.os.Handler
import android.os.Looper

fun Context.runOnUiThread(f: Context.() -> Unit) {
    if (Looper.getMainLooper() === Looper.myLooper()) f() else Handler(Looper.getMainLooper()).post { f() }
}
