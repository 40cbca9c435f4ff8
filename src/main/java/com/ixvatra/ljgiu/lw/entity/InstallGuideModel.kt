package com.ixvatra.ljgiu.lw.entity

/**
 * 安装教程的一步：步骤、标题、说明、图片（0 为无图）和图下的提示。
 */
class InstallGuideModel(
    var step: String = "",
    var title: String = "",
    var content: String = "",
    var imageRes: Int = 0,
    var noteContent: String = "",
)
