/*
 * Callbacks the picker adapter raises for item previews and for reaching the selection cap.
 */
package picker.ui.adapter

import android.view.View

import com.doris.media.picker.model.MediaModel

interface LiuNianChildAdapter {

        fun onPreview(view: View, item: MediaModel)

        fun onMaxReached()
    }
