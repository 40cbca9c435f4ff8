/*
 * Renders each pillar row as a title plus a tian gan cell and a di zhi cell, and highlights the
 * one cell being edited. The checked row position from the base class and the tianGanSelected flag
 * together pick that cell, which gets the framed background and primary text colour. Every other
 * cell is red-filled with white text when the item flags it as selected, or gray with dark text
 * otherwise.
 */
package adapter;

import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.lfueneo.ghen.R;

import com.ixvatra.ljgiu.lw.entity.SiZhuSelectModel;

public final class SiZhuAdapter extends BaseCheckableAdapter<SiZhuSelectModel, BaseViewHolder> {
    /**
     * Starts true, so with row 0 checked in the constructor the first cell to show as active is
     * the year row's tian gan.
     */
    private boolean tianGanSelected = true;

    public SiZhuAdapter() {
        super(R.layout.item_si_zhu);
        setBaseCheckPosition(0);
    }

    @Override
    protected void convert(BaseViewHolder holder, SiZhuSelectModel item) {
        holder.setText(R.id.tvTitle, item.getTitle());
        TextView tvTianGan = (TextView) holder.getView(R.id.tvTianGan);
        TextView tvDiZhi = (TextView) holder.getView(R.id.tvDiZhi);
        tvTianGan.setText(item.getTianGanValue());
        tvDiZhi.setText(item.getDiZhinValue());
        // Together with the next line, at most one cell in the whole list is marked selected: the
        // checked row's tian gan or its di zhi, never both.
        tvTianGan.setSelected(getBaseCheckPosition() == holder.getAdapterPosition() && tianGanSelected);
        tvDiZhi.setSelected(getBaseCheckPosition() == holder.getAdapterPosition() && !tianGanSelected);
        int color;
        // The framed state wins over the item's own selection flag, so an edited cell that is
        // already chosen still shows as framed.
        if (getBaseCheckPosition() == holder.getAdapterPosition() && tianGanSelected) {
            tvTianGan.setBackgroundResource(R.drawable.shape_red_frame_solid8);
            color = ContextCompat.getColor(getContext(), R.color.colorPrimary);
        } else if (item.isTianGanSelect()) {
            tvTianGan.setBackgroundResource(R.drawable.shape_red_solid8);
            color = ContextCompat.getColor(getContext(), R.color.white);
        } else {
            tvTianGan.setBackgroundResource(R.drawable.shape_gray_solid8);
            color = ContextCompat.getColor(getContext(), R.color.black444);
        }
        tvTianGan.setTextColor(color);
        int color2;
        // This is the negation of "checked row and di zhi mode". With the checked position at 2
        // and tianGanSelected false, row 2 takes the framed branch below, while row 1 falls back
        // to its item flag.
        if (getBaseCheckPosition() != holder.getAdapterPosition() || tianGanSelected) {
            if (item.isDiZhiSelect()) {
                tvDiZhi.setBackgroundResource(R.drawable.shape_red_solid8);
                color2 = ContextCompat.getColor(getContext(), R.color.white);
            } else {
                tvDiZhi.setBackgroundResource(R.drawable.shape_gray_solid8);
                color2 = ContextCompat.getColor(getContext(), R.color.black444);
            }
        } else {
            tvDiZhi.setBackgroundResource(R.drawable.shape_red_frame_solid8);
            color2 = ContextCompat.getColor(getContext(), R.color.colorPrimary);
        }
        tvDiZhi.setTextColor(color2);
    }

    public final boolean isTianGanMode() {
        return this.tianGanSelected;
    }

    public final void setTianGanMode(boolean value) {
        this.tianGanSelected = value;
        // Only the checked row is rebound, because the mode only changes which cell of that row is
        // framed.
        notifyItemChanged(getBaseCheckPosition());
    }
}
