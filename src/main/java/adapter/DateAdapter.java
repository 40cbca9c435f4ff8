package adapter;

import android.widget.TextView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.lfueneo.ghen.R;

import com.ixvatra.ljgiu.lw.entity.SiZhuDateModel;

public final class DateAdapter extends BaseCheckableAdapter<SiZhuDateModel, BaseViewHolder> {
    public DateAdapter() {
        super(R.layout.item_si_zhu_date);
    }

    @Override
    protected void convert(BaseViewHolder holder, SiZhuDateModel item) {
        TextView textView = (TextView) holder.getView(R.id.tvDate);
        // Flag 1 is Paint.ANTI_ALIAS_FLAG and flag 8 is UNDERLINE_TEXT_FLAG. Because they are ORed
        // onto the existing flags, rebinding a recycled view keeps them set without side effects.
        textView.setPaintFlags(textView.getPaintFlags() | 1 | 8);
        holder.setText(R.id.tvDate, "公历：" + item.getFormatDate());
    }
}
