package com.ixvatra.ljgiu.lw.entity

import com.doris.media.picker.model.MediaModel

/** A picked feedback image, or (isAdd) the placeholder that opens the picker. */
class FeedbackImgModel(var mediaModel: MediaModel, var isAdd: Boolean)
