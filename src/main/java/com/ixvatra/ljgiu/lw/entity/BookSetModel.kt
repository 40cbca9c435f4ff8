/*
 * Serializable reader settings: a color plus integer levels for font size, padding and line
 * spacing.
 */
package com.ixvatra.ljgiu.lw.entity

import androidx.core.content.ContextCompat
import com.lfueneo.ghen.R
import com.ixvatra.ljgiu.lw.App
import java.io.Serializable

class BookSetModel : Serializable {

    /**
     * Resolved from resources when an instance is built, so App.getContext() must already be
     * usable.
     */
    var color: Int = ContextCompat.getColor(App.getContext(), R.color.white)
    var fontSize: Int = 2
    var padding: Int = 1
    var lineSpace: Int = 2
}
