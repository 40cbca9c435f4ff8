/*
 * Pairs an integer id with an image resource id.
 */
package com.ixvatra.ljgiu.lw.entity

class OtherToolsModel(var id: Int, var imageRes: Int)
