/*
 * Binds each String item of the list as the text of the tvItem view in an item_si_zhu_ba_zi row,
 * with nothing else shown per row.
 */
package tai.mengzhu.circle.adapter;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.lfueneo.ghen.R;

import d.d0.d.l;

public final class SiZhuBaZiAdapter extends BaseCheckPositionAdapter<String, BaseViewHolder> {
    public SiZhuBaZiAdapter() {
        super(R.layout.item_si_zhu_ba_zi);
    }

    @Override
    protected void convert(BaseViewHolder holder, String item) {
        l.e(holder, "holder");
        l.e(item, "item");
        holder.setText(R.id.tvItem, item);
    }
}
