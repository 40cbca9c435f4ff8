/*
 * Pairs a title string with a value string; both stay mutable.
 */
package com.ixvatra.ljgiu.lw.entity

class BirthplaceModel(var title:String,var value:String)
