package com.ixvatra.ljgiu.lw.entity

/**
 * Children are a read-only List; isLastRow defaults to false.
 */
class MultiChartTableParentModel1(var title: String, var listChild: List<MultiChartTableChildModel1>, var isLastRow: Boolean = false)
