/*
 * Cell holding two texts with color resources; the first text defaults to "/", both colors to
 * black444.
 */
package com.ixvatra.ljgiu.lw.entity

import com.lfueneo.ghen.R

class MultiChartTableChildModel(var value1: String = "/", val value1Color: Int = R.color.black444, var value2: String = "",
                                 val value2Color:Int = R.color.black444, var isCellTitle: Boolean = false)
