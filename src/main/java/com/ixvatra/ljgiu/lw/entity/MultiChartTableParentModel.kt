/*
 * Holds a title, its MultiChartTableChildModel entries, and an isLastRow flag that defaults to
 * false.
 */
package com.ixvatra.ljgiu.lw.entity

class MultiChartTableParentModel(var title: String, var listChild: List<MultiChartTableChildModel>, var isLastRow: Boolean = false)
