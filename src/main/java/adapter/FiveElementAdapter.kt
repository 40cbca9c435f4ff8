/*
 * Shows one element icon per string item, choosing the icon from the character that follows the
 * item's first character.
 */
package adapter

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lfueneo.ghen.R

class FiveElementAdapter: BaseCheckableAdapter<String, BaseViewHolder>(R.layout.item_love_god_child) {

    /**
     * Only a single-character string of one of the five listed elements maps to an icon; any other
     * string returns -1.
     */
    fun getIconRes(fiveElement: String): Int {
        return when(fiveElement) {
            "木" -> R.mipmap.icon_god_wood
            "火" -> R.mipmap.icon_god_fire
            "土" -> R.mipmap.icon_god_earth
            "金" -> R.mipmap.icon_god_glod
            "水" -> R.mipmap.icon_god_water
            else -> -1
        }
    }

    override fun convert(holder: BaseViewHolder, item: String) {
        // A two-character item whose second character is 木 becomes 木, while a one-character item
        // is matched as it is.
        val subS = if (item.length >= 2) {
            item.substring(1, item.length)
        } else {
            item
        }
        val iconRes = getIconRes(subS)
        // With -1 no image is set, so the view keeps whatever it showed before.
        if (iconRes != -1) {
            holder.setImageResource(R.id.ivGod, iconRes)
        }
    }
}
