package tai.mengzhu.circle.adapter;

import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.lfueneo.ghen.R;

import d.d0.d.l;

import org.jetbrains.anko.d_2;

import tai.mengzhu.circle.entity.SiZhuSelectModel;

public final class SiZhuSelectAdapter extends BaseCheckPositionAdapter<SiZhuSelectModel, BaseViewHolder> {
    /**
     * Chooses which half of the checked row is active: true for the tian gan cell, false for the
     * di zhi cell.
     */
    private boolean tianGanSelected = true;

    public SiZhuSelectAdapter() {
        super(R.layout.item_si_zhu);
        // The first row starts out checked.
        checkPosition = 0;
    }

    @Override
    protected void convert(BaseViewHolder holder, SiZhuSelectModel item) {
        l.e(holder, "holder");
        l.e(item, "item");
        holder.setText(R.id.tvTitle, item.getTitle());
        TextView tvTianGan = (TextView) holder.getView(R.id.tvTianGan);
        TextView tvDiZhi = (TextView) holder.getView(R.id.tvDiZhi);
        tvTianGan.setText(item.getTianGanValue());
        tvDiZhi.setText(item.getDiZhinValue());
        // In the checked row exactly one of the two cells is selected. In every other row, neither
        // is.
        tvTianGan.setSelected(checkPosition == holder.getAdapterPosition() && tianGanSelected);
        tvDiZhi.setSelected(checkPosition == holder.getAdapterPosition() && !tianGanSelected);
        int color;
        // The active outline takes priority over the item's own selected fill, which takes
        // priority over gray. The text color always matches the background chosen.
        if (checkPosition == holder.getAdapterPosition() && tianGanSelected) {
            d_2.a(tvTianGan, R.drawable.shape_red_frame_solid8);
            color = ContextCompat.getColor(getContext(), R.color.colorPrimary);
        } else if (item.isTianGanSelect()) {
            d_2.a(tvTianGan, R.drawable.shape_red_solid8);
            color = ContextCompat.getColor(getContext(), R.color.white);
        } else {
            d_2.a(tvTianGan, R.drawable.shape_gray_solid8);
            color = ContextCompat.getColor(getContext(), R.color.black444);
        }
        d_2.b(tvTianGan, color);
        int color2;
        // This mirrors the tian gan case. The di zhi cell is active only in the checked row while
        // tianGanSelected is false.
        if (checkPosition != holder.getAdapterPosition() || tianGanSelected) {
            if (item.isDiZhiSelect()) {
                d_2.a(tvDiZhi, R.drawable.shape_red_solid8);
                color2 = ContextCompat.getColor(getContext(), R.color.white);
            } else {
                d_2.a(tvDiZhi, R.drawable.shape_gray_solid8);
                color2 = ContextCompat.getColor(getContext(), R.color.black444);
            }
        } else {
            d_2.a(tvDiZhi, R.drawable.shape_red_frame_solid8);
            color2 = ContextCompat.getColor(getContext(), R.color.colorPrimary);
        }
        d_2.b(tvDiZhi, color2);
    }

    public final boolean getTianGanSelected() {
        return this.tianGanSelected;
    }

    /**
     * Only the checked row depends on this flag, so only that row is redrawn.
     */
    public final void setTianGanSelected(boolean value) {
        this.tianGanSelected = value;
        notifyItemChanged(checkPosition);
    }
}
