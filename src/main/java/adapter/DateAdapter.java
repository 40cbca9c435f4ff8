package adapter;

import android.graphics.Paint;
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
        // ORed onto the existing flags, so rebinding a recycled view keeps them set without side
        // effects.
        textView.setPaintFlags(textView.getPaintFlags() | Paint.ANTI_ALIAS_FLAG | Paint.UNDERLINE_TEXT_FLAG);
        holder.setText(R.id.tvDate, "公历：" + item.getFormatDate());
    }
}
