package com.ixvatra.ljgiu.lw.entity

/** A feedback type chip: the contactType sent to the server and its label. */
class FeedbackTypeModel(var type: Int, var name: String)
